/*
 * Holds an SM2 signature as the ASN.1 SEQUENCE of two INTEGERs, r and s, and converts between that
 * structure and raw byte halves. Values come in through the ASN1Integer constructor, through the
 * raw-byte constructor, or through getInstance, which decodes a DER byte array or an existing
 * sequence in the private constructor. toASN1Primitive writes the values back out as a DER
 * SEQUENCE in r, s order. The raw-byte and decoding paths both force r and s to be non-negative,
 * while the ASN1Integer constructor keeps whatever it is given.
 */
package cn.valnetia.easypki.asn1.sm2.application;

import java.math.BigInteger;
import java.util.Arrays;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.ASN1Object;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.ASN1Sequence;
import org.bouncycastle.asn1.DERSequence;

/**
 * <pre>
 * SM2Signature ::= SEQUENCE {
 *    r INTEGER,
 *    s INTEGER}
 * </pre>
 */
public class SM2Signature extends ASN1Object {

    /**
     * 无符号大整数r
     */
    private ASN1Integer r;

    /**
     * 无符号大整数s
     */
    private ASN1Integer s;


    /**
     * @param r 有符号大整数
     * @param s 有符号大整数
     */
    public SM2Signature(ASN1Integer r, ASN1Integer s) {
        // Stored as passed in, with no sign normalization, so a negative INTEGER given here also
        // encodes as negative.
        this.r = r;
        this.s = s;
    }

    /**
     * 删除字节数组中末尾多余的0
     * @param bytes 待删除0的字节数组
     * @return 删除末尾0后的字节数组
     */
    private byte[] delZeros(byte[] bytes) {
        int cnt = 0;
        //字节数组长度应该为32，整数应为无符号整数
        for (int i = 31; i >= 0; i--) {
            if (bytes[i] == 0) {
                cnt ++;
            } else {
                break;
            }
        }

        return Arrays.copyOf(bytes, 32 - cnt);
    }

    /**
     * 创建SM2Signature
     * @param src 根据传入的src创建SM2Signature
     * @return SM2Signature
     */
    public static SM2Signature getInstance(Object src) {
        // An existing SM2Signature is returned unchanged, a sequence or byte array is decoded, and
        // any other non-null type fails with IllegalArgumentException.
        if (src instanceof SM2Signature) {
            return (SM2Signature) src;
        }
        if (src instanceof ASN1Sequence) {
            return new SM2Signature(ASN1Sequence.getInstance(src));
        }
        if (src instanceof byte[]) {
            // ASN1Sequence.getInstance parses the byte array as DER, so bytes that are not a valid
            // SEQUENCE throw before the constructor runs.
            return new SM2Signature(ASN1Sequence.getInstance(src));
        }
        throw new IllegalArgumentException("Invalid object: "
                + src.getClass().getName());
    }

    public ASN1Integer getR() {
        return r;
    }

    public ASN1Integer getS() {
        return s;
    }

    /**
     * 转换为SEQUENCE类型
     * @return SEQUENCE类型
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order is fixed because decoding reads r from element 0 and s from element 1.
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(r);
        v.add(s);
        return new DERSequence(v);
    }

    @Override
    public String toString() {
        return "SM2Signature::{\n" +
                "\tr=" + r + "\n" +
                "\ts=" + s + "\n" +
                "}";
    }

    /**
     * 构造函数
     * @param seq 包含r和s的SEQUENCE
     */
    private SM2Signature(ASN1Sequence seq) {
        // getPositiveValue reads the INTEGER content as unsigned, so an element encoded as the
        // single byte 0xFF (which DER reads as -1) becomes 255; only the first two elements are
        // read and any extra ones are ignored.
        r = new ASN1Integer(ASN1Integer.getInstance(seq.getObjectAt(0)).getPositiveValue());
        s = new ASN1Integer(ASN1Integer.getInstance(seq.getObjectAt(1)).getPositiveValue());
    }

    /**
     *
     * @param rBytes 32字节
     * @param sBytes 32字节
     */
    public SM2Signature(byte[] rBytes, byte[] sBytes) {
        // 按无符号整数解析字节数组
        BigInteger R = new BigInteger(1, rBytes);
        // A signum of 1 treats the bytes as a magnitude, so a 32-byte value starting with 0x80
        // stays positive, and its DER INTEGER later gains a leading 0x00 to keep it that way.
        BigInteger S = new BigInteger(1, sBytes);

        r = new ASN1Integer(R);
        s = new ASN1Integer(S);
    }

}
