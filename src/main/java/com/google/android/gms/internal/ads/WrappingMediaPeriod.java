/*
 * Media period that forwards playback calls to an inner mediaPeriod, which is assigned from
 * outside and may be null until then. It reports itself, not the inner period, to the stored
 * callback. It also holds a pending seek position that replaces the start position when preparing
 * or when tracks are selected at the start. Only isLoading, continueLoading, prepare and
 * maybeThrowPrepareError tolerate a null inner period; the other forwarding methods call it
 * directly.
 */
package com.google.android.gms.internal.ads;

public final class WrappingMediaPeriod implements MediaPeriod, MediaPeriodCallback {
    public final PeriodInfo periodInfo;
    public final Allocator allocator;
    public final long startPositionUs;
    public MediaPeriod mediaPeriod;
    public MediaPeriodCallback callback;
    public PeriodLoader loader;
    /**
     * -9223372036854775807 means no pending seek. The constructor starts with it and selectTracks
     * resets to it.
     */
    public long pendingSeekUs;

    public WrappingMediaPeriod(PeriodInfo periodInfo, Allocator allocator, long startPositionUs) {
        this.periodInfo = periodInfo;
        this.allocator = allocator;
        this.startPositionUs = startPositionUs;
        this.pendingSeekUs = -9223372036854775807L;
    }

    @Override
    public final void prepare(MediaPeriodCallback callback, long positionUs) {
        this.callback = callback;
        MediaPeriod mediaPeriod = this.mediaPeriod;
        if (mediaPeriod != null) {
            long startPositionUs = this.pendingSeekUs;
            if (startPositionUs == -9223372036854775807L) {
                startPositionUs = this.startPositionUs;
            }
            // Passes this wrapper as the callback, so onPrepared and continue-loading requests
            // come back here first.
            mediaPeriod.prepare(this, startPositionUs);
        }
    }

    @Override
    public final void reevaluateBuffer(long positionUs) {
        SequenceableLoader mediaPeriod = this.mediaPeriod;
        int i = DeviceInfo.SDK_INT;
        mediaPeriod.reevaluateBuffer(positionUs);
    }

    @Override
    public final long readDiscontinuity() {
        MediaPeriod mediaPeriod = this.mediaPeriod;
        int i = DeviceInfo.SDK_INT;
        return mediaPeriod.readDiscontinuity();
    }

    /**
     * Reports not loading, rather than failing, while the inner period is absent.
     */
    @Override
    public final boolean isLoading() {
        SequenceableLoader iPeriod = this.mediaPeriod;
        return iPeriod != null && iPeriod.isLoading();
    }

    @Override
    public final long getNextLoadPositionUs() {
        SequenceableLoader iPeriod = this.mediaPeriod;
        int i = DeviceInfo.SDK_INT;
        return iPeriod.getNextLoadPositionUs();
    }

    @Override
    public final long getBufferedPositionUs() {
        SequenceableLoader iPeriod = this.mediaPeriod;
        int i = DeviceInfo.SDK_INT;
        return iPeriod.getBufferedPositionUs();
    }

    @Override
    public final boolean continueLoading(LoadingInfo loadingInfo) {
        SequenceableLoader iPeriod = this.mediaPeriod;
        return iPeriod != null && iPeriod.continueLoading(loadingInfo);
    }

    /**
     * Before the inner period exists, errors come from loader, if one is set.
     */
    @Override
    public final void maybeThrowPrepareError() {
        MediaPeriod mediaPeriod = this.mediaPeriod;
        if (mediaPeriod != null) {
            mediaPeriod.maybeThrowPrepareError();
            return;
        }
        PeriodLoader loader = this.loader;
        if (loader != null) {
            loader.maybeThrowError();
        }
    }

    @Override
    public final long getAdjustedSeekPositionUs(long positionUs, SeekParameters seekParameters) {
        MediaPeriod mediaPeriod = this.mediaPeriod;
        int i = DeviceInfo.SDK_INT;
        return mediaPeriod.getAdjustedSeekPositionUs(positionUs, seekParameters);
    }

    /**
     * The argument is ignored; the callback always receives this wrapper.
     */
    @Override
    public final void onPrepared(MediaPeriod mediaPeriod) {
        MediaPeriodCallback callback = this.callback;
        int i = DeviceInfo.SDK_INT;
        callback.onPrepared(this);
    }

    @Override
    public final void onContinueLoadingRequested(SequenceableLoader iPeriod) {
        MediaPeriod mediaPeriod = (MediaPeriod) iPeriod;
        MediaPeriodCallback callback = this.callback;
        int i = DeviceInfo.SDK_INT;
        callback.onContinueLoadingRequested(this);
    }

    @Override
    public final TrackGroupArray getTrackGroups() {
        MediaPeriod mediaPeriod = this.mediaPeriod;
        int i = DeviceInfo.SDK_INT;
        return mediaPeriod.getTrackGroups();
    }

    @Override
    public final void discardBuffer(long positionUs) {
        MediaPeriod mediaPeriod = this.mediaPeriod;
        int i = DeviceInfo.SDK_INT;
        mediaPeriod.discardBuffer(positionUs);
    }

    @Override
    public final long selectTracks(TrackSelection[] selections, boolean[] mayRetainStreamFlags, SampleStream[] streams, boolean[] streamResetFlags, long positionUs) {
        long selectPositionUs;
        long pendingSeekUs = this.pendingSeekUs;
        // The pending position only replaces a selection made at the original start position; it is consumed either way
        if (pendingSeekUs != -9223372036854775807L && positionUs == this.startPositionUs) {
            selectPositionUs = pendingSeekUs;
        } else {
            selectPositionUs = positionUs;
        }
        this.pendingSeekUs = -9223372036854775807L;
        MediaPeriod mediaPeriod = this.mediaPeriod;
        int i = DeviceInfo.SDK_INT;
        return mediaPeriod.selectTracks(selections, mayRetainStreamFlags, streams, streamResetFlags, selectPositionUs);
    }

    /**
     * Seeks go straight to the inner period and leave pendingSeekUs untouched.
     */
    @Override
    public final long seekToUs(long positionUs) {
        MediaPeriod mediaPeriod = this.mediaPeriod;
        int i = DeviceInfo.SDK_INT;
        return mediaPeriod.seekToUs(positionUs);
    }
}
