/*
 * Receives the beauty item list, which AppleBeautyManager.registerDataListener delivers at once.
 */
package com.renvozo.myxj.applecamera.model;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;

import java.util.ArrayList;

public interface AppleListCallback {
    void onResult(ArrayList<AppleBeautyItemBean> list);
}
