/*
 * Buffers every byte written into one growing array that subclasses read when computing
 * getSignature; all three write methods funnel into the ranged write.
 */
package cn.com.ixvolio.jcee.common.impl.io;

import java.io.IOException;
import java.io.OutputStream;
import java.security.SignatureException;
import java.util.Arrays;

/**
 * 输出流的父类.
 */
public abstract class AbstractSignatureOutputStream extends OutputStream {

    protected byte[] data = new byte[0] ;
    protected byte[] oneByte = new byte[1] ;

    @Override
    public void write(final byte[] data , final int off , final int len) throws IOException {
        final int off2 = this.data.length ;
        // Grows the buffer to exactly its old length plus len and appends the slice, copying the
        // whole buffer on each call.
        this.data = Arrays.copyOf(this.data , off2 + len) ;
        System.arraycopy(data , off , this.data , off2 , len) ;
    }

    @Override
    public void write(byte[] b) throws IOException {
        this.write(b, 0, b.length) ;
    }

    @Override
    public void write(final int b) throws IOException {
        oneByte[0] = (byte)(b) ;
        this.write(oneByte) ;
    }

    public abstract byte[] getSignature() throws SignatureException;

}
