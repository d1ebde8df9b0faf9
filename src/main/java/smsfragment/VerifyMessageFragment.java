package smsfragment;

import ui.SmsInputFragment;

/** Phone entry of the SMS login page. */
public class VerifyMessageFragment extends SmsInputFragment {
}
