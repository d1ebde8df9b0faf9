package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.app.Activity;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.utils.SensorManagerHelper;
import com.renvozo.business.ads.core.view.lifecircle.ViewContainerLifecycleListener;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.parser.LocationParser;
import com.renvozo.business.ads.meitu.ui.widget.EntranceAdViewTouchListener;

import java.util.HashMap;

import lifecycle.LifecycleBinder;
import report.AdErrorReporter;

/**
 * Builds the view of one ad element in steps: validateArgs, createView, setLayoutParams, initData,
 * initActions. The built view carries its element under R.id.mtb_view_builder_element_bean_tag.
 */
public abstract class BaseBuilder<V extends View> {
    /** The scan of a scrolling element (registShakeScanIfNeeded), while it runs. */
    private SensorManagerHelper mScanSensor;

    /** Builds the element into args' parent; false when its arguments are refused or no view is made. */
    public boolean build(BuilderArgs args) {
        if (!validateArgs(args)) {
            return false;
        }
        V view = createView(args);
        if (view == null) {
            return false;
        }
        view.setTag(R.id.mtb_view_builder_element_bean_tag, args.getData());
        setLayoutParams(view, args);
        initData(view, args);
        initActions(view, args);
        return true;
    }

    public boolean validateArgs(BuilderArgs args) {
        return true;
    }

    public abstract V createView(BuilderArgs args);

    /** Adds the view to the parent at the element's position. */
    public void setLayoutParams(V view, BuilderArgs args) {
        args.getParent().addView(view, getLayoutParams(args.getAdDataBean(), args.getData()));
    }

    public abstract void initData(V view, BuilderArgs args);

    /** A tap on the element goes to the ad's group (its link, or the download bar), through a listener tagged on the view. */
    public void initActions(V view, BuilderArgs args) {
        EntranceAdViewTouchListener listener = new EntranceAdViewTouchListener(view, args.getAdDataBean(), args.getKitRequest(), args.getData(), args.getAdLoadParams());
        listener.setOnAdViewClickListener(args.getElementsParent());
        view.setOnTouchListener(listener);
        view.setTag(R.id.mtb_view_builder_touch_listener_tag, listener);
    }

    /** The element's size and offset in its parent, from its position. */
    public ViewGroup.LayoutParams getLayoutParams(AdDataBean adDataBean, ElementsBean elementsBean) {
        LocationParser parser = LocationParser.obtain(elementsBean.position);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(parser.getWidth(), parser.getHeight());
        params.leftMargin = parser.getLeft();
        params.topMargin = parser.getTop();
        return params;
    }

    /** Stops the element's scan while its page is paused, and starts it again on resume. */
    public void registLifeCircleListener(BuilderArgs args) {
        LifecycleBinder.bind(args.getParent().getContext(), getClass().getSimpleName() + "@" + System.identityHashCode(this),
                new ViewContainerLifecycleListener() {
                    @Override public void onCreate() { }
                    @Override public void onStart(Activity activity) { }
                    @Override public void onResume(Activity activity) {
                        if (mScanSensor != null) {
                            mScanSensor.register(SensorManager.SENSOR_DELAY_GAME);
                        }
                    }
                    @Override public void onPause(Activity activity) {
                        if (mScanSensor != null) {
                            mScanSensor.unregister();
                        }
                    }
                    @Override public void onStop(Activity activity) { }
                    @Override public void onDestroy(Activity activity) { onPause(activity); }
                    @Override public void onAttach() { }
                    @Override public void onDettach() { }
                });
    }

    /**
     * For an element with a scan angle (touch_angle): turning the phone about its vertical axis
     * scrolls the view from its middle, reaching an edge at that angle.
     */
    public void registShakeScanIfNeeded(ElementsBean elementsBean, Context context, View view) {
        if (elementsBean == null || elementsBean.touch_angle <= 0 || mScanSensor != null) {
            return;
        }
        final int middle = view.getScrollX();
        mScanSensor = new SensorManagerHelper(context);
        mScanSensor.sensorType = Sensor.TYPE_GYROSCOPE;
        mScanSensor.listener = new SensorEventListener() {
            private long lastTimestamp;
            private double degrees;

            @Override
            public void onSensorChanged(SensorEvent event) {
                if (lastTimestamp != 0) {
                    degrees += Math.toDegrees(event.values[1] * (event.timestamp - lastTimestamp) / 1e9);
                    double fraction = Math.max(-1, Math.min(1, degrees / elementsBean.touch_angle));
                    view.scrollTo((int) (middle + fraction * middle), 0);
                }
                lastTimestamp = event.timestamp;
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        mScanSensor.register(SensorManager.SENSOR_DELAY_GAME);
    }

    /** Reports an element whose resource can't be used; the ad then fails to render. */
    public void reportBrokenResources(KitRequest kitRequest, AdDataBean adDataBean, SyncLoadParams params, String message) {
        HashMap<String, String> extra = new HashMap<>();
        extra.put("err_msg", message);
        AdErrorReporter.ErrorReporter.reportError(params, extra);
    }
}
