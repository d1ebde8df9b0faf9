/*
 * Opens AIPhotoDiscountActivity with a RecommendDiscount extra and checks the title, the price
 * line and the time left as shown, then that the back button finishes the page.
 */
package com.renvozo.aiphoto.aiphotography;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;
import com.renvozo.aiphoto.aiphotography.activity.AIPhotoDiscountActivity;
import com.renvozo.aiphoto.bean.RecommendDiscount;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The discount offer page with its fragment. */
@RunWith(RobolectricTestRunner.class)
public class DiscountTest {

    @Test
    public void showsTheOfferAndBackCloses() {
        RecommendDiscount discount = new RecommendDiscount();
        discount.title = "Spring offer";
        discount.originalPrice = "$9.99";
        discount.discountPrice = "$4.99";
        // Five hours plus one minute ahead keeps the time left above five hours when the page
        // reads it, so the label shows 5 h.
        discount.expireTime = System.currentTimeMillis() + 5 * 3600_000L + 60_000L;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AIPhotoDiscountActivity.class)
                .putExtra("RECOMMEND_DISCOUNT", discount);
        AIPhotoDiscountActivity page = Robolectric.buildActivity(AIPhotoDiscountActivity.class, intent).setup().get();

        assertEquals("Spring offer", ((TextView) page.findViewById(R.id.tv_discount_title)).getText().toString());
        // The price line joins the original and discounted prices with an arrow.
        assertEquals("$9.99 → $4.99", ((TextView) page.findViewById(R.id.tv_discount_price)).getText().toString());
        assertEquals("Ends in 5 h", ((TextView) page.findViewById(R.id.tv_discount_expire)).getText().toString());

        page.findViewById(R.id.ibtn_back).performClick();
        assertTrue(page.isFinishing());
    }
}
