package com.renvozo.aiphoto.aiphotography.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.fragment.app.Fragment;
import com.renvozo.aiphoto.aiphotography.R;
import com.renvozo.aiphoto.aiphotography.bean.PhotosListDto;
import java.util.ArrayList;
import java.util.List;

/** One photo of a task at a time, over the detail page; previous and next browse the task's photos. */
public class DetailDialogFragment extends Fragment {
    public interface Delegate {
        void updateList(int position, List<PhotosListDto> list);
    }

    public Delegate delegate = this::show;

    private final List<PhotosListDto> photos = new ArrayList<>();
    private int position;
    private TextView photoView;

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            Object list = args.getSerializable("PHOTOS_LIST_DTOS");
            if (list instanceof List) photos.addAll((List<PhotosListDto>) list);
            position = args.getInt("KEY_POSITION");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_photography_detail_sub, container, false);
        photoView = view.findViewById(R.id.tv_sub_photo);
        view.findViewById(R.id.btn_sub_prev).setOnClickListener(v -> show(position - 1, null));
        view.findViewById(R.id.btn_sub_next).setOnClickListener(v -> show(position + 1, null));
        show(position, null);
        return view;
    }

    /** The photo on screen, null when there is none. */
    public PhotosListDto shownPhoto() {
        return position < photos.size() ? photos.get(position) : null;
    }

    /** Shows the photo at index, out of the new list when one is given; an index outside stays put. */
    private void show(int index, List<PhotosListDto> list) {
        if (list != null) {
            photos.clear();
            photos.addAll(list);
        }
        if (index >= 0 && index < photos.size()) position = index;
        if (photoView == null || photos.isEmpty()) return;
        if (position >= photos.size()) position = photos.size() - 1;
        photoView.setText(getString(R.string.aiphoto_sub_photo, position + 1, photos.size(), photos.get(position).url));
    }
}
