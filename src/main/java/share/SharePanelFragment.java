/*
 * A panel fragment that takes its title from the task DTO in its arguments. The share button sends
 * the photo's url as plain text through a chooser, and the close button hides the fragment.
 * onArgumentsChanged refreshes the title and runs once the view exists.
 */
package share;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.renvozo.aiphoto.aiphotography.R;
import com.renvozo.aiphoto.aiphotography.bean.AIMyPhotographyResponseListDto;
import com.renvozo.aiphoto.aiphotography.bean.PhotosListDto;
import com.renvozo.aiphoto.aiphotography.fragment.AbsAIPhotoShareFramgent;

/** Shares a task's photo through the system share sheet; close hides the panel. */
public class SharePanelFragment extends AbsAIPhotoShareFramgent {
    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ai_photo_share_panel, container, false);
        titleView = view.findViewById(R.id.tv_share_title);
        view.findViewById(R.id.btn_share_system).setOnClickListener(v -> share());
        view.findViewById(R.id.btn_share_close).setOnClickListener(v ->
                getParentFragmentManager().beginTransaction().hide(this).commitAllowingStateLoss());
        // titleView is set above, so the first title fill has to come after it, or
        // onArgumentsChanged would hit a null view.
        onArgumentsChanged();
        return view;
    }

    @Override
    protected void onArgumentsChanged() {
        AIMyPhotographyResponseListDto dto = dto();
        // A missing bundle, DTO or name leaves the title empty.
        titleView.setText(dto == null || dto.name == null ? "" : dto.name);
    }

    private AIMyPhotographyResponseListDto dto() {
        Bundle args = getArguments();
        return args == null ? null : (AIMyPhotographyResponseListDto) args.getSerializable("PHOTOGRAPHY_RESPONSE_LIST_DTO");
    }

    private void share() {
        Bundle args = getArguments();
        PhotosListDto photo = args == null ? null : (PhotosListDto) args.getSerializable("PHOTOS_LIST_DTO");
        // With no photo or url there is nothing to share, so the click does nothing.
        if (photo == null || photo.url == null) return;
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, photo.url);
        startActivity(Intent.createChooser(send, getString(R.string.aiphoto_share)));
    }
}
