/*
 * Toasts each error message posted to the observed LiveData on the bind activity; a null or empty
 * string, such as a cleared error, shows nothing.
 */
package bindlistener;

import android.widget.Toast;

import androidx.lifecycle.Observer;

import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;

/** Shows a bind error. */
public class BindErrorObserver implements Observer<String> {
    private final AccountSdkBindActivity activity;

    public BindErrorObserver(AccountSdkBindActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(String message) {
        if (message != null && !message.isEmpty()) {
            Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
        }
    }
}
