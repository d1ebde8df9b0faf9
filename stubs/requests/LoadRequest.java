// Stand-in for Google Mobile Ads' AdRequest, built from the app's AdAction (kind 21, the request builder).
package requests;

import ads.AdAction;

public final class LoadRequest {

    public final AdAction builder;

    public LoadRequest(AdAction builder) {
        this.builder = builder;
    }
}
