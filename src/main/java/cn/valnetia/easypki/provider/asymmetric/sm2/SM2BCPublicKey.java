/*
 * Wraps an elliptic-curve point as a public key on one fixed prime-field curve that a static block
 * builds once, and converts it to and from raw bytes. The byte-array constructor accepts
 * uncompressed (65 or 66 bytes), compressed (33) or bare x-coordinate (32) input, after stripping
 * one leading zero byte, and records whether the input was compressed. getEncoded then emits that
 * same style, with coordinates normalised to 32 bytes. toSubjectPublicKeyInfo and getInstance wrap
 * and unwrap that encoding in an X.509 SubjectPublicKeyInfo, so a key keeps its compressed or
 * uncompressed form across a round trip.
 */
package cn.valnetia.easypki.provider.asymmetric.sm2;

import cn.valnetia.easypki.provider.identifier.EPAlgorithmIdentifier;

import java.math.BigInteger;
import java.security.InvalidKeyException;

import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;
import org.bouncycastle.jce.interfaces.ECPublicKey;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

public class SM2BCPublicKey implements ECPublicKey
{
    private ECPoint ecPointQ = null;
    /**
     * Set only by the byte-array constructor. Keys built from an ECPoint or a BCECPublicKey keep
     * false, so they encode as 65-byte uncompressed data.
     */
    private boolean withCompression = false;

    private static ECParameterSpec params;
    private static ECCurve.Fp ecc_curve;
    static
    {
        BigInteger ecc_a = null, ecc_b = null, ecc_gx = null, ecc_gy = null, ecc_p = null, ecc_n = null, ecc_h = null;
        ecc_a = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
        ecc_b = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
        ecc_gx = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
        ecc_gy = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
        ecc_p = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
        ecc_n = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
        ecc_h = BigInteger.valueOf(1);

        // Order and cofactor are passed as null here. n and h are carried only by the
        // ECParameterSpec built below from this curve and the point (gx, gy).
        ecc_curve = new ECCurve.Fp(ecc_p, ecc_a, ecc_b, null, null);
        ECPoint ecc_point_g = ecc_curve.createPoint(ecc_gx, ecc_gy);


        // 椭圆曲线域参数
        params = new ECParameterSpec(ecc_curve, ecc_point_g, ecc_n, ecc_h);
    }

    public SM2BCPublicKey(ECPoint ecPointQ)
    {
        this.ecPointQ = ecPointQ;
    }

    /**
     * Normalises a coordinate's byte form to 32 bytes. An input of 31 bytes gets a leading zero.
     * An input of 33 bytes, which is toByteArray adding a sign byte when the top bit is set, loses
     * its first byte. Any other length, including 32, is returned unchanged.
     */
    private byte[] convertTo32Bytes(byte[] data)
    {
        if (data.length == 31)
        {
            byte[] result = new byte[32];
            System.arraycopy(data, 0, result, 1, data.length);
            return result;
        }
        else if (data.length == 33)
        {
            byte[] result = new byte[32];
            System.arraycopy(data, 1, result, 0, result.length);
            return result;
        }
        else
        {
            return data;
        }
    }

    public static ECCurve getECCurve() {
        return ecc_curve;
    }

    /**
     * Returns the two's-complement bytes of bn. Only a negative value whose form is 31 bytes is
     * sign-extended with a leading 0xFF to 32 bytes; everything else passes through for
     * convertTo32Bytes to finish.
     */
    private byte[] getExactBigIntegerBytes(BigInteger bn)
    {
        byte[] data = bn.toByteArray();
        if (-1 == bn.signum() && data.length == 31)
        {
            byte[] result = new byte[data.length + 1];
            result[0] = (byte)0xff;
            System.arraycopy(data, 0, result, 1, data.length);
            data = result;
        }

        return data;
    }

