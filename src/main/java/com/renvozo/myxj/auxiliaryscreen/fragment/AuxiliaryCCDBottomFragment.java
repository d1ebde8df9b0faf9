/*
 * Runs the CCD camera's bottom bar and forwards each user action to the hosting activity, which
 * must implement CCDBottomCallback. The shutter either requests a photo or toggles a video
 * recording, depending on a local mode flag. The mode button flips that flag only while not
 * recording. Topics come from the shared CCDTopicDataManager. Picking one makes it the current
 * topic, shows its icon through the activity when the activity is a CCDCameraView, and rebuilds
 * the row. The recording flag turns on here but is cleared only through setRecording.
 */
package com.renvozo.myxj.auxiliaryscreen.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvozo.meiyancamera.bean.CCDTopicBean;
import com.renvozo.mvp.base.view.MvpBasePresenter;
import com.renvozo.myxj.auxiliaryscreen.contract.IAuxiliaryCCDBottomContract;
import com.renvozo.myxj.auxiliaryscreen.contract.IAuxiliaryCCDContract;
import com.renvozo.myxj.auxiliaryscreen.presenter.AuxiliaryCCDBottomPresenter;
import com.renvozo.myxj.common.fragment.AbsMyxjMvpBaseFragment;
import com.renvozo.sencecamera.R;

import java.util.List;

import ccd.CCDBottomCallback;
import topic.CCDTopicDataManager;

/** The CCD camera's bottom bar: shutter, photo/video, switch camera, thumbnail and topics. */
public class AuxiliaryCCDBottomFragment extends AbsMyxjMvpBaseFragment<Object, IAuxiliaryCCDBottomContract.AbsICCDCameraBottomPresenter> {
    /** The shutter: 0 idle, 1 recording. */
    public static class CaptureButton {
        /**
         * The view is package-private so the fragment can attach the shutter's click listener to
         * it.
         */
        final TextView view;
        private int recordState;

        CaptureButton(TextView view) {
            this.view = view;
        }

        public int getRecordState() {
            return recordState;
        }

        /**
         * Only the label follows the state: 1 shows the stop text, and any other value shows the
         * shutter text.
         */
        public void setRecordState(int state) {
            recordState = state;
            view.setText(state == 1 ? R.string.myxj_ccd_stop : R.string.myxj_ccd_shutter);
        }
    }

    /** Two thumbnail slots: the next photo goes into the hidden one, which then shows. */
    public static class ThumbSwitcher {
        private final ImageView[] views;
        /**
         * Only the index mod 2 picks a slot, so 0, 2 and 4 all share the first view.
         */
        public int currentIndex;

        ThumbSwitcher(ImageView first, ImageView second) {
            views = new ImageView[]{first, second};
        }

        public View getThumbView(int index) {
            // For example, index 3 returns slot 1, the second view.
            return views[index % 2];
        }

        public void showThumb(int index) {
            currentIndex = index;
            // Both slots stay in the layout, with the other one set INVISIBLE. showThumb(1) shows
            // the second view and hides the first.
            views[index % 2].setVisibility(View.VISIBLE);
            views[(index + 1) % 2].setVisibility(View.INVISIBLE);
        }
    }

    /** The topics row. */
    public class TopicPanel {
        public final TopicAdapter topicAdapter = new TopicAdapter();
        final LinearLayout container;

        TopicPanel(LinearLayout container) {
            this.container = container;
        }

        public String getCurrentTopicId() {
            CCDTopicBean topic = CCDTopicDataManager.getInstance().currentTopic;
            return topic != null ? topic.id : null;
        }

        /**
         * Clears and re-inflates every row on each call. With no topic list loaded, the row stays
         * empty.
         */
        void refresh() {
            container.removeAllViews();
            List<CCDTopicBean> topics = CCDTopicDataManager.getInstance().topicList;
            if (topics == null) {
                return;
            }
            for (int i = 0; i < topics.size(); i++) {
                CCDTopicBean topic = topics.get(i);
                TextView item = (TextView) getLayoutInflater().inflate(R.layout.myxj_item_ccd_topic, container, false);
                item.setText(topic.name);
                // The comparison is by reference, so the current topic must be the same object as
                // the one held in the list.
                item.setSelected(topic == CCDTopicDataManager.getInstance().currentTopic);
                // The index is copied into an effectively final local so each click lambda keeps
                // its own position.
                int position = i;
                item.setOnClickListener(v -> topicAdapter.setSelectedPosition(position, null));
                container.addView(item);
            }
        }
    }

