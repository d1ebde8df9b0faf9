/*
 * Runs the brightness settings screen: it inflates the layout, and on the first resume after a
 * view is created it loads a delay and a mode string from BrightnessPrefs, sets up two seek bars,
 * marks the current mode option and registers itself as the click listener for every control.
 * onClick branches on the clicked view's id: it opens other activities, sends a shortcut
 * broadcast, stops two services and ends the process, or saves a new mode and moves the mark.
 * Preference keys, extras, actions and several texts are built at run time by decode from the
 * shared encodedStrings table. The initialized flag keeps the setup from repeating until
 * onDestroyView clears it.
 */
package app.brightness.ui;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.alvolia.android.brightness.BackgroundViewService;
import com.alvolia.android.brightness.FreeActivity;
import com.alvolia.android.brightness.FreeOldActivity;
import com.alvolia.android.brightness.MainActivity;
import com.alvolia.android.brightness.PremiumActivity;
import com.alvolia.android.brightness.R;
import com.alvolia.android.brightness.ShortcutActivity;
import com.alvolia.android.brightness.WidgetService;

import app.helpers.AppHelper;
import app.ui.BrightnessDialog;
import app.webview.BrightnessPrefs;

/**
 * Acts as the View.OnClickListener for all its own controls, so a single onClick tells them apart
 * by view id.
 */
public class BrightnessFragment extends androidx.fragment.app.Fragment implements View.OnClickListener {
    /**
     * Auto, manual and timed mode options; onClick writes the selection mark into one of them and
     * clears the other two.
     */
    public TextView autoOption;
    public TextView manualOption;
    public TextView timedOption;
    
