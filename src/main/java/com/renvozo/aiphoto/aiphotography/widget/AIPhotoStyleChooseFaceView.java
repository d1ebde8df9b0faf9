/*
 * Draws a stroked rectangle for each face box and keeps two more pieces of state: the profile id
 * placed in each box, in an array parallel to the boxes, and the index of the selected box.
 * setFaceInfoDatas replaces the boxes and empties every box. addFace writes an id into a box, and
 * a tap selects the box under it. Each change redraws the view and reports to the listener. The
 * boxes and faceIds arrays always have the same length, which onDraw and onTouchEvent need because
 * each indexes both arrays with one loop counter.
 */
package com.renvozo.aiphoto.aiphotography.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * The face boxes of a style image. One box is selected at a time; a picked profile fills the
 * selected box (or the first empty one). Tapping a box selects it.
 */
public class AIPhotoStyleChooseFaceView extends View {
    public interface OnStyleChooseFaceClickListener {
        void onFaceSelected(String id);

        void onFaceUpdated(String selectedFaceIds, boolean needRefreshList);

        void onFacesChanged();
    }

    private RectF[] boxes = new RectF[0];
    /**
     * faceIds[i] is the profile id placed in boxes[i], or null while that box is empty.
     */
    private String[] faceIds = new String[0];
    /**
     * Index of the selected box. It is 0 even when there are no boxes, so faceIds[selected] may
     * only be read after checking boxes.length, as addFace does.
     */
    private int selected;
    private OnStyleChooseFaceClickListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AIPhotoStyleChooseFaceView(Context context) { this(context, null); }

    public AIPhotoStyleChooseFaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // The stroke is 3 dp converted to pixels; at density 2.0 that is 6 px.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnStyleChooseFaceClickListener(OnStyleChooseFaceClickListener l) { listener = l; }

    public void setFaceInfoDatas(RectF[] rects) {
        // A null array counts as no boxes. The caller's array is kept as given, so later edits to
        // it change what is drawn and hit-tested.
        boxes = rects == null ? new RectF[0] : rects;
        // Every new box starts empty, so ids placed in the earlier boxes are dropped.
        faceIds = new String[boxes.length];
        selected = 0;
        invalidate();
        if (listener != null) listener.onFacesChanged();
    }

    public boolean hasFaceIds() {
        for (String id : faceIds) if (id != null) return true;
        return false;
    }

    /** The faces' profile ids in box order, comma-separated; null when there is none. */
    public String getAllFaceIds() {
        StringBuilder sb = new StringBuilder();
        for (String id : faceIds) {
            if (id == null) continue;
            if (sb.length() > 0) sb.append(',');
            sb.append(id);
        }
        return sb.length() == 0 ? null : sb.toString();
    }

    public void addFace(String id, String url, Function0<Unit> callback) {
        // With no boxes there is nowhere to put an id, and a null id would read as an empty box.
        // Either case returns before the listener or the callback runs.
        if (boxes.length == 0 || id == null) return;
        int target = selected;
        // If the selected box is taken, the first empty box is used. If every box is taken, the
        // selected box's id is overwritten. Example: ids [a, null, c] with selected 0 give target
        // 1, which also becomes selected.
        if (faceIds[target] != null) {
            for (int i = 0; i < faceIds.length; i++) {
                if (faceIds[i] == null) {
                    target = i;
                    break;
                }
            }
        }
        faceIds[target] = id;
        selected = target;
        invalidate();
        if (listener != null) listener.onFaceUpdated(getAllFaceIds(), true);
        if (callback != null) callback.invoke();
    }

    /** The profile permission changed: the faces are kept, the boxes redrawn. */
    public void refreshProfilePermission() {
        invalidate();
        if (listener != null) listener.onFacesChanged();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every event is consumed so the view keeps receiving the gesture, but only ACTION_UP
        // selects a box.
        if (event.getAction() != MotionEvent.ACTION_UP) return true;
        for (int i = 0; i < boxes.length; i++) {
            // Boxes are tested in order and the first hit wins, so where boxes overlap the lower
            // index is chosen. A tap outside every box changes nothing.
            if (boxes[i].contains(event.getX(), event.getY())) {
                selected = i;
                invalidate();
                if (listener != null) listener.onFaceSelected(faceIds[i]);
                break;
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < boxes.length; i++) {
            // The selected box is yellow even when it is filled. Other boxes are green when filled
            // and white when empty.
            paint.setColor(i == selected ? Color.YELLOW : faceIds[i] != null ? Color.GREEN : Color.WHITE);
            canvas.drawRect(boxes[i], paint);
        }
    }
}
