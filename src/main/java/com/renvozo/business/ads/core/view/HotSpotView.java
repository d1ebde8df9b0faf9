/*
 * Gives a view a rounded-rectangle hot zone. Corner radii are set in dp through setCorners,
 * multiplied by scale, and turned into a Path and a clip Region each time the view's size changes.
 * These shapes are built only while at least one radius is positive. In debug builds with the
 * hot-zone switch on, onDraw tints the whole view and fills the path so the area can be seen.
 * Radii and scale take effect only on the next onSizeChanged, so set them before layout or cause a
 * new size change.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.renvozo.business.ads.core.utils.AutoTestConfig;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.CollectionUtils;
import com.renvozo.business.ads.utils.ResourceStringUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 处理热区圆角和更新的基类
 */
public class HotSpotView extends View {

    public static final boolean DEBUG = AdLog.DEBUG;

    private static final String TAG = "HotSpotView";

    /**
     * Corner radii in pixels, before scale is applied. When all four are zero, no rounded shape is
     * built.
     */
    public float topLeftRadius = 0;
    public float topRightRadius = 0;
    public float bottomRightRadius = 0;
    public float bottomLeftRadius = 0;
    public Path path;
    public RectF bounds;
    public Region clipRegion;
    /**
     * Eight values, an x and a y radius per corner, in the order top-left, top-right,
     * bottom-right, bottom-left, as Path.addRoundRect expects.
     */
    public float[] cornerRadii;
    public Region boundsRegion;
    public float scale = 1.0f;
    public Paint paint;

    public HotSpotView(Context context) {
        super(context);
        init();
    }

    public HotSpotView(Context context, AttributeSet atts) {
        super(context, atts);
        init();
    }

    /**
     * Called by both constructors. Every shape object must exist before onSizeChanged or onDraw
     * uses it.
     */
    public final void init() {
        path = new Path();
        bounds = new RectF();
        clipRegion = new Region();
        cornerRadii = new float[8];
        boundsRegion = new Region();
        paint = new Paint();
    }

    public final boolean hasCorners() {
        return topLeftRadius > 0 || topRightRadius > 0 || bottomLeftRadius > 0
                || bottomRightRadius > 0;
    }

    /**
     * 获取热区scale
     *
     * @return scale
     */
    public float getScale() {
        return scale;
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (DEBUG) {
            AdLog.e(TAG, "onDraw(), canvas = " + canvas);
        }
        // HotSpotTouchView instances are drawn even without corners. For them the path stays empty
        // unless corners were set, so only the background tint shows.
        if (drawOnDebug() && (hasCorners() || this instanceof HotSpotTouchView)) {
            canvas.drawColor(Color.parseColor("#33578FFF"));
            paint.setColor(Color.parseColor("#33FB0078"));
            canvas.drawPath(path, paint);
        }
    }

    private boolean drawOnDebug() {
        if (DEBUG) {
            AdLog.e(TAG, "drawOnDebug(), AutoTestConfig.getInstance().showHotZone() = " + AutoTestConfig.Holder.INSTANCE.showHotZone);
        }
        return DEBUG && AutoTestConfig.Holder.INSTANCE.showHotZone;
    }

    /**
     * 更新热区
     *
     * @param w    视图新宽度
     * @param h    视图新高度
     * @param oldw 视图旧宽度
     * @param oldh 视图旧高度
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (DEBUG) {
            AdLog.e(TAG, "onSizeChanged(), w = " + w + ", h = " + h + ", oldw = " + oldw + ", oldh = " + oldh + ", scale = " + scale);
        }
        if (hasCorners()) {
            // Each corner uses the same value for x and y. For example, topLeftRadius 20 with
            // scale 1.5 gives 30 in entries 0 and 1.
            cornerRadii[0] = cornerRadii[1] = topLeftRadius * scale;
            cornerRadii[2] = cornerRadii[3] = topRightRadius * scale;
            cornerRadii[4] = cornerRadii[5] = bottomRightRadius * scale;
            cornerRadii[6] = cornerRadii[7] = bottomLeftRadius * scale;
            bounds.set(0, 0, w, h);
            // The bounds region limits the region built from the path to the view's own rectangle.
            boundsRegion.set((int) bounds.left, (int) bounds.top, (int) bounds.right,
                    (int) bounds.bottom);
            // The reset comes first so the previous size's round rect is not kept alongside the
            // new one.
            path.reset();
            path.addRoundRect(bounds, cornerRadii, Path.Direction.CW);
            clipRegion.setPath(path, boundsRegion);
        }
        if (DEBUG) {
            AdLog.e(TAG, "onSizeChanged(), radii = " + Arrays.toString(cornerRadii));
        }
    }

    /**
     * 设置热区角的弧度
     *
     * @param corners 0表示topLeft,1表示topRight，2表示bottomRight，3表示bottomLeft。
     */
    public void setCorners(@Nullable List<Integer> corners) {
        if (DEBUG) {
            AdLog.e(TAG, "setCorners(), corners = " + corners);
        }
        // A list with fewer than four entries is ignored and the old radii stay. Null entries
        // become 0.
        if (!CollectionUtils.isEmpty(corners) && corners.size() >= 4) {
            // The top-left value keeps any fraction from dpToPx, while the other three are rounded
            // to whole pixels.
            topLeftRadius = corners.get(0) != null ? ResourceStringUtils.dpToPx(corners.get(0)) : 0;
            topRightRadius = corners.get(1) != null ? Math.round(ResourceStringUtils.dpToPx(corners.get(1))) : 0;
            bottomRightRadius = corners.get(2) != null ? Math.round(ResourceStringUtils.dpToPx(corners.get(2))) : 0;
            bottomLeftRadius = corners.get(3) != null ? Math.round(ResourceStringUtils.dpToPx(corners.get(3))) : 0;
        }
    }

    /**
     * 设置热区scale
     */
    public void setScale(float scale) {
        this.scale = scale;
    }
}
