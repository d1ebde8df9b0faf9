/*
 * Fills the discount layout from the RecommendDiscount in the arguments under
 * "RECOMMEND_DISCOUNT". With no discount it shows the no-discount text and hides the price and
 * time lines.
 */
package com.renvozo.aiphoto.aiphotography.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import base.BaseFragment
import com.renvozo.aiphoto.aiphotography.R
import com.renvozo.aiphoto.bean.RecommendDiscount
import java.util.concurrent.TimeUnit

/** The discount offer: its title, the old and the new price, and the time left. */
class AIPhotoDiscountFragment : BaseFragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(R.layout.ai_photography_discount_fragment, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val discount = arguments?.getSerializable("RECOMMEND_DISCOUNT") as? RecommendDiscount
        val title = view.findViewById<TextView>(R.id.tv_discount_title)
        val price = view.findViewById<TextView>(R.id.tv_discount_price)
        val expire = view.findViewById<TextView>(R.id.tv_discount_expire)
        if (discount == null) {
            title.setText(R.string.aiphoto_discount_none)
            price.visibility = View.GONE
            expire.visibility = View.GONE
            return
        }
        title.text = discount.title
        price.text = getString(R.string.aiphoto_discount_price, discount.originalPrice, discount.discountPrice)
        // Time left is in milliseconds, compared against the current clock; zero or less shows the
        // expired text.
        val left = discount.expireTime - System.currentTimeMillis()
        if (left > 0) {
            // toHours truncates: 90 minutes left shows 1 hour, and 30 minutes left shows 0 while
            // still counting as not expired.
            expire.text = getString(R.string.aiphoto_discount_expire, TimeUnit.MILLISECONDS.toHours(left))
        } else {
            expire.setText(R.string.aiphoto_discount_expired)
        }
    }
}
