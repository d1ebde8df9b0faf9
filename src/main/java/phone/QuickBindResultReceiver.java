package phone;

/** A page that takes one-tap bind outcomes itself instead of opening the bind page. */
public interface QuickBindResultReceiver {
    void onBindWithUnbindOld(QuickBindResult result);

    void onBindWithoutUnbind(QuickBindResult result);
}
