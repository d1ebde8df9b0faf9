package devicesupport;

/** Whether this device may keep saving in the background (set by the device config). */
public class BackgroundSupportDevice {
    public static boolean isSupportDevice = false;
}
