package com.renvozo.business.ads.rewardvideoad.rewardvideo.view;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.utils.ActivityParamsHolder;

/** The SDK's own reward video page; the ad it shows comes in ActivityParamsHolder.rewardVideoBundle. */
public class MeituRewardVideoActivity extends AppCompatActivity {
    public SyncLoadParams syncLoadParams;
    public AdDataBean adDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityParamsHolder holder = ActivityParamsHolder.Holder.INSTANCE;
        Bundle bundle = holder.rewardVideoBundle;
        holder.rewardVideoBundle = null;
        if (bundle == null) {
            finish();
            return;
        }
        syncLoadParams = (SyncLoadParams) bundle.getSerializable("SYNC_LOAD_PARAMS");
        adDataBean = (AdDataBean) bundle.getSerializable("AD_DATA_BEAN");
    }
}
