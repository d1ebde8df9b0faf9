// Stand-in for the ad web SDK (com.renvozo.mtcpweb), which no registry serves.
package com.renvozo.mtcpweb.entity;

import java.io.Serializable;

/** The app download an ad page offers. */
public class WebViewDownloadModel implements Serializable {
}
