package contract;

/** The reward video banner as its presenter sees it. */
public interface BannerViewContract {
    boolean isClosePage();
}
