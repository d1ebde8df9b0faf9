package ui;

import android.app.Activity;
import android.view.View;

import androidx.core.graphics.Insets;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.WindowInsetsCompat;

/** Keeps the page clear of the system bars: the app bar below the status bar, the content above the navigation bar. */
public final class InsetsListener implements OnApplyWindowInsetsListener {

    public final View appBar;

    public InsetsListener(Activity activity, View appBar, String themeColor, int kind) {
        this.appBar = appBar;
    }

    @Override
    public final WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
        Insets bars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        appBar.setPadding(0, bars.top, 0, 0);
        view.setPadding(bars.left, 0, bars.right, bars.bottom);
        return insets;
    }
}
