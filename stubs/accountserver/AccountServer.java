// Stand-in for the account HTTP server (SMS, voice and e-mail codes, login, SSO, device-password
// login, phone bind/verify/unbind, identity check, one-tap register check and bind, bind-phone config,
// logoff query). It keeps its accounts in memory for the running application, issues random codes and
// accepts only the code it issued.
package accountserver;

import com.google.gson.Gson;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class AccountServer {
    private static AccountServer instance;
    private static Object owner;

    public static synchronized AccountServer get(Object application) {
        if (instance == null || owner != application) {
            instance = new AccountServer();
            owner = application;
        }
        return instance;
    }

    public static final class Account {
        public long uid;
        public int phoneCc;
        public String phone;
        public String email;
        public String screenName;
        public String avatar;
        public String devicePassword;
        public boolean loggedOff;
        public boolean identityChecked;
    }

    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final Map<Long, Account> accounts = new LinkedHashMap<>();
    private final Map<String, Long> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final List<String> sent = new ArrayList<>();
    private final Map<String, String> quickTokens = new HashMap<>();
    private final Map<String, Object> bindPhoneControl = new HashMap<>();
    private long nextUid = 10001;
    private Long ssoUid;
    private String ssoAppName;

    /** The last code issued for "sms:86-13800000000", "voice:86-…" or "email:a@b.c", null if none waits. */
    public synchronized String codeFor(String key) {
        return codes.get(key.replaceFirst("^voice:", "sms:"));
    }

    /** Every code sent so far, as "channel:account". */
    public synchronized List<String> sentCodes() {
        return new ArrayList<>(sent);
    }

    public synchronized Account account(long uid) {
        return accounts.get(uid);
    }

    /** Opens an account with a phone (as a sign-up elsewhere would). */
    public synchronized Account register(int phoneCc, String phone, String screenName) {
        Account a = newAccount();
        a.phoneCc = phoneCc;
        a.phone = phone;
        a.screenName = screenName;
        return a;
    }

    /** Another app of the account system logged this account in on the device (what SSO offers). */
    public synchronized void setSsoLogin(long uid, String appName) {
        ssoUid = uid;
        ssoAppName = appName;
    }

    /** The carrier vouched for this one-tap token, standing for its SIM's (mainland) number. */
    public synchronized void acceptQuickToken(String token, String phone) {
        quickTokens.put(token, phone);
    }

    /** The bind-phone switches /config/bind_phone answers; both 1 makes a login without a phone bind one. */
    public synchronized void setBindPhoneControl(int allowWildwind, int forceBindAllowWildwind) {
        bindPhoneControl.put("allow_wildwind", allowWildwind);
        bindPhoneControl.put("force_bind_allow_wildwind", forceBindAllowWildwind);
    }

    private Account newAccount() {
        Account a = new Account();
        a.uid = nextUid++;
        a.screenName = "user" + a.uid;
        a.devicePassword = Long.toHexString(random.nextLong());
        accounts.put(a.uid, a);
        return a;
    }

    private Account byPhone(int cc, String phone) {
        for (Account a : accounts.values()) if (a.phoneCc == cc && phone.equals(a.phone)) return a;
        return null;
    }

    private Account byEmail(String email) {
        for (Account a : accounts.values()) if (email.equalsIgnoreCase(a.email)) return a;
        return null;
    }

    public synchronized String handle(String path, Map<String, String> f) {
        try {
            return route(path, f);
        } catch (NumberFormatException e) {
            return error(10001, "bad parameter");
        }
    }

    private String route(String path, Map<String, String> f) {
        String account = f.getOrDefault("account", "");
        int cc = f.containsKey("phone_cc") ? Integer.parseInt(f.get("phone_cc").replace("+", "")) : 0;
        Account user = tokens.containsKey(f.get("access_token")) ? accounts.get(tokens.get(f.get("access_token"))) : null;
        switch (path) {
            case "/verify_code/send": {
                String channel = f.getOrDefault("channel", "sms");
                boolean email = "email".equals(channel);
                if (email ? !account.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") : !validPhone(cc, account)) {
                    return error(20101, email ? "invalid e-mail" : "invalid phone number");
                }
                String key = (email ? "email:" : "sms:") + (email ? account.toLowerCase() : cc + "-" + account);
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(key, code);
                sent.add(channel + ":" + (email ? account : cc + "-" + account));
                Map<String, Object> r = new HashMap<>();
                r.put("phone_encode", email ? account : mask(account));
                return ok(r);
            }
            case "/login/sms": {
                if (!takeCode("sms:" + cc + "-" + account, f.get("code"))) return error(20162, "wrong verification code");
                Account a = byPhone(cc, account);
                boolean fresh = a == null;
                if (fresh) {
                    a = newAccount();
                    a.phoneCc = cc;
                    a.phone = account;
                }
                return login(a, fresh);
            }
            case "/login/email": {
                if (!takeCode("email:" + account.toLowerCase(), f.get("code"))) return error(20162, "wrong verification code");
                Account a = byEmail(account);
                boolean fresh = a == null;
                if (fresh) {
                    a = newAccount();
                    a.email = account;
                }
                return login(a, fresh);
            }
            case "/sso/check": {
                if (ssoUid == null || !accounts.containsKey(ssoUid)) return error(30001, "no sso login");
                Account a = accounts.get(ssoUid);
                Map<String, Object> r = new HashMap<>();
                r.put("screen_name", a.screenName);
                r.put("icon", a.avatar);
                r.put("app_name", ssoAppName);
                r.put("sso_token", "sso-" + a.uid);
                return ok(r);
            }
            case "/sso/login": {
                if (ssoUid == null || !("sso-" + ssoUid).equals(f.get("sso_token"))) return error(30002, "sso expired");
                return login(accounts.get(ssoUid), false);
            }
            case "/login/device_password": {
                Account a = accounts.get(Long.parseLong(f.getOrDefault("uid", "0")));
                if (a == null || a.devicePassword == null || !a.devicePassword.equals(f.get("device_password"))) {
                    return error(20170, "login expired, please log in again");
                }
                return login(a, false);
            }
            case "/phone/bind": {
                if (user == null) return error(10109, "not logged in");
                if (!takeCode("sms:" + cc + "-" + account, f.get("code"))) return error(20162, "wrong verification code");
                Account other = byPhone(cc, account);
                if (other != null && other != user) return error(40051, "this phone is bound to another account");
                user.phoneCc = cc;
                user.phone = account;
                return loginWith(user, f.get("access_token"), false);
            }
            case "/phone/verify":
            case "/phone/unbind": {
                if (user == null) return error(10109, "not logged in");
                if (user.phone == null) return error(40052, "no phone bound");
                if (!account.isEmpty() && (cc != user.phoneCc || !account.equals(user.phone))) return error(40053, "not the bound phone");
                boolean checked = path.endsWith("unbind") && user.identityChecked;
                if (!checked && !takeCode("sms:" + user.phoneCc + "-" + user.phone, f.get("code"))) return error(20162, "wrong verification code");
                if (path.endsWith("unbind")) {
                    user.phone = null;
                    user.phoneCc = 0;
                    user.identityChecked = false;
                }
                return loginWith(user, f.get("access_token"), false);
            }
            case "/identity/verify": {
                // The account web page's identity check: a code sent to the account's e-mail.
                if (user == null) return error(10109, "not logged in");
                if (user.email == null || !takeCode("email:" + user.email.toLowerCase(), f.get("code"))) return error(20162, "wrong verification code");
                user.identityChecked = true;
                return ok(new HashMap<String, Object>());
            }
            case "/config/bind_phone":
                return ok(bindPhoneControl);
            case "/phone/registered":
            case "/phone/login_method":
            case "/phone/bind_method":
            case "/logoff/status": {
                if (!validPhone(cc, account)) return error(20101, "invalid phone number");
                if (f.containsKey("code") && !takeCode("sms:" + cc + "-" + account, f.get("code"))) return error(20162, "wrong verification code");
                Account a = byPhone(cc, account);
                Map<String, Object> r = new HashMap<>();
                r.put("state", a == null ? "none" : a.loggedOff ? "deleting" : "active");
                r.put("registered", a != null);
                if (a != null) r.put("methods", a.email == null ? "phone" : "phone,email");
                return ok(r);
            }
            case "/phone/check_registered": {
                String phone = quickTokens.get(f.get("quick_token"));
                if (phone == null) return error(25004, "one-tap token not valid");
                Account a = byPhone(86, phone);
                Map<String, Object> r = new HashMap<>();
                r.put("is_registered", a != null && a != user ? 1 : 0);
                if (a != null) r.put("user", profile(a));
                if (user != null) r.put("current_user", profile(user));
                return ok(r);
            }
            case "/phone/quick_bind": {
                if (user == null) return error(10109, "not logged in");
                String phone = quickTokens.remove(f.get("quick_token"));
                if (phone == null) return error(25004, "one-tap token not valid");
                Account other = byPhone(86, phone);
                if (other != null && other != user) return error(40051, "this phone is bound to another account");
                user.phoneCc = 86;
                user.phone = phone;
                return loginWith(user, f.get("access_token"), false);
            }
            case "/user": {
                if (user == null) return error(10109, "not logged in");
                return loginWith(user, f.get("access_token"), false);
            }
            default:
                return error(404, "unknown path " + path);
        }
    }

    private static boolean validPhone(int cc, String phone) {
        return cc > 0 && (cc == 86 ? phone.matches("1\\d{10}") : phone.matches("\\d{5,15}"));
    }

    private static String mask(String phone) {
        return phone.length() < 7 ? phone : phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
    }

    private static Map<String, Object> profile(Account a) {
        Map<String, Object> p = new HashMap<>();
        p.put("screen_name", a.screenName);
        p.put("avatar", a.avatar);
        return p;
    }

    private boolean takeCode(String key, String code) {
        if (code == null || !code.equals(codes.get(key))) return false;
        codes.remove(key);
        return true;
    }

    private String login(Account a, boolean fresh) {
        String token = "at-" + a.uid + "-" + Long.toHexString(random.nextLong());
        tokens.put(token, a.uid);
        return loginWith(a, token, fresh);
    }

    private String loginWith(Account a, String token, boolean fresh) {
        long now = System.currentTimeMillis();
        Map<String, Object> u = new HashMap<>();
        u.put("id", a.uid);
        u.put("screen_name", a.screenName);
        u.put("avatar", a.avatar);
        u.put("email", a.email);
        u.put("phoneCc", a.phoneCc);
        u.put("phone", a.phone);
        Map<String, Object> r = new HashMap<>();
        r.put("uid", a.uid);
        r.put("access_token", token);
        r.put("expires_at", now + 30L * 24 * 3600 * 1000);
        r.put("refresh_token", "rt-" + token);
        r.put("refresh_expires_at", now + 90L * 24 * 3600 * 1000);
        r.put("device_password", a.devicePassword);
        r.put("isRegister_process", fresh);
        r.put("user", u);
        return ok(r);
    }

    private String ok(Object response) {
        Map<String, Object> m = new HashMap<>();
        m.put("meta", meta(0, "ok"));
        m.put("response", response);
        return gson.toJson(m);
    }

    private String error(int code, String msg) {
        Map<String, Object> m = new HashMap<>();
        m.put("meta", meta(code, msg));
        return gson.toJson(m);
    }

    private static Map<String, Object> meta(int code, String msg) {
        Map<String, Object> meta = new HashMap<>();
        meta.put("code", code);
        meta.put("msg", msg);
        return meta;
    }
}
