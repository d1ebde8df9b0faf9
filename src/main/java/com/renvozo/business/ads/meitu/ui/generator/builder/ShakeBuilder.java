/*
 * Turns an invisible element into a gesture trigger: when the device is shaken, twisted, or both,
 * the ad's click link is opened. initData keeps the view and arguments, binds the builder to the
 * host's lifecycle, and registers an accelerometer shake listener and/or a gyroscope twist
 * listener according to gb_shake. For top-view or cycle-splash ads it also registers an observer
 * that can stop the sensors from outside. mCount starts at 2 and drops once per detector, either
 * on detection or at once if that detector is not configured. When it reaches 0, the sensors are
 * unregistered and the click is performed, reported and recorded. onPause stops everything and
 * remembers whether detection was active, so that onResume can register it again with the stored
 * view and arguments.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.app.Activity;
import android.hardware.Sensor;
import android.net.Uri;
import android.view.View;

import com.renvozo.business.ads.core.AdCoreManager;
import com.renvozo.business.ads.core.AdRecordManager;
import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.bean.RenderInfoBean;
import com.renvozo.business.ads.core.utils.DetectCallback;
import com.renvozo.business.ads.core.utils.SensorManagerHelper;
import com.renvozo.business.ads.core.utils.ShakeListener;
import com.renvozo.business.ads.core.utils.ShakeUtils;
import com.renvozo.business.ads.core.utils.TwistListener;
import com.renvozo.business.ads.core.view.lifecircle.ViewContainerLifecycleListener;
import com.renvozo.business.ads.meitu.ui.widget.AdSingleMediaViewGroup;
import com.renvozo.business.ads.utils.AdLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import lifecycle.LifecycleBinder;
import observer.ActionObserver;
import observer.ObserverManager;
import report.AdErrorReporter;
import splash.SplashStateManager;
import urlutil.UrlUtils;

/**
 * 用于解析处理晃动控件
 */
public class ShakeBuilder extends BaseBuilder<View> implements ViewContainerLifecycleListener {

    private static final String TAG = "ShakeBuilder";
    private static final boolean DEBUG = AdLog.DEBUG;
    /**
     * Countdown with one unit per detector; unregistering resets it to 2 so that a later
     * registration counts from the start again.
     */
    private final AtomicInteger mCount = new AtomicInteger(2);
    private ShakeObserver mObserver;
    private SensorManagerHelper mShakeSensorManagerHelper;
    private SensorManagerHelper mTwistSensorManagerHelper;
    private View mView;
    private BuilderArgs mArgs;
    /**
     * True from a registration with a valid gb_shake until the next unregister; onPause reads it
     * to decide whether onResume re-registers.
     */
    private boolean mRegistered;
    /**
     * Set by onPause when detection was active, and consumed by the next onResume.
     */
    private boolean mResumeDetect;

    private void checkCompletion(View view, BuilderArgs args) {
        // With both detectors configured, a shake takes the count to 1 and a twist takes it to 0,
        // which fires the action; with only shake configured, registration already lowered it to
        // 1, so one shake fires it.
        if (mCount.decrementAndGet() == 0) {
            // Stopping the sensors first prevents further callbacks and resets the count before
            // the click runs.
            unRegisterRotationAngleDetect();
            onRotationAngleDetected(view, args);
        }
    }

    @Override
    public View createView(BuilderArgs args) {
        // GONE takes no layout space, so this element contributes only sensor behavior.
        View view = new View(args.getParent().getContext());
        view.setVisibility(View.GONE);
        return view;
    }

    @Override
    public void initData(View view, BuilderArgs args) {
        if (DEBUG) {
            AdLog.e(TAG, "initData() called with: args = [" + args + "]");
        }
        mView = view;
        mArgs = args;
        // Binding routes the host's onPause and onResume to this builder.
        LifecycleBinder.bind(args.getParent().getContext(), TAG, this);
        registerRotationAngleDetect(view, args);
        // The external-stop observer is needed only for top-view splash or cycle-splash templates.
        if (SplashStateManager.getInstance().isTopViewSplash() || RenderInfoBean.TemplateConstants.isCycleSplashTemplate(args.getAdDataBean())) {
            mObserver = new ShakeObserver(this);
            ObserverManager.Holder.INSTANCE.register(mObserver);
        }
    }

