/*
 * Keeps one process-wide license string in a static field, null until setUnitidLicense is called.
 */
package cn.valnetia.gmcore;

public class UnitidLicense {

    private static String UNITID_LICENSE;

    public static String getUnitidLicense(){
        return UNITID_LICENSE;
    }

    public static void setUnitidLicense(String unitid_license){
        UNITID_LICENSE=unitid_license;
    }
}
