package notice;

import android.app.Activity;

/** A notice code an account web page sent that the page itself did not close on. */
public class AccountNoticeEvent {
    public final Activity activity;
    public final String code;
    public final String data;

    public AccountNoticeEvent(Activity activity, String code, String data) {
        this.activity = activity;
        this.code = code;
        this.data = data;
    }
}
