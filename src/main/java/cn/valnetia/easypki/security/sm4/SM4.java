/*
 * Encrypts or decrypts with SM4 in ECB or CBC mode on Bouncy Castle's engine, reading key, mode
 * and padding choice from an SM4Context the caller fills; setKey stores a checked 16-byte key.
 * Both modes go through crypt, which picks PKCS7 padding or none and processes the whole input in
 * one pass.
 */
package cn.valnetia.easypki.security.sm4;

import java.security.InvalidKeyException;
import java.util.Arrays;

import org.bouncycastle.crypto.BlockCipher;
import org.bouncycastle.crypto.BufferedBlockCipher;
import org.bouncycastle.crypto.CipherParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithIV;

/**
 * SM4分组密码（ECB/CBC）。
 */
public class SM4 {
    public void setKey(SM4Context ctx, byte[] key) throws InvalidKeyException {
        if (key == null || key.length != 16) {
            throw new InvalidKeyException("SM4 key must be 16 bytes");
        }
        // The array reference is stored, so later changes to it change the key used.
        ctx.key = key;
    }

    public byte[] cryptWithECB(SM4Context ctx, byte[] input) throws InvalidCipherTextException {
        // ECB passes no IV, so crypt uses the bare key parameter.
        return crypt(ctx, new SM4Engine(), null, input);
    }

    public byte[] cryptWithCBC(SM4Context ctx, byte[] iv, byte[] input) throws InvalidCipherTextException {
        return crypt(ctx, new CBCBlockCipher(new SM4Engine()), iv, input);
    }

    private byte[] crypt(SM4Context ctx, BlockCipher engine, byte[] iv, byte[] input) throws InvalidCipherTextException {
        BufferedBlockCipher cipher = ctx.isPadding ? new PaddedBufferedBlockCipher(engine, new PKCS7Padding()) : new BufferedBlockCipher(engine);
        CipherParameters params = new KeyParameter(ctx.key);
        // mode 1 selects encryption; any other value decrypts.
        cipher.init(ctx.mode == 1, iv == null ? params : new ParametersWithIV(params, iv));
        // getOutputSize is an upper bound: with padding, encrypting 20 bytes allots 32, and
        // decryption yields fewer bytes than allotted, hence the copy to len.
        byte[] out = new byte[cipher.getOutputSize(input.length)];
        int len = cipher.processBytes(input, 0, input.length, out, 0);
        // Without padding, input that is not a multiple of 16 bytes makes doFinal throw; with
        // padding, bad padding on decryption throws InvalidCipherTextException.
        len += cipher.doFinal(out, len);
        return Arrays.copyOf(out, len);
    }
}
