/*
 * Holds the state of one SMS-code flow and routes page events to overridable hooks. initialize
 * must run first: it fetches the activity-scoped login-screen model into ruleViewModel and then
 * loads the session through onLoginSession. The page-facing handlers only forward, adapting
 * callbacks on the way. The second-set hooks have empty bodies, so a bare instance sends no code
 * and verifies nothing. The LiveData fields carry results back to the pages: the published phone,
 * errors, the typed code and the login.
 */
package com.renvozo.library.account.activity.viewmodel;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.renvozo.library.account.activity.AccountSdkExtra;
import com.renvozo.library.account.activity.AccountSdkWebViewActivity;
import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.activity.base.AccountLoginData;
import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.bean.AccountSdkLoginSuccessBean;
import com.renvozo.library.account.bean.AccountSdkPhoneExtra;
import com.renvozo.library.account.bean.AccountSdkVerifyPhoneDataBean;
import com.renvozo.library.account.common.enums.SceneType;
import com.renvozo.library.account.fragment.AccountSdkFragment;
import com.renvozo.library.account.open.AccountSdk;
import com.renvozo.library.account.open.AdLoginSession;
import com.renvozo.library.account.util.AccountVerifyHelper;
import com.renvozo.library.account.util.SmsCodeHelper;
import com.renvozo.library.account.util.login.LoginSession;

import databinding.SmsLoginBinding;
import databinding.SmsVerifyLayoutBinding;
import ui.SmsInputFragment;

/**
 * The SMS-code flow (phone entry, then code entry) that login, bind and phone-verify pages share.
 * The pages call the first set (onPhoneSubmit, onResendCode, onVoiceCodeRequest, onVerifyCodeSubmit,
 * onAreaCodeClick, onLoginSession); the bind model overrides the second set (sendSmsCode,
 * resendSmsCode, requestVoiceCode, submitVerifyCode, openPhoneCodePage, loadIntentExtras), which
 * the first set hands on to by default.
 */
public class AccountSdkSmsViewModel extends AndroidViewModel {
    public SceneType sceneType = SceneType.FULL_SCREEN;
    /**
     * Null until initialize runs. It then holds the instance the activity's ViewModelProvider
     * gives, so the activity's other pages share it.
     */
    public AccountSdkLoginScreenViewModel ruleViewModel;
    /** The phone a code was sent to; null while the phone is being entered. */
    public final MutableLiveData<AccountSdkVerifyPhoneDataBean> verifyPhoneData = new MutableLiveData<>();
    /**
     * Receives the phone only in bind flows, alongside verifyPhoneData.
     */
    public final MutableLiveData<AccountSdkVerifyPhoneDataBean> bindLiveData = new MutableLiveData<>();
    /**
     * The request functions set this to the server message on failure and clear it to null after a
     * successful send.
     */
    public final MutableLiveData<String> errorMessage = new MutableLiveData<>();
    /**
     * Set by sendSmsLogin after the global login handling has run.
     */
    public final MutableLiveData<AccountSdkLoginSuccessBean> loginSuccess = new MutableLiveData<>();
    /** The code typed on the code page. */
    public final MutableLiveData<String> inputCode = new MutableLiveData<>();
    /**
     * Null until the first onPhoneChanged. Each change replaces it with a new extra.
     */
    public AccountSdkPhoneExtra phoneExtra;
    public LoginSession accountLoginSession;
    public AdLoginSession adLoginSession;
    /** 1 while the phone is entered, 2 once a code went out. */
    public int verifyMode = 1;
    public AccountLoginData loginData;
    /**
     * The bind request path sets this before sending, which makes a first send also publish on
     * bindLiveData.
     */
    public boolean isBindFlow;
    public boolean isPhoneInputPage;

    public AccountSdkSmsViewModel(@NonNull Application application) {
        super(application);
    }

