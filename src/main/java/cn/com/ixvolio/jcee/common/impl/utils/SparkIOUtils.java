/*
 * Reads a whole file into a byte array, or writes a byte array to a file, using Commons IO, with
 * try-with-resources closing each stream.
 */
package cn.com.ixvolio.jcee.common.impl.utils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.commons.io.IOUtils;

public class SparkIOUtils {
	public static byte[] readAllBytes( String path) throws IOException {
		try (FileInputStream in = new FileInputStream(path)) {
			return IOUtils.toByteArray( in );
		}
	}
	
	/**
	 * FileOutputStream creates the file or truncates an existing one.
	 */
	public static void writeAllBytes(byte[] bytes,  String path) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path)) {
			IOUtils.write(bytes, out);
		}
	}
}
