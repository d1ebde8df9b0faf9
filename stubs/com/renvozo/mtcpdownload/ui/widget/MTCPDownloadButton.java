// Stand-in for the download SDK's button (com.renvozo.mtcpdownload), which no registry serves.
// It takes the app's download on setup and hands it to the system download manager on a click.
package com.renvozo.mtcpdownload.ui.widget;

import android.app.DownloadManager;
import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Map;

public class MTCPDownloadButton extends TextView {
    public String url;
    public String pkgName;
    public int versionCode;
    public String appName;
    public Map<String, String> extras;
    public boolean silent;
    public long downloadId = -1;
    private OnDownloadClickListener listener;

    public MTCPDownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onDownloadClick();
            }
            if (url != null && downloadId < 0) {
                DownloadManager manager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
                downloadId = manager.enqueue(new DownloadManager.Request(Uri.parse(url)).setTitle(appName));
            }
        });
    }

    public void setup(String url, String pkgName, int versionCode, String appName, Map<String, String> extras, boolean silent) {
        this.url = url;
        this.pkgName = pkgName;
        this.versionCode = versionCode;
        this.appName = appName;
        this.extras = extras;
        this.silent = silent;
        setText(appName);
    }

    public void setOnDownloadClickListener(OnDownloadClickListener listener) {
        this.listener = listener;
    }

    /** Forgets the download and the listener. */
    public void release() {
        listener = null;
    }

    public interface OnDownloadClickListener {
        void onDownloadClick();
    }
}
