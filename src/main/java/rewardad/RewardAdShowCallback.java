package rewardad;

public interface RewardAdShowCallback {
    void onShowFailure(int errorCode, String errorMsg);
}
