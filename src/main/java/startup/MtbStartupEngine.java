package startup;

/** The splash flow of this launch: what kind of splash showed and the deep link it left. */
public class MtbStartupEngine {
    public boolean mIsNormalScreenAd;
    public boolean mIsThirdVipDp;
    public MtbStartupDeepLinkLauncher mMtbStartupDeepLinkLauncher;
}
