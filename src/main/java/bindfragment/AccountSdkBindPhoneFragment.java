package bindfragment;

import ui.SmsInputFragment;

/** Phone entry of the bind page. */
public class AccountSdkBindPhoneFragment extends SmsInputFragment {
}