    public SM2BCPublicKey(byte[] data) throws InvalidKeyException
    {
        // One leading zero byte is dropped first, so 0x00 followed by 65 bytes is handled as 65
        // bytes. An empty array fails here with ArrayIndexOutOfBoundsException.
        if (data[0] == 0)
        {
            byte[] temp = new byte[data.length - 1];
            System.arraycopy(data, 1, temp, 0, data.length - 1);

            data = temp;
        }

        if (data.length == 65 || data.length == 66)
        {
            this.withCompression = false;

            byte[] x = new byte[32];
            byte[] y = new byte[32];

            // For 65 bytes, byte 0 is the prefix, x is bytes 1 to 32 and y is bytes 33 to 64. For
            // 66 bytes, x still starts at 1, while y is taken from the last 32 bytes, skipping
            // byte 33.
            if (data.length == 65)
            {
                System.arraycopy(data, 1, x, 0, 32);
                System.arraycopy(data, 33, y, 0, 32);
            }
            else
            {
                System.arraycopy(data, 1, x, 0, 32);
                System.arraycopy(data, data.length - 32, y, 0, 32);
            }

            BigInteger xBigInteger = new BigInteger(1, x);
            BigInteger yBigInteger = new BigInteger(1, y);

            this.ecPointQ = ecc_curve.createPoint(xBigInteger, yBigInteger);
        }
        else if (data.length == 33)
        {
            this.withCompression = true;

            ecPointQ = ecc_curve.decodePoint(data);
        }
        else if (data.length == 32)
        {
            this.withCompression = true;

            // A bare 32-byte x is given prefix 0x02, so decodePoint picks the even y of the two
            // candidates.
            byte[] temp = new byte[33];
            temp[0] = 0x02;
            System.arraycopy(data, 0, temp, 1, 32);

            ecPointQ = ecc_curve.decodePoint(temp);
        }
        else
        {
            throw new InvalidKeyException();
        }
    }

    @Override
    public String getAlgorithm()
    {
        return "SM2";
    }

    @Override
    public String getFormat()
    {
        return "X.509";
    }

    @Override
    public byte[] getEncoded()
    {
        if (this.withCompression)
        {
            // Prefix 0x03 marks odd y and 0x02 marks even y, matching what decodePoint reads in
            // the 33-byte constructor path.
            int yTilde = this.ecPointQ.getAffineYCoord().toBigInteger().testBit(0) ? 0x03 : 0x02;
            byte[] xData = convertTo32Bytes(this.ecPointQ.getAffineXCoord().toBigInteger().toByteArray());

            byte[] result = new byte[xData.length + 1];
            result[0] = (byte)yTilde;
            System.arraycopy(xData, 0, result, 1, xData.length);

            return result;
        }
        else
        {
            byte[] x = this.getExactBigIntegerBytes(this.ecPointQ.getAffineXCoord().toBigInteger());
            byte[] y = this.getExactBigIntegerBytes(this.ecPointQ.getAffineYCoord().toBigInteger());

            x = convertTo32Bytes(x);
            y = convertTo32Bytes(y);

            byte[] result = new byte[x.length + y.length + 1];
            result[0] = 0x04;
            System.arraycopy(x, 0, result, 1, x.length);
            System.arraycopy(y, 0, result, x.length + 1, y.length);

            return result;
        }
    }

    @Override
    public ECParameterSpec getParameters()
    {
        return params;
    }

    public ECParameterSpec getParams() {
        return params;
    }

    @Override
    public ECPoint getQ()
    {
        return ecPointQ;
    }

    public SubjectPublicKeyInfo toSubjectPublicKeyInfo()
    {
        return new SubjectPublicKeyInfo(EPAlgorithmIdentifier.SM2_PUBLIC_KEY_ALGORITHM, this.getEncoded());
    }

    public static SM2BCPublicKey getInstance(SubjectPublicKeyInfo subjectPublicKeyInfo) throws InvalidKeyException
    {
        byte[] keyData = subjectPublicKeyInfo.getPublicKeyData().getOctets();

        return new SM2BCPublicKey(keyData);
    }

    public SM2BCPublicKey(BCECPublicKey sm2BCPublicKey)
    {
        this.ecPointQ = sm2BCPublicKey.getQ();
    }

}
