/*
 * Builds one set of prime-field elliptic-curve domain parameters in static initializers and hands
 * out shared instances of them: the curve, its base point G, and the same curve, point, order n
 * and cofactor 1 wrapped both as a JCE-style ECParameterSpec and as a lightweight
 * ECDomainParameters. The hex block must run first, because the second block builds everything
 * from those six fields, and Java runs static blocks in textual order.
 */
package cn.valnetia.easypki.security.ec;

import java.math.BigInteger;

import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.jce.spec.ECParameterSpec;
import org.bouncycastle.math.ec.ECCurve;
import org.bouncycastle.math.ec.ECPoint;

public class ECDomainParametersHelper {
    /**
     * Public so other classes can read the raw values directly.
     */
    public static final BigInteger ecc_p,ecc_a,ecc_b,ecc_n,ecc_gx,ecc_gy;
    static {
        ecc_p = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
        ecc_a = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
        ecc_b = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
        ecc_gx = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
        ecc_gy = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
        ecc_n = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
    }
    private static org.bouncycastle.math.ec.ECCurve.Fp ecc_curve;
    private static org.bouncycastle.math.ec.ECPoint ecc_point_g;
    private static ECParameterSpec params;
    private static ECDomainParameters ecDomainParameters;

    static {
        // 设置sm2椭圆曲线的参数
        BigInteger h = BigInteger.valueOf(1);
        // Order and cofactor stay null on the curve itself; n and h are given to both wrappers
        // instead.
        ecc_curve = new org.bouncycastle.math.ec.ECCurve.Fp(
                //p=q
                ecc_p,
                //a
                ecc_a,
                //b
                ecc_b,
                //order-n
                null,
                //cofactor-h
                null);
        //设置坐标基点G
        ecc_point_g = ecc_curve.createPoint(ecc_gx, ecc_gy);
        //设置domain parameters
        params = new ECParameterSpec(ecc_curve, ecc_point_g, ecc_n, h);
        ecDomainParameters = new ECDomainParameters(ecc_curve, ecc_point_g, ecc_n, h);
    }

    /**
     * Each getter returns the same shared object on every call, with no copy.
     */
    public static ECCurve getECCurve(){
        return ecc_curve;
    }

    public static ECDomainParameters getECDomainParameters(){
        return ecDomainParameters;
    }

    public static ECParameterSpec getECParameterSpec(){
        return params;
    }

    public static ECPoint getECPointG() {
        return ecc_point_g;
    }

    /**
     * Returns a fixed dotted object-identifier string that does not depend on the curve objects
     * above.
     */
    public static String getSM2Algorithm(){
        return "1.2.156.10197.1.301";
    }
}
