/*
 * Gathers a template ad's title, texts and image urls from its render info in one pass over the
 * elements, for a TemplateAdView to bind. It also keeps the cache key used to load those images.
 */
package com.renvozo.business.ads.meitu.ui.template;

import com.renvozo.business.ads.core.bean.AdDataBean;
import com.renvozo.business.ads.core.bean.ElementsBean;

import java.util.ArrayList;
import java.util.List;

/**
 * What a template ad shows, read from the ad's elements: title from render_info; image (type 2)
 * the main image, text (3) the description, button (4) its text, logo (5) and ad tag (6)
 * images, tag (7) texts; anim_start_time the pause between flips (2000 ms by default).
 */
public class TemplateAdData {
    private final String lruType;
    private final long animStartTime;
    private String title;
    private String description;
    private String buttonText;
    private String mainImageUrl;
    private String logoUrl;
    private String adTagUrl;
    private final List<String> tagText = new ArrayList<>();

    /**
     * The ad must be non-null; without render info only the pause and the cache key are set, and
     * without elements only the title as well.
     */
    public TemplateAdData(AdDataBean ad, String lruType) {
        this.lruType = lruType;
        // A pause of zero or less falls back to 2000 ms; e.g. 1500 stays 1500.
        this.animStartTime = ad.render_info != null && ad.render_info.anim_start_time > 0 ? ad.render_info.anim_start_time : 2000L;
        if (ad.render_info == null) {
            return;
        }
        title = ad.render_info.title;
        if (ad.render_info.elements == null) {
            return;
        }
        for (ElementsBean element : ad.render_info.elements) {
            if (element == null) {
                continue;
            }
            switch (element.element_type) {
                // The first image is kept; for the description, button, logo and ad tag, a later
                // element overwrites an earlier one.
                case 2: if (mainImageUrl == null) mainImageUrl = element.resource; break;
                case 3: description = element.text; break;
                case 4: buttonText = element.text; break;
                case 5: logoUrl = element.resource; break;
                case 6: adTagUrl = element.resource; break;
                // Tags are appended in element order, null texts included.
                case 7: tagText.add(element.text); break;
                default: break;
            }
        }
    }

    public String getLruType() { return lruType; }
    public long getAnimStartTime() { return animStartTime; }
    public String getTitle() { return title; }
    public String getDescription() { return description; }
    /**
     * The live list is returned, so a caller's changes to it show in this object.
     */
    public List<String> getTagText() { return tagText; }
    public String getButtonText() { return buttonText; }
    public String getMainImageUrl() { return mainImageUrl; }
    public String getLogoUrl() { return logoUrl; }
    public String getAdTagUrl() { return adTagUrl; }
}
