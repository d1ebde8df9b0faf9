package qt;

import com.renvozo.library.account.fragment.AccountSdkFragment;

/** A page of a half-screen login panel (AccountSdkFragmentTransactionActivity). */
public class ScreenFragment extends AccountSdkFragment {
    public boolean isFirstPage() {
        return getArguments() != null && getArguments().getBoolean("first_page");
    }
}
