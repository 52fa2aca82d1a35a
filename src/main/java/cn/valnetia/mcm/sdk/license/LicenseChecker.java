package cn.valnetia.mcm.sdk.license;

/**
 * The maker's licence check. No licence key exists for this build, so every licence is refused
 * (-1); only 1 would turn collaboration off.
 */
public final class LicenseChecker {
    private LicenseChecker() {
    }

    public static int checkLicense(String license) {
        return -1;
    }
}
