package cn.valnetia.spark.cm.sdk.constant;

/**
 * 常量类
 *
 */
public class CmConstants {
    /**
     * 零时传值使用 证书指纹
     */
    public static final String FINGERPRINT = "fingerprint";

    /**
     * 零时传值使用 操作类型
     */
    public static final String OPERATION_TYPE = "operationType";

    /**
     * 零时传值使用 数据
     */
    public static final String DATA = "data";

    /**
     * 零时传值使用 提示
     */
    public static final String DESCRIPTION = "description";

    /**
     * 零时传值使用 接口类型标识
     */
    public static final String API_OPERATION = "api_operation";

    /**
     * 网络请求 CallBack 地址
     */
    public static final String CALL_BACK_URL = "call_back_url";

    /**
     * 在线颁发证书用户名
     */
    public static final String USER_ID = "user_id";

    /**
     * 确认 在线颁发证书
     */
    public static final String CONFIRM = "confirm";

    /**
     * 加密数据的格式 0 明文、1 Base64 字符串、2 ServerCM，DIP，二进制流的 Base64 字符串
     */
    public static final String DATA_TYPE = "data_type";
}
