package device;

/**
 * Device identifiers for the ad page's parameters. Apps may not read the IMEI or the SIM's ICCID
 * since Android 10, so both are empty.
 */
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getImei() {
        return "";
    }

    public static String getIccid() {
        return "";
    }
}
