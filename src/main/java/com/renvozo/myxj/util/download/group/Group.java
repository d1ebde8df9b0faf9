package com.renvozo.myxj.util.download.group;

import java.util.ArrayList;
import java.util.List;

/** A download group and the items in it. */
public class Group {
    public final List<Object> entities = new ArrayList<>();
}
