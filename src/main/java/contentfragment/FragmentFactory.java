package contentfragment;

import androidx.fragment.app.Fragment;

/** Makes the web page of a content-flow item (the short-play page on the given url). */
public final class FragmentFactory {
    public static Fragment createFragment(String url, boolean showNav, boolean share) {
        return shortplayweb.FragmentFactory.create(url, showNav, share);
    }
}
