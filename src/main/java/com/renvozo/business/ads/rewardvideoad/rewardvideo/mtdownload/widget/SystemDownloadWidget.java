package com.renvozo.business.ads.rewardvideoad.rewardvideo.mtdownload.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import com.renvozo.business.ads.rewardvideoad.rewardvideo.mtdownload.bean.ParamBean;

import downloadstatus.DownloadStatusListener;

/** A download button that hands the app's download to the system download manager. */
public class SystemDownloadWidget extends TextView {
    public ParamBean paramBean;
    public DownloadStatusListener downloadListener;

    public SystemDownloadWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(ParamBean paramBean) {
        this.paramBean = paramBean;
    }

    /** Queues the download; a refusal is told to the listener as a failure. */
    public void download() {
        DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
        try {
            manager.enqueue(new DownloadManager.Request(Uri.parse(paramBean.getDownloadUrl()))
                    .setTitle(paramBean.getAppName()));
        } catch (RuntimeException e) {
            if (downloadListener != null) {
                downloadListener.onFailure();
            }
        }
    }
}