    /**
     * Set at the end of onResume's setup and cleared in onDestroyView, so the setup runs once for
     * each created view.
     */
    public Boolean initialized = false;
    /**
     * Created once for each fragment with kind 0 for the brightness bar and kind 1 for the delay
     * bar, and registered again on each new view.
     */
    public final BrightnessSeekBarListener brightnessListener = new BrightnessSeekBarListener(this, 0);
    public final BrightnessSeekBarListener delayListener = new BrightnessSeekBarListener(this, 1);

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_brightness, container, false);
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onPause() {
        decode(0, 95, 1427);
        super.onPause();
    }

    @Override
    public final void onDestroyView() {
        super.onDestroyView();
        // Clearing the flag lets the next onResume() run its full setup again.
        this.initialized = false;
    }

    @Override
    public final void onResume() {
        super.onResume();
        // A resume that follows a pause without a view rebuild returns here and keeps the current
        // bars and option texts.
        if (initialized) return;

        Context ctx = getContext();
        decode(95, 109, 6752);
        // Reads the stored delay as an int, with 10 when no value is stored, under a 14-character
        // key decoded from entries 109 to 122.
        int delay = BrightnessPrefs.getInt(10, ctx, decode(109, 123, 4728));
        decode(123, 133, 6418);
        // Reads the mode string; when it is not set, the empty default falls through to the auto
        // option below.
        String manual = BrightnessPrefs.getString(getContext(), decode(133, 143, 7328), "");
        
        SeekBar brightnessBar = getView().findViewById(R.id.seekBar1);
        SeekBar delayBar = getView().findViewById(R.id.seekBar2);
        TextView turnOn = getView().findViewById(R.id.brightness_turn_on);
        TextView turnOff = getView().findViewById(R.id.brightness_turn_off);
        TextView turnOffOthers = getView().findViewById(R.id.brightness_turn_off_others);
        LinearLayout mode1Zone = getView().findViewById(R.id.mode2_zone);
        LinearLayout mode2Zone = getView().findViewById(R.id.mode3_zone);
        TextView shortcutBlue = getView().findViewById(R.id.shortcut_blue);
        TextView shortcutNormal = getView().findViewById(R.id.shortcut_normal);
        TextView shortcutYellow = getView().findViewById(R.id.shortcut_yellow);
        TextView shortcutCustom = getView().findViewById(R.id.shortcut_custom);
        TextView tvDelayValue = getView().findViewById(R.id.tv_delay_value);
        TextView gpsTimerButton = getView().findViewById(R.id.brightness_gps_timer);
        this.autoOption = getView().findViewById(R.id.mode1_select);
        this.manualOption = getView().findViewById(R.id.mode2_select);
        this.timedOption = getView().findViewById(R.id.mode3_select);
        
        // With license state 0, one decoded character and the free_intro3 string are appended to
        // the text of the first mode's description.
        if (AppHelper.getLicenseState(getContext()) == 0) {
            TextView freeDescription = getView().findViewById(R.id.mode1_description);
            String description = String.valueOf(freeDescription.getText());
            decode(143, 144, 190);
            freeDescription.setText(description + decode(144, 145, 2237) + getString(R.string.free_intro3));
        }
        
        // The brightness bar always restarts at 50 out of 100 on each full setup; its position is
        // not read from preferences.
        brightnessBar.setMax(100);
        brightnessBar.setProgress(50);

        String shortcutCustomTitle = getResources().getString(R.string.shortcut_custom_title);
        decode(145, 148, 5048);
        shortcutCustom.setText(shortcutCustomTitle + decode(148, 151, 6418));
        
        // The delay bar covers 0 to 30, and SeekBar clamps a stored delay above 30 to the maximum.
        delayBar.setMax(30);
        delayBar.setProgress(delay);
        
        decode(151, 152, 4839);
        String delayPrefix = decode(152, 153, 1118);
        decode(153, 157, 333);
        // Shows the delay twice: with delay 10 the text is the decoded prefix, then "10", then
        // four decoded characters, then "10".
        tvDelayValue.setText(delayPrefix + delay + decode(157, 161, 9693) + delay);
        
        decode(161, 165, 9973);
        // Picks the marked option: if the mode equals the 4-character value from entries 165 to
        // 168 it is manual; if it equals the 5-character value from 175 to 179 it is timed; any
        // other value, including the empty default, is auto.
        boolean isManual = manual.equals(decode(165, 169, 1178));
        String selectedMark = decode(169, 170, 3939);
        TextView selectedOption;
        if (isManual) {
            selectedOption = this.manualOption;
        } else {
            decode(170, 175, 4041);
            selectedOption = manual.equals(decode(175, 180, 7331)) ? this.timedOption : this.autoOption;
        }
        // Only the chosen option gets the mark; the other two keep whatever text the layout gives
        // them.
        selectedOption.setText(selectedMark);
        
        brightnessBar.setOnSeekBarChangeListener(this.brightnessListener);
        delayBar.setOnSeekBarChangeListener(this.delayListener);
        
        turnOn.setOnClickListener(this);
        turnOff.setOnClickListener(this);
        turnOffOthers.setOnClickListener(this);
        mode1Zone.setOnClickListener(this);
        mode2Zone.setOnClickListener(this);
        shortcutBlue.setOnClickListener(this);
        shortcutNormal.setOnClickListener(this);
        shortcutYellow.setOnClickListener(this);
        shortcutCustom.setOnClickListener(this);
        gpsTimerButton.setOnClickListener(this);
        this.autoOption.setOnClickListener(this);
        this.manualOption.setOnClickListener(this);
        this.timedOption.setOnClickListener(this);
        // Set last, so if any step above throws, the next resume runs the whole setup again.
        this.initialized = true;
    }

    @Override
    public final void onClick(View view) {
        Context ctx = getContext();
        decode(180, 190, -18121);
        // The mode preference key is decoded and read again on each click, so the comparisons
        // below use the stored value as it is at that moment.
        String modeKey = decode(190, 200, -27312);
        String shortcutLabel = "";
        String prefCurrentValue = BrightnessPrefs.getString(ctx, modeKey, "");
        
        // With license state 0, tapping mode2_zone shows a BrightnessDialog on the static
        // MainActivity.instance and does nothing else; any exception thrown while showing it also
        // just returns.
        if (AppHelper.getLicenseState(getContext()) == 0 && view.getId() == R.id.mode2_zone) {
            MainActivity mactivity = MainActivity.instance;
            try {
                new BrightnessDialog(mactivity, android.R.style.Theme_Translucent_NoTitleBar, 2).show();
                return;
            } catch (Exception e) {
                return;
            }
        }

        int viewId = view.getId();
        Intent intent;
        if (viewId == R.id.brightness_turn_on) {
            // API level 25 and below opens FreeOldActivity; newer levels open FreeActivity.
            if (Build.VERSION.SDK_INT <= 25) {
                intent = new Intent(getContext(), FreeOldActivity.class);
            } else {
                intent = new Intent(getContext(), FreeActivity.class);
            }
        } else if (viewId == R.id.brightness_turn_off || viewId == R.id.brightness_turn_off_others) {
            // Both turn-off buttons lead to PremiumActivity.
            intent = new Intent(getContext(), PremiumActivity.class);
        } else if (viewId == R.id.mode2_zone) {
            // Stops both services and then kills the app's own process; the return means no
            // activity is started.
            getContext().stopService(new Intent(getContext(), BackgroundViewService.class));
            getContext().stopService(new Intent(getContext(), WidgetService.class));
            android.os.Process.killProcess(android.os.Process.myPid());
            return;
        } else if (viewId == R.id.shortcut_blue || viewId == R.id.shortcut_normal || viewId == R.id.shortcut_yellow || viewId == R.id.shortcut_custom) {
            Intent shortcutIntent = new Intent(getContext(), ShortcutActivity.class);
            int selectedColorValue = view.getId();
            decode(372, 378, -17796);
            if (selectedColorValue == R.id.shortcut_blue) {
                shortcutLabel = getResources().getString(R.string.shortcut_blue);
                decode(384, 399, -30695);
                shortcutIntent.putExtra(decode(378, 384, -27009), decode(399, 414, -26732));
            } else if (view.getId() == R.id.shortcut_normal) {
                shortcutLabel = getResources().getString(R.string.shortcut_normal);
                decode(414, 425, -29175);
                shortcutIntent.putExtra(decode(378, 384, -27009), decode(425, 436, -27693));
            } else if (view.getId() == R.id.shortcut_yellow) {
                shortcutLabel = getResources().getString(R.string.shortcut_yellow);
                decode(436, 448, -27354);
                shortcutIntent.putExtra(decode(378, 384, -27009), decode(448, 460, -31646));
            } else if (view.getId() == R.id.shortcut_custom) {
                // The custom shortcut reads the brightness bar at the moment of the click, not the
                // value saved when the shortcut is used.
                SeekBar brightnessBar = getView().findViewById(R.id.seekBar1);
                shortcutLabel = getResources().getString(R.string.shortcut_custom);
                int progress = brightnessBar.getProgress();
                decode(460, 461, -26190);
                // With progress 40, the label is the shortcut_custom string, then "40", then one
                // decoded character.
                shortcutLabel = shortcutLabel + progress + decode(461, 462, -25482);
                decode(462, 480, -31916);
                shortcutIntent.putExtra(decode(378, 384, -27009), decode(480, 498, -32164));
                decode(498, 514, -28509);
                // Only the custom shortcut adds this int extra with the bar's progress; the three
                // fixed colors send just the string extra.
                shortcutIntent.putExtra(decode(514, 530, -32137), brightnessBar.getProgress());
            }
            Intent intent2 = new Intent();
            intent2.putExtra(decode(530, 566, -30810), shortcutIntent);
            decode(566, 600, -26608);
            intent2.putExtra(decode(600, 634, -30157), shortcutLabel);
            Intent.ShortcutIconResource iconResource = Intent.ShortcutIconResource.fromContext(getContext(), R.mipmap.ic_launcher);
            decode(634, 677, -28744);
            intent2.putExtra(decode(677, 720, -32120), iconResource);
            decode(720, 764, -26348);
            intent2.setAction(decode(764, 808, -31605));
            // The broadcast is sent without waiting for any result, and the toast is shown
            // whatever the outcome.
            getContext().sendBroadcast(intent2);
            Toast.makeText(getContext(), R.string.shortcut_alert, Toast.LENGTH_LONG).show();
            return;
        } else {
            // A decoded action string shared by the GPS timer and mode3_zone intents, which differ
            // only in their data URI.
            String actionName = decode(200, 226, -16507);

            if (viewId == R.id.brightness_gps_timer) {
                intent = new Intent(actionName);
                intent.setData(Uri.parse(decode(226, 250, -31892)));
            } else {
                decode(250, 251, -29218);
                // A one-character mark written into whichever option becomes selected.
                String modeValue = decode(251, 252, -31923);
                if (viewId == R.id.mode1_select) {
                    // Auto mode is stored as the empty string, the same value onResume treats as
                    // auto, so choosing it when nothing is set does nothing.
                    if (prefCurrentValue.equals("")) return;
                    BrightnessPrefs.putString(getContext(), modeKey, "");
                    this.autoOption.setText(modeValue);
                    this.manualOption.setText("");
                    this.timedOption.setText("");
                    Toast.makeText(getContext(), R.string.mode_changed, Toast.LENGTH_LONG).show();
                    return;
                } else if (viewId == R.id.mode2_select) {
                    decode(252, 256, -27008);
                    String manualValue = decode(256, 260, -32082);
                    // Writes to the preference, the mark and the toast happen only when the
                    // selection really changes.
                    if (prefCurrentValue.equals(manualValue)) return;
                    BrightnessPrefs.putString(getContext(), modeKey, manualValue);
                    this.autoOption.setText("");
                    this.manualOption.setText(modeValue);
                    this.timedOption.setText("");
                    Toast.makeText(getContext(), R.string.mode_changed, Toast.LENGTH_LONG).show();
                    return;
                } else if (viewId == R.id.mode3_select) {
                    decode(260, 265, -25894);
                    String timedValue = decode(265, 270, -29612);
                    if (prefCurrentValue.equals(timedValue)) return;
                    BrightnessPrefs.putString(getContext(), modeKey, timedValue);
                    this.autoOption.setText("");
                    this.manualOption.setText("");
                    this.timedOption.setText(modeValue);
                    Toast.makeText(getContext(), R.string.mode_changed, Toast.LENGTH_LONG).show();
                    return;
                } else if (viewId != R.id.mode3_zone) {
                    return;
                } else {
                    intent = new Intent(actionName);
                    decode(270, 321, -29804);
                    intent.setData(Uri.parse(decode(321, 372, -18180)));
                }
            }
        }
        // Reached only from the turn-on, turn-off, GPS timer and mode3_zone branches, each of
        // which has assigned intent.
        startActivity(intent);
    }

    /**
     * Builds a string of end minus start characters, where character i is encodedStrings[start +
     * i] XORed with key and cut to 16 bits by the char cast. For example, decode(133, 143, 7328)
     * gives 10 characters, the first being entry 133 XOR 7328. Negative keys are fine because only
     * the low 16 bits are kept. A range that goes past the table throws
     * ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        int i;
        char[] result = new char[(end - start)];
        for (i = 0; i < end - start; i++) {
            result[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(result);
    }

    /**
     * One table shared by every decode call; each call reads its own start-to-end slice, and the
     * slices lie next to each other, so changing one entry's length moves every later offset.
     */
    private static short[] encodedStrings = new short[]{1459, 1459, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1459, 1459, 1459, 1472, 1534, 1532, 1521, 1459, 1470, 1459, 1502, 1532, 1527, 1459, 1532, 1521, 1525, 1510, 1504, 1520, 1522, 1511, 1530, 1532, 1533, 1459, 1511, 1532, 1532, 1535, 1459, 1509, 1442, 1469, 1447, 1459, 1521, 1514, 1459, 1496, 1530, 1505, 1535, 1530, 1525, 1460, 1459, 1459, 1459, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1491, 1517, 1459, 1459, 6675, 6709, 6675, 6676, 6670, 6665, 6664, 6676, 6675, 6674, 6670, 6658, 6663, 6665, 4634, 4618, 4625, 4639, 4624, 4620, 4630, 4637, 4619, 4619, 4653, 4630, 4625, 4620, 6522, 6527, 6519, 6527, 6502, 6525, 6525, 6496, 6519, 6481, 7380, 7368, 7365, 7373, 7365, 7395, 7375, 7372, 7375, 7378, 158, 2205, 5005, 5021, 5000, 6439, 6434, 6455, 4810, 1139, 365, 354, 365, 358, 9725, 9714, 9725, 9718, 9874, 9868, 9876, 9863, 1277, 1256, 1275, 1251, 3893, 4012, 4007, 4014, 4012, 4006, 7364, 7377, 7366, 7366, 7373, -18086, -18107, -18088, -18060, -18081, -18091, -18109, -18088, -18094, -18094, -27356, -27336, -27339, -27331, -27339, -27373, -27329, -27332, -27329, -27358, -16412, -16405, -16415, -16393, -16406, -16404, -16415, -16469, -16404, -16405, -16399, -16416, -16405, -16399, -16469, -16412, -16410, -16399, -16404, -16406, -16405, -16469, -16429, -16436, -16448, -16430, -31996, -31976, -31976, -31972, -31969, -31914, -31933, -31933, -31976, -31934, -31999, -31991, -31933, -31957, -31991, -31976, -31964, -31987, -31985, -31993, -31967, -31997, -31992, -31969, -29304, -31973, -26887, -26911, -26905, -26894, -32055, -32036, -32049, -32041, -25923, -25937, -25921, -25932, -25944, -29645, -29658, -29647, -29647, -29638, -29765, -29702, -29727, -29721, -29721, -29701, -29709, -29724, -29699, -29721, -29704, -29711, -29724, -29704, -29778, -29728, -29721, -29728, -29728, -29705, -29699, -29722, -29721, -29728, -29765, -29701, -29705, -29701, -29724, -29765, -29722, -29711, -29728, -29707, -29705, -29766, -29765, -29703, -29724, -29765, -29709, -29700, -29705, -29701, -29715, -29701, -29701, -29706, -29702, -29727, -29707, -18284, -18296, -18296, -18292, -18289, -18234, -18221, -18221, -18292, -18288, -18275, -18299, -18222, -18277, -18285, -18285, -18277, -18288, -18279, -18222, -18273, -18285, -18287, -18221, -18289, -18296, -18285, -18290, -18279, -18221, -18275, -18273, -18273, -18285, -18295, -18286, -18296, -18221, -18289, -18295, -18274, -18289, -18273, -18290, -18283, -18292, -18296, -18283, -18285, -18286, -18289, -17901, -17899, -17907, -17902, -17912, -17891, -27106, -27108, -27125, -27114, -27120, -27119, -30593, -30602, -30614, -30650, -30593, -30612, -30614, -30650, -30611, -30598, -30601, -30602, -30607, -30613, -30602, -26649, -26628, -26629, -26650, -26656, -26633, -26655, -26656, -26677, -26629, -26630, -26677, -26629, -26638, -26638, -29098, -29059, -29087, -29084, -29081, -29082, -29062, -29060, -29078, -29082, -29061, -27744, -27717, -27716, -27743, -27737, -27728, -27738, -27737, -27764, -27716, -27715, -27308, -27328, -27328, -27309, -27319, -27310, -27314, -27310, -27323, -27271, -27319, -27319, -31727, -31734, -31731, -31728, -31722, -31743, -31721, -31722, -31683, -31731, -31740, -31740, -26217, -25517, -31944, -31950, -31989, -31967, -31945, -31946, -31968, -31968, -31941, -31942, -31962, -31939, -31962, -31941, -31968, -31961, -31951, -31989, -32209, -32204, -32205, -32210, -32216, -32193, -32215, -32216, -32253, -32205, -32206, -32253, -32198, -32203, -32208, -32216, -32199, -32210, -28467, -28479, -28463, -28480, -28476, -28464, -28458, -28474, -28457, -28420, -28458, -28464, -28470, -28468, -28467, -28457, -32235, -32251, -32226, -32240, -32225, -32253, -32231, -32238, -32252, -32252, -32216, -32236, -32232, -32254, -32231, -32253, -30777, -30776, -30782, -30764, -30775, -30769, -30782, -30840, -30769, -30776, -30766, -30781, -30776, -30766, -30840, -30781, -30754, -30766, -30764, -30777, -30840, -30763, -30770, -30775, -30764, -30766, -30779, -30765, -30766, -30840, -30737, -30744, -30734, -30749, -30744, -30734, -26498, -26511, -26504, -26525, -26509, -26543, -26562, -26528, -26526, -26526, -26524, -26497, -26539, -26530, -26524, -26508, -26524, -26524, -26508, -26503, -26507, -26531, -26520, -26526, -26498, -26503, -26524, -26562, -26497, -26562, -26498, -26523, -26562, -26507, -30126, -30115, -30121, -30143, -30116, -30118, -30121, -30179, -30118, -30115, -30137, -30122, -30115, -30137, -30179, -30122, -30133, -30137, -30143, -30126, -30179, -30144, -30117, -30116, -30143, -30137, -30128, -30138, -30137, -30179, -30083, -30094, -30082, -30090, -28675, -28778, -28713, -28677, -28713, -28725, -28714, -28778, -28727, -28726, -28726, -28714, -28723, -28736, -28714, -28708, -28709, -28724, -28707, -28691, -28724, -28719, -28707, -28708, -28681, -28711, -28694, -28711, -28726, -28693, -28724, -28719, -28720, -28681, -28694, -28682, -28697, -28724, -28778, -28675, -28778, -28724, -28677, -32023, -32026, -32020, -32006, -32025, -32031, -32020, -32090, -32031, -32026, -32004, -32019, -32026, -32004, -32090, -32019, -32016, -32004, -32006, -32023, -32090, -32005, -32032, -32025, -32006, -32004, -32021, -32003, -32004, -32090, -32063, -32053, -32057, -32058, -32041, -32038, -32051, -32037, -32057, -32035, -32038, -32053, -32051, -26246, -26272, -26265, -26255, -26246, -26256, -26280, -26297, -26256, -26245, -26266, -26249, -26276, -26310, -26298, -26283, -26277, -26247, -26293, -26243, -26244, -26245, -26249, -26278, -26251, -26245, -26249, -26297, -26271, -26281, -26280, -26251, -26310, -26310, -26304, -26304, -26248, -26275, -26304, -26310, -26266, -26243, -26303, -26246, -31512, -31516, -31514, -31579, -31510, -31515, -31505, -31495, -31516, -31518, -31505, -31579, -31513, -31510, -31490, -31515, -31512, -31517, -31506, -31495, -31579, -31510, -31512, -31489, -31518, -31516, -31515, -31579, -31550, -31547, -31528, -31521, -31542, -31545, -31545, -31532, -31528, -31549, -31548, -31527, -31521, -31544, -31522, -31521};
}
