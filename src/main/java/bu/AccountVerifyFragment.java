package bu;

/** The half-screen panel's default page (page 2, 4 or any other): verify by SMS code. */
public class AccountVerifyFragment extends SmsLoginFragment {
}
