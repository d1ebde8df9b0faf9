package douyinshop;

import android.os.Bundle;

import shortplayweb.FragmentFactory;

/** The Douyin shop item of a content flow: the shop's web page. */
public class DouyinShopFragment extends FragmentFactory {
    public static final String SHOP_URL = "https://haohuo.jinritemai.com/";

    public DouyinShopFragment() {
        Bundle args = new Bundle();
        args.putString(KEY_URL, SHOP_URL);
        setArguments(args);
    }
}
