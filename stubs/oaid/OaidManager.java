// Stand-in for the device's OAID (open anonymous device id) provider service: no provider is
// installed here, so the id is empty.
package oaid;

public final class OaidManager {
    private static final OaidManager INSTANCE = new OaidManager();

    public static OaidManager getInstance() {
        return INSTANCE;
    }

    public static String getOaid() {
        return "";
    }
}
