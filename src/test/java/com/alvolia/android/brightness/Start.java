/*
 * Launches one activity or fragment under Robolectric with native graphics, so views are really
 * laid out and drawn, then lists the visible ones and saves the drawn window. A fragment class is
 * built with its no-argument constructor and added to the content view of a plain FragmentActivity
 * host, which is what gets drawn.
 */
package com.alvolia.android.brightness;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric (not a test of the suite; see README): launches MainActivity,
 * or the activity or fragment named by -Dactivity=, brings it to resumed, prints the views that show
 * and writes a PNG of the window to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        String name = System.getProperty("activity", "");
        // Class.forName throws if the property names no class on the test classpath.
        Class<?> cls = Class.forName(name.isEmpty() ? MainActivity.class.getName() : name);
        Activity activity;
        if (Fragment.class.isAssignableFrom(cls)) {
            FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
            host.getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, (Fragment) cls.getDeclaredConstructor().newInstance()).commitNow();
            activity = host;
        } else {
            activity = Robolectric.buildActivity(cls.asSubclass(Activity.class)).setup().get();
        }
        shadowOf(Looper.getMainLooper()).idle();
        View root = activity.getWindow().getDecorView();
        print(root);
        // At least 1 × 1, since createBitmap rejects a zero width or height, as an unsized window
        // would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // Relative to the working directory; the target directory has to exist already.
        try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Window drawn to target/start.png");
    }

    private static void print(View view) {
        // A hidden view is skipped along with all its children.
        if (!view.isShown()) {
            return;
        }
        // Only ids above 0x7f000000, the app package's own resource ids, are printed; framework
        // ids and views with no id are passed over.
        if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(view.getResources().getResourceEntryName(view.getId()) + " " + view.getClass().getSimpleName() + text);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
