/*
 * Parses JSON text into an instance of the given class with fastjson, and returns null on null
 * input or a parse failure instead of throwing.
 */
package cn.valnetia.electronic.app.personal.util;

import cn.valnetia.electronic.app.personal.logger.Logger;

/**
 * Json工具类
 *
 */
public class JsonUtil {

    /**
     * 将json 转换成 bean对象
     *
     * @param json  json结果字符串
     * @param clazz 字节码
     * @return 对应的对象实体
     */
    public static <T> T fromJson(String json, Class<T> clazz) {
        try {
            T jsonBean = null;
            if (json != null) {
                jsonBean = com.alibaba.fastjson.JSON.parseObject(json, clazz);
            }

            return jsonBean;
        } catch (Exception e) {
            return null;
        }

    }

    /**
     * 解析失败时，把json包装成 {list:json} 再解析一次
     */
    public static <T> T fromJsonLenient(String json, Class<T> clazz) {
        try {
            T jsonBean = null;
            // Null or blank input returns null without parsing or logging.
            if (json != null && !"".equals(json.trim())) {
                jsonBean = com.alibaba.fastjson.JSON.parseObject(json, clazz);
            }
            return jsonBean;
        } catch (Exception e) {
            Logger.e("exception:" + e.getMessage());
            try {
                // Fallback for text that does not map onto clazz directly, such as a top-level
                // array: [1,2] becomes {list:[1,2]}, which can fill a field named list in clazz.
                String newJson = "{list:" + json + "}";
                T jsonList = com.alibaba.fastjson.JSON.parseObject(newJson, clazz);
                return jsonList;
            } catch (Exception e1) {
                Logger.e("exception:" + e1.getMessage());
                return null;
            }
        }
    }

}
