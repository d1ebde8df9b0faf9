/*
 * Builds, in code, a row with one text item for each third-party platform that the client configs
 * enable, in the order of AccountSdkPlatform.THIRD_PARTIES. Tapping an item starts that platform's
 * login through ActivityResultHandler.
 */
package loginfragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.renvozo.library.account.bean.AccountSdkClientConfigs;
import com.renvozo.library.account.bean.AccountSdkPlatform;

import ls.ActivityResultHandler;

/** A row of the third-party platforms this app shows; a tap starts that platform's login. */
public class FlyPlatformLoginFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A LinearLayout is horizontal by default, so the items sit side by side.
        LinearLayout row = new LinearLayout(inflater.getContext());
        for (String platform : AccountSdkPlatform.THIRD_PARTIES) {
            // Disabled platforms are skipped; if none is enabled, the row is empty.
            if (!AccountSdkClientConfigs.getInstance().isPlatformEnabled(platform)) continue;
            TextView item = new TextView(inflater.getContext());
            item.setText(platform);
            // Padding values are in pixels, not dp.
            item.setPadding(16, 16, 16, 16);
            // requireActivity is called at tap time, while the fragment is attached.
            item.setOnClickListener(v -> ActivityResultHandler.startLogin(requireActivity(), platform));
            row.addView(item);
        }
        return row;
    }
}
