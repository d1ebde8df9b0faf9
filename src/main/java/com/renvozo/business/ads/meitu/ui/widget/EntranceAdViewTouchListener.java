package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.renvozo.business.ads.core.agent.syncload.SyncLoadParams;
import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;
import com.renvozo.business.ads.meitu.KitRequest;

import java.util.HashMap;
import java.util.Map;

/** A tap on an ad element: hands the element's link and where it was tapped to the ad's click listener. */
public class EntranceAdViewTouchListener implements View.OnTouchListener {
    private final View view;
    private OnAdClickListener listener;
    /** The page of a paged ad (cycle splash) this tap is on, -1 for none. */
    private int subPosition = -1;
    /** The link a tap opens when it is not the element's own. */
    private String linkInstructions;

    public EntranceAdViewTouchListener(View view, AdDataBean adDataBean, KitRequest kitRequest, ElementsBean elementsBean,
                                       SyncLoadParams params) {
        this.view = view;
        this.linkInstructions = elementsBean == null ? null : elementsBean.link_instructions;
    }

    public void setSubPosition(int subPosition) {
        this.subPosition = subPosition;
    }

    public void changeLinkInstructions(String linkInstructions) {
        this.linkInstructions = linkInstructions;
    }

    /** A tap the code makes (e.g. paging past a cycle splash's last page). */
    public void mockClick() {
        click(new HashMap<>());
    }

    private void click(Map<String, String> data) {
        if (listener == null) {
            return;
        }
        if (subPosition >= 0) {
            data.put("sub_position", String.valueOf(subPosition));
        }
        listener.onAdViewClick(view.getContext(), TextUtils.isEmpty(linkInstructions) ? null : Uri.parse(linkInstructions), view, data);
    }

    public void setOnAdViewClickListener(OnAdClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null
                && event.getX() >= 0 && event.getX() <= v.getWidth() && event.getY() >= 0 && event.getY() <= v.getHeight()) {
            Map<String, String> data = new HashMap<>();
            data.put("click_x", String.valueOf((int) event.getX()));
            data.put("click_y", String.valueOf((int) event.getY()));
            click(data);
        }
        // A view with a click of its own (the player's pause) still gets the touch.
        return !v.hasOnClickListeners();
    }

    public interface OnAdClickListener {
        boolean onAdViewClick(Context context, Uri uri, View view, Map<String, String> data);
    }
}
