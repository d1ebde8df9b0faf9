// Stand-in for the ad web SDK (com.renvozo.mtcpweb), which no registry serves.
package com.renvozo.mtcpweb;

import com.renvozo.mtcpweb.entity.AdvertiseWebModel;

import java.io.Serializable;

/** What an ad web page opens: its url, title and ad model. */
public class LaunchWebParams implements Serializable {
    public String url;
    public String title;
    public AdvertiseWebModel advertiseWebModel;

    public static class Builder {
        private final LaunchWebParams params = new LaunchWebParams();

        public Builder(String url, String title) {
            params.url = url;
            params.title = title;
        }

        public Builder setAdvertiseWebModel(AdvertiseWebModel model) {
            params.advertiseWebModel = model;
            return this;
        }

        public LaunchWebParams create() {
            return params;
        }
    }
}
