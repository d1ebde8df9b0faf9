/*
 * The screen operations the bottom bar triggers. Only onCaptureClick and onSwitchCameraClick
 * return a result to the bar; every other call returns nothing.
 */
package ccd;

import com.renvozo.myxj.ccdcamera.data.CCDVideoInput;

import dialog.CommonDialog;

/** What the CCD bottom bar asks of its screen. */
public interface CCDBottomCallback {
    void setDialog(CommonDialog dialog);

    void openThumbActivity();

    void resetVideoRecordView();

    void startVideoRecord();

    void onVideoRecordEnd();

    void showVideoRecordStartView();

    void saveVideo(CCDVideoInput input);

    void setVideoMode(boolean video);

    boolean onCaptureClick(int type);

    boolean onSwitchCameraClick();
}
