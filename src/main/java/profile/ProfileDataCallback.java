/*
 * Receives the user's profile data once it has loaded.
 */
package profile;

import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponseProfileData;

public interface ProfileDataCallback {
    void onUserInfoLoaded(AIUserInfoResponseProfileData profileData);
}
