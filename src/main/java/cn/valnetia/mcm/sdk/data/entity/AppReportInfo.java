/*
 * Mutable holder for an app's package and label and the device's ID, model, type, maker and OS.
 * Every field is filled only through its setter, with no checks. The strings read null and
 * systemVersion reads 0 until they are set.
 */
package cn.valnetia.mcm.sdk.data.entity;

/**
 * App and device facts sent by AppReporter.
 */
public class AppReportInfo {
    private String packageName;
    private String appName;
    /**
     * Holds whatever string the caller supplies; DeviceUtils.getAndroidID returns a string of this
     * type.
     */
    private String deviceId;
    private String deviceModel;
    private String deviceType;
    private String manufacturer;
    private String systemName;
    /**
     * An int, unlike the other fields, which fits a numeric level such as the 33 that
     * DeviceUtils.getSDKVersionCode returns on API 33.
     */
    private int systemVersion;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSystemName() {
        return systemName;
    }

    public void setSystemName(String systemName) {
        this.systemName = systemName;
    }

    public int getSystemVersion() {
        return systemVersion;
    }

    public void setSystemVersion(int systemVersion) {
        this.systemVersion = systemVersion;
    }
}
