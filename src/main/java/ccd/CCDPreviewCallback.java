package ccd;

/** The CCD preview as other parts of the screen see it. */
public interface CCDPreviewCallback {
    boolean isBusyStatus();
}
