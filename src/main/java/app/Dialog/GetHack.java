/*
 * Builds and shows a styled dialog fragment that cannot be cancelled. Its content is a title row
 * with a circular icon, a message box, a switch row and two buttons, all built in code from values
 * supplied by the Strings, Colors, Dimens and Base64Image classes. Mods is the entry point: it
 * reads a boolean from private SharedPreferences and shows a new instance only when that value is
 * true. onCreateDialog assembles the view tree and hands this fragment to listener objects so
 * their callbacks can reach its package-private methods. handleSwitchPreference writes false to a
 * stored boolean only when dontShowAgainChecked is set; the negative-button listener calls it just
 * before dismissing.
 */
package app.Dialog;

import android.annotation.NonNull;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import ua3.Dialog.customize.Base64Image;
import ua3.Dialog.customize.Colors;
import ua3.Dialog.customize.Dimens;
import ua3.Dialog.customize.Strings;

public class GetHack extends DialogFragment {

    /**
     * Character data read by decode; each call names a half-open slice and a key, and a slice that
     * runs past the array's end makes decode throw ArrayIndexOutOfBoundsException.
     */
    private static short[] encodedChars = {-22630, -22630, -22588, -22534, -22588, -22534, -22588, -22534, -22588, -22534, -22588,
            -22534, -22588, -22534, -22588, -22534, -22588, -22534, -22588, -22534, -22588, -22534, -22588, -22630,
            -22630, -22630, -22551, -22569, -22571, -22568, -22630, -22633, -22630, -22537, -22571, -22562, -22630,
            -22571, -22568, -22564, -22577, -22583, -22567, -22565, -22578, -22573, -22571, -22572, -22630, -22578,
            -22571, -22571, -22570, -22630, -22580, -22645, -22636, -22642, -22630, -22568, -22589, -22630, -22543,
            -22573, -22584, -22570, -22573, -22564, -22627, -22630, -22630, -22630, -22588, -22534, -22588, -22534,
            -22588, -22534, -22588, -22534, -22588, -22534, -22588, -22534, -22588, -22534, -22588, -22534, -22588,
            -22534, -22588, -22534, -22588, -22630, -22630, -18757, -18769, -18770, -18770, -18760, -18780, -18754,
            -18803, -18760, -18800, -18769, -18760, -18760, -28722, -28678, -28717, -28687, -28698, -28699, -28698,
            -28687, -28698, -28691, -28704, -28698, -28688, -20171, -20183, -20179, -20169, -20170, -20165, -20174,
            -20162, -20171, -20219, -20163, -16764, -16737, -16744, -16768, -16728, -16749, -16738, -16746, -16741,
            -16744, -16752, -24520, -24526, -24519, -24516, -24518, -24538, -24543, -24544, -24518, -24527, -24566,
            -24524, -24522, -21089, -21111, -21105, -21112, -21101, -21103, -21085, -21096, -21099, -21091, -21104,
            -21101, -21093, 6624, 6632, 6631, 6636, 6652, 6635, 6637, 6651, 6628, 6564, 6624, 6650, 6650, 6650, 6636,
            6639, 6564, 5778, 5760, 5775, 5778, 5836, 5778, 5764, 5779, 5768, 5767, 5836, 5772, 5764, 5765, 5768, 5780,
            5772, -3526, -3537, -3525, -3545, -3484, -3548, -3524, -3526, -3552, -3540, -3539, -3526, -3540, -3548,
            -3552, -3544, -3524, -7820, -7834, -7831, -7820, -7894, -7820, -7838, -7819, -7826, -7839, -7894, -7830,
            -7838, -7837, -7826, -7822, -7830, -5793, -5887, -5811, -5887, -5815, -5800, -5793, -5796, -5793, -5813,
            -5814, -5794, -5819, -5820, -5822, -5824, -7097, -7083, -7078, -7097, -7143, -7097, -7087, -7098, -7075,
            -7086, -7143, -7080, -7075, -7085, -7076, -7104, 23191, 23202, 23168, 23231, 23196, 23191, 23168, 23191,
            23171, 23179, 23191, 23169, 23188, 22495, 22507, 22466, 22496, 22519, 22516, 22519, 22496, 22519, 22524,
            22513, 22519, 22497, 19722, 19729, 19734, 19726, 19750, 19741, 19728, 19736, 19733, 19734, 19742, 6110,
            6110, 6083, 6097, 6110, 6084, 6133, 6084, 6084, 6046, 6119, 6082, 6111, 6101, 6100, 6046, 6105, 6099, 6097,
            6110, 6137, 6105, 6105, 6100, 6111, 6046, 9909, 9914, 9904, 9894, 9915, 9917, 9904, 9978, 9917, 9914, 9888,
            9905, 9914, 9888, 9978, 9909, 9911, 9888, 9917, 9915, 9914, 9978, 9858, 9885, 9873, 9859, 28616, 28618,
            28555, 28619, 28629, 28608, 28629, 28611, 28609, 28555, 28628, 28622, 28615, 28629, 28623, 28623, 30626,
            30640, 30655, 30626, 30716, 30626, 30644, 30627, 30648, 30647, 30716, 30653, 30648, 30646, 30649, 30629,
            29399, 28362, 32162, 32191, 32191, 32191, 32163, 32164, 32184, 32160, 32170, 32190, 32169, 32165, 32173,
            32171, 32165, 32225, 28604, 28590, 28577, 28604, 28642, 28604, 28586, 28605, 28582, 28585, 28642, 28579,
            28582, 28584, 28583, 28603};

    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        // A slice with end equal to start gives an empty string; an end below start gives a
        // negative array size and throws NegativeArraySizeException.
        char[] c = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The short is sign-extended to int and XOR-ed with the key, and the char cast keeps
            // only the low 16 bits, so negative keys pair correctly with negative shorts.
            c[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(c);
    }

