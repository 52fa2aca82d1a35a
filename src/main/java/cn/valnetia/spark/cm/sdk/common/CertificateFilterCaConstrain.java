/*
 * Maps the two CA constraints used to filter certificates to the integer codes 0 and 1, and
 * converts such codes back to constants.
 */
package cn.valnetia.spark.cm.sdk.common;

/**
 * 证书过滤条件CA约束
 *
 */
public enum CertificateFilterCaConstrain {
    /** 非CA证书 */
    NotCA(0),
    /** CA证书 */
    CA(1);

    private int value = 0;

    private CertificateFilterCaConstrain(int value) {
        this.value = value;
    }

    public int value() {
        return this.value;
    }

    public static CertificateFilterCaConstrain valueOf(int value) {
        switch (value) {
            case 0:
                return CertificateFilterCaConstrain.NotCA;
            case 1:
                return CertificateFilterCaConstrain.CA;
            // Any code other than 0 or 1, for example 7 or -1, falls back to NotCA instead of
            // failing.
            default:
                return CertificateFilterCaConstrain.NotCA;
        }
    }
}
