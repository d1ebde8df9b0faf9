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
    private final ElementsBean elementsBean;
    private OnAdClickListener listener;

    public EntranceAdViewTouchListener(View view, AdDataBean adDataBean, KitRequest kitRequest, ElementsBean elementsBean,
                                       SyncLoadParams params) {
        this.view = view;
        this.elementsBean = elementsBean;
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
            String link = elementsBean == null ? null : elementsBean.link_instructions;
            listener.onAdViewClick(view.getContext(), TextUtils.isEmpty(link) ? null : Uri.parse(link), view, data);
        }
        return true;
    }

    public interface OnAdClickListener {
        boolean onAdViewClick(Context context, Uri uri, View view, Map<String, String> data);
    }
}
