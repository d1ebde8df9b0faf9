/*
 * Debug screen that draws the timing records in LeakConstans.leakList as a scrollable vertical
 * timeline. Each non-null record gets a coloured bar whose height follows its duration, a text
 * block with its duration, the time since LeakConstans.startTime, its share of the overall window
 * and its ad position, then rows for its mark and description. The button at the top hands file
 * generation to FileGenerateClickListener. The list is read only in onCreate, so records added
 * later show up only when the activity is created again.
 */
package com.renvozo.business.ads.core.leaks;

import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import display.DensityUtil;

import com.renvozo.business.ads.utils.AdLog;

import java.util.List;

import leakdata.FileGenerateClickListener;
import leakdata.LeakConstans;
import leakdata.LeakRecord;

public class LeakActivity extends AppCompatActivity {
    public ScrollView scrollView;
    public Button generateButton;

    @Override
    public final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        scrollView = new ScrollView(this);
        generateButton = new Button(this);
        generateButton.setTextSize(DensityUtil.spToPx(6));
        generateButton.setBackgroundColor(Color.YELLOW);
        generateButton.setText("点击生成文件");
        scrollView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        scrollView.setBackgroundColor(Color.WHITE);


        LinearLayout linearLayout = new LinearLayout(this);
        linearLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.addView(generateButton);

        // One LayoutParams instance, full width with 10dp top and bottom margins, is shared by the
        // title, every record row, and the mark and description rows.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = DensityUtil.dpToPx(10);
        layoutParams.bottomMargin = DensityUtil.dpToPx(10);

        // The same list that StartupSyncLoadCallback appends to in debug mode; it is iterated
        // directly here.
        List<LeakRecord> leakRecords = LeakConstans.leakList;
        AdLog.e("LeakActivity", "initView() called with LeakConstans.sLeakList = " + leakRecords);
        TextView title = new TextView(this);
        title.setLayoutParams(layoutParams);
        title.setBackgroundColor(Color.LTGRAY);
        title.setTextColor(Color.BLACK);
        title.setText("开始");
        linearLayout.addView(title);

        for (LeakRecord leakRecord : leakRecords) {
            if (leakRecord != null) {
                long endTime = leakRecord.endTime;
                long startTime = leakRecord.startTime;
                AdLog.e("LeakActivity", "initView() called with time_data =  " + leakRecord);
                // The long difference is divided by 10 in integer arithmetic before becoming a
                // float. For example, 1234 ms gives 123 dp. Anything up to 109 ms gives at most 10
                // and is clamped to a 10 dp minimum so that short records stay visible.
                float timeHeight = (endTime - startTime) / 10;
                if (timeHeight <= 10) {
                    timeHeight = 10;
                }
                LinearLayout.LayoutParams timeHeightParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                timeHeightParams.gravity = Gravity.CENTER;
                LinearLayout.LayoutParams timeHeightViewLayoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(5), DensityUtil.dpToPx(timeHeight));
                // A 5dp-wide bar indented 120dp, placed to the left of the text in the same row.
                timeHeightViewLayoutParams.leftMargin = DensityUtil.dpToPx(120);
                timeHeightViewLayoutParams.gravity = Gravity.CENTER;
                // The share is computed in float because the numerator is cast first: 500 ms of a
                // 2000 ms window gives 0.25. A zero-length overall window yields Infinity or NaN
                // instead of throwing.
                String str = "消耗:" + (endTime - startTime) + "ms  总时间:" + (endTime - LeakConstans.startTime) + "ms \n占比:" + (float) (endTime - startTime) / (LeakConstans.endTime - LeakConstans.startTime) + "\n广告位:" + leakRecord.adPositionId;
                TextView time = new TextView(this);
                time.setGravity(Gravity.CENTER);
                time.setText(str);
                time.setLayoutParams(timeHeightParams);
                View timeHeightView = new View(this);
                timeHeightView.setLayoutParams(timeHeightViewLayoutParams);
                // The threshold applies to the bar height, not to milliseconds: a bar turns red
                // only when its height exceeds 1000, which takes a duration of at least 10010 ms.
                if (timeHeight > 1000) {
                    timeHeightView.setBackgroundColor(Color.RED);
                } else {
                    timeHeightView.setBackgroundColor(Color.GREEN);
                }

                LinearLayout recordLinearLayout = new LinearLayout(this);
                recordLinearLayout.setLayoutParams(layoutParams);
                recordLinearLayout.addView(timeHeightView);
                recordLinearLayout.addView(time);
                linearLayout.addView(recordLinearLayout);

                TextView tag = new TextView(this);
                tag.setLayoutParams(layoutParams);
                tag.setBackgroundColor(Color.LTGRAY);
                tag.setTextColor(Color.BLACK);
                tag.setText("标记：" + leakRecord.mark);
                linearLayout.addView(tag);

                TextView desc = new TextView(this);
                desc.setLayoutParams(layoutParams);
                desc.setBackgroundColor(Color.LTGRAY);
                desc.setTextColor(Color.BLACK);
                desc.setText("描述：" + leakRecord.description);
                linearLayout.addView(desc);
            }
        }

        scrollView.addView(linearLayout);
        // The listener is attached only after all record views have been added to the scroll view.
        generateButton.setOnClickListener(new FileGenerateClickListener());
        setContentView(scrollView);
    }
}
