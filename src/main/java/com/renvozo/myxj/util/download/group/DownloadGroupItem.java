package com.renvozo.myxj.util.download.group;

/** An item that downloads as part of a group. */
public interface DownloadGroupItem {
}
