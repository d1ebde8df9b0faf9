package com.renvozo.library.account.bean;

/** The login another app of the same account system left on this device, offered for one-tap SSO. */
public class AccountSdkLoginSsoCheckBean {
    public DataBean data;

    public static class DataBean {
        public String icon;
        public String screen_name;
        public String app_name;
        public String sso_token;
        public Vip vip;
    }

    public static class Vip {
        public String vipIcon;
    }
}