    /**
     * The activity must be non-null, because its framework FragmentManager and its preferences are
     * both read from it.
     */
    public static void Mods(Activity activity) {
        decode(0, 95, -22598);
        decode(95, 108, -18723);
        // MODE_PRIVATE limits the preference file to this app.
        SharedPreferences prefs = activity.getSharedPreferences(decode(108, 121, -28797), Context.MODE_PRIVATE);
        decode(121, 132, -20134);
        // A missing key defaults to true, so the dialog keeps appearing until false is stored
        // under this key.
        if (prefs.getBoolean(decode(132, 143, -16649), true)) {
            GetHack dialog = new GetHack();
            FragmentManager fragmentManager = activity.getFragmentManager();
            decode(143, 156, -24491);
            // show only commits a fragment transaction under the decoded tag; the views are built
            // later, when onCreateDialog runs.
            dialog.show(fragmentManager, decode(156, 169, -20996));
        }
    }

    /**
     * Scales dp by screen density and rounds to the nearest pixel: with a density of 2.75, 5 dp is
     * 13.75 px, which rounds to 14. getResources needs the fragment to be attached to an activity.
     */
    private int convertDpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    /**
     * Picks one of three styles by comparing the button's text with the configured labels. The
     * positive label is checked first, then the negative label, and any other text gets the
     * default colours. If the two labels were equal, both buttons would take the positive style.
     */
    private Button createButton(String text, View.OnClickListener listener) {
        Button button = new Button(getActivity());
        button.setText(text);
        // Sizes given in SP follow the user's font-scale setting.
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.getButtonTextSize());
        decode(169, 186, 6537);
        // The decoded string is passed to Typeface.create as the font family name, combined with
        // bold style.
        button.setTypeface(Typeface.create(decode(186, 203, 5857), Typeface.BOLD));

        // Check if the button is the positive button to apply a different style
        if (Strings.getPositiveButton().equals(text)) {
            // Color.parseColor throws IllegalArgumentException if the configured colour string
            // cannot be parsed, and that would abort building the dialog.
            button.setTextColor(Color.parseColor(Colors.getPrimaryButtonTextColor())); // Primary button text color
            button.setBackground(createPrimaryButtonBackground());
        } else if (Strings.getNegativeButton().equals(text)) {
            button.setTextColor(Color.parseColor(Colors.getSecondaryButtonTextColor())); // Negative button text color
            button.setBackground(createSecondaryButtonBackground());
        } else {
            button.setTextColor(Color.parseColor(Colors.getButtonTextColor())); // Default text color
            button.setBackground(createButtonBackground());
        }

