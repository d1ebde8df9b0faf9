package login;

/** The user logged in. */
public class LoginSuccessEvent {
}
