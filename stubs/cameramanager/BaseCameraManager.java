package cameramanager;

import android.graphics.Bitmap;

/**
 * Stand-in for the camera device: it hands back the frame it was given for a picture and the clip
 * it was given for a recording. Nothing given, nothing captured.
 */
public class BaseCameraManager {
    private static final BaseCameraManager INSTANCE = new BaseCameraManager();

    private boolean opened;
    private boolean front;
    private boolean recording;
    private Bitmap frame;
    private String clip;

    public static BaseCameraManager getInstance() {
        return INSTANCE;
    }

    public synchronized void open(boolean frontCamera) {
        opened = true;
        front = frontCamera;
    }

    public synchronized boolean isOpened() {
        return opened;
    }

    public synchronized boolean isFront() {
        return front;
    }

    /** What the lens sees from now on. */
    public synchronized void feedFrame(Bitmap bitmap) {
        frame = bitmap;
    }

    /** The clip the next recording yields. */
    public synchronized void feedClip(String path) {
        clip = path;
    }

    public synchronized Bitmap takePicture() {
        if (!opened || frame == null) {
            return null;
        }
        return frame.copy(frame.getConfig(), false);
    }

    public synchronized boolean startRecord() {
        if (!opened || recording) {
            return false;
        }
        recording = true;
        return true;
    }

    public synchronized boolean isRecording() {
        return recording;
    }

    public synchronized String stopRecord() {
        if (!recording) {
            return null;
        }
        recording = false;
        return clip;
    }

    public synchronized boolean switchCamera() {
        if (!opened || recording) {
            return false;
        }
        front = !front;
        return true;
    }

    public synchronized void release() {
        opened = false;
        recording = false;
        frame = null;
        clip = null;
        front = false;
    }
}
