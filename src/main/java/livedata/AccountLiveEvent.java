package livedata;

/** A value of AccountSdk.eventLiveData: 1 login, 2 phone bound, 3 bind cancelled, 4 bind skipped, 10 phone deleted, 12 page notice. */
public class AccountLiveEvent {
    public final int code;
    public final Object data;

    public AccountLiveEvent(int code, Object data) {
        this.code = code;
        this.data = data;
    }
}
