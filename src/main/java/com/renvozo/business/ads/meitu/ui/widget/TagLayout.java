/*
 * Rebuilds a horizontal row of text chips from a list of strings each time setTags runs; a null
 * list just leaves the row empty.
 */
package com.renvozo.business.ads.meitu.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/** A row of small tag chips. */
public class TagLayout extends LinearLayout {
    public TagLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setTags(List<String> tags) {
        removeAllViews();
        if (tags == null) {
            return;
        }
        // 4 dp of side padding, rounded to whole pixels: at density 2.75 this is 11 px.
        int pad = Math.round(4 * getResources().getDisplayMetrics().density);
        for (String tag : tags) {
            TextView chip = new TextView(getContext());
            chip.setText(tag);
            chip.setTextSize(10);
            chip.setTextColor(0xFF3D7EFF);
            chip.setPadding(pad, 0, pad, 0);
            addView(chip);
        }
    }
}
