package com.renvozo.myxj.util.download.group;

public class GroupDownloadInfo {
    /** One item's download within a group. */
    public static class Entry {
        public DownloadGroupItem item;
        public int progress;
    }
}
