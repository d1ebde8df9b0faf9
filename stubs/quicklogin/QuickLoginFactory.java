// Stand-in for the carrier one-tap login SDK: a carrier with a SIM number set vouches for it with a
// token the account server stand-in accepts for that number; without one the request fails.
package quicklogin;

import android.content.Context;

import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.open.MobileOperator;
import com.renvozo.library.application.BaseApplication;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import accountserver.AccountServer;

public final class QuickLoginFactory {
    /** The SIM number each carrier sees on this device (none unless a test sets one). */
    public static final Map<MobileOperator, String> simPhones = new EnumMap<>(MobileOperator.class);

    public interface Callback {
        void onSuccess(QuickToken token);

        void onFailure(String message);
    }

    private final MobileOperator operator;

    private QuickLoginFactory(MobileOperator operator) {
        this.operator = operator;
    }

    public static QuickLoginFactory create(MobileOperator operator) {
        return new QuickLoginFactory(operator);
    }

    public void request(Context context, Callback callback, String appToken, ScreenName screen) {
        String phone = simPhones.get(operator);
        if (phone == null) {
            callback.onFailure("no " + operator.staticsOperatorName + " SIM");
            return;
        }
        String token = UUID.randomUUID().toString();
        AccountServer.get(BaseApplication.getApplication()).acceptQuickToken(token, phone);
        callback.onSuccess(new QuickToken(operator, token, phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4)));
    }
}
