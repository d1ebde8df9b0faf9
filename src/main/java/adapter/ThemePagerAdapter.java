/*
 * Keeps one AIPhotoPortrayTransData per page and builds a ThemePageFragment for each. Each
 * fragment's arguments carry the page's material names plus the type and push info given at
 * construction. setItems replaces the list and increments generation, which goes into every item
 * id. Because of this, FragmentStateAdapter drops the fragments from the previous load instead of
 * reusing them by position.
 */
package adapter;

import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoPortrayTransData;
import com.renvozo.aiphoto.aiphotography.bean.AIPhotoPushDataInfo;
import com.renvozo.aiphoto.bean.IAIPhotoMaterialBean;
import java.util.ArrayList;
import java.util.List;

/** A theme's pages, one for each category, each listing that category's materials. */
public class ThemePagerAdapter extends FragmentStateAdapter {
    private final Integer type;
    private final AIPhotoPushDataInfo pushDataInfo;
    private final List<AIPhotoPortrayTransData> items = new ArrayList<>();
    /**
     * Counts setItems calls and forms the high bits of every item id.
     */
    private long generation;

    public ThemePagerAdapter(@NonNull Fragment fragment, Integer type, AIPhotoPushDataInfo pushDataInfo) {
        super(fragment);
        this.type = type;
        this.pushDataInfo = pushDataInfo;
    }

    /**
     * list must not be null.
     */
    public void setItems(List<AIPhotoPortrayTransData> list) {
        items.clear();
        items.addAll(list);
        generation++;
        notifyDataSetChanged();
    }

    /** A page's id changes with each new set of items, so a reload replaces the pages built before it. */
    @Override
    public long getItemId(int position) { return (generation << 16) + position; }

    /**
     * Example: generation 2 and position 3 give the id (2<<16)+3 = 131075. Shifting gives 2 and
     * masking gives 3, so the page is kept only while generation is still 2 and at least 4 items
     * exist. Positions must stay below 65536 to fit in the low 16 bits.
     */
    @Override
    public boolean containsItem(long itemId) { return itemId >> 16 == generation && (itemId & 0xFFFF) < items.size(); }

    @Override
    public int getItemCount() { return items.size(); }

    @NonNull
    @Override
    public Fragment createFragment(int position) {
        AIPhotoPortrayTransData data = items.get(position);
        ArrayList<String> names = new ArrayList<>();
        if (data.list != null) {
            // Entries that are not IAIPhotoMaterialBean are skipped, so a page can show fewer
            // names than data.list holds.
            for (Object item : data.list) {
                if (item instanceof IAIPhotoMaterialBean) names.add(((IAIPhotoMaterialBean) item).getName());
            }
        }
        Bundle args = new Bundle();
        args.putStringArrayList(ThemePageFragment.KEY_NAMES, names);
        // A null type becomes 1.
        args.putInt("TYPE", type == null ? 1 : type);
        args.putSerializable("PUSH_DATA_INFO", pushDataInfo);
        ThemePageFragment fragment = new ThemePageFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
