package contentflow;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.renvozo.business.ads.core.content.MtbContentFlowLayout;

/** A content-flow item in a host list, and the geometry its content needs from the list. */
public interface ContentFlowView {
    void setContentFlowLayout(MtbContentFlowLayout layout);

    int getContentTop();

    ViewGroup getContentView();

    int getItemPosition();

    int getLocationYOnScreen();

    RecyclerView getRecyclerView();

    int getTopBarHeight();

    void setMtbContentFlowViewListener(ContentFlowViewListener listener);
}
