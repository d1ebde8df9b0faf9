/*
 * Holds the logged-in user as stored in PREFERENCES_KEY_USER, with its own phone and an associated
 * account's phone.
 */
package com.renvozo.library.account.open;

/** The logged-in user as stored under PREFERENCES_KEY_USER. */
public class AccountUserBean {
    public long id;
    public String screen_name;
    public String avatar;
    public String email;
    /**
     * A numeric area code such as 86; AccountSdk.saveLogin turns it into text.
     */
    public int phoneCc;
    public String phone;
    public long assocUid;
    public int assocPhoneCc;
    public String assocPhone;
    /**
     * An independent flag: setting assocPhone does not change it.
     */
    public boolean hasAssocPhone;

    public void setPhoneCc(int v) { phoneCc = v; }
    public void setPhone(String v) { phone = v; }
    public void setAssocUid(long v) { assocUid = v; }
    public void setAssocPhoneCc(int v) { assocPhoneCc = v; }
    public void setAssocPhone(String v) { assocPhone = v; }
    public String getAssocPhone() { return assocPhone; }
    public void setHasAssocPhone(boolean v) { hasAssocPhone = v; }
}
