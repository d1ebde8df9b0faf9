/*
 * A ClickableSpan that paints its text in a fixed colour, with or without underline, and passes
 * each click to a ClickHandler. The handler holds its activity only weakly, so a span kept after
 * the page closes does not keep the activity alive.
 */
package widget;

import android.app.Activity;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import java.lang.ref.WeakReference;

/** A clickable span in a colour, underlined or not; the click goes to its handler. */
public class ColorClickSpan extends ClickableSpan {
    private final int color;
    private final boolean underline;
    private final ClickHandler<ColorClickSpan> handler;

    public abstract static class ClickHandler<T> {
        /**
         * Subclasses must check get() for null in onClick, as the activity may already be
         * collected.
         */
        protected final WeakReference<Activity> activityRef;

        public ClickHandler(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        public abstract void onClick();
    }

    public ColorClickSpan(int color, boolean underline, ClickHandler<ColorClickSpan> handler) {
        this.color = color;
        this.underline = underline;
        this.handler = handler;
    }

    @Override
    public void onClick(View widget) {
        handler.onClick();
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setColor(color);
        ds.setUnderlineText(underline);
    }
}
