package cn.valnetia.easypki.security.sm3;

import cn.valnetia.easypki.security.ec.ECDomainParametersHelper;

import java.math.BigInteger;

import org.bouncycastle.util.BigIntegers;

/**
 * SM3摘要。addId feeds Z = SM3(ENTL || ID || a || b || xG || yG || xA || yA) first, so the digest
 * becomes the SM2 signing hash of the data that follows.
 */
public class SM3Digest extends org.bouncycastle.crypto.digests.SM3Digest {
    private static final byte[] DEFAULT_USER_ID = "1234567812345678".getBytes();

    public void addId(BigInteger x, BigInteger y) {
        addId(x, y, DEFAULT_USER_ID);
    }

    public void addId(BigInteger x, BigInteger y, byte[] userId) {
        org.bouncycastle.crypto.digests.SM3Digest z = new org.bouncycastle.crypto.digests.SM3Digest();
        int bits = userId.length * 8;
        z.update((byte) (bits >> 8));
        z.update((byte) bits);
        z.update(userId, 0, userId.length);
        for (BigInteger v : new BigInteger[]{ECDomainParametersHelper.ecc_a, ECDomainParametersHelper.ecc_b,
                ECDomainParametersHelper.ecc_gx, ECDomainParametersHelper.ecc_gy, x, y}) {
            byte[] b = BigIntegers.asUnsignedByteArray(32, v);
            z.update(b, 0, b.length);
        }
        byte[] za = new byte[32];
        z.doFinal(za, 0);
        update(za, 0, za.length);
    }
}
