package cn.valnetia.spark.cm.sdk.business;

/**
 * 算法常量类
 */
public class Algorithm {

    /**
     * 国密算法标识
     */
    public static final String SM2 = "SM2";

    /**
     * RSA算法标识
     */
    public static final String RSA = "RSA";

}
