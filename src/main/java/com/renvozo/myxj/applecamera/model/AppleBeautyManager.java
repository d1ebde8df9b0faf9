/*
 * Holds the Apple-mode beauty items in a lazily created singleton, together with the item
 * currently being adjusted. The constructor builds a fixed list of fourteen items. getBeautyItems
 * returns that same list object, so value changes made through it are seen everywhere, including
 * by the before/after helper. registerDataListener hands the list to the callback at once.
 */
package com.renvozo.myxj.applecamera.model;

import com.renvozo.meiyancamera.bean.AppleBeautyItemBean;

import java.util.ArrayList;

/** The Apple-mode beauty items and the one being adjusted. */
public class AppleBeautyManager {
    /** An item asked for by another page by name ("bigeyes" …), selected once when the list shows. */
    public static String pendingType;
    /** The item selected when nothing else is: smoothing. */
    public static int targetType = 1001;

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    private static volatile AppleBeautyManager instance;

    private final ArrayList<AppleBeautyItemBean> beautyItems = new ArrayList<>();
    private AppleBeautyItemBean currentItem;

    private AppleBeautyManager() {
        beautyItems.add(new AppleBeautyItemBean(1001, "Smooth", 50, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(5, "Big eyes", 30, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(20, "Narrow face", 20, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(60, "Facial filling", 0, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(154, "Smooth face", 0, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(43, "Eyelids", 0, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(57, "Catchlight", 0, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(97, "Contours", 0, true, -50, 50));
        beautyItems.add(new AppleBeautyItemBean(145, "Pupils", 0, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(15, "Hairline", 0, true, -50, 50));
        beautyItems.add(new AppleBeautyItemBean(18, "Eye smiles", 0, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(41, "Lower court", 0, true, -50, 50));
        beautyItems.add(new AppleBeautyItemBean(40, "Cheekbones", 0, false, 0, 100));
        beautyItems.add(new AppleBeautyItemBean(98, "Jawline", 0, true, -50, 50));
    }

    public static AppleBeautyManager getInstance() {
        if (instance == null) {
            synchronized (AppleBeautyManager.class) {
                if (instance == null) {
                    instance = new AppleBeautyManager();
                }
            }
        }
        return instance;
    }

    /** Built-in parts need no downloaded material. */
    public static boolean isBuiltIn(int facePartType) {
        // Only types 1, 5 and 20 pass this test. The smoothing item uses type 1001, so
        // isBuiltIn(1001) is false.
        return facePartType == 1 || facePartType == 5 || facePartType == 20;
    }

    public ArrayList<AppleBeautyItemBean> getBeautyItems() {
        return beautyItems;
    }

    public AppleBeautyItemBean getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(AppleBeautyItemBean item) {
        currentItem = item;
    }

    public void registerDataListener(AppleListCallback callback) {
        // The callback is called immediately, on the caller's thread, with the live list. No
        // listener is kept, so later changes are not reported.
        callback.onResult(beautyItems);
    }
}
