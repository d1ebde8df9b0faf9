package com.renvozo.business.ads.core.view;

import android.content.Context;
import android.widget.ImageView;

/** The image view of an ad's image asset (asset_type 6). */
public class AdImageView extends ImageView {
    public AdImageView(Context context) {
        super(context);
    }
}
