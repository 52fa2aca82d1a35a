/*
 * Holds one flag, set to true, that certificate lookups check to pick their call.
 */
package cn.valnetia.spark.cm.sdk.business;

/**
 * 该类用于区分渠道，决定证书提取时使用的实现
 */
public class ChannelConfig {

    public static final Boolean IS_UNITID = true;
}