    /**
     * 注册摇晃与扭转的感应，两者都完成（或未配置）后触发
     */
    private void registerRotationAngleDetect(View view, BuilderArgs args) {
        AdDataBean adDataBean = args.getAdDataBean();
        final int[] gbShake = args.getData().gb_shake;
        // With fewer than three entries nothing is registered: mRegistered stays false and the
        // count stays at 2.
        if (gbShake == null || gbShake.length < 3) {
            return;
        }
        mRegistered = true;
        // gb_shake[0] selects the shake accuracy, and gb_shake[1] and gb_shake[2] are the twist X
        // and Y directions; a positive value enables the corresponding detector.
        int shakeAccuracyType = gbShake[0];
        int twistDirectionX = gbShake[1];
        int twistDirectionY = gbShake[2];
        if (DEBUG) {
            AdLog.e(TAG, "registerRotationAngleDetect() called with: gbShake = " + gbShake[0] + " , " + gbShake[1] + " , " + gbShake[2] + " , view = [" + view + "], args = [" + args + "]");
        }
        if (shakeAccuracyType > 0) { //加速感应器
            mShakeSensorManagerHelper = new SensorManagerHelper(AdCoreManager.getContext());
            mShakeSensorManagerHelper.listener = new ShakeListener(args.getMtbBaseLayout(), args.getData(), shakeAccuracyType, new DetectCallback() {
                @Override
                public void onDetected() {
                    if (DEBUG) {
                        AdLog.e(TAG, "onShakeDetected() called");
                    }
                    checkCompletion(view, args);
                }
            });
            //按类型选择传感器
            mShakeSensorManagerHelper.sensorType = RenderInfoBean.isTYPE_ACCELEROMETER(adDataBean) ? Sensor.TYPE_ACCELEROMETER : Sensor.TYPE_LINEAR_ACCELERATION;
            // The sampling period is taken from the ad's configuration.
            mShakeSensorManagerHelper.register(RenderInfoBean.getSamplePeroidConf(adDataBean));
        } else {
            // No shake detector is set up, so its share of the countdown is consumed at once.
            mCount.decrementAndGet();
        }

        // A positive value in either twist direction enables the gyroscope listener.
        if (twistDirectionX > 0 || twistDirectionY > 0) {  //角度感应器
            mTwistSensorManagerHelper = new SensorManagerHelper(AdCoreManager.getContext());
            mTwistSensorManagerHelper.listener = new TwistListener(args.getMtbBaseLayout(), adDataBean, twistDirectionX, twistDirectionY, new DetectCallback() {
                @Override
                public void onDetected() {
                    if (DEBUG) {
                        AdLog.e(TAG, "onTwistDetected() called");
                    }
                    checkCompletion(view, args);
                }
            });
            mTwistSensorManagerHelper.sensorType = Sensor.TYPE_GYROSCOPE;
            mTwistSensorManagerHelper.register(RenderInfoBean.getSamplePeroidConf(adDataBean));
        } else {
            mCount.decrementAndGet();
        }

    }

    private void unRegisterRotationAngleDetect() {
        if (DEBUG) {
            AdLog.e(TAG, "unRegisterRotationAngleDetect() called");
        }
        if (mShakeSensorManagerHelper != null) {
            mShakeSensorManagerHelper.unregister();
        }
        if (mTwistSensorManagerHelper != null) {
            mTwistSensorManagerHelper.unregister();
        }
        mRegistered = false;
        mCount.set(2);
    }

