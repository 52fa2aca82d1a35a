/*
 * Builds one prime-field elliptic curve with its base point G, order n and cofactor h once at
 * class load from fixed hex values, and hands out the same instances through static getters. The
 * parameters exist in two forms sharing one curve and point: a JCE ECParameterSpec, which
 * KeyPairGenerator passes when building BCECPrivateKey objects, and a lightweight
 * ECDomainParameters.
 */
package cn.com.ixvolio.jcee.common.impl.key;

import java.math.BigInteger;

import org.spongycastle.crypto.params.ECDomainParameters;
import org.spongycastle.jce.spec.ECParameterSpec;
import org.spongycastle.math.ec.ECCurve;
import org.spongycastle.math.ec.ECFieldElement;
import org.spongycastle.math.ec.ECPoint;

public class ECDomainParametersHelper {

	private static ECCurve ecc_curve;
	private static ECDomainParameters ecDomainParameters;
    private static ECPoint.Fp ecc_point_g;
    private static ECParameterSpec params;

    static {
        BigInteger ecc_p = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFF", 16);
        BigInteger ecc_a = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFFF00000000FFFFFFFFFFFFFFFC", 16);
        BigInteger ecc_b = new BigInteger("28E9FA9E9D9F5E344D5A9E4BCF6509A7F39789F515AB8F92DDBCBD414D940E93", 16);
        BigInteger ecc_gx = new BigInteger("32C4AE2C1F1981195F9904466A39C9948FE30BBFF2660BE1715A4589334C74C7", 16);
        BigInteger ecc_gy = new BigInteger("BC3736A2F4F6779C59BDCEE36B692153D0A9877CC62A474002DF32E52139F0A0", 16);
        BigInteger ecc_n = new BigInteger("FFFFFFFEFFFFFFFFFFFFFFFFFFFFFFFF7203DF6B21C6052B53BBF40939D54123", 16);
        
        BigInteger ecc_h = BigInteger.valueOf(1) ;
        // Base point coordinates are wrapped as field elements modulo p before the point is built
        // on the curve.
        ECFieldElement.Fp gx = new ECFieldElement.Fp(ecc_p , ecc_gx) ;
        ECFieldElement.Fp gy = new ECFieldElement.Fp(ecc_p , ecc_gy) ;
        ecc_curve = new ECCurve.Fp(ecc_p , ecc_a , ecc_b) ;
        ecc_point_g = new ECPoint.Fp(ecc_curve , gx, gy) ;
        // Both parameter objects take the same curve, point, n and h, so a change to the values
        // above reaches both forms together.
        params = new ECParameterSpec(ecc_curve , ecc_point_g , ecc_n , ecc_h);
        ecDomainParameters = new ECDomainParameters(ecc_curve, ecc_point_g, ecc_n, ecc_h);
    }
    
    public static ECCurve getECCurve() {
    	return ECDomainParametersHelper.ecc_curve;
    }
    
    public static ECDomainParameters getECDomainParameters() {
    	return ECDomainParametersHelper.ecDomainParameters;
    }
    
    public static ECParameterSpec getECParameterSpec() {
    	return ECDomainParametersHelper.params;
    }
    
    public static ECPoint getECPointG() {
    	return ECDomainParametersHelper.ecc_point_g;
    }
    
    public static String getSM2Algorithm() {
    	return "";
    }
}
