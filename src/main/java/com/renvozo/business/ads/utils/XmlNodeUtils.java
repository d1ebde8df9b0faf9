package com.renvozo.business.ads.utils;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/** Reads attributes of the DSP config's XML nodes. */
public final class XmlNodeUtils {
    private XmlNodeUtils() {
    }

    /** The node's attribute, or the given default when the node lacks it. */
    public static String getAttribute(Node node, String name, String defaultValue) {
        if (node == null) {
            return defaultValue;
        }
        NamedNodeMap attributes = node.getAttributes();
        Node attribute = attributes == null ? null : attributes.getNamedItem(name);
        return attribute == null ? defaultValue : attribute.getNodeValue();
    }
}
