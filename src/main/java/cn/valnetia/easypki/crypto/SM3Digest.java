/*
 * Computes the 32-byte SM3 hash on top of Bouncy Castle's GeneralDigest, which gathers input bytes
 * into 4-byte groups for processWord and, when finishing, pads and then calls processLength and
 * processBlock. processWord packs big-endian words into X and compresses each full group of 16
 * words. processBlock expands those words and runs 64 rounds that update the chaining value v.
 * doFinal writes v out and resets, and the copy constructor lets a caller branch a partly fed
 * state, which the SM2 cipher uses for its keystream.
 */
package cn.valnetia.easypki.crypto;

import org.bouncycastle.crypto.digests.GeneralDigest;
import org.bouncycastle.util.Memoable;
import org.bouncycastle.util.encoders.Hex;

/**
 * sm3摘要算法
 */
class SM3Digest extends GeneralDigest {

    private static int DIGEST_LENGTH = 32;
    private static int[] initVector = {
            0x7380166F, 0x4914B2B9, 0x172442D7, 0xDA8A0600,
            0xA96F30BC, 0x163138AA, 0xE38DEE4D, 0xB0FB0E4E
    };
    /**
     * Only the first 16 words of X are cleared with this, since words 16–67 are rewritten by the
     * expansion of every block.
     */
    private static int[] zeroBlock = {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    private int[] v = new int[8];
    /**
     * Working registers for one compression; they are loaded from v at the start of each block, so
     * the copy constructor need not copy them.
     */
    private int[] v_ = new int[8];
    private int[] X = new int[68];
    private int xOff;
    /**
     * Round constant for rounds 0–15; T_16_63 serves rounds 16–63.
     */
    private int T_00_15 = 0x79cc4519;
    private int T_16_63 = 0x7a879d8a;

    public SM3Digest() {
        super();
        reset();
    }

    public static void IntToBigEndian(int n, byte[] bs, int off) {
        // The most significant byte goes first, at off.
        bs[off] = (byte) (SupportClass.URShift(n, 24));
        bs[off + 1] = (byte) (SupportClass.URShift(n, 16));
        bs[off + 2] = (byte) (SupportClass.URShift(n, 8));
        bs[off + 3] = (byte) (n);
    }

    /**
     * 测试摘要算法
     */
    public static void main(String[] args) {
        byte[] msg1 = "abc".getBytes();
        byte[] msg2 = "abcd".getBytes();
        byte[] md = new byte[32];
        SM3Digest sm3 = new SM3Digest();
        sm3.update(msg1, 0, msg1.length);
        // doFinal resets the digest, so the next printout covers only the 16 "abcd" chunks.
        sm3.doFinal(md, 0);
        String s = Hex.toHexString(md);
        System.out.println(s);

        //循环调用16次msg2
        for (int i = 0; i < 16; i++) {
            sm3.update(msg2, 0, msg2.length);
        }
        sm3.doFinal(md, 0);
        s = Hex.toHexString(md);
        System.out.println(s);

        SM3Digest sm32 = new SM3Digest();
        sm32.update(msg2, 0, msg2.length);

        // Branches after one "abcd", so 15 more updates make 16 in total and the third printout
        // should equal the second.
        SM3Digest sm31 = new SM3Digest(sm32);
        SM3Digest sm30 = sm31;
        //再循环调用15次msg2
        for (int i = 1; i < 16; i++) {
            sm30.update(msg2, 0, msg2.length);
        }
        sm30.doFinal(md, 0);
        s = Hex.toHexString(md);
        System.out.println(s);
    }

    public int doFinal(byte[] out, int outOff) {
        finish();
        // The eight 32-bit chaining words become the 32 output bytes.
        for (int i = 0; i < 8; i++) {
            IntToBigEndian(v[i], out, outOff + i * 4);
        }

        // Reset lets the same object start a new message right away.
        reset();

        return DIGEST_LENGTH;
    }

    public String getAlgorithmName() {
        return "SM3";
    }

    public int getDigestSize() {
        return DIGEST_LENGTH;
    }

    protected void processBlock() {
        int[] ww = this.X;
        int[] ww_ = new int[64];

        //消息扩展
        for (int j = 16; j < 68; j++) {
            //wj←P1(wj−16 ⊕ wj−9 ⊕ (wj-3 ≪ 15)) ⊕ (wj-13 ≪ 7) ⊕ wj-6;"
            int a = ww[j - 16] ^ ww[j - 9];
            int b = ROTATE(ww[j - 3], 15);
            a = a ^ b;
            a = P1(a);
            a = a ^ (ROTATE(ww[j - 13], 7));
            ww[j] = a ^ ww[j - 6];
        }
        for (int j = 0; j < 64; j++) {
            // Each W'_j combines words four apart, which is why the expansion runs up to index 67.
            ww_[j] = ww[j] ^ ww[j + 4];
        }

        
        int[] vv = this.v;
        int[] vv_ = this.v_;

        
        // The registers start from the current chaining value; the feed-forward at the end XORs
        // the result back into v.
        System.arraycopy(vv, 0, vv_, 0, initVector.length);
        int SS1, SS2, TT1, TT2, aaa;

        for (int j = 0; j < 16; j++) {
            aaa = ROTATE(vv_[0], 12);
            SS1 = aaa + vv_[4] + ROTATE(T_00_15, j);
            SS1 = ROTATE(SS1, 7);
            SS2 = SS1 ^ aaa;

            TT1 = FF_00_15(vv_[0], vv_[1], vv_[2]) + vv_[3] + SS2 + ww_[j];
            // Rounds 0–15 use plain XOR for FF and GG; rounds 16–63 switch to majority and choose
            // functions.
            TT2 = GG_00_15(vv_[4], vv_[5], vv_[6]) + vv_[7] + SS1 + ww[j];
            vv_[3] = vv_[2];
            vv_[2] = ROTATE(vv_[1], 9);
            vv_[1] = vv_[0];
            vv_[0] = TT1;
            vv_[7] = vv_[6];
            vv_[6] = ROTATE(vv_[5], 19);
            vv_[5] = vv_[4];
            vv_[4] = P0(TT2);
        }

        for (int j = 16; j < 64; j++) {
            aaa = ROTATE(vv_[0], 12);
            SS1 = aaa + vv_[4] + ROTATE(T_16_63, j);
            SS1 = ROTATE(SS1, 7);
            SS2 = SS1 ^ aaa;

            TT1 = FF_16_63(vv_[0], vv_[1], vv_[2]) + vv_[3] + SS2 + ww_[j];
            TT2 = GG_16_63(vv_[4], vv_[5], vv_[6]) + vv_[7] + SS1 + ww[j];
            vv_[3] = vv_[2];
            vv_[2] = ROTATE(vv_[1], 9);
            vv_[1] = vv_[0];
            vv_[0] = TT1;
            vv_[7] = vv_[6];
            vv_[6] = ROTATE(vv_[5], 19);
            vv_[5] = vv_[4];
            vv_[4] = P0(TT2);
        }

        // The new chaining value is the old one XORed with the round output.
        for (int j = 0; j < 8; j++)
            vv[j] ^= vv_[j];

        // reset the offset and clean out the word buffer.
        this.xOff = 0;
        int[] xz = zeroBlock;
        System.arraycopy(xz, 0, X, 0, xz.length);
    }

    @Override
    protected void processLength(long bitLength) {
        // Words 14 and 15 must hold the length; if padding already reached word 15, that block is
        // compressed first and the length goes into a freshly zeroed block.
        if (xOff > 14) {
            processBlock();
        }

        // For "abc", bitLength is 24, so X[14] = 0 and X[15] = 24.
        X[14] = (int) (SupportClass.URShift(bitLength, 32));
        X[15] = (int) ((bitLength) & 0xffffffff);
    }

    @Override
    protected void processWord(byte[] in, int inOff) {
        // No mask on the first byte, because shifting left by 24 drops its sign-extended bits.
        int n = in[inOff] << 24;
        n |= ((in[++inOff] & 0xff) << 16);
        n |= ((in[++inOff] & 0xff) << 8);
        n |= (in[++inOff] & 0xff);
        this.X[xOff] = n;

        // Sixteen words make a 512-bit block, which is compressed at once.
        if (++this.xOff == 16) {
            this.processBlock();
        }
    }

    public void reset() {
        super.reset();
      /*
       * Set the initial value for the word chain
       */
        System.arraycopy(SM3Digest.initVector, 0, this.v, 0, initVector.length);
        this.xOff = 0;
        int[] xz = zeroBlock;
        System.arraycopy(xz, 0, X, 0, xz.length);
    }

    @Override
    public void reset(Memoable memoable) {
    }

    // 32bit数循环前移函数
    private int ROTATE(int x, int y) {
        // Left rotation by y bits: the bits shifted out on the left come back on the right.
        return x << y | (SupportClass.URShift(x, (32 - y)));
    }

    private int P0(int x) {
        int y = ROTATE(x, 9);
        int z = ROTATE(x, 17);
        y = y ^ x ^ z;
        return y;
    }

    private int P1(int x) {
        int y = ROTATE(x, 15);
        int z = ROTATE(x, 23);
        y = y ^ x ^ z;
        return y;
    }

    private int FF_00_15(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int FF_16_63(int x, int y, int z) {
        return (x & y) | (x & z) | (y & z);
    }

    private int GG_00_15(int x, int y, int z) {
        return x ^ y ^ z;
    }

    private int GG_16_63(int x, int y, int z) {
        return (x & y) | (~x & z);
    }

    public SM3Digest(SM3Digest t) {
        super(t);
        // Copies the buffered words, their count and the chaining value; super(t) carries over the
        // partly filled byte buffer and the byte count.
        System.arraycopy(t.X, 0, this.X, 0, t.X.length);
        this.xOff = t.xOff;
        System.arraycopy(t.v, 0, this.v, 0, t.v.length);
    }

    public Memoable copy() {
        return null;
    }
}
