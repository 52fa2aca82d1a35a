package cn.valnetia.gmcore.blob;

/**
 * 分组密码参数，只作为类型传给设备。
 */
public final class BlockCipherParam {
}
