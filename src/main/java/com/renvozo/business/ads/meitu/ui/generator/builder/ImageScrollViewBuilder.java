/*
 * Builds an ad element that shows one image inside a horizontal scroller. validateArgs accepts the
 * element only if its image resource is already cached. createView makes a HorizontalScrollView
 * that swallows touches until a guide animation has finished. setLayoutParams adds the scroll view
 * to the parent and nests a horizontal LinearLayout holding an ImageView sized from the element's
 * position. It stores that ImageView in the scroll view's tag, and on the first pre-draw pass it
 * centers the scroll and starts the wiggle animation. initData only acts when the tag holds an
 * ImageView, and fills it from the background image cache or by loading the URL; when the
 * animation ends, scrolling is enabled and shake detection is started.
 */
package com.renvozo.business.ads.meitu.ui.generator.builder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.core.utils.AdResourceUtils;
import com.renvozo.business.ads.core.utils.BackgroundImageCache;
import com.renvozo.business.ads.core.view.AdImageView;
import com.renvozo.business.ads.meitu.KitRequest;
import com.renvozo.business.ads.meitu.ui.parser.LocationParser;
import com.renvozo.business.ads.utils.AdLog;

import report.AdErrorReporter;
import imageloader.ImageLoadCallback;
import display.DensityUtil;

public class ImageScrollViewBuilder extends BaseBuilder<HorizontalScrollView> {

    private static final String TAG = "VideoViewBuilder";
    private static final boolean DEBUG = AdLog.DEBUG;
    /**
     * Pixel offset of the guide wiggle: translationX runs through the keyframes 0, -50, 0, 50, 0.
     */
    private final float mGuideDistance = 50;
    /**
     * Shared by the touch listener and the animator callback: false until the guide animation
     * ends, and it is not set back to false anywhere in this class.
     */
    private boolean mCanScroll = false;

    private Runnable centerRunnable = null;

    @Override
    public HorizontalScrollView createView(BuilderArgs args) {
        boolean debug = DEBUG;
        if (debug) {
            AdLog.e(TAG, "createView() called with: args = [" + args + "]");
        }
        HorizontalScrollView mHorizontalScrollView = new HorizontalScrollView(args.getParent().getContext());
        // A zero scrollbar size keeps the scrollbar from taking up any space or being seen.
        mHorizontalScrollView.setScrollBarSize(0);
        // 引导动画结束前拦截触摸，禁止滑动
        mHorizontalScrollView.setOnTouchListener((v, event) -> {
            if (debug) {
                AdLog.e(TAG, "OnTouchListener() ,mCanScroll= [" + mCanScroll + "]");
            }
            // Returning true consumes the event, so the scroll view never scrolls; once mCanScroll
            // is true, events reach its normal handling.
            return !mCanScroll;
        });

        registLifeCircleListener(args);

        return mHorizontalScrollView;
    }

    @Override
    public boolean validateArgs(BuilderArgs args) {
        boolean debug = DEBUG;
        if (debug) {
            AdLog.e(TAG, "validateArgs() called with: args = [" + args + "]");
        }
        ElementsBean elementsBean = args.getData();
        String resource = elementsBean.resource;
        // The image must already be cached for this LRU type; if it is not, the broken resource is
        // reported and the element is rejected.
        boolean isValid = AdResourceUtils.isResourceCached(resource, args.getLruType());
        if (!isValid) {
            reportBrokenResources(args.getKitRequest(), args.getAdDataBean(), args.getAdLoadParams(), "validateArgs error type ImageViewBuilder resourceUrl:" + resource);
            if (debug) {
                AdLog.e(TAG, "setRenderIsFailed resource :" + elementsBean.resource);
            }
            return false;
        }
        return true;
    }

    @Override
    public void initData(HorizontalScrollView imageScrollView, BuilderArgs args) {
        // The tag is filled only by setLayoutParams, so a null tag means no ImageView was created
        // for this element.
        if ((imageScrollView == null) || (imageScrollView.getTag() == null)) {
            return;
        }
        Object imgScroll = imageScrollView.getTag();
        if (!(imgScroll instanceof ImageView)) {
            return;
        }

        ImageView imageView = (ImageView) imgScroll;
        // Clearing the tag makes any later call return at the check above, and drops the scroll
        // view's reference to the image.
        imageScrollView.setTag(null);
        boolean debugEnabled = DEBUG;
        if (debugEnabled) {
            AdLog.e(TAG, "initData() called with: imageView = [" + imageView + "], args = [" + args + "]" + ",w:" + (imageView.getLayoutParams() != null ? imageView.getLayoutParams().width : "null") + ",h:" + (imageView.getLayoutParams() != null ? imageView.getLayoutParams().height : "null"));
        }
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setClickable(true);
        String imgUrl = args.getData().resource;
        BackgroundImageCache backgroundImageCache = BackgroundImageCache.Holder.INSTANCE;
        Drawable drawable = backgroundImageCache.getDrawable(imgUrl, true);
        if (drawable != null) {
            boolean debug = DEBUG;
            if (debug) {
                AdLog.e(TAG, "[ImageViewBuilder] initData(): resource = " + imgUrl + " found in cache");
            }
            imageView.setImageDrawable(drawable);
            // On a cache hit the entry is marked as used and no download starts.
            backgroundImageCache.markUsed(imgUrl);
        } else {
            //未缓存，需要下载图片
            AdResourceUtils.loadImage(imageView, imgUrl, args.getLruType(), true, new ImageLoadCallback() {
                @Override
                public void onSuccess(String url) {
                }

                @Override
                public void catchException(Throwable exception, String url) {
                    AdErrorReporter.ErrorReporter.reportException(args.getAdLoadParams(), exception, imgUrl);
                }
            });
        }
    }

