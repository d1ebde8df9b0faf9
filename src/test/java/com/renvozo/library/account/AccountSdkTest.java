/*
 * Exercises the account SDK's screens against an in-process AccountServer under Robolectric: SMS
 * and e-mail code login, SSO one-tap login, the ad login panel, phone bind, change, verify and
 * unbind, logoff lookup, account switching, and the web page's token broadcast and URL notices.
 * Tests start each activity with setup(), then type into fields and click views, idling the main
 * looper after each step so the resulting work has run before assertions. Codes are read back from
 * the server through codeFor, keyed as channel:country-phone or email:address. Static state the
 * screens keep is reset in tearDown.
 */
package com.renvozo.library.account;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.SwitchAccountActivity;
import com.renvozo.library.account.activity.bind.AccountSdkBindActivity;
import com.renvozo.library.account.activity.help.AccountSdkLogoffResultActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginEmailCodeActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSmsActivity;
import com.renvozo.library.account.activity.login.AccountSdkLoginSsoActivity;
import com.renvozo.library.account.activity.screen.AccountSdkAdLoginScreenActivity;
import com.renvozo.library.account.activity.viewmodel.AccountQuickBindViewModel;
import com.renvozo.library.account.api.AccountSdkApi;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkUserHistoryBean;
import com.renvozo.library.account.city.activity.AccountSdkMobilePhoneCodeActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;
import com.renvozo.library.account.common.enums.BindUIMode;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.AdLoginSession;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.account.open.UI;
import com.renvozo.library.account.util.HistoryAccountUtils;
import com.renvozo.library.account.util.JsonUtils;
import com.renvozo.library.account.util.login.LoginSession;
import com.renvozo.library.account.webauth.AccountSdkTokenBroadcastReceiver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import accountserver.AccountServer;
import bu.AccountVerifyFragment;
import bu.SmsLoginFragment;
import bindfragment.AccountSdkVerifyPhoneFragment;
import livedata.AccountLiveEvent;
import quicklogin.QuickLoginFactory;
import quicklogin.QuickToken;
import ru.LoginSessionOptions;
import smsfragment.AccountSdkLoginSmsVerifyFragment;

