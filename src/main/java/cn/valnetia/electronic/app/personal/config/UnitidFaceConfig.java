/*
 * Holds the face liveness SDK's license file name and license ID as mutable static strings.
 */
package cn.valnetia.electronic.app.personal.config;

/**
 * 活体SDK信息配置
 *
 */
public class UnitidFaceConfig {
    public static String licenseFileName = "idl-license.face-android";
    public static String licenseID = "YOUR_FACE_LICENSE_ID";
}
