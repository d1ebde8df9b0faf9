/*
 * Builds the account pages' top bar by inflating its own layout into this RelativeLayout and
 * binding the four child views once. The right title can come from the XML attribute
 * accountsdk_right_title. The setters change text, images, visibility and click listeners through
 * that binding.
 */
package com.renvozo.library.account.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvozo.library.account.R;

/** The account pages' top bar: back, title, right image button and right text button. */
public class AccountSdkNewTopBar extends RelativeLayout {
    /**
     * Made in the constructor before any setter runs; every setter goes through it.
     */
    public final Binding binding;

    public static class Binding {
        public final ImageView backButton;
        public final ImageView rightButton;
        public final TextView title;
        public final TextView rightTitle;

        /**
         * Looks the children up under the bar itself, which holds the inflated layout.
         */
        Binding(View root) {
            backButton = root.findViewById(R.id.back_button);
            rightButton = root.findViewById(R.id.right_button);
            title = root.findViewById(R.id.top_bar_title);
            rightTitle = root.findViewById(R.id.textview_title_right);
        }
    }

    public AccountSdkNewTopBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true adds the layout's views as children of this bar, so findViewById on
        // the bar finds them.
        LayoutInflater.from(context).inflate(R.layout.accountsdk_new_top_bar, this, true);
        // Must come before setRightTitle below, because that call uses the binding.
        binding = new Binding(this);
        android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AccountSdkNewTopBar);
        setRightTitle(a.getString(R.styleable.AccountSdkNewTopBar_accountsdk_right_title));
        // The TypedArray is recycled once the attribute has been read.
        a.recycle();
    }

    public void setOnBackClickListener(OnClickListener listener) {
        binding.backButton.setOnClickListener(listener);
    }

    public void setOnRightBtnClickListener(OnClickListener listener) {
        binding.rightButton.setOnClickListener(listener);
    }

    public void setOnRightTitleClickListener(OnClickListener listener) {
        binding.rightTitle.setOnClickListener(listener);
    }

    public void setTitle(int resId) {
        binding.title.setText(resId);
    }

    public void setRightTitle(String text) {
        binding.rightTitle.setText(text);
        // A null or empty text hides the right title with GONE, so it takes no space. Any other
        // text shows it.
        binding.rightTitle.setVisibility(text == null || text.isEmpty() ? GONE : VISIBLE);
    }

    public void setLeftImageResource(int resId) {
        binding.backButton.setImageResource(resId);
    }

    public void setRightImageResource(int resId) {
        binding.rightButton.setImageResource(resId);
        // Setting an image also shows the button, so a button hidden in the layout appears.
        binding.rightButton.setVisibility(VISIBLE);
    }

    public void setRightImageResource(int resId, OnClickListener listener) {
        setRightImageResource(resId);
        setOnRightBtnClickListener(listener);
    }
}