        button.setOnClickListener(listener);
        return button;
    }

    /**
     * Gives buttons that match neither configured label a vertical two-colour gradient, with a
     * corner radius converted from dp.
     */
    private Drawable createButtonBackground() {
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ Color.parseColor(Colors.getButtonBgTopColor()),
                        Color.parseColor(Colors.getButtonBgBottomColor())});
        background.setCornerRadius(convertDpToPx(Dimens.getButtonCornerRadius())); // Rounded corners
        return background;
    }

    /**
     * Builds a horizontal row, left to right, of a circular icon, a thin vertical separator and a
     * column that holds the boxed title above the subtitle.
     */
    private View createCustomTitle() {
        // Create a LinearLayout to hold the image and text
        LinearLayout titleLayout = new LinearLayout(getActivity());
        titleLayout.setOrientation(LinearLayout.HORIZONTAL); // Horizontal layout
        titleLayout.setGravity(Gravity.CENTER); // Center the title
        titleLayout.setPadding(convertDpToPx(Dimens.getTitlePadding()), convertDpToPx(Dimens.getTitlePadding()), convertDpToPx(Dimens.getTitlePadding()), convertDpToPx(Dimens.getTitlePadding()));

        // Build the gradient background (not applied; the layout background is cleared)
        GradientDrawable titleBackground = new GradientDrawable(
                GradientDrawable.Orientation.BL_TR, // Bottom-Left to Top-Right gradient
                new int[]{ Color.parseColor(Colors.getTitleBgLeftColor()),
                        Color.parseColor(Colors.getTitleBgRightColor()) });
        titleBackground.setCornerRadius(convertDpToPx(Dimens.getCornerRadius())); // Rounded corners
        titleBackground.setStroke(convertDpToPx(Dimens.getStrokeSize()), Color.parseColor(Colors.getStrokeColor())); // Border size and color
        // With a null background, the row is drawn directly over the dialog's own gradient.
        titleLayout.setBackground(null);

        // Add the circular image view
        ImageView imageView = new ImageView(getActivity());
        // The icon is square, and both sides use the same converted size.
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(
                convertDpToPx(Dimens.getIconSize()),  // Size of the circle image
                convertDpToPx(Dimens.getIconSize())
        );
        imageParams.setMargins(convertDpToPx(Dimens.getIconMargin()), convertDpToPx(Dimens.getIconMargin()), convertDpToPx(Dimens.getIconMargin()), convertDpToPx(Dimens.getIconMargin()));
        imageView.setLayoutParams(imageParams);

        // Create circular image from the Base64-encoded bitmap
        try {
            // Malformed Base64 makes Base64.decode throw IllegalArgumentException. Bytes that are
            // not an image make decodeByteArray return null, and getWidth then throws
            // NullPointerException. Either way the catch leaves the image view empty and the rest
            // of the title is still built.
            Bitmap originalBitmap = decodeBase64Image(Base64Image.getBase64Image());
            int borderWidth = convertDpToPx(Dimens.getIconBorder()); // Border width in pixels
            int borderColor = Color.parseColor(Colors.getIconStrokeColor()); // Border color

            imageView.setImageBitmap(getCircularBitmapWithBorder(originalBitmap, borderWidth, borderColor));
        }catch (Exception exception){
            exception.printStackTrace();
        }

        titleLayout.addView(imageView);

        // Add vertical stripe between the image and text
        View verticalStripe = new View(getActivity());
        // The width is the separator size in pixels and the height matches the row, so the stripe
        // spans the row's height minus its margins.
        LinearLayout.LayoutParams stripeParams = new LinearLayout.LayoutParams(
                convertDpToPx(Dimens.getSeparatorSize()), LinearLayout.LayoutParams.MATCH_PARENT);
        stripeParams.setMargins(convertDpToPx(Dimens.getIconMargin()), convertDpToPx(Dimens.getIconMargin()), convertDpToPx(Dimens.getIconMargin()), convertDpToPx(Dimens.getIconMargin()));
        verticalStripe.setLayoutParams(stripeParams);
        verticalStripe.setBackgroundColor(Color.parseColor(Colors.getSeparatorColor())); // Stripe color

        titleLayout.addView(verticalStripe);

        // Create a LinearLayout to hold multiple TextViews (e.g., title and subtitle)
        LinearLayout textLayout = new LinearLayout(getActivity());
        LinearLayout.LayoutParams textLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The same icon margin is reused here, so the gaps around the icon, the stripe and the
        // text column all match.
        textLayoutParams.setMargins(convertDpToPx(Dimens.getIconMargin()), convertDpToPx(Dimens.getIconMargin()), convertDpToPx(Dimens.getIconMargin()), convertDpToPx(Dimens.getIconMargin()));
        textLayout.setLayoutParams(textLayoutParams);
        textLayout.setOrientation(LinearLayout.VERTICAL); // Vertical layout

        TextView titleTextView = new TextView(getActivity());
        titleTextView.setText(Strings.getTitle());
        titleTextView.setGravity(Gravity.CENTER);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.getTitleTextSize());
        titleTextView.setTextColor(Color.parseColor(Colors.getTitleTextColor()));
        decode(203, 220, -3511);
        // The decoded string is the family name for a bold title typeface.
        titleTextView.setTypeface(Typeface.create(decode(220, 237, -7929), Typeface.BOLD));

        // The title text gets its own rounded, stroked box, independent of the row it sits in.
        GradientDrawable titleBoxBackground = new GradientDrawable();
        titleBoxBackground.setColor(Color.parseColor(Colors.getTitleBoxBgColor()));
        titleBoxBackground.setCornerRadius(convertDpToPx(Dimens.getCornerRadius())); // Rounded corners
        titleBoxBackground.setStroke(convertDpToPx(Dimens.getStrokeSize()), Color.parseColor(Colors.getStrokeColor())); // Border size and color
        // Padding of 5 dp on each side keeps the text clear of the box stroke.
        titleTextView.setPadding(convertDpToPx(5), convertDpToPx(5), convertDpToPx(5), convertDpToPx(5)); // Add padding to the text view
        titleTextView.setBackground(titleBoxBackground);

        TextView subtitleTextView = new TextView(getActivity());
        subtitleTextView.setText(Strings.getSubtitle());
        subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.getSubtitleTextSize());
        subtitleTextView.setTextColor(Color.parseColor(Colors.getSubtitleTextColor()));
        decode(237, 253, -5844);
        // The decoded string is the family name for the italic subtitle typeface.
        subtitleTextView.setTypeface(Typeface.create(decode(253, 269, -7116), Typeface.ITALIC)); // Italic font

        // Add TextViews to the text layout
        textLayout.addView(titleTextView);
        textLayout.addView(subtitleTextView);

        // Add the text layout to the main title layout
        titleLayout.addView(textLayout);

        return titleLayout;
    }

    /**
     * Provides the background for the whole dialog content: a top-to-bottom gradient with the
     * shared corner radius. It is package-visible rather than private.
     */
    final Drawable createGradientBackground() {
        GradientDrawable gradientDrawable = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ Color.parseColor(Colors.getDialogBgTopColor()),
                        Color.parseColor(Colors.getDialogBgBottomColor()) });
        gradientDrawable.setCornerRadius(convertDpToPx(Dimens.getCornerRadius())); // Rounded corners
        return gradientDrawable;
    }

    /**
     * Gives the button whose text matches the positive label its own top-to-bottom gradient.
     */
    private Drawable createPrimaryButtonBackground() {
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ Color.parseColor(Colors.getPrimaryButtonTopColor()),
                        Color.parseColor(Colors.getPrimaryButtonBottomColor()) });
        background.setCornerRadius(convertDpToPx(Dimens.getButtonCornerRadius())); // Rounded corners
        return background;
    }

    /**
     * Builds a solid rounded rectangle from a colour string; onCreateDialog uses it behind the
     * switch row.
     */
    private Drawable createRoundedCornerDrawable(final String colorStr) {
        final GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(Color.parseColor(colorStr));
        drawable.setCornerRadius(convertDpToPx(Dimens.getCornerRadius())); // Rounded corners
        return drawable;
    }

    /**
     * Gives the button whose text matches the negative label its own top-to-bottom gradient.
     */
    private Drawable createSecondaryButtonBackground() {
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{ Color.parseColor(Colors.getSecondaryButtonTopColor()),
                        Color.parseColor(Colors.getSecondaryButtonBottomColor()) });
        background.setCornerRadius(convertDpToPx(Dimens.getButtonCornerRadius())); // Rounded corners
        return background;
    }

    private Bitmap decodeBase64Image(String base64String) {
        // Base64.DEFAULT accepts standard Base64 with line breaks and throws
        // IllegalArgumentException on bad padding.
        byte[] decodedBytes = Base64.decode(base64String, Base64.DEFAULT);
        // decodeByteArray returns null instead of throwing when the bytes are not a supported
        // image format.
        return BitmapFactory.decodeByteArray(decodedBytes, 0, decodedBytes.length);
    }

    /**
     * Produces a square bitmap whose side is the smaller source side. For a 200x120 source the
     * output is 120x120. A null bitmap throws NullPointerException here.
     */
    private Bitmap getCircularBitmapWithBorder(Bitmap bitmap, int borderWidth, int borderColor) {
        int diameter = Math.min(bitmap.getWidth(), bitmap.getHeight());
        // ARGB_8888 keeps an alpha channel, so pixels outside the circle stay transparent.
        Bitmap output = Bitmap.createBitmap(diameter, diameter, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, diameter, diameter);
        RectF rectF = new RectF(rect);
        float radius = diameter / 2f;

        // Draw the circular mask
        canvas.drawOval(rectF, paint);

        // Draw the original bitmap into the circular shape
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // SRC_IN keeps bitmap pixels only where the oval was already drawn, which is why the oval
        // has to come first. With a null source rect, the whole bitmap is scaled into the square,
        // so a 200x120 image is squeezed horizontally into 120x120.
        canvas.drawBitmap(bitmap, null, rect, paint);

        // Draw the border
        paint.setXfermode(null); // Remove the PorterDuff mode
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(borderColor);
        paint.setStrokeWidth(borderWidth);

        // Draw the border circle, adjusting for the border width to avoid it being cut off
        canvas.drawCircle(radius, radius, radius - borderWidth / 2f, paint);

        return output;
    }

    /**
     * Does nothing unless dontShowAgainChecked is true. apply updates the in-memory preferences at
     * once and writes to disk in the background. getActivity returns null once the fragment is
     * detached, so this must run while it is attached.
     */
    final void handleSwitchPreference() {
        if (dontShowAgainChecked) {
            // Save the preference
            Activity activity = getActivity();
            decode(269, 282, 23282);
            activity.getSharedPreferences(decode(282, 295, 22418), Context.MODE_PRIVATE)
                    .edit()
                    .putBoolean(decode(295, 306, 19833), false)
                    .apply();
        }
    }

    /**
     * Gives the message box a top-to-bottom gradient with the shared corner radius and the same
     * stroke as the title box.
     */
    private Drawable messageGradientBackground() {
        GradientDrawable background = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.parseColor(Colors.getMessageBgTopColor()), // Top color
                        Color.parseColor(Colors.getMessageBgBottomColor())});
        background.setCornerRadius(convertDpToPx(Dimens.getCornerRadius())); // Rounded corners
        background.setStroke(convertDpToPx(Dimens.getStrokeSize()), Color.parseColor(Colors.getStrokeColor()));
        return background;
    }

    // Starts an activity for the given URL
    final void openURL(String url) {
        decode(306, 332, 6064);
        // The decoded string becomes the Intent action. Uri.parse does no validation, so a
        // malformed url only fails when the intent cannot be resolved.
        String action = decode(332, 358, 9940);
        Intent i = new Intent(action);
        i.setData(Uri.parse(url));
        // Throws ActivityNotFoundException when no installed activity handles the intent, and
        // IllegalStateException when the fragment is not attached.
        startActivity(i);
    }

    // Method to apply style to the switch
    final void styleSwitch(Switch switchView, boolean isChecked) {
        // Each call replaces the switch's track with a newly built rounded drawable instead of
        // recolouring the old one.
        GradientDrawable switchTrack = new GradientDrawable();
        switchTrack.setShape(GradientDrawable.RECTANGLE);
        switchTrack.setCornerRadius(convertDpToPx(Dimens.getSwitchCornerRadius())); // Rounded corners

        // The thumb keeps its own drawable and is tinted with MULTIPLY, which blends the
        // configured colour with the thumb's existing pixels instead of replacing them.
        if (isChecked) {
            // Set color for the checked state
            switchView.getThumbDrawable().setColorFilter(Color.parseColor(Colors.getSwitchCheckedThumbColor()), PorterDuff.Mode.MULTIPLY);
            switchTrack.setColor(Color.parseColor(Colors.getSwitchCheckedTrackColor()));
        } else {
            // Set color for the unchecked state
            switchView.getThumbDrawable().setColorFilter(Color.parseColor(Colors.getSwitchThumbColor()), PorterDuff.Mode.MULTIPLY);
            switchTrack.setColor(Color.parseColor(Colors.getSwitchTrackColor()));
        }

        switchView.setTrackDrawable(switchTrack);
    }

    /**
     * Starts false, matching both the unchecked switch and the unchecked style applied in
     * onCreateDialog. It is package-private, so classes in this package can set it.
     */
    boolean dontShowAgainChecked = false;

    /**
     * Builds the content top to bottom inside one vertical layout with the dialog gradient: title
     * row, message box, switch row and button row. setCancelable(false) stops the back key and
     * outside touches from cancelling the dialog by default. Each listener is given this fragment
     * so its callbacks can reach the fragment's methods.
     */
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(false);

        // Create a layout for the dialog content
        LinearLayout layout = new LinearLayout(getActivity());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackground(createGradientBackground());
        // The bottom padding is a fixed 4 dp, while the other three sides use the configured
        // padding.
        layout.setPadding(convertDpToPx(Dimens.getPadding()), convertDpToPx(Dimens.getPadding()), convertDpToPx(Dimens.getPadding()), convertDpToPx(4));

        // Add the custom title
        View customTitle = createCustomTitle();
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A bottom margin of 0 leaves the gap below the title to the message box's own 8 dp top
        // margin.
        titleParams.setMargins(convertDpToPx(Dimens.getPadding()), convertDpToPx(Dimens.getPadding()), convertDpToPx(Dimens.getPadding()), 0); // Top margin
        customTitle.setLayoutParams(titleParams);
        layout.addView(customTitle);

        // Add the message section
        LinearLayout messageLayout = new LinearLayout(getActivity());
        messageLayout.setOrientation(LinearLayout.HORIZONTAL);
        messageLayout.setGravity(Gravity.CENTER);
        messageLayout.setBackground(messageGradientBackground());
        messageLayout.setPadding(convertDpToPx(Dimens.getMessagePadding()), convertDpToPx(Dimens.getMessagePadding()), convertDpToPx(Dimens.getMessagePadding()), convertDpToPx(Dimens.getMessagePadding()));

        LinearLayout.LayoutParams messageParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        messageParams.setMargins(convertDpToPx(Dimens.getPadding()), convertDpToPx(8), convertDpToPx(Dimens.getPadding()), 0); // Top margin
        messageLayout.setLayoutParams(messageParams);

        TextView messageTextView = new TextView(getActivity());
        messageTextView.setText(Strings.getMessage());
        messageTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.getMessageTextSize());
        messageTextView.setTextColor(Color.parseColor(Colors.getMessageTextColor()));
        messageTextView.setGravity(Gravity.CENTER);
        // The decoded string is the family name for the bold message typeface.
        decode(358, 374, 28582);
        messageTextView.setTypeface(Typeface.create(decode(374, 390, 30673), Typeface.BOLD));

        messageLayout.addView(messageTextView);
        // Add message layout to the main layout
        layout.addView(messageLayout);

        // Add the switch for user preference
        LinearLayout switchLayout = new LinearLayout(getActivity());
        switchLayout.setOrientation(LinearLayout.HORIZONTAL);
        switchLayout.setGravity(Gravity.CENTER_VERTICAL); // Center vertically
        switchLayout.setPadding(convertDpToPx(Dimens.getSwitchPadding()), convertDpToPx(Dimens.getSwitchPadding()), convertDpToPx(Dimens.getSwitchPadding()), convertDpToPx(Dimens.getSwitchPadding())); // Add padding

        LinearLayout.LayoutParams switchLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        switchLayoutParams.setMargins(convertDpToPx(Dimens.getPadding()), convertDpToPx(16), convertDpToPx(Dimens.getPadding()), 0); // Top margin
        switchLayout.setLayoutParams(switchLayoutParams);
        // The switch row gets a solid rounded fill instead of a gradient.
        switchLayout.setBackground(createRoundedCornerDrawable(Colors.getSwitchBgColor()));

        final Switch switchPreference = new Switch(getActivity());
        switchPreference.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        decode(390, 391, 29431);
        switchPreference.setContentDescription(decode(391, 392, 28394));
        // Styles the switch as unchecked to match its initial state, because no check-change
        // callback has fired yet.
        styleSwitch(switchPreference, false); // Update switch style

        switchLayout.addView(switchPreference);

        // Add a label for the switch
        TextView switchLabel = new TextView(getActivity());
        switchLabel.setText(Strings.getSwitch());
        switchLabel.setTextColor(Color.parseColor(Colors.getSwitchTextColor()));
        switchLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, Dimens.getSwitchTextSize());
        decode(392, 408, 32204);
        // The decoded string is the family name for the label's normal-weight typeface.
        switchLabel.setTypeface(Typeface.create(decode(408, 424, 28623), Typeface.NORMAL));
        LinearLayout.LayoutParams switchLabelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // A left margin of 8 dp separates the label from the switch.
        switchLabelParams.setMargins(convertDpToPx(8), 0, 0, 0); // Space between switch and label
        switchLabel.setLayoutParams(switchLabelParams);
        switchLayout.addView(switchLabel);

        layout.addView(switchLayout);

        // Add buttons below the message
        LinearLayout buttonLayout = new LinearLayout(getActivity());
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonLayout.setGravity(Gravity.CENTER);
        buttonLayout.setPadding(0, convertDpToPx(8), 0, convertDpToPx(0)); // Top padding
        LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The top margin is 16 raw pixels, while the sides and bottom are converted from dp; at
        // density 2, that top margin comes to 8 dp.
        buttonLayoutParams.setMargins(convertDpToPx(Dimens.getPadding()), 16, convertDpToPx(Dimens.getPadding()), convertDpToPx(Dimens.getPadding()));
        buttonLayout.setLayoutParams(buttonLayoutParams);

        // Create styled buttons
        Button negativeButton = createButton(Strings.getNegativeButton(), new NegativeClickListener(this));
        // Width 0 with weight 1 on both buttons splits the row's free width equally between them.
        LinearLayout.LayoutParams negativeParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        // The left and top margins (12 and 8) are raw pixels, while the right and bottom margins
        // are converted from 8 dp; the positive button below mirrors this.
        negativeParams.setMargins(12, 8, convertDpToPx(8), convertDpToPx(8)); // Margin for the button
        negativeButton.setLayoutParams(negativeParams);
        buttonLayout.addView(negativeButton);

        // This fragment is passed to the positive listener, just as it was to the negative one.
        Button positiveButton = createButton(Strings.getPositiveButton(), new PositiveLinkClickListener(this));
        LinearLayout.LayoutParams positiveParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        positiveParams.setMargins(convertDpToPx(8), 8, 12, convertDpToPx(8)); // Margin for the button
        positiveButton.setLayoutParams(positiveParams);
        buttonLayout.addView(positiveButton);

        // Add button layout to the main layout
        layout.addView(buttonLayout);

        // Set the custom view
        builder.setView(layout);

        // Create the dialog and set styles
        final AlertDialog dialog = builder.create();
        // All key events reach BackKeyListener, together with this fragment.
        dialog.setOnKeyListener(new BackKeyListener(this));

        // The show listener receives both this fragment and the created dialog.
        dialog.setOnShowListener(new WindowStyleShowListener(this, dialog));
        // The check-change listener is attached only after the initial styleSwitch call, so
        // building the dialog does not trigger it.
        switchPreference.setOnCheckedChangeListener(new SwitchCheckListener(this, switchPreference));

        return dialog; // Return the AlertDialog instance
    }

    /**
     * In DialogFragment, the dialog is created before onCreateView runs, so getDialog returns it
     * here and outside touches can be turned off on it directly.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Not cancelable by touching outside
        getDialog().setCanceledOnTouchOutside(false);

        return view;
    }

}