    public void initialize(FragmentActivity activity, LoginSession session) {
        // ruleViewModel is assigned before the session is loaded, so it is already set when
        // loadIntentExtras runs.
        ruleViewModel = new ViewModelProvider(activity).get(AccountSdkLoginScreenViewModel.class);
        onLoginSession(activity, session);
    }

    public void openHelpPage(FragmentActivity activity) {
        // The help page is built for the SDK's client id and opened for a result with request code
        // 22.
        AccountSdkExtra extra = new AccountSdkExtra(AccountSdk.sdkConfig.getClientId());
        web.WebExtraHelper.applyUrl(extra, "index.html#client/dispatch?action=help", null);
        AccountSdkWebViewActivity.startForResult(activity, extra, 22);
    }

    public ScreenName getScreenName() {
        return ScreenName.SMS;
    }

    public void onPhoneSubmit(BaseAccountSdkActivity activity, String areaCode, String phoneNum, AccountVerifyHelper.Callback callback) {
        // The callback is told true whenever sendSmsCode calls back, whatever value the hook
        // passes. It hears nothing if the hook never calls back.
        sendSmsCode(activity, areaCode, phoneNum, available -> callback.onResult(true));
    }

    public void onResendCode(BaseAccountSdkActivity activity) {
        resendSmsCode(activity);
    }

    public void onVoiceCodeRequest(BaseAccountSdkActivity activity) {
        requestVoiceCode(activity);
    }

    /** useMagic is true for a tapped submit, false for one the code field made on its own. */
    public void onVerifyCodeSubmit(BaseAccountSdkActivity activity, String inputCode, boolean useMagic, AccountVerifyHelper.Callback callback) {
        // useMagic is inverted into autoSMS, so a tapped submit (true) reaches submitVerifyCode as
        // autoSMS false. The hook's value is passed straight to the callback.
        submitVerifyCode(activity, inputCode, !useMagic, available -> callback.onResult(available));
    }

    public void onAreaCodeClick(BaseAccountSdkActivity activity, SmsInputFragment panel) {
        openPhoneCodePage(activity, panel);
    }

    public void onLoginSession(FragmentActivity activity, LoginSession session) {
        loadIntentExtras(activity, session);
    }

    public void onAgreementChecked(FragmentActivity activity, boolean hasChecked) {
    }

    public void onPhoneChanged(String areaCode, String phoneNumber) {
        // A new extra object is made on each change rather than updating the old one.
        phoneExtra = new AccountSdkPhoneExtra(areaCode, phoneNumber);
    }

    public void reportGetSmsCode() {
    }

    public void reportLoginSuccess(BaseAccountSdkActivity activity, String source, AccountSdkLoginSuccessBean bean) {
    }

    public boolean isSmsLoginMode() {
        return false;
    }

    public void bindView(BaseAccountSdkActivity activity, SmsLoginBinding binding) {
    }

    public void onStart() {
    }

    public void loadIntentExtras(FragmentActivity activity, LoginSession session) {
    }

    /** Whether a full code typed in submits on its own. */
    public boolean isValidateOnInput() {
        return true;
    }

    public void setupUnavailableLink(BaseAccountSdkActivity activity, SmsVerifyLayoutBinding binding) {
    }

    public void openPhoneCodePage(BaseAccountSdkActivity activity, AccountSdkFragment fragment) {
    }

    public void sendSmsCode(BaseAccountSdkActivity activity, String areaCode, String phoneNum, SmsCodeHelper.VoiceCodeCallback canTransToVoiceCode) {
    }

    public void resendSmsCode(BaseAccountSdkActivity activity) {
    }

    public void requestVoiceCode(BaseAccountSdkActivity activity) {
    }

    public void submitVerifyCode(BaseAccountSdkActivity activity, String inputCode, boolean autoSMS, SmsCodeHelper.VoiceCodeCallback canTransToVoiceCode) {
    }

    public void reportVerifyAction(FragmentActivity activity, boolean autoSMS) {
    }
}