    @Override
    public void setLayoutParams(HorizontalScrollView imageScrollView, BuilderArgs args) {
        // -1 is MATCH_PARENT, so the scroller fills the parent in both directions and is centered
        // horizontally.
        FrameLayout.LayoutParams fParams = new FrameLayout.LayoutParams(-1, -1);
        fParams.gravity = Gravity.CENTER_HORIZONTAL;
        args.getParent().addView(imageScrollView, fParams);

        LinearLayout linearLayout = new LinearLayout(imageScrollView.getContext());
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);

        // HorizontalScrollView is a FrameLayout, so its child takes FrameLayout params; the row
        // matches the parent and is centered vertically.
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(-1, -1, Gravity.CENTER_VERTICAL);
        imageScrollView.addView(linearLayout, linearParams);

        ImageView imgView = createImageView(args);
        if (imgView != null) {
            LinearLayout.LayoutParams elementLp = getLLayoutParams(args.getAdDataBean(), args.getData());
            linearLayout.addView(imgView, elementLp);
            // Hands the ImageView to initData through the tag.
            imageScrollView.setTag(imgView);
            linearLayout.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    try {
                        // The listener is removed on its first call, so centering and the
                        // animation run at most once; a failed removal is ignored and does not
                        // stop this pass.
                        linearLayout.getViewTreeObserver().removeOnPreDrawListener(this);
                    } catch (Exception ignored) {
                    }
                    // A zero width on this pass skips both centering and the animation, because
                    // the listener has already been removed.
                    if (imageScrollView.getWidth() > 0) {
                        AdLog.e(TAG, "setScrollX() called with: playerBaseView.getWidth = [" + imgView.getWidth() + "]，elementLp.width：" + elementLp.width +
                            ", setScrollX = [" + (elementLp.width - DensityUtil.getScreenWidth()) / 2 + "]");
                        // Centers the image inside the viewport: with an image 1600 px wide and a
                        // scroller 1080 px wide, scrollX = (1600 - 1080) / 2 = 260, leaving 260 px
                        // hidden on each side.
                        imageScrollView.setScrollX((imgView.getWidth() - imageScrollView.getWidth()) / 2);
                        //开始动画
                        guideAnim(imgView, args, imageScrollView);
                    }
                    // Returning true lets the current frame draw.
                    return true;
                }
            });
        }
    }

    private ImageView createImageView(BuilderArgs args) {
        boolean debug = DEBUG;
        if (debug) {
            AdLog.e(TAG, "createView() called with: args = [" + args + "]");
        }
        ElementsBean elementsBean = args.getData();
        if (debug) {
            AdLog.e(TAG, "resource has cache,path: :" + elementsBean.resource);
        }
        // Asset type 6 gets an AdImageView; for any other type, the choice depends on the UI type
        // and the width.
        if (elementsBean.asset_type == 6) {
            return new AdImageView(args.getParent().getContext());
        } else {
            KitRequest kitRequest = args.getKitRequest();
            ViewGroup parent = args.getParent();
            ViewGroup.LayoutParams params = getLayoutParams(args.getAdDataBean(), args.getData());

            // UI type 1 with an element width within 10 px of the parent's layout width uses the
            // rounded-corner layout; for example, widths of 1075 and 1080 differ by 5, so it is
            // inflated.
            if (1 == kitRequest.getUiType() && Math.abs(params.width - parent.getLayoutParams().width) < 10) {
                return (ImageView) LayoutInflater.from(parent.getContext()).inflate(R.layout.mtb_kit_mt_image_round_corner, parent, false);
            } else {
                return new ImageView(args.getParent().getContext());
            }
        }
    }

    private void guideAnim(final ImageView imgView, final BuilderArgs args,
                           final HorizontalScrollView scrollView) {
        boolean debug = DEBUG;
        if (debug) {
            AdLog.e(TAG, "guideAnim() called with: imgView = [" + imgView + "], args = [" + args + "]");
        }
        ObjectAnimator translateAnim =
            ObjectAnimator.ofFloat(imgView,
                "translationX",
                0f, -mGuideDistance, 0f, mGuideDistance, 0f);
        // With the 450 ms start delay set below, scrolling becomes possible about 1650 ms after
        // start() is called.
        translateAnim.setDuration(1200);

        translateAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
            }


            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Android also calls onAnimationEnd after a cancel, so a cancelled guide still
                // enables scrolling and shake detection.
                mCanScroll = true;

                //开始晃动检测
                registShakeScanIfNeeded(args.getData(), args.getParent().getContext(), scrollView);
            }
        });
        translateAnim.setStartDelay(450);
        translateAnim.start();
    }


    /**
     * Width, height, left and top come from the element's position string; x and y become the left
     * and top margins, and the right and bottom margins stay 0.
     */
    public LinearLayout.LayoutParams getLLayoutParams(AdDataBean mAdDataBean, ElementsBean elementsBean) {
        //设置左边距和上边距
        LocationParser lp = LocationParser.obtain(elementsBean.position);
        final int height = lp.getHeight();
        final int width = lp.getWidth();
        int x = lp.getLeft();
        int y = lp.getTop();
        if (DEBUG) {
            AdLog.e(TAG, "getLayoutParams() called with: x = [" + x + "], y = [" + y + "], w = [" + width + "], h = [" + height + "]");
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.setMargins(x, y, 0, 0);
        return layoutParams;
    }
}
