/*
 * Plain mutable record of a texture: id, name, version bounds and one of three download states,
 * plus nested makeup strengths and group progress.
 */
package com.renvozo.myxj.selfie.merge.data.model.texture.model;

/** A texture of the auxiliary camera with its download state and makeup strength. */
public class TextureSuitBeanCompat {
    public static final int STATE_NOT_DOWNLOADED = 0;
    public static final int STATE_DOWNLOADING = 1;
    public static final int STATE_DOWNLOADED = 2;

    public String id;
    public String name;
    public int downloadState;
    public long downloadTime;
    public int maxVersion;
    public int minVersion;
    public boolean isOriginal;
    public Entity entity = new Entity();
    public Group group = new Group();

    public TextureSuitBeanCompat(String id, String name, boolean isOriginal) {
        this.id = id;
        this.name = name;
        this.isOriginal = isOriginal;
        // The original texture needs no download, so it starts as downloaded; the others start at
        // 0, not downloaded.
        if (isOriginal) {
            downloadState = STATE_DOWNLOADED;
        }
    }

    public static class Entity {
        public long downloadTime;
        public String defaultShowType;
        /**
         * Both strengths start at 70, and the setters store any int without clamping.
         */
        public int makeupRecordTotalAlpha = 70;
        public int curMakeupAlpha = 70;

        public void setMakeupRecordTotalAlpha(int alpha) {
            makeupRecordTotalAlpha = alpha;
        }

        public void setCurMakeupAlpha(int alpha) {
            curMakeupAlpha = alpha;
        }
    }

    public static class Group {
        public int groupProgress;
        /**
         * Separate from the outer downloadState; nothing here keeps the two in step.
         */
        public int downloadState;
    }
}
