package contract;

import android.os.Bundle;

/** The reward video screen's presenter. */
public interface RewardVideoPresenterContract {
    void parseArguments(Bundle arguments);

    void onPlayComplete();
}
