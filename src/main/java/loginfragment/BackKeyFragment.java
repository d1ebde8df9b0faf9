package loginfragment;

import android.view.KeyEvent;

/** A fragment that may take the back key before its page does. */
public interface BackKeyFragment {
    boolean onKeyDown(int keyCode, KeyEvent event);
}
