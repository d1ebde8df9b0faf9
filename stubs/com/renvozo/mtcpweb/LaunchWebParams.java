// Stand-in for the web SDK's page launch parameters (com.renvozo.mtcpweb).
package com.renvozo.mtcpweb;

import com.renvozo.mtcpweb.entity.AdvertiseWebModel;

import java.io.Serializable;

public class LaunchWebParams implements Serializable {
    public final String url;
    public final String title;
    public final AdvertiseWebModel advertiseWebModel;

    private LaunchWebParams(String url, String title, AdvertiseWebModel model) {
        this.url = url;
        this.title = title;
        this.advertiseWebModel = model;
    }

    public static class Builder {
        private final String url;
        private final String title;
        private AdvertiseWebModel model;

        public Builder(String url, String title) {
            this.url = url;
            this.title = title;
        }

        public Builder setAdvertiseWebModel(AdvertiseWebModel model) {
            this.model = model;
            return this;
        }

        public LaunchWebParams create() {
            return new LaunchWebParams(url, title, model);
        }
    }
}
