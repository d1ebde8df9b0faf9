package device;

/**
 * Device ids for ad reports. The app holds no phone-state permission, so the IMEI and ICCID are
 * not readable and are reported empty.
 */
public final class DeviceUtils {
    public static String getImei() {
        return "";
    }

    public static String getIccid() {
        return "";
    }
}
