package cn.valnetia.electronic.app.personal.config;

/**
 * 文件签署状态
 *
 */
public enum FileStatus {
    /**
     * 等待多人签署中
     */
    WAITING_OTHER_SIGN,

    /**
     * 等待签署中
     */
    WAITING_FOR_SIGNATURE,

    /**
     * 已签署
     */
    SIGNED,

    /**
     * 已拒签
     */
    REFUSED_SIGNATURE
}
