package cn.valnetia.mcm.sdk.utils;

import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.io.IOUtils;

public class FileUtils {
    /**
     * Reads the whole stream as UTF-8 text.
     */
    public static String readDataFromInputStream(InputStream is) throws IOException {
        return IOUtils.toString(is, "UTF-8");
    }
}
