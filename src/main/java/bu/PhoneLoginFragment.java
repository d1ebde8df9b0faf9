/*
 * Inflates the screen page layout and titles it with the stored login phone, or with the SMS login
 * title when there is none. It relabels the login button so that a click starts the page built by
 * the factory for index 3. That click casts the host to AccountSdkFragmentTransactionActivity, so
 * any other host throws ClassCastException on the click.
 */
package bu;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvozo.library.account.R;
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity;
import com.renvozo.library.account.activity.screen.AccountSdkFragmentTransactionActivity;
import com.renvozo.library.account.open.AccountSdk;

import qt.ScreenFragment;

/** Phone login in the half-screen panel (page 0 or 1): the known login phone, and a button on to the SMS code page. */
public class PhoneLoginFragment extends ScreenFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.accountsdk_screen_page_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        TextView title = view.findViewById(R.id.title_view);
        String phone = AccountSdk.getLoginPhone();
        title.setText(phone == null ? getString(R.string.account_title_sms_login) : phone);
        TextView next = view.findViewById(R.id.btn_login);
        next.setText(R.string.accountsdk_login_with_sms);
        // The factory gets page index 3 and the two flags exactly as passed here, and startPage
        // receives the fragment it returns.
        next.setOnClickListener(v -> ((AccountSdkFragmentTransactionActivity) requireActivity())
                .startPage(AccountSdkAdLoginScreenActivity.PageFragmentFactory.createPageFragment(3, true, false)));
    }
}
