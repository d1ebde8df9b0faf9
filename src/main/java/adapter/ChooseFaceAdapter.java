/*
 * Shows face profiles as padded text rows labelled with each profile's id. Each row can carry two
 * separate marks: the one selected row, which sets the view's selected state, and the ids in use,
 * which set its activated state. replaceData clears the selection, and selectFace moves it by id
 * and redraws only the rows involved. updateSelectedFaces redraws every row, and a tap passes the
 * row's profile to the callback given at construction.
 */
package adapter;

import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import com.renvozo.aiphoto.aiphotography.bean.AIUserInfoResponseProfileData;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/** The user's profiles to pick faces from; the selected one and those in use are marked. */
public class ChooseFaceAdapter extends RecyclerView.Adapter<ChooseFaceAdapter.Holder> {
    static class Holder extends RecyclerView.ViewHolder {
        Holder(TextView view) { super(view); }
    }

    /**
     * -1 means no row is selected. The field is public, but writing it directly redraws nothing,
     * so selectFace is the way to change it with a refresh.
     */
    public int selectedPosition = -1;
    private final List<AIUserInfoResponseProfileData> dataList = new ArrayList<>();
    private final List<String> selectedFaces = new ArrayList<>();
    private final Function1<AIUserInfoResponseProfileData, Unit> onClick;

    public ChooseFaceAdapter(Function1<AIUserInfoResponseProfileData, Unit> onClick) {
        this.onClick = onClick;
    }

    public List<AIUserInfoResponseProfileData> getDataList() { return dataList; }

    public void replaceData(List<AIUserInfoResponseProfileData> list) {
        dataList.clear();
        if (list != null) dataList.addAll(list);
        // Cleared because a position from the previous list may point at a different profile, or
        // past the end, in the new one.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** The profile's position, or 0 when it is not in the list. */
    public int getItemPosition(AIUserInfoResponseProfileData profile) {
        // A null profile, no match, or a match at the first row all return 0, so callers cannot
        // tell them apart. Rows whose id is null never match.
        if (profile == null) return 0;
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).id != null && dataList.get(i).id.equals(profile.id)) return i;
        }
        return 0;
    }

    public void selectFace(String id) {
        int old = selectedPosition;
        selectedPosition = -1;
        // The loop does not stop at a match, so with duplicate ids the last one wins. A null or
        // unknown id leaves -1 and clears the selection.
        for (int i = 0; i < dataList.size(); i++) {
            if (id != null && id.equals(dataList.get(i).id)) selectedPosition = i;
        }
        // The old row is redrawn so its mark goes away.
        if (old != -1) notifyItemChanged(old);
        if (selectedPosition != -1) notifyItemChanged(selectedPosition);
    }

    /** Marks the profiles whose ids are in the comma-separated list. */
    public void updateSelectedFaces(String ids) {
        selectedFaces.clear();
        // Split on bare commas with no trimming: "a,b" marks ids a and b, but "a, b" marks " b".
        // An empty string is skipped so that no "" entry is added.
        if (ids != null && !ids.isEmpty()) selectedFaces.addAll(Arrays.asList(ids.split(",")));
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() { return dataList.size(); }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        TextView view = new TextView(parent.getContext());
        view.setPadding(16, 16, 16, 16);
        return new Holder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        AIUserInfoResponseProfileData profile = dataList.get(position);
        TextView view = (TextView) holder.itemView;
        view.setText(profile.id);
        view.setSelected(position == selectedPosition);
        view.setActivated(selectedFaces.contains(profile.id));
        // The listener captures the profile bound at this position.
        view.setOnClickListener(v -> onClick.invoke(profile));
    }
}
