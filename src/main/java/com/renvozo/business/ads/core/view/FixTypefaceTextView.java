/*
 * Replaces TextView's typeface setter on one manufacturer's devices running API level 28 or 29. On
 * those devices it does not call the superclass. Instead it writes the typeface straight into the
 * view's private text paint, then calls the hidden nullLayouts method through ReflectionHelper so
 * the cached layout is rebuilt, and asks for a new layout and redraw. Every other device goes
 * through the normal super.setTypeface. Failures in either path are caught and logged only in
 * debug builds, so a call never throws.
 */
package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.renvozo.business.ads.core.utils.ReflectionHelper;
import com.renvozo.business.ads.utils.AdLog;

import java.lang.reflect.Method;

public class FixTypefaceTextView extends TextView {

    private static final String TAG = "FixTypefaceTextView";

    private static final boolean DEBUG = AdLog.DEBUG;

    public FixTypefaceTextView(Context context) {
        this(context, null);
    }

    public FixTypefaceTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixTypefaceTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setTypeface(@Nullable Typeface tf) {
        // 小米 Android 9/10 上直接设置画笔字体，并通过反射清空布局
        if ("Xiaomi".equalsIgnoreCase(Build.MANUFACTURER) && (Build.VERSION.SDK_INT == 28 || Build.VERSION.SDK_INT == 29)) {
            try {
                if (DEBUG) {
                    AdLog.e(TAG, "setTypeface called fix");
                }
                // Both private fields are read reflectively before anything changes. mLayout is
                // read now so the layout reset below is skipped when no layout has been built yet.
                Object mTextPaint = ReflectionHelper.getFieldValue(this, "mTextPaint");
                Object mLayout = ReflectionHelper.getFieldValue(this, "mLayout");
                // Acts only when the paint is found and holds a different typeface. Otherwise the
                // method returns without touching the view, so a repeated call with the same
                // typeface costs only the two reflective reads.
                if (mTextPaint instanceof TextPaint && ((TextPaint) mTextPaint).getTypeface() != tf) {
                    ((TextPaint) mTextPaint).setTypeface(tf);
                    if (mLayout != null) {
                        Object[] objArr = {};
                        try {
                            Method catchException = ReflectionHelper.catchException;
                            Method declaredMethod1 = null;
                            boolean isLegal = false;

                            // The hidden method is looked up only if all three reflective handles
                            // in ReflectionHelper are present. If any is null, declaredMethod1
                            // stays null and the invoke below is skipped.
                            if (catchException != null && ReflectionHelper.getDeclaredMethod != null
                                    && ReflectionHelper.invokeMethod != null) {
                                isLegal = true;
                            }

                            if (isLegal) {
                                try {
                                    Class<?> forName = (Class<?>) ReflectionHelper.invoker.handle(catchException, null, new Object[]{"android.widget.TextView"});
                                    // nullLayouts is resolved on TextView itself with no parameter
                                    // types, and is made accessible because it is not public.
                                    declaredMethod1 = (Method) ReflectionHelper.invoker.handle(ReflectionHelper.getDeclaredMethod, forName, new Object[]{"nullLayouts", null});
                                    declaredMethod1.setAccessible(true);
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                            if (declaredMethod1 != null) {
                                ReflectionHelper.invoker.handle(declaredMethod1, this, objArr);
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                        }
                        // These run even when the lookup or invoke above failed, so the new paint
                        // typeface is still measured and drawn on the next pass.
                        requestLayout();
                        invalidate();
                    }
                } else {
                    return;
                }
            } catch (Throwable throwable) {
                if (DEBUG) {
                    AdLog.i(TAG, "setTypeface called fix error", throwable);
                }
            }
        } else {
            if (DEBUG) {
                AdLog.e(TAG, "setTypeface called super");
            }
            try {
                super.setTypeface(tf);
            } catch (Throwable throwable) {
                if (DEBUG) {
                    AdLog.i(TAG, "setTypeface called super error", throwable);
                }
            }
        }
    }

}
