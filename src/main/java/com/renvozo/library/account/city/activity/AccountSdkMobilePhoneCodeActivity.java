/*
 * Shows the CODES table as a list and returns the tapped entry. Tapping one builds an
 * AccountSdkMobileCodeBean, stores its code in the static areaCode, sets it as the RESULT_OK extra
 * and finishes; leaving without a tap sets no result.
 */
package com.renvozo.library.account.city.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.renvozo.library.account.activity.BaseAccountSdkActivity;
import com.renvozo.library.account.city.util.AccountSdkMobileCodeBean;

import java.util.ArrayList;
import java.util.List;

/** The country calling-code list; the pick goes back as MOBILE_CODE_BEAN and is remembered in areaCode. */
public class AccountSdkMobilePhoneCodeActivity extends BaseAccountSdkActivity {
    /**
     * Static, so the last pick outlives this activity and stays until the process ends; null
     * before any pick.
     */
    public static String areaCode;
    static final String[][] CODES = {
            {"China", "86"}, {"Hong Kong", "852"}, {"Macao", "853"}, {"Taiwan", "886"},
            {"United States", "1"}, {"United Kingdom", "44"}, {"Japan", "81"}, {"Korea", "82"}, {"Singapore", "65"}};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        List<String> rows = new ArrayList<>();
        // Rows are built in CODES order, which lets the click position index CODES directly; a row
        // reads like "Japan  +81".
        for (String[] c : CODES) rows.add(c[0] + "  +" + c[1]);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        list.setOnItemClickListener((parent, view, position, id) -> {
            AccountSdkMobileCodeBean bean = new AccountSdkMobileCodeBean(CODES[position][0], CODES[position][1]);
            // Stored before finishing, so code that reads areaCode after the result sees the new
            // value.
            areaCode = bean.code;
            setResult(RESULT_OK, new Intent().putExtra("MOBILE_CODE_BEAN", bean));
            finish();
        });
        setContentView(list);
    }
}