    /**
     * 摇晃检测完成后的处理
     */
    private void onRotationAngleDetected(View view, BuilderArgs args) {
        if (DEBUG) {
            AdLog.e(TAG, "onRotationAngleDetected() called with: view = [" + view + "], args = [" + args + "]");
        }
        ShakeUtils.onShakeTriggered();

        AdDataBean adDataBean = args.getAdDataBean();
        ElementsBean elementsBean = args.getData();
        SyncLoadParams params = args.getAdLoadParams();
        // The deep-link trackers are copied into the load params before the link is launched.
        params.setDplinktrackers(elementsBean.dplinktrackers);
        String originClickUrl = elementsBean.link_instructions;
        final String uuid = "";
        final String imei = "";
        String targetClickUrl = UrlUtils.formatUrl(originClickUrl, uuid, imei);
        Uri uri;
        uri = Uri.parse(targetClickUrl);
        AdSingleMediaViewGroup.launchByUri(args.getParent().getContext(), uri, args.getAdLoadParams(), params.getReportInfoBean(), null);
        //上报点击
        Map<String, Object> extraParam = new HashMap<>();
        // The click report is tagged with event_id "feature".
        extraParam.put("event_id", "feature");
        AdErrorReporter.ClickReporter.reportClick(args.getAdLoadParams(), adDataBean, originClickUrl, extraParam);

        AdRecordManager.Holder.INSTANCE.record(params.getDspName(), params.getAdIdeaId(), false);
    }

    @Override
    public void onCreate() {

    }

    public void onCreateView() {

    }

    @Override
    public void onAttach() {

    }

    @Override
    public void onDettach() {

    }

    public void onDestroyView(Activity activity) {
    }

    @Override
    public void onDestroy(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {
        if (DEBUG) {
            AdLog.e(TAG, "onStart() called with: activity = [" + activity + "]");
        }
    }

    @Override
    public void onResume(Activity activity) {
        if (DEBUG) {
            AdLog.e(TAG, "onResume() called with: activity = [" + activity + "]");
        }
        if (mResumeDetect) {
            mResumeDetect = false;
            // Registers again with the view and arguments kept from initData; the count was reset
            // to 2 when detection stopped, so a fresh pair of detections is required.
            registerRotationAngleDetect(mView, mArgs);
            if (mObserver != null) {
                ObserverManager.Holder.INSTANCE.register(mObserver);
            }
        }
    }

    @Override
    public void onPause(Activity activity) {
        if (DEBUG) {
            AdLog.e(TAG, "onPause() called with: activity = [" + activity + "]");
        }
        // Pausing stops both sensors, resets the count and drops the observer. If the sensors
        // were active, onResume registers them again.
        mResumeDetect = mResumeDetect || mRegistered;
        unRegisterRotationAngleDetect();
        ObserverManager.Holder.INSTANCE.unregister(mObserver);
    }

    @Override
    public void onStop(Activity activity) {
        if (DEBUG) {
            AdLog.e(TAG, "onStop() called with: activity = [" + activity + "]");
        }
    }

    public static class ShakeObserver implements ActionObserver {

        /**
         * A weak reference means the globally registered observer does not keep the builder
         * reachable; if the builder has been collected, the observer only unregisters itself.
         */
        private final WeakReference<ShakeBuilder> mShakeBuilderWeakReference;

        public ShakeObserver(ShakeBuilder shakeBuilder) {
            mShakeBuilderWeakReference = new WeakReference<>(shakeBuilder);
        }

        @Override
        public void notifyAll(String action, Object[] params) {
            if (DEBUG) {
                AdLog.e("ShakeBuilder", "ShakeObserver notifyAll action:" + action);
            }
            // Either action stops the builder's sensors and removes this observer, so the observer
            // acts at most once.
            if ("mtb.observer.topview_unregister_sensor".equals(action) || "mtb.observer.clear_cycle_splash_callback_action".equals(action)) {
                if (mShakeBuilderWeakReference.get() != null) {
                    mShakeBuilderWeakReference.get().unRegisterRotationAngleDetect();
                }
                ObserverManager.Holder.INSTANCE.unregister(this);
            }
        }
    }
}
