/*
 * Builds a scrolling vertical list of text rows, one for each name stored under KEY_NAMES in the
 * fragment's arguments. With no arguments or no list, the page is empty.
 */
package adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.List;

/** One category page of a theme: its materials, by name. */
public class ThemePageFragment extends androidx.fragment.app.Fragment {
    /**
     * ThemePagerAdapter fills this key, so both classes must use the same constant.
     */
    static final String KEY_NAMES = "MATERIAL_NAMES";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(requireContext());
        LinearLayout list = new LinearLayout(requireContext());
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        List<String> names = getArguments() == null ? null : getArguments().getStringArrayList(KEY_NAMES);
        // An empty list stands in for a missing one, so the loop runs zero times instead of
        // failing.
        for (String name : names == null ? new ArrayList<String>() : names) {
            TextView view = new TextView(requireContext());
            view.setText(name);
            view.setPadding(24, 24, 24, 24);
            list.addView(view);
        }
        return scroll;
    }
}