    /**
     * This is an inner class because it uses the fragment's activity and its topicFragment field.
     */
    public class TopicAdapter {
        /** Makes the topic at position the current look. */
        public void setSelectedPosition(int position, Object payload) {
            List<CCDTopicBean> topics = CCDTopicDataManager.getInstance().topicList;
            // Out-of-range positions, such as -1, are ignored and leave the current topic
            // unchanged.
            if (topics == null || position < 0 || position >= topics.size()) {
                return;
            }
            CCDTopicDataManager.getInstance().currentTopic = topics.get(position);
            if (getActivity() instanceof IAuxiliaryCCDContract.CCDCameraView) {
                ((IAuxiliaryCCDContract.CCDCameraView) getActivity()).showTopicIcon(topics.get(position));
            }
            // Rebuilds the row so the highlight moves to the new topic. This needs topicFragment,
            // which is set in onViewCreated.
            topicFragment.refresh();
        }
    }

    /**
     * Assigned in onViewCreated, so it is null before the view exists.
     */
    public TopicPanel topicFragment;
    /**
     * Set by callers. A thumbnail click opens the thumb activity only while this is true.
     */
    public boolean hasThumb;
    /**
     * Turned on by the video shutter and turned off only through setRecording.
     */
    private boolean recording;
    private boolean videoMode;
    private CaptureButton captureButton;
    private ThumbSwitcher thumbSwitcher;
    private ImageView topicIcon;
    private View emptyThumbView;
    private TextView modeButton;

    @Override
    protected MvpBasePresenter createPresenter() {
        return new AuxiliaryCCDBottomPresenter();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.myxj_ccd_bottom, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        captureButton = new CaptureButton(view.findViewById(R.id.btn_ccd_capture));
        thumbSwitcher = new ThumbSwitcher(view.findViewById(R.id.iv_ccd_thumb_0), view.findViewById(R.id.iv_ccd_thumb_1));
        emptyThumbView = view.findViewById(R.id.tv_ccd_thumb_empty);
        topicIcon = view.findViewById(R.id.iv_ccd_topic);
        modeButton = view.findViewById(R.id.btn_ccd_mode);
        topicFragment = new TopicPanel(view.findViewById(R.id.ll_ccd_topics));
        // The first render uses whatever topics are already loaded.
        topicFragment.refresh();
        captureButton.view.setOnClickListener(v -> {
            if (videoMode) {
                onVideoCaptureClick();
            } else {
                callback().onCaptureClick(1);
            }
        });
        modeButton.setOnClickListener(v -> {
            // The mode cannot change while a recording is running.
            if (recording) {
                return;
            }
            videoMode = !videoMode;
            modeButton.setText(videoMode ? R.string.myxj_ccd_mode_video : R.string.myxj_ccd_mode_photo);
            // The activity learns the new mode right after the label changes.
            callback().setVideoMode(videoMode);
        });
        view.findViewById(R.id.btn_ccd_switch).setOnClickListener(v -> callback().onSwitchCameraClick());
        view.findViewById(R.id.fl_ccd_thumb).setOnClickListener(v -> {
            if (hasThumb) {
                callback().openThumbActivity();
            }
        });
    }

    private CCDBottomCallback callback() {
        // requireActivity throws when the fragment is detached, and the cast fails unless the
        // activity implements CCDBottomCallback.
        return (CCDBottomCallback) requireActivity();
    }

    public Bundle getExtras() {
        return getArguments();
    }

    /** Selects the topic of the given material id; with none, just shows the topics as they are. */
    public void selectMaterial(String materialId, boolean fromPending) {
        // The id path uses topicFragment without a null check, so it must be called only after
        // onViewCreated.
        if (materialId != null) {
            topicFragment.topicAdapter.setSelectedPosition(CCDTopicDataManager.getInstance().getTopicPosition(materialId), null);
        } else if (topicFragment != null) {
            topicFragment.refresh();
        }
    }

    public boolean isVideoMode() {
        return videoMode;
    }

    /** The shutter in video mode: starts a recording, or ends the running one. */
    public void onVideoCaptureClick() {
        if (!recording) {
            // The flag is set before the callbacks, so another tap during start-up goes to the end
            // branch.
            recording = true;
            callback().startVideoRecord();
            callback().showVideoRecordStartView();
        } else {
            // recording stays true here. Until setRecording clears it, further shutter taps call
            // onVideoRecordEnd again.
            callback().onVideoRecordEnd();
        }
    }

    public boolean isRecording() {
        return recording;
    }

    public void setRecording(boolean recording) {
        this.recording = recording;
    }

    public void updateRecordView(boolean isRecording) {
        // Before onViewCreated the button is null and this call does nothing.
        if (modeButton != null) {
            // This only disables the button. The mode click handler separately ignores taps while
            // recording is true.
            modeButton.setEnabled(!isRecording);
        }
    }

    public CaptureButton getCaptureButton() {
        return captureButton;
    }

    public ThumbSwitcher getThumbSwitcher() {
        return thumbSwitcher;
    }

    public ImageView getTopicIcon() {
        return topicIcon;
    }

    public View getEmptyThumbView() {
        return emptyThumbView;
    }
}
