/*
 * Fills a VideoBean with just the clip's millisecond duration, zero if unreadable.
 */
package videoedit;

import android.media.MediaMetadataRetriever;

import com.renvozo.myxj.util.videoeditor.VideoBean;

/** Stand-in for the video editing SDK: reads a clip's duration through the platform's retriever. */
public class VideoEditFactory {
    public static VideoBean getVideoBean(String path) {
        VideoBean bean = new VideoBean();
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            bean.videoDuration = duration != null ? Long.parseLong(duration) : 0;
        } catch (Exception e) {
            bean.videoDuration = 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
        return bean;
    }
}
