package com.renvozo.aiphoto.aiphotography.model;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.ImageView;
import androidx.lifecycle.MutableLiveData;
import com.renvozo.aiphoto.aiphotography.R;
import com.renvozo.aiphoto.common.viewmodel.BaseViewModel;
import java.util.ArrayList;
import java.util.List;
import kotlin.Pair;
import prefs.SpUtil;
import res.ResUtil;

/** The style page's state: the chosen style's big image, its face boxes and the profile permission. */
public class AIPhotoStyleViewModel extends BaseViewModel {
    /** A face box of the style image, as ratios (0..1) of its width and height. */
    public static class AIPhotoFaceInfoBean {
        public String left = "0";
        public String top = "0";
        public String right = "0";
        public String bottom = "0";

        @Override
        public String toString() {
            return "Face{" + left + "," + top + "," + right + "," + bottom + "}";
        }
    }

    public Integer mBigImgWidth;
    public Integer mBigImgHeight;
    public Integer mMaxContainerHeight;
    public Bitmap mBigImage;
    public final List<AIPhotoFaceInfoBean> faceInfos = new ArrayList<>();
    public final MutableLiveData<Boolean> mMakePhotoLiveData = new MutableLiveData<>();
    public final MutableLiveData<Pair<Boolean, Object>> mAcquirePermissionLiveData = new MutableLiveData<>();

    public void showBigImage(ImageView imageView) {
        if (imageView != null && mBigImage != null) imageView.setImageBitmap(mBigImage);
    }

    public void initBigImgBorder(View border) {
        if (border == null) return;
        GradientDrawable drawable = new GradientDrawable();
        drawable.setStroke((int) (2 * border.getResources().getDisplayMetrics().density), Color.WHITE);
        border.setBackground(drawable);
    }

    public List<AIPhotoFaceInfoBean> createAIPhotoFaceInfos() {
        return new ArrayList<>(faceInfos);
    }

    /** A new profile may be added unless the account has to pay for one; false makes the face view refresh. */
    public void acquireProfilePermission() {
        boolean needPay = SpUtil.getBoolean("AIPHOTOGRAPHY_CAMERA_TABLE", "KEY_AIPHOTO_PROFILE_NEEDPAY", false);
        mAcquirePermissionLiveData.setValue(new Pair<>(!needPay, null));
    }

    public String getProfileGuideText() {
        return ResUtil.getString(R.string.aiphoto_choose_face_add_tip);
    }
}
