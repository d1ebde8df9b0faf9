package com.renvozo.library.account.bean;

/** A recent login kept on the device (phone, e-mail, platform and the device password that restores it). */
public class AccountSdkUserHistoryBean {
    public String uid;
    public String phone_cc;
    public String phone;
    public String email;
    public String platform;
    public String devicePassword;
    public String screen_name;
    public String avatar;
    public boolean vip;

    public void setUid(String uid) { this.uid = uid; }
    public void setPhone_cc(String phoneCc) { this.phone_cc = phoneCc; }
    public void setPhone(String phone) { this.phone = phone; }
    public String getPhone() { return phone; }
}
