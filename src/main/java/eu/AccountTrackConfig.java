/*
 * Carries the values that trackScreen prints for a page-show event. The scene and screen are fixed
 * when the object is built, and the caller sets the source, scene value and flags afterwards.
 */
package eu;

import com.renvozo.library.account.analytics.ScreenName;
import com.renvozo.library.account.common.enums.SceneType;

/** What a page-show event carries. */
public class AccountTrackConfig {
    public final SceneType sceneType;
    public final ScreenName screenName;
    public String source;
    public String show_scene_value;
    public boolean hasLoginData;
    public boolean sloganStyle;

    public AccountTrackConfig(SceneType sceneType, ScreenName screenName) {
        this.sceneType = sceneType;
        this.screenName = screenName;
    }

    /**
     * trackScreen does not print this flag, so it is only available through this getter.
     */
    public boolean isSloganStyle() {
        return sloganStyle;
    }
}
