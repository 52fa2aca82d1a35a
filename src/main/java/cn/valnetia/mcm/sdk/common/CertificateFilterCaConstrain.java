/*
 * Maps the integer CA constraint used in certificate filtering to two constants.
 */
package cn.valnetia.mcm.sdk.common;

public enum  CertificateFilterCaConstrain {
    NotCA(0),
    CA(1);

    // 定义私有变量
    private int value = 0;

    // 构造函数，枚举类型只能为私有
    private CertificateFilterCaConstrain(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    /**
     * Overloads the generated valueOf(String); any value other than 1 falls back to NotCA, so
     * valueOf(7) returns NotCA.
     */
    public static CertificateFilterCaConstrain valueOf(int value) {
        switch (value) {
            case 0:
                return NotCA;
            case 1:
                return CA;
            default:
                return NotCA;
        }
    }
}
