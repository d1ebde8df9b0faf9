package com.renvozo.meiyancamera.bean;

/** A CCD topic: a look of the auxiliary camera. */
public class CCDTopicBean {
    public final String id;
    public final String name;
    public final String icon;

    public CCDTopicBean(String id, String name, String icon) {
        this.id = id;
        this.name = name;
        this.icon = icon;
    }
}
