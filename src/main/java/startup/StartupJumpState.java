package startup;

/** The deep link a splash ad's click defers until the splash closes. */
public class StartupJumpState {
    public StartupDeepLinkLauncher deepLinkLauncher;
    public boolean isVipLaunch;
}
