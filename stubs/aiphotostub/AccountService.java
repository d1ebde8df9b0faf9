// Stand-in for the account SDK's session (SIGN): the access token and user id the AI-photo requests
// carry. A login issues a fresh token that AIPhotoServer accepts for that user only; logout drops it.
package aiphotostub;

import java.util.UUID;

public class AccountService {
    public String accessToken;
    public String userId;

    public void login(String userId) {
        this.userId = userId;
        this.accessToken = UUID.randomUUID().toString();
        AIPhotoServer.get().acceptToken(accessToken, userId);
    }

    public void logout() {
        AIPhotoServer.get().dropToken(accessToken);
        accessToken = null;
        userId = null;
    }
}
