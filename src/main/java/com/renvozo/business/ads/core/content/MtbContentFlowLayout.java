/*
 * Hosts a content-flow fragment chosen by the flow mode. Mode 2 inflates a short-play layout and
 * builds its fragment from the settings URL, mode 3 inflates a shop layout with its own fragment,
 * and any other mode leaves the fragment null. The constructor links the fragment back to this
 * layout, then adds it into fl_content when the context is a FragmentActivity. Listener and layout
 * calls are forwarded to the fragment, position queries read the parent RecyclerView, and the bar
 * height becomes bottom padding.
 */
package com.renvozo.business.ads.core.content;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.business.ads.core.R;
import com.renvozo.business.ads.core.agent.setting.AdSettingAgent;
import com.renvozo.business.ads.core.DebugLogger;
import com.renvozo.business.ads.core.constants.MtbConstants;
import com.renvozo.business.ads.utils.AdLog;

import contentflow.ContentFlowView;
import contentflow.ContentFlowViewListener;
import douyinshop.DouyinShopFragment;
import contentfragment.FragmentFactory;

/**
 * Content Flow Layout Type
 */
public class MtbContentFlowLayout extends FrameLayout implements ContentFlowView {

    private static final String TAG = "MtbContentFlowLayout";

    public static final boolean DEBUG = AdLog.DEBUG;

    /**
     * Reused buffer so each screen-position query avoids allocating; index 1 holds y.
     */
    public final int[] locationOnScreen = new int[2];
    // 保存内容流控件
    public View mContentView;
    // 保存内容流Fragment
    public Fragment mContentFrag;

    // 保存栏高度，用作底部内边距
    public int mTopBarHeight;

    public MtbContentFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MtbContentFlowLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (DEBUG) {
            AdLog.e(TAG, "init() called");
        }
        if (MtbConstants.FlowMode.getMode() == 2) {
            LayoutInflater.from(context).inflate(R.layout.mtb_short_play_layout, this, true);
            mContentFrag = FragmentFactory.createFragment(AdSettingAgent.getSettings(false).content_flow_url, false, false);
        } else if (MtbConstants.FlowMode.getMode() == 3) {
            //抖音小店
            LayoutInflater.from(context).inflate(R.layout.mtb_douyin_shop_layout, this, true);
            mContentFrag = new DouyinShopFragment();
        }
        // Must follow fragment creation; with a null fragment it does nothing.
        setContentFlowLayout(this);
        // A context that is not a FragmentActivity leaves the fragment created but never attached;
        // commitAllowingStateLoss lets the add go through after state is saved, at the risk of
        // losing it on restore.
        if (mContentFrag != null && context instanceof FragmentActivity) {
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(R.id.fl_content, mContentFrag).commitAllowingStateLoss();
        }
    }

    @Override
    public final void setContentFlowLayout(MtbContentFlowLayout mtbContentFlowLayout) {
        // The cast requires the fragment to implement ContentFlowView, otherwise a
        // ClassCastException is thrown.
        if (mContentFrag != null) {
            ((ContentFlowView) mContentFrag).setContentFlowLayout(mtbContentFlowLayout);
        }
    }

    @Override
    public int getContentTop() {
        return getTop();
    }

    @Override
    public ViewGroup getContentView() {
        // Null unless fl_content was found and is a ViewGroup.
        return mContentView instanceof ViewGroup ? (ViewGroup) mContentView : null;
    }

    @Override
    public int getItemPosition() {
        if (getRecyclerView() != null && getRecyclerView().getLayoutManager() != null) {
            // Returns the layout manager's position for this view; -1 when it is not a direct
            // child of a RecyclerView or no layout manager is set.
            return getRecyclerView().getLayoutManager().getPosition(this);
        }
        return -1;
    }

    @Override
    public int getLocationYOnScreen() {
        int[] location = locationOnScreen;
        // Fills the buffer with x then y.
        getLocationOnScreen(location);
        return location[1];
    }

    @Override
    public RecyclerView getRecyclerView() {
        return getParent() instanceof RecyclerView ? (RecyclerView) getParent() : null;
    }

    @Override
    public int getTopBarHeight() {
        return mTopBarHeight;
    }

    @Override
    final public void onFinishInflate() {
        super.onFinishInflate();
        // Runs only when this layout is inflated from XML; a layout built in code keeps
        // mContentView null.
        mContentView = findViewById(R.id.fl_content);
    }

    @Override
    public void setMtbContentFlowViewListener(ContentFlowViewListener listener) {
        if (mContentFrag != null) {
            ((ContentFlowView) mContentFrag).setMtbContentFlowViewListener(listener);
        }
    }

    /**
     * 设置栏高度，并作为底部内边距
     * @param topBarHeight 栏高度
     */
    public void setTopBarHeight(int topBarHeight) {
        if (DEBUG) {
            DebugLogger.print(topBarHeight,"setTopBarHeight: ",TAG);
        }
        mTopBarHeight = topBarHeight;
        // Clears left, top and right padding; for example, 120 gives padding (0, 0, 0, 120).
        setPadding(0,0,0,mTopBarHeight);
    }
}
