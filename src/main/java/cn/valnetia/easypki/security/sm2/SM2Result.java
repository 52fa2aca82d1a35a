package cn.valnetia.easypki.security.sm2;

import java.math.BigInteger;

/**
 * SM2签名结果 r、s，以及验签时算出的 R（R 等于 r 时签名有效）。
 */
public class SM2Result {
    public BigInteger r;
    public BigInteger s;
    public BigInteger R;
}
