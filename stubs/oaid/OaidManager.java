// Stand-in for the device's OAID (anonymous advertising id) provider SDK, which is not in this
// build: there is no provider, so the id is empty.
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
