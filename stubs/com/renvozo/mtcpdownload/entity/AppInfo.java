// Stand-in for the download SDK's app record (com.renvozo.mtcpdownload), which no registry serves:
// one app download, its state (0 none, 1 waiting, 3 downloading, 4 paused, 5 failed, 6 downloaded,
// 7 installed) and progress, as the download manager stand-in keeps and broadcasts it.
package com.renvozo.mtcpdownload.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class AppInfo implements Parcelable {
    private String url;
    private String title;
    private String name;
    private String packageName;
    private int versionCode;
    private int status;
    private int progress;
    private int isSilent;
    private HashMap<String, String> extraMap;

    public AppInfo() {
    }

    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getPackageName() { return packageName; }
    public void setPackageName(String packageName) { this.packageName = packageName; }
    public int getVersionCode() { return versionCode; }
    public void setVersionCode(int versionCode) { this.versionCode = versionCode; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public int getProgress() { return progress; }
    public void setProgress(int progress) { this.progress = progress; }
    public void setIsSilent(int isSilent) { this.isSilent = isSilent; }
    public HashMap<String, String> getExtraMap() { return extraMap; }
    public void setExtraMap(Map<String, String> extraMap) { this.extraMap = extraMap == null ? null : new HashMap<>(extraMap); }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(url);
        out.writeString(title);
        out.writeString(name);
        out.writeString(packageName);
        out.writeInt(versionCode);
        out.writeInt(status);
        out.writeInt(progress);
        out.writeInt(isSilent);
        out.writeSerializable(extraMap);
    }

    @SuppressWarnings("unchecked")
    private AppInfo(Parcel in) {
        url = in.readString();
        title = in.readString();
        name = in.readString();
        packageName = in.readString();
        versionCode = in.readInt();
        status = in.readInt();
        progress = in.readInt();
        isSilent = in.readInt();
        extraMap = (HashMap<String, String>) in.readSerializable();
    }

    public static final Creator<AppInfo> CREATOR = new Creator<AppInfo>() {
        @Override public AppInfo createFromParcel(Parcel in) { return new AppInfo(in); }
        @Override public AppInfo[] newArray(int size) { return new AppInfo[size]; }
    };
}