@RunWith(RobolectricTestRunner.class)
public class AccountSdkTest {
    /**
     * The Robolectric application; every intent and the AccountServer lookup use it.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // These statics outlive a test; clearing them keeps a picked area code, a login listener,
        // a registered receiver, stacked activities or SIM numbers from leaking into the next
        // test.
        AccountSdkMobilePhoneCodeActivity.areaCode = null;
        AccountSdk.instance.listener = null;
        AccountSdkTokenBroadcastReceiver.unregister();
        pt.ActivityStackManager.activityStacks.clear();
        QuickLoginFactory.simPhones.clear();
    }

    private AccountServer server() {
        return AccountServer.get(app);
    }

    /**
     * Runs tasks already queued on the main looper without moving its clock; the helpers call it
     * after each input so listeners and posted UI updates have run.
     */
    private static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * setText fires the field's text watchers; idling lets what they trigger finish, so typing a
     * full code can log in without a click, as the SMS test shows.
     */
    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
        idle();
    }

    /**
     * Clicks then idles, so whatever the click posts has run before the next assertion.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        idle();
    }

    /**
     * Logs in through the API, not the UI: sends an SMS login code for +86, reads it back from the
     * server, signs in with it and saves the session as an sms login, returning the bean so
     * callers get its uid.
     */
    private AccountSdkLoginSuccessBean loginAs(String phone) {
        AccountSdkApi.sendCode("sms", "86", phone, "login", null);
        AccountSdkLoginSuccessBean bean = AccountSdkApi.smsLogin("86", phone, server().codeFor("sms:86-" + phone)).getResponse();
        AccountSdk.saveLogin("sms", bean);
        return bean;
    }

    /**
     * The login pages read a LoginSession from the login_session extra; every test that uses this
     * helper asks for the full-screen UI.
     */
    private Intent loginIntent(Class<?> page) {
        return new Intent(app, page).putExtra("login_session", new LoginSession(new LoginSessionOptions(UI.FULL_SCREEN)));
    }

    /**
     * setup() takes the activity through create, start and resume; idle then runs what those steps
     * posted.
     */
    private <T extends Activity> T start(Class<T> page, Intent intent) {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        idle();
        return activity;
    }

    /**
     * The fragment now in fragment_content; tests check its type to see which step of a flow is
     * showing.
     */
    private static Object content(AppCompatActivity a) {
        return a.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    @Test
    public void smsLoginSendsResendsAndRefusesAWrongCode() {
        AccountSdkLoginSmsActivity a = start(AccountSdkLoginSmsActivity.class, loginIntent(AccountSdkLoginSmsActivity.class));
        // Tapping the area code opens the picker for a result; the test answers it with Hong Kong
        // 852 rather than driving the picker.
        click(a, R.id.tv_area_code);
        Intent picker = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(AccountSdkMobilePhoneCodeActivity.class.getName(), picker.getComponent().getClassName());
        shadowOf(a).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("MOBILE_CODE_BEAN", new AccountSdkMobileCodeBean("Hong Kong", "852")));
        idle();
        assertEquals("+852", ((TextView) a.findViewById(R.id.tv_area_code)).getText().toString());

        type(a, R.id.et_phone, "91234567");
        click(a, R.id.btn_login);
        // sentCodes lists each request as channel:country-phone, in the order sent.
        assertEquals("[sms:852-91234567]", server().sentCodes().toString());
        assertTrue(content(a) instanceof AccountSdkLoginSmsVerifyFragment);
        // Resend repeats the SMS code and the voice button adds a voice one, both to the same
        // number.
        click(a, R.id.btn_resend);
        click(a, R.id.btn_voice);
        assertEquals("[sms:852-91234567, sms:852-91234567, voice:852-91234567]", server().sentCodes().toString());

        String code = server().codeFor("sms:852-91234567");
        // Any code other than the real one: 111111 if the real code happens to be 000000, else
        // 000000.
        type(a, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        // Typing a full wrong code submits it: no login, an error text, and the page stays open.
        assertFalse(AccountSdk.isLogin());
        assertEquals("wrong verification code", ((TextView) a.findViewById(R.id.tv_error)).getText().toString());
        assertFalse(a.isFinishing());

        // The right code logs in at once, records the phone without its country code, and finishes
        // with RESULT_OK.
        type(a, R.id.et_verify_code, code);
        assertTrue(AccountSdk.isLogin());
        assertEquals("91234567", AccountSdk.getLoginPhone());
        assertTrue(a.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void smsLoginBackFromCodePageReturnsToPhoneEntry() {
        AccountSdkLoginSmsActivity a = start(AccountSdkLoginSmsActivity.class, loginIntent(AccountSdkLoginSmsActivity.class));
        type(a, R.id.et_phone, "13800000000");
        click(a, R.id.btn_login);
        assertTrue(content(a) instanceof AccountSdkLoginSmsVerifyFragment);
        // Back from the code step shows the phone entry fragment again and keeps the page open.
        a.onBackPressed();
        idle();
        assertTrue(content(a) instanceof smsfragment.VerifyMessageFragment);
        assertFalse(a.isFinishing());
    }

    @Test
    public void emailCodeLogin() {
        AccountSdkLoginEmailCodeActivity a = start(AccountSdkLoginEmailCodeActivity.class, loginIntent(AccountSdkLoginEmailCodeActivity.class));
        // E-mail codes are keyed email:address in the server, with no country code.
        type(a, R.id.et_email, "ann@example.com");
        click(a, R.id.btn_send_code);
        assertEquals("[email:ann@example.com]", server().sentCodes().toString());
        type(a, R.id.et_verify_code, server().codeFor("email:ann@example.com"));
        click(a, R.id.btn_login);
        assertTrue(AccountSdk.isLogin());
        assertEquals("ann@example.com", AccountSdk.getUser().email);
        assertTrue(a.isFinishing());
    }

    @Test
    public void emailBackReturnsToAddressEntryFirst() {
        AccountSdkLoginEmailCodeActivity a = start(AccountSdkLoginEmailCodeActivity.class, loginIntent(AccountSdkLoginEmailCodeActivity.class));
        // A malformed address only raises the invalid e-mail toast.
        type(a, R.id.et_email, "not-an-address");
        click(a, R.id.btn_send_code);
        assertEquals("invalid e-mail", ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_email, "cy@example.com");
        click(a, R.id.btn_send_code);
        // The first back returns from the code step to address entry with the field emptied and
        // the page still open; the second back finishes it.
        a.onBackPressed();
        idle();
        assertFalse(a.isFinishing());
        assertEquals("", ((TextView) a.findViewById(R.id.et_email)).getText().toString());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    @Test
    public void ssoShowsTheSavedLoginAndLogsInWithOneTap() {
        // Registers Kim and records an SSO login from Camera, which the page shows as name and
        // subtitle.
        AccountServer.Account kim = server().register(86, "13900000001", "Kim");
        server().setSsoLogin(kim.uid, "Camera");
        AccountSdkLoginSsoActivity a = start(AccountSdkLoginSsoActivity.class, loginIntent(AccountSdkLoginSsoActivity.class));
        assertEquals("Kim", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertTrue(((TextView) a.findViewById(R.id.tv_sub_title)).getText().toString().contains("Camera"));

        // This first tap does not log in while the agreement box is unchecked.
        click(a, R.id.btn_login_sso);
        assertFalse("needs the agreement first", AccountSdk.isLogin());
        ((CheckBox) a.findViewById(R.id.cb_agree_rule)).setChecked(true);
        click(a, R.id.btn_login_sso);
        assertEquals(String.valueOf(kim.uid), AccountSdk.getUserId());
        assertTrue(a.isFinishing());

        // A second SSO page switches to another login: it opens the SMS page, passing a session
        // with SSO turned off.
        AccountSdkLoginSsoActivity other = start(AccountSdkLoginSsoActivity.class, loginIntent(AccountSdkLoginSsoActivity.class));
        click(other, R.id.tv_login_switch);
        Intent next = shadowOf(other).getNextStartedActivity();
        assertEquals(AccountSdkLoginSmsActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(((LoginSession) next.getParcelableExtra("login_session")).enableSso);
    }

    @Test
    public void ssoLoginWithoutAPhoneGoesOnToBindWhenTheServerForcesIt() {
        // Jo's account comes from an e-mail login, so it has no phone; with setBindPhoneControl(1,
        // 1) on the server, this SSO login leads to the bind page.
        AccountSdkApi.sendCode("email", null, "jo@example.com", "login", null);
        long jo = AccountSdkApi.emailLogin("jo@example.com", server().codeFor("email:jo@example.com")).getResponse().uid;
        server().setSsoLogin(jo, "Camera");
        server().setBindPhoneControl(1, 1);
        AccountSdkLoginSsoActivity a = start(AccountSdkLoginSsoActivity.class, loginIntent(AccountSdkLoginSsoActivity.class));
        ((CheckBox) a.findViewById(R.id.cb_agree_rule)).setChecked(true);
        click(a, R.id.btn_login_sso);
        assertEquals(AccountSdkBindActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /** One-tap bind: a carrier number that belongs to another account is refused with a dialog; a free one is bound. */
    @Test
    public void quickBindChecksTheCarrierNumberThenBindsIt() {
        // Al logs in by e-mail, so the account starts with no phone; another account already owns
        // 13800000061.
        AccountSdkApi.sendCode("email", null, "al@example.com", "login", null);
        AccountSdkLoginSuccessBean al = AccountSdkApi.emailLogin("al@example.com", server().codeFor("email:al@example.com")).getResponse();
        AccountSdk.saveLogin("email", al);
        server().register(86, "13800000061", "Taken");
        AccountSdkBindActivity a = start(AccountSdkBindActivity.class, AccountSdkBindActivity.createIntent(app, BindUIMode.CANCEL_AND_BIND, null));
        // The test drives the view model directly instead of the page's buttons; ViewModelProvider
        // scoped to the activity returns that activity's instance.
        AccountQuickBindViewModel vm = new ViewModelProvider(a).get(AccountQuickBindViewModel.class);

        // simPhones sets the number the carrier reports for CMCC; fetchSecurityPhone returns a
        // token carrying it.
        QuickLoginFactory.simPhones.put(MobileOperator.CMCC, "13800000061");
        QuickToken taken = vm.fetchSecurityPhone(a, MobileOperator.CMCC, "app").getValue();
        // Checking the taken number shows a dialog naming its owner and leaves Al's phone unset.
        vm.checkAndBind(a, MobileOperator.CMCC, taken, taken.securityPhone);
        idle();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Taken"));
        assertNull(server().account(al.uid).phone);

        // With a free number the same two calls bind it and finish the page.
        QuickLoginFactory.simPhones.put(MobileOperator.CMCC, "13800000062");
        QuickToken free = vm.fetchSecurityPhone(a, MobileOperator.CMCC, "app").getValue();
        vm.checkAndBind(a, MobileOperator.CMCC, free, free.securityPhone);
        idle();
        assertEquals("13800000062", server().account(al.uid).phone);
        assertTrue(a.isFinishing());
    }

    @Test
    public void ssoWithoutDataFinishes() {
        // With no SSO login set in this test the page finishes as soon as it starts.
        assertTrue(start(AccountSdkLoginSsoActivity.class, loginIntent(AccountSdkLoginSsoActivity.class)).isFinishing());
    }

    @Test
    public void adLoginPanelShowsThePageAskedFor() {
        // page 3 puts the SMS login fragment in body, and the screen marks itself as showing
        // through adLoginScreenShowing.
        Intent intent = new Intent(app, AccountSdkAdLoginScreenActivity.class)
                .putExtra("ad_login_session", new AdLoginSession("https://ads.example/slot/1")).putExtra("page", 3);
        AccountSdkAdLoginScreenActivity a = start(AccountSdkAdLoginScreenActivity.class, intent);
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.body) instanceof SmsLoginFragment);
        assertTrue(AccountSdk.adLoginScreenShowing.getValue());
        assertNotNull(a.findViewById(R.id.et_phone));

        // Without page the panel defaults to the account verify fragment, which also has a phone
        // field.
        intent.removeExtra("page");
        AccountSdkAdLoginScreenActivity byDefault = start(AccountSdkAdLoginScreenActivity.class, intent);
        assertTrue(byDefault.getSupportFragmentManager().findFragmentById(R.id.body) instanceof AccountVerifyFragment);
        assertNotNull(byDefault.findViewById(R.id.et_phone));
        // A platform login's result reaches its handler with no SSO callback configured.
        byDefault.startActivityForResult(new Intent(app, AccountSdkLoginSsoActivity.class), 7);
        // receiveResult delivers the result to the activity; handledRequests then holds request 7.
        shadowOf(byDefault).receiveResult(shadowOf(byDefault).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(ls.ActivityResultHandler.handledRequests.contains(7));

        // An ad session with an empty url makes the panel finish at once.
        Intent noUrl = new Intent(app, AccountSdkAdLoginScreenActivity.class).putExtra("ad_login_session", new AdLoginSession(""));
        assertTrue(start(AccountSdkAdLoginScreenActivity.class, noUrl).isFinishing());
    }

    /**
     * Runs the bind page in the given mode through phone entry, the verify fragment and the SMS
     * code; "7" is the handler id the page's js_script results are addressed to.
     */
    private AccountSdkBindActivity bindPage(BindUIMode mode, String phone) {
        AccountSdkBindActivity a = start(AccountSdkBindActivity.class, AccountSdkBindActivity.createIntent(app, mode, "7"));
        type(a, R.id.et_phone, phone);
        click(a, R.id.btn_login);
        assertTrue(content(a) instanceof AccountSdkVerifyPhoneFragment);
        type(a, R.id.et_verify_code, server().codeFor("sms:86-" + phone));
        click(a, R.id.btn_verify);
        return a;
    }

    @Test
    public void bindChangeVerifyAndUnbindAPhone() {
        // Bo logs in by e-mail, so the account has no phone before the first bind.
        AccountSdkApi.sendCode("email", null, "bo@example.com", "login", null);
        AccountSdkLoginSuccessBean bo = AccountSdkApi.emailLogin("bo@example.com", server().codeFor("email:bo@example.com")).getResponse();
        AccountSdk.saveLogin("email", bo);

        // Binding sets the phone on the server and as the local login phone, and the result's
        // js_script carries the number.
        AccountSdkBindActivity bind = bindPage(BindUIMode.CANCEL_AND_BIND, "13800000009");
        assertEquals("13800000009", server().account(bo.uid).phone);
        assertEquals("13800000009", AccountSdk.getLoginPhone());
        assertEquals(Activity.RESULT_OK, shadowOf(bind).getResultCode());
        assertTrue(shadowOf(bind).getResultIntent().getStringExtra("js_script").contains("13800000009"));

        // Changing to a new number updates the server and flags is_changed true in the script.
        AccountSdkBindActivity change = bindPage(BindUIMode.CHANGE_PHONE, "13800000010");
        assertEquals("13800000010", server().account(bo.uid).phone);
        assertTrue(shadowOf(change).getResultIntent().getStringExtra("js_script").contains("\"is_changed\":true"));

        // Verifying the number already bound finishes with RESULT_OK.
        AccountSdkBindActivity verify = bindPage(BindUIMode.VERIFY_BIND_PHONE, "13800000010");
        assertTrue(verify.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(verify).getResultCode());

        // Phone unavailable: after the web identity check the page unbinds with no SMS code.
        AccountSdkBindActivity unbind = start(AccountSdkBindActivity.class, AccountSdkBindActivity.createIntent(app, BindUIMode.UNBIND_PHONE, "7"));
        type(unbind, R.id.et_phone, "13800000010");
        click(unbind, R.id.btn_login);
        // This first return from the web check comes before any identity was verified on the
        // server, so the page toasts wrong verification code and the phone stays bound.
        shadowOf(unbind).receiveResult(openIdentityCheck(unbind), Activity.RESULT_OK, new Intent());
        idle();
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000010", server().account(bo.uid).phone);
        // Verifying identity with an e-mail code through the API lets the next return from the web
        // check unbind the phone.
        AccountSdkApi.sendCode("email", null, "bo@example.com", "verify", null);
        AccountSdkApi.post("/identity/verify", AccountSdkApi.fields("access_token", AccountSdk.getAccessToken(),
                "code", server().codeFor("email:bo@example.com")), Object.class);
        shadowOf(unbind).receiveResult(openIdentityCheck(unbind), Activity.RESULT_OK, new Intent());
        idle();
        assertNull(server().account(bo.uid).phone);
        assertTrue(unbind.isFinishing());

        // Rebinding, then unbinding through the SMS path, clears the phone as well.
        bindPage(BindUIMode.CANCEL_AND_BIND, "13800000010");
        bindPage(BindUIMode.UNBIND_PHONE, "13800000010");
        assertNull(server().account(bo.uid).phone);
    }

    /**
     * The unavailable-phone link is a ClickableSpan in tv_unavailable's text; clicking the first
     * span opens the web identity check for a result, whose intent is returned so tests can answer
     * it.
     */
    private Intent openIdentityCheck(Activity a) {
        TextView unavailable = a.findViewById(R.id.tv_unavailable);
        android.text.Spanned text = (android.text.Spanned) unavailable.getText();
        text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0].onClick(unavailable);
        return shadowOf(a).getNextStartedActivityForResult().intent;
    }

    @Test
    public void bindRefusesAWrongCodeAndCanBeSkippedOrCancelled() {
        // Logged in by SMS as one number, the test binds a second number and enters a wrong code
        // for it.
        loginAs("13800000011");
        AccountSdkBindActivity a = start(AccountSdkBindActivity.class, AccountSdkBindActivity.createIntent(app, BindUIMode.IGNORE_AND_BIND, null));
        type(a, R.id.et_phone, "13800000012");
        click(a, R.id.btn_login);
        String code = server().codeFor("sms:86-13800000012");
        type(a, R.id.et_verify_code, code.equals("000000") ? "111111" : "000000");
        click(a, R.id.btn_verify);
        assertEquals("wrong verification code", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        // In IGNORE_AND_BIND mode the skip link stays visible after the error; using it finishes
        // the page and posts an event with code 4.
        assertEquals(View.VISIBLE, a.findViewById(R.id.tv_ignore).getVisibility());
        click(a, R.id.tv_ignore);
        assertTrue(a.isFinishing());
        assertEquals(4, ((AccountLiveEvent) AccountSdk.eventLiveData.getValue()).code);

        AccountSdkBindActivity cancel = start(AccountSdkBindActivity.class, AccountSdkBindActivity.createIntent(app, BindUIMode.CANCEL_AND_BIND, null));
        // Backing out of CANCEL_AND_BIND finishes the page and posts code 3.
        cancel.onBackPressed();
        assertTrue(cancel.isFinishing());
        assertEquals(3, ((AccountLiveEvent) AccountSdk.eventLiveData.getValue()).code);
    }

    @Test
    public void logoffQueryByPhone() {
        AccountSdkLogoffResultActivity first = start(AccountSdkLogoffResultActivity.class, new Intent(app, AccountSdkLogoffResultActivity.class));
        assertEquals("+86", ((TextView) first.findViewById(R.id.tv_area_code)).getText().toString());
        // Twelve digits typed, eleven kept: the field caps a +86 number at 11.
        type(first, R.id.et_phone_number, "138000000031");
        assertEquals("a mainland number has 11 digits", "13800000003",
                ((TextView) first.findViewById(R.id.et_phone_number)).getText().toString());

        // A saved history entry with phone_cc 852 makes the next logoff page start at +852 instead
        // of +86.
        AccountSdkUserHistoryBean history = new AccountSdkUserHistoryBean();
        history.uid = "1";
        history.phone_cc = "852";
        HistoryAccountUtils.addHistory(history);
        AccountSdkLogoffResultActivity a = start(AccountSdkLogoffResultActivity.class, new Intent(app, AccountSdkLogoffResultActivity.class));
        assertEquals("+852", ((TextView) a.findViewById(R.id.tv_area_code)).getText().toString());

        click(a, R.id.tv_area_code);
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra("MOBILE_CODE_BEAN", new AccountSdkMobileCodeBean("China", "86")));
        assertEquals("+86", ((TextView) a.findViewById(R.id.tv_area_code)).getText().toString());
        // Lee's number is registered, so the query toasts the active state; the unregistered
        // number toasts the none state.
        server().register(86, "13800000003", "Lee");
        type(a, R.id.et_phone_number, "13800000003");
        // The query button is activated once the number has been entered.
        assertTrue(a.findViewById(R.id.btn_query).isActivated());
        click(a, R.id.btn_query);
        assertEquals(a.getString(R.string.accountsdk_logoff_state_active), ShadowToast.getTextOfLatestToast());
        type(a, R.id.et_phone_number, "13800000004");
        click(a, R.id.btn_query);
        assertEquals(a.getString(R.string.accountsdk_logoff_state_none), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindPageHandsTheWebIdentityCheckBackToThePage() {
        loginAs("13800000041");
        // cb-1 is the handler id; the result script addresses the notice code to it.
        AccountSdkBindActivity a = start(AccountSdkBindActivity.class, AccountSdkBindActivity.createIntent(app, BindUIMode.VERIFY_BIND_PHONE, "cb-1"));
        type(a, R.id.et_phone, "13800000041");
        click(a, R.id.btn_login);
        Intent web = openIdentityCheck(a);
        assertEquals(AccountSdkWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The web page returns account_notice_code 1012; the bind page wraps it in a
        // WebviewJsBridge.postMessage call for handler cb-1 and finishes.
        shadowOf(a).receiveResult(web, Activity.RESULT_OK, new Intent().putExtra("account_notice_code", "1012"));
        assertEquals("javascript:WebviewJsBridge.postMessage({handler: \"cb-1\", data:{\"code\":\"1012\"}});",
                shadowOf(a).getResultIntent().getStringExtra("js_script"));
        assertTrue(a.isFinishing());
    }

    /**
     * Measures and lays out the list at 480 by 800 so the RecyclerView binds row views that row()
     * can search.
     */
    private static RecyclerView list(Activity a) {
        RecyclerView rv = a.findViewById(R.id.recycler_view);
        rv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 480, 800);
        return rv;
    }

    /**
     * Finds a row whose name label starts with name; returns null when no bound row matches, which
     * the tests use to prove a removal.
     */
    private static View row(RecyclerView rv, String name) {
        for (int i = 0; i < rv.getChildCount(); i++) {
            TextView label = rv.getChildAt(i).findViewById(R.id.tv_name);
            if (label != null && label.getText().toString().startsWith(name)) return rv.getChildAt(i);
        }
        return null;
    }

    @Test
    public void switchAccountsListsChoosesAndRemoves() {
        // Two SMS logins leave both accounts in the history the switch page lists, labelled user
        // plus uid.
        AccountSdkLoginSuccessBean first = loginAs("13800000021");
        AccountSdkLoginSuccessBean second = loginAs("13800000022");
        SwitchAccountActivity a = start(SwitchAccountActivity.class, new Intent(app, SwitchAccountActivity.class).putExtra("editable", true));
        RecyclerView rv = list(a);
        String firstName = "user" + first.uid;
        assertNotNull(row(rv, firstName));
        assertNotNull(row(rv, "user" + second.uid));
        // Choosing the first account makes it current, finishes the page and reports is_switch 1
        // in js_script.
        row(rv, firstName).performClick();
        idle();
        assertEquals(String.valueOf(first.uid), AccountSdk.getUserId());
        assertTrue(a.isFinishing());
        assertTrue(shadowOf(a).getResultIntent().getStringExtra("js_script").contains("\"is_switch\":1"));

        SwitchAccountActivity edit = start(SwitchAccountActivity.class, new Intent(app, SwitchAccountActivity.class).putExtra("editable", true));
        // Editing and done again with two accounts listed: the title offers Edit once more.
        click(edit, R.id.textview_title_right);
        click(edit, R.id.textview_title_right);
        assertEquals("Edit", ((TextView) edit.findViewById(R.id.textview_title_right)).getText().toString());
        // A third tap enters edit mode again, in which each row shows its clear control.
        click(edit, R.id.textview_title_right);
        rv = list(edit);
        assertEquals(View.VISIBLE, row(rv, "user" + second.uid).findViewById(R.id.tv_clear).getVisibility());
        // Clearing removes the row here, and a fresh switch page no longer lists the account
        // either.
        row(rv, "user" + second.uid).findViewById(R.id.tv_clear).performClick();
        idle();
        assertNull(row(list(edit), "user" + second.uid));
        SwitchAccountActivity again = start(SwitchAccountActivity.class, new Intent(app, SwitchAccountActivity.class));
        assertNull(row(list(again), "user" + second.uid));
        assertNotNull(row(list(again), firstName));

        // Logging in with another account leads to the SMS login page.
        click(again, R.id.btn_login_other_account);
        assertEquals(AccountSdkLoginSmsActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void webLoginTokenAndPageNotices() throws InterruptedException {
        AccountServer.Account eve = server().register(86, "13800000031", "Eve");
        String[] told = new String[1];
        // The listener records platform and uid, so told shows which login reached the SDK.
        AccountSdk.instance.listener = (platform, bean) -> told[0] = platform + ":" + bean.uid;
        AccountSdkWebViewActivity page = start(AccountSdkWebViewActivity.class, new Intent(app, AccountSdkWebViewActivity.class));

        AccountSdkApi.sendCode("sms", "86", "13800000031", "login", null);
        AccountSdkLoginSuccessBean login = AccountSdkApi.smsLogin("86", "13800000031", server().codeFor("sms:86-13800000031")).getResponse();
        // The web login result arrives as a broadcast carrying the login bean as JSON under data;
        // the SDK turns it into a login reported with platform web.
        app.sendBroadcast(new Intent("com.renvozo.account").putExtra("data", JsonUtils.gson.toJson(login)));
        // Polls up to 200 times, 10 ms apart (about 2 s in all), idling the looper each time,
        // until the listener fires.
        for (int i = 0; i < 200 && told[0] == null; i++) {
            idle();
            Thread.sleep(10);
        }
        assertEquals("web:" + eve.uid, told[0]);
        assertTrue(AccountSdk.isLogin());

        android.webkit.WebView web = page.findViewById(R.id.account_web_view);
        android.webkit.WebViewClient client = shadowOf(web).getWebViewClient();
        // An accountNotice URL with code 2001 and a JSON phone payload updates the login phone
        // without closing the page.
        client.shouldOverrideUrlLoading(web, "mtcommand://accountNotice?code=2001&data=" + android.net.Uri.encode("{\"phone_cc\":86,\"phone\":\"13800000032\"}"));
        assertEquals("13800000032", AccountSdk.getLoginPhone());
        assertFalse(page.isFinishing());
        // Code 1012 closes the page and hands the code back as account_notice_code.
        client.shouldOverrideUrlLoading(web, "mtcommand://accountNotice?code=1012");
        assertTrue(page.isFinishing());
        assertEquals("1012", shadowOf(page).getResultIntent().getStringExtra("account_notice_code"));
    }
}
