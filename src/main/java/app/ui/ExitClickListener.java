/*
 * On any click, closes the main activity through its static instance.
 */
package app.ui;

import android.view.View;

import com.alvolia.android.brightness.MainActivity;

public final class ExitClickListener implements View.OnClickListener {
    @Override
    public final void onClick(View v) {
        MainActivity.instance.finish();
    }
}
