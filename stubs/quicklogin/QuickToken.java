// Stand-in for the carrier one-tap login SDK's token (operator, token, masked phone).
package quicklogin;

import com.renvozo.library.account.open.MobileOperator;

public class QuickToken {
    public final MobileOperator operator;
    public final String token;
    public final String securityPhone;

    public QuickToken(MobileOperator operator, String token, String securityPhone) {
        this.operator = operator;
        this.token = token;
        this.securityPhone = securityPhone;
    }
}
