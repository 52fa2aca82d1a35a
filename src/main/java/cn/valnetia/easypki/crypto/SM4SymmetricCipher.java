/*
 * Wraps the SM4 block cipher behind the SymmetricCipher interface. The constructor fixes ECB or
 * CBC and whether padding is used, init stores the mode, key and optional IV, update appends data,
 * and doFinal runs SM4 over everything buffered and then clears the buffer.
 */
package cn.valnetia.easypki.crypto;

import cn.valnetia.easypki.security.sm4.SM4;
import cn.valnetia.easypki.security.sm4.SM4Context;

import java.security.InvalidKeyException;
import java.security.InvalidParameterException;

public class SM4SymmetricCipher implements SymmetricCipher {

    public static final String ECB = "ECB";
    public static final String CBC = "CBC";
    public static final String ECB_NO_PADDING = "ECB/NoPadding";
    public static final String CBC_NO_PADDING = "CBC/NoPadding";

    private byte[] symmetricKey;
    /**
     * The default IV is the sixteen ASCII bytes of the string "0000000000000000", used in CBC
     * unless init supplies one.
     */
    private byte[] iv = "0000000000000000".getBytes();
    private int mode;
    private String transformation;
    private byte[] data = null;
    private boolean padding = true;

    public SM4SymmetricCipher(String transformation) {
        // Names are matched ignoring case, so "cbc/nopadding" selects CBC without padding;
        // anything else is rejected.
        if (ECB.equalsIgnoreCase(transformation)) {
            this.transformation = ECB;
        } else if (CBC.equalsIgnoreCase(transformation)) {
            this.transformation = CBC;
        } else if (ECB_NO_PADDING.equalsIgnoreCase(transformation)) {
            this.transformation = ECB;
            this.padding = false;
        } else if (CBC_NO_PADDING.equalsIgnoreCase(transformation)) {
            this.transformation = CBC;
            this.padding = false;
        } else {
            throw new InvalidParameterException("该转换模式不支持：" + transformation);
        }
    }

    @Override
    public byte[] doFinal() throws CipherException {
        if (this.symmetricKey == null) {
            throw new CipherException("symmetric key is not initialized");
        }
        if (this.data == null) {
            throw new CipherException("no data found");
        }
        SM4Context sm4ctx = new SM4Context();
        // Mode 1 maps to context mode 1, and mode 2 maps to 0.
        sm4ctx.mode = this.mode == 1 ? 1 : 0;
        sm4ctx.isPadding = this.padding;

        try {
            SM4 sm4 = new SM4();
            sm4.setKey(sm4ctx, this.symmetricKey);
            byte[] encrypted;
            if (this.transformation.equals(ECB)) {
                // ECB ignores the IV.
                encrypted = sm4.cryptWithECB(sm4ctx, this.data);
            } else {
                encrypted = sm4.cryptWithCBC(sm4ctx, this.iv, this.data);
            }
            return encrypted;
        } catch (InvalidKeyException e) {
            throw new CipherException(e.getMessage(), e);
        } catch (Exception e) {
            String op = this.mode == 1 ? "加密" : "解密";
            throw new CipherException(op + "操作失败：" + e.getMessage(), e);
        } finally {
            // The buffer is dropped on success and failure alike, while the key, mode and IV
            // remain for the next message.
            this.data = null;
        }
    }

    @Override
    public void init(int mode, byte[] key) throws InvalidKeyException {
        // Passes a null IV, so the IV from an earlier init, or the default, stays in use.
        init(mode, key, null);
    }

    @Override
    public void update(byte[] data) {
        if (data == null) {
            throw new NullPointerException("数据不能为空！");
        }
        byte[] newData;
        // The first chunk is kept by reference; later chunks are copied into a new combined array.
        if (this.data == null) {
            newData = data;
        } else {
            newData = new byte[this.data.length + data.length];
            System.arraycopy(this.data, 0, newData, 0, this.data.length);
            System.arraycopy(data, 0, newData, this.data.length, data.length);
        }
        this.data = newData;
    }

    @Override
    public void init(int mode, byte[] key, byte[] iv) throws InvalidKeyException {
        if (mode != 1 && mode != 2) {
            throw new InvalidParameterException("无效的操作模式：" + mode);
        }
        if (key == null) {
            throw new InvalidKeyException("对称密钥不能为空！");
        }
        this.mode = mode;
        this.symmetricKey = key;
        if (iv != null) {
            this.iv = iv;
        }
    }

    /**
     * Private, so a cipher cannot be made without a transformation.
     */
    private SM4SymmetricCipher() {
    }
}
