/*
 * A pager page that decodes the image file at its path argument into a GestureImageView. The
 * view's MatrixLayer tracks a base rect and a display rect. Both rects are reset to the view's
 * size on each size change, so isInitialState stays true until something changes displayRect.
 */
package thumbpage;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;

/** One page of the thumbnail pager: a photo from the album. */
public class ThumbImageFragment extends Fragment {
    public GestureImageView gestureImageView;

    public static ThumbImageFragment newInstance(String path) {
        ThumbImageFragment fragment = new ThumbImageFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        gestureImageView = new GestureImageView(inflater.getContext());
        String path = getArguments() != null ? getArguments().getString("path") : null;
        if (path != null) {
            // BitmapFactory.decodeFile returns null for an unreadable or non-image file, which
            // leaves the view empty.
            gestureImageView.setImageBitmap(BitmapFactory.decodeFile(path));
        }
        // The path doubles as the content description and is null when no path was given.
        gestureImageView.setContentDescription(path);
        return gestureImageView;
    }

    /** The image view; its matrix layer tells whether the photo is zoomed or panned. */
    public static class GestureImageView extends AppCompatImageView {
        public final MatrixLayer matrixLayer = new MatrixLayer();

        public GestureImageView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Both rects get the same bounds, for example 1080 by 1920, so any earlier change to
            // displayRect is discarded on resize.
            matrixLayer.baseRect.set(0, 0, w, h);
            matrixLayer.displayRect.set(0, 0, w, h);
        }
    }

    public static class MatrixLayer {
        public final RectF displayRect = new RectF();
        public final RectF baseRect = new RectF();

        public boolean isInitialState() {
            // RectF.equals compares all four edges, so any move or scale of displayRect makes this
            // false.
            return displayRect.equals(baseRect);
        }
    }
}
