package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renvozo.business.ads.core.AdLogger;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.utils.BackgroundImageCache.ImageCacheHolder;
import com.renvozo.business.ads.utils.AdLog;
import com.renvozo.business.ads.utils.ResourceStringUtils;
import display.DensityUtil;
import report.AdErrorReporter.ErrorReporter;

/**
 * 类说明 : 创建文本组件
 */
public class TextComponentBuilder extends BaseBuilder<FrameLayout> {
    private static final boolean DEBUG = com.renvozo.business.ads.utils.AdLog.DEBUG;
    private static final String TAG = "TextComponentBuilder";

    /**
     * A value in dp, converted with dp2px for the left and right padding of each text line.
     */
    private static final int TEXT_LEFT_RIGHT_PADDING = 30;


    @Override
    public boolean validateArgs(BuilderArgs args) {
        if (DEBUG) {
            ArgsLog.log("validateArgs() called with: args = [", args, "]", TAG);
        }
        ElementsBean elementsBean = args.getData();
        String resourceUrl = elementsBean.bg_img;
        if (!AdResourceUtils.isResourceCached(resourceUrl, args.getLruType())) {
            reportBrokenResources(args.getKitRequest(), args.getAdDataBean(), args.getAdLoadParams(), "validateArgs error type BlurImageViewBuilder resourceUrl:" + resourceUrl);
            if (DEBUG) {
                StringBuilder sb = new StringBuilder();
                sb.append("setRenderIsFailed resource :");
                AdLogger.log( elementsBean.bg_img, TAG, sb);
            }
            return false;
        }
        return true;
    }

    @Override
    public FrameLayout createView(BuilderArgs args) {
        if (DEBUG) {
            ArgsLog.log("createView() called with: args = [", args, "]", TAG);
        }
        FrameLayout frameLayout = new FrameLayout(args.getParent().getContext());
        return frameLayout;
    }

    @Override
    public void initData(FrameLayout frameLayout, BuilderArgs args) {
        if (DEBUG) {
            AdLog.debug(TAG, "initData(), frameLayout = " + frameLayout + ", args = " + args);
        }

        ElementsBean elementsBean = args.getData();
        if (elementsBean == null) {
            if (DEBUG) {
                AdLog.warn(TAG, "initData(), elementsBean null");
            }
            return;
        }

        // The background is applied only when bg_img is non-empty. A cached drawable is set at
        // once; otherwise loadBackground fetches it asynchronously and reports failures through
        // onImageLoadError.
        if (!TextUtils.isEmpty(elementsBean.bg_img)) {
            if (DEBUG) {
                AdLog.warn(TAG, "initData(), elementsBean.bg_img = " + elementsBean.bg_img + ",will set to frameLayout.");
            }
            BackgroundImageCache imageCache = ImageCacheHolder.INSTANCE;
            Drawable cacheWhiteDrawable = imageCache.getDrawable(elementsBean.bg_img, false);
            if (cacheWhiteDrawable == null) {
                AdResourceUtils.loadBackground(frameLayout, elementsBean.bg_img, args.getLruType(), true, (throwable, type) -> onImageLoadError(args, elementsBean, throwable, type));
            } else {
                frameLayout.setBackground(cacheWhiteDrawable);
            }
        }
        // A full-width, wrap-height column centred in the frame; the first and second texts are
        // stacked in that order. If both texts are empty, the column is still added but stays
        // empty.
        LinearLayout linearLayout = new LinearLayout(args.getParent().getContext());
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        linearLayout.setLayoutParams(layoutParams);

        if (!TextUtils.isEmpty(elementsBean.first_text)) {
            if (DEBUG) {
                AdLog.warn(TAG, "initData(), elementsBean.first_text = " + elementsBean.first_text);
            }
            TextView textView = new TextView(args.getParent().getContext());
            textView.setText(elementsBean.first_text);
            // The size is applied in dip units, so a first_font_size of 14 becomes 14dip.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, elementsBean.first_font_size);
            textView.setSingleLine();
            int firstTextColorInt = ResourceStringUtils.parseColor(elementsBean.first_text_color);
            // A parsed colour of exactly -4352 is replaced with -1 before it is applied; any other
            // value is used as is.
            if (firstTextColorInt == -4352) {
                firstTextColorInt = -1;
            }
            textView.setTextColor(firstTextColorInt);
            textView.setSingleLine();
            // The second argument selects the line, 1 for the first text and 2 for the second.
            if (ElementsBean.isTextBold(elementsBean, 1)) {
                textView.setTypeface(null, Typeface.BOLD);
            }
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams layoutParamsFirstTextView = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParamsFirstTextView);

            if (ElementsBean.hasLinePadding(elementsBean)) {
                textView.setPadding(DensityUtil.dp2px(TEXT_LEFT_RIGHT_PADDING), 0, DensityUtil.dp2px(TEXT_LEFT_RIGHT_PADDING), 0);
            } else {
                textView.setPadding(DensityUtil.dp2px(TEXT_LEFT_RIGHT_PADDING), 0, DensityUtil.dp2px(TEXT_LEFT_RIGHT_PADDING), 0);
            }

            linearLayout.addView(textView);
        }

        if (!TextUtils.isEmpty(elementsBean.sec_text)) {
            if (DEBUG) {
                AdLog.warn(TAG, "initData(), elementsBean.sec_text = " + elementsBean.sec_text);
            }
            TextView textView = new TextView(args.getParent().getContext());
            textView.setText(elementsBean.sec_text);
            // The second line follows the same rules as the first, using the sec_ fields and line
            // index 2.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, elementsBean.sec_font_size);
            textView.setSingleLine();
            if (ElementsBean.isTextBold(elementsBean, 2)) {
                textView.setTypeface(null, Typeface.BOLD);
            }
            textView.setGravity(Gravity.CENTER_HORIZONTAL);
            int secTextColorInt = ResourceStringUtils.parseColor(elementsBean.sec_text_color);
            if (secTextColorInt == -4352) {
                secTextColorInt = -1;
            }
            textView.setTextColor(secTextColorInt);
            textView.setPadding(DensityUtil.dp2px(TEXT_LEFT_RIGHT_PADDING), 0, DensityUtil.dp2px(TEXT_LEFT_RIGHT_PADDING), 0);
            LinearLayout.LayoutParams layoutParamsSecondTextView = new LinearLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParamsSecondTextView);

            linearLayout.addView(textView);
        }

        // The column is added after the background is set, so the texts draw over it.
        frameLayout.addView(linearLayout);
    }

    private static void onImageLoadError(BuilderArgs args, ElementsBean resourceBean, Throwable throwable, String type) {
        // When the element is null, the literal string "null" is reported in place of the resource
        // URL.
        ErrorReporter.reportException(args.getAdLoadParams(), throwable, resourceBean != null ? resourceBean.bg_img : "null");
    }

}
