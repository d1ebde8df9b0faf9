package bindfragment;

import smsfragment.AccountSdkLoginSmsVerifyFragment;

/** Code entry of the bind page. */
public class AccountSdkVerifyPhoneFragment extends AccountSdkLoginSmsVerifyFragment {
}
