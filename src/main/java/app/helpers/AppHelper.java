/*
 * Static utility helpers covering animation timing, dialog building, tagged writes into a Parcel,
 * file and stream copying, date and schedule values, color tinting and system status queries. The
 * Parcel writers share one pattern: each non-null value gets a header from beginHeader, then its
 * payload, and endHeader goes back and fills in the payload size. tintColor starts from
 * colorForName; getFreeExpireState combines getLicenseState, getDateString and a stored
 * preference, and getScheduleValue parses another stored preference through BrightnessPrefs. The
 * class is abstract and has only static members, so callers use it without an instance.
 */
package app.helpers;

import androidx.core.graphics.ColorUtils;





import app.webview.BrightnessPrefs;

import android.accessibilityservice.AccessibilityServiceInfo;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.os.StrictMode;
import android.os.Trace;
import android.provider.Settings;
import android.view.View;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;







import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public abstract class AppHelper {

    public static Context cachedContext;
    public static Boolean cachedInstantApp;
    public static Field cachedField;
    public static boolean cachedFieldChecked;
    public static Class cachedClass;
    public static boolean cachedClassChecked;
    public static Method isTagEnabledMethod;
    public static Field cachedTraceField;
    public static boolean cachedTraceChecked;
    public static long traceTag;
    public static Field cachedGetterField;
    public static boolean cachedGetterChecked;

    /**
     * Pads the set so it lasts as long as its longest member, counting start delays: members of
     * 100+200 ms and 0+250 ms give a 300 ms filler. The filler is a ValueAnimator from 0 to 0
     * inserted at index 0 of the caller's list, so that list is changed. An empty list gets a 0 ms
     * filler.
     */
    public static void playTogetherWithMaxDuration(AnimatorSet animatorSet, ArrayList<Animator> animations) {
        int count = animations.size();
        long maxDuration = 0;
        for (int i = 0; i < count; i++) {
            Animator animation = animations.get(i);
            long duration = animation.getStartDelay() + animation.getDuration();
            maxDuration = Math.max(maxDuration, duration);
        }

        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 0);
        valueAnimator.setDuration(maxDuration);
        animations.add(0, valueAnimator);
        animatorSet.playTogether(animations);
    }



    /**
     * Sets all three buttons with their listeners and returns the dialog without showing it; the
     * caller must call show().
     */
    public static AlertDialog createAlertDialog(Context context, String title, String message, String positiveButton, String negativeButton, String neutralButton, DialogInterface.OnClickListener positiveClickListener, DialogInterface.OnClickListener negativeClickListener, DialogInterface.OnClickListener neutralClickListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positiveButton, positiveClickListener);
        builder.setNegativeButton(negativeButton, negativeClickListener);
        builder.setNeutralButton(neutralButton, neutralClickListener);

        return builder.create();
    }


    public static void writeBundle(Parcel parcel, int i, Bundle bundle) {
        // A null value writes nothing, not even a header, so the field is simply absent from the
        // output.
        if (bundle == null) {
            return;
        }
        int iBeginHeader = beginHeader(parcel, i);
        parcel.writeBundle(bundle);
        endHeader(parcel, iBeginHeader);
    }

    public static void writeByteArray(Parcel parcel, int i, byte[] bArr) {
        if (bArr == null) {
            return;
        }
        int iBeginHeader = beginHeader(parcel, i);
        parcel.writeByteArray(bArr);
        endHeader(parcel, iBeginHeader);
    }

    public static void writeBinder(Parcel parcel, int i, IBinder iBinder) {
        if (iBinder == null) {
            return;
        }
        int iBeginHeader = beginHeader(parcel, i);
        parcel.writeStrongBinder(iBinder);
        endHeader(parcel, iBeginHeader);
    }

    public static void writeParcelable(Parcel parcel, int i, Parcelable parcelable, int i2) {
        if (parcelable == null) {
            return;
        }
        int iBeginHeader = beginHeader(parcel, i);
        parcelable.writeToParcel(parcel, i2);
        endHeader(parcel, iBeginHeader);
    }

    public static void writeString(Parcel parcel, int i, String string) {
        if (string == null) {
            return;
        }
        int iBeginHeader = beginHeader(parcel, i);
        parcel.writeString(string);
        endHeader(parcel, iBeginHeader);
    }

    public static void writeStringArray(Parcel parcel, int i, String[] strArr) {
        if (strArr == null) {
            return;
        }
        int iBeginHeader = beginHeader(parcel, i);
        parcel.writeStringArray(strArr);
        endHeader(parcel, iBeginHeader);
    }

    public static void writeStringList(Parcel parcel, int i, List<String> list) {
        if (list == null) {
            return;
        }
        int iBeginHeader = beginHeader(parcel, i);
        parcel.writeStringList(list);
        endHeader(parcel, iBeginHeader);
    }

    /**
     * Writes the element count, then for each element either 0 for null or a length followed by
     * the element's bytes.
     */
    public static void writeParcelableArray(Parcel parcel, int i, Parcelable[] parcelableArr, int i2) {
        if (parcelableArr == null) {
            return;
        }
        int iBeginHeader = beginHeader(parcel, i);
        int length = parcelableArr.length;
        parcel.writeInt(length);
        for (int i3 = 0; i3 < length; i3++) {
            Parcelable parcelable = parcelableArr[i3];
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                // The 1 is only a placeholder. Once the element has been written, the code goes
                // back and overwrites it with the element's byte length. An element starting at
                // 200 and ending at 216 stores 12 at 200, and writing then resumes at 216.
                int iDataPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int iDataPosition2 = parcel.dataPosition();
                parcelable.writeToParcel(parcel, i2);
                int iDataPosition3 = parcel.dataPosition();
                parcel.setDataPosition(iDataPosition);
                parcel.writeInt(iDataPosition3 - iDataPosition2);
                parcel.setDataPosition(iDataPosition3);
            }
        }
        endHeader(parcel, iBeginHeader);
    }

    public static void writeParcelableList(Parcel parcel, int i, List<? extends Parcelable> list) {
        if (list == null) {
            return;
        }
        int iBeginHeader = beginHeader(parcel, i);
        int iSize = list.size();
        parcel.writeInt(iSize);
        for (int i2 = 0; i2 < iSize; i2++) {
            Parcelable parcelable = list.get(i2);
            if (parcelable == null) {
                parcel.writeInt(0);
            } else {
                int iDataPosition = parcel.dataPosition();
                parcel.writeInt(1);
                int iDataPosition2 = parcel.dataPosition();
                // Unlike writeParcelableArray, each element here is written with flags 0 rather
                // than a caller-supplied value.
                parcelable.writeToParcel(parcel, 0);
                int iDataPosition3 = parcel.dataPosition();
                parcel.setDataPosition(iDataPosition);
                parcel.writeInt(iDataPosition3 - iDataPosition2);
                parcel.setDataPosition(iDataPosition3);
            }
        }
        endHeader(parcel, iBeginHeader);
    }

    /**
     * Writes the field id with the upper 16 bits all set, since -65536 is 0xFFFF0000, followed by
     * a 0 placeholder for the length. It returns the position just after the placeholder, which
     * endHeader needs. Starting at position 100, it writes at 100 and 104 and returns 108.
     */
    public static int beginHeader(Parcel parcel, int i) {
        parcel.writeInt(i | (-65536));
        parcel.writeInt(0);
        return parcel.dataPosition();
    }



    /**
     * Takes the position returned by beginHeader, steps back 4 bytes to the placeholder and writes
     * the payload size there, then restores the write position. A payload running from 108 to 128
     * stores 20 at 104 and leaves the position at 128.
     */
    public static void endHeader(Parcel parcel, int i) {
        int iDataPosition = parcel.dataPosition();
        parcel.setDataPosition(i - 4);
        parcel.writeInt(iDataPosition - i);
        parcel.setDataPosition(iDataPosition);
    }


    /**
     * Packs the id into the low 16 bits and the size into the high 16 bits of a single int: id 3
     * with size 8 gives 0x00080003. No payload size is patched in later.
     */
    public static void writeShortHeader(Parcel parcel, int i, int i2) {
        parcel.writeInt(i | (i2 << 16));
    }

    public static void requireNonNull(Object obj, String str) {
        if (obj == null) {
            throw new NullPointerException(str);
        }
    }


    /**
     * Only IOException is swallowed; a runtime exception from close still propagates.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException unused) {
            }
        }
    }


    /**
     * If openRawResource throws, the exception reaches the caller. The finally block closes the
     * resource stream whether or not the copy succeeds; rawResource may be null there.
     */
    public static boolean copyRawResource(File file, Resources resources, int resourceId) {
        boolean copyStream = false;
        InputStream rawResource = null;
        try {
            rawResource = resources.openRawResource(resourceId);
            copyStream = copyStream(file, rawResource);
            return copyStream;
        } finally {
            closeQuietly(rawResource);
        }
    }

    public static boolean copyStream(File file, InputStream inputStream) {
        // Disk writes are permitted on this thread only during the copy, and the previous
        // StrictMode policy is restored in the finally block.
        StrictMode.ThreadPolicy oldPolicy = StrictMode.allowThreadDiskWrites();
        FileOutputStream stream = null;
        boolean res = false;
        try {
            // Passing false truncates any existing file instead of appending to it.
            FileOutputStream fos = new FileOutputStream(file, false);
            stream = fos;
            byte[] buf = new byte[1024];
            while (true) {
                int bytesRead = inputStream.read(buf);
                if (bytesRead == -1) {
                    break;
                }
                fos.write(buf, 0, bytesRead);
            }
            // Returns true only when the loop reaches end of stream. On an IOException the result
            // is false and a partly written file may be left. The input stream is not closed here,
            // so the caller still owns it.
            res = true;
        } catch (IOException e) {
            e.getMessage();
        } finally {
            closeQuietly(stream);
            StrictMode.setThreadPolicy(oldPolicy);
        }
        return res;
    }









    /**
     * Formats the current date plus offsetDays as yyyyMMdd in the default time zone. Calendar
     * handles month and year rollover, so an offset of -1 always gives the previous calendar day.
     */
    public static String getDateString(int offsetDays) {
        DateFormat formatter = new SimpleDateFormat("yyyyMMdd");
        Calendar cal = Calendar.getInstance();
        if (offsetDays != 0) {
            cal.add(Calendar.DAY_OF_MONTH, offsetDays);
        }
        Date date = cal.getTime();
        return formatter.format(date);
    }


    /**
     * Clamps base + delta into the range 0..maxValue: base 90, delta 20 and max 100 give 100,
     * while base 5 and delta -10 give 0.
     */
    public static int addClamped(int base, int delta, int maxValue) {
        int newValue = base + delta;
        if (newValue < 0) {
            return 0;
        } else if (newValue > maxValue) {
            return maxValue;
        } else {
            return newValue;
        }
    }




    /**
     * Switching on a null string throws NullPointerException. Any name not listed falls through to
     * the same value that "auto" returns.
     */
    public static int colorForName(String colorName) {
        switch (colorName) {
            case "blue":
                return Color.rgb(160, 160, 0);
            case "blue_gray":
                return Color.rgb(107, 64, 18);
            case "dark_gray":
                return Color.rgb(120, 120, 100);
            case "dark_brown":
                return Color.rgb(153, 102, 90);
            case "orange":
                return Color.rgb(255, 153, 51);
            case "white_yellow":
                return Color.rgb(190, 190, 0);
            case "dark_green":
                return Color.rgb(60, 110, 30);
            case "yellow":
                return Color.rgb(135, 135, 0);
            case "oregnal_yellow":
                return Color.rgb(230, 230, 0);
            case "auto":
                return Color.rgb(77, 77, 0);
            case "red":
                return Color.rgb(200, 50, 20);
            case "dark_yellow":
                return Color.rgb(105, 105, 0);
            case "white_gray":
                return Color.rgb(160, 160, 130);
            case "white_pink":
                return Color.rgb(233, 128, 114);
            case "black":
                return Color.rgb(34, 34, 34);
            case "brown":
                return Color.rgb(201, 100, 0);
            case "white_green":
                return Color.rgb(130, 200, 70);
            case "green":
                return Color.rgb(67, 130, 0);
            default:
                return Color.rgb(77, 77, 0); // Default color
        }
    }

    /**
     * Returns the next time the given hour and minute occur, with seconds set to 0. The target is
     * compared with now plus one minute, so a target inside the coming minute rolls over to
     * tomorrow. At 10:00:30 a target of 10:01 is before 10:01:30, so the result is 10:01 tomorrow.
     */
    public static Date nextDateAt(int hour, int minute) {
        Calendar now = Calendar.getInstance();
        Calendar next = Calendar.getInstance();
        now.add(Calendar.MINUTE, 1);

        next.set(Calendar.HOUR_OF_DAY, hour);
        next.set(Calendar.MINUTE, minute);
        next.set(Calendar.SECOND, 0);


        if (next.getTime().before(now.getTime())) {
            next.add(Calendar.DATE, 1);
        }

        return next.getTime();
    }


    /**
     * Scales the named base color to 55%. maxProgress then moves that level linearly by up to 35%:
     * 0 gives 1.35 times, 50 leaves it unchanged and 100 gives 0.65 times. For example, "auto" red
     * 77 becomes 42.35 at maxProgress 50.
     */
    public static int tintColor(int progress, int maxProgress, String colorName) {
        int baseColor = colorForName(colorName);

        // Initialize RGB values
        float currentRed = Color.red(baseColor) * ((float)55 * 0.01F);
        float currentGreen = Color.green(baseColor) * ((float)55 * 0.01F);
        float currentBlue = Color.blue(baseColor) * ((float)55 * 0.01F);

        float defaultRed = Color.red(baseColor) * ((float)55 * 0.01F);
        float defaultGreen = Color.green(baseColor) * ((float)55 * 0.01F);
        float defaultBlue = Color.blue(baseColor) * ((float)55 * 0.01F);

        // Adjust below 50%
        if (maxProgress < 50) {
            float newRed = defaultRed * ((float)35 * 0.01F) * 0.02F * (50 - maxProgress) + defaultRed;
            float newGreen = defaultGreen * ((float)35 * 0.01F) * 0.02F * (50 - maxProgress) + defaultGreen;
            float newBlue = defaultBlue * ((float)35 * 0.01F) * 0.02F * (50 - maxProgress) + defaultBlue;
            currentRed = newRed;
            currentGreen = newGreen;
            currentBlue = newBlue;
        }
        // Adjust above 50%
        else if (maxProgress > 50) {
            float newRed = defaultRed - defaultRed * ((float)35 * 0.01F) * 0.02F * (maxProgress - 50);
            float newGreen = defaultGreen - defaultGreen * ((float)35 * 0.01F) * 0.02F * (maxProgress - 50);
            float newBlue = defaultBlue - defaultBlue * ((float)35 * 0.01F) * 0.02F * (maxProgress - 50);
            currentRed = newRed;
            currentGreen = newGreen;
            currentBlue = newBlue;
        }

        // Recreate color with updated RGB values
        int updatedColor = Color.rgb((int) currentRed, (int) currentGreen, (int) currentBlue);

        // Additional darkening above 25
        if (progress > 25) {
            float m = 85;
            if (maxProgress < 50) {
                m = (85 - 35) * 0.02F * maxProgress + 35;
            }
            else if (maxProgress > 50) {
                m = (95 - 85) * 0.02F * (maxProgress - 50) + 85;
            }

            float red = Color.red(updatedColor) - (Color.red(updatedColor) * ((float)m * 0.01F)) / 75 * (progress - 25);
            float green = Color.green(updatedColor) - (Color.green(updatedColor) * ((float)m * 0.01F)) / 75 * (progress - 25);
            float blue = Color.blue(updatedColor) - (Color.blue(updatedColor) * ((float)m * 0.01F)) / 75 * (progress - 25);

            updatedColor = Color.rgb((int) red, (int) green, (int) blue);
        }

        return updatedColor;
    }

    /**
     * Decides by the active network's type alone. WiFi or mobile gives true; any other type, or no
     * active network, gives false.
     */
    public static Boolean isOnlineNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI)
                return true;
            if (netInfo.getType() == ConnectivityManager.TYPE_MOBILE)
                return true;
        }
        return false;
    }

    /**
     * The stored value is a pipe-separated list: start hour, start minute, end hour, end minute,
     * brightness flag, brightness count. The pipe is escaped because split takes a regex. A stored
     * string of four fields gives 0 for the flag and 50 for the count. A non-numeric field makes
     * Integer.valueOf throw NumberFormatException, and an unknown key returns 0.
     */
    public static int getScheduleValue(Context context, String key) {
        String defValue = "19|0|6|0|0|50";
        String schedule = BrightnessPrefs.getString(context, "scheduleInfo", defValue);
        String[] arr = schedule.split("\\|");
        switch (key) {
            case "start_min":
                return Integer.valueOf(arr[1]);
            case "end_min":
                return Integer.valueOf(arr[3]);
            case "start_hour":
                return Integer.valueOf(arr[0]);
            case "end_hour":
                return Integer.valueOf(arr[2]);
            case "is_brightness":
                return arr.length > 4 ? Integer.valueOf(arr[4]) : 0;
            case "brightness_count":
                return arr.length > 4 ? Integer.valueOf(arr[5]) : 50;
            default:
                return 0;
        }
    }

    /**
     * Builds names from the process and thread ids plus a counter. createNewFile returns false
     * when the file already exists, so a name that is taken moves on to the next counter. Returns
     * null when there is no cache directory or all 100 names fail.
     */
    public static File createFontCacheFile(final Context context) {
        final File cacheDir = context.getCacheDir();
        if (cacheDir == null) {
            return null;
        }
        final String prefix = ".font" + android.os.Process.myPid() + "-" + android.os.Process.myTid() + "-";
        // Check up to 100 times and fail, that seems reasonable.
        for (int i = 0; i < 100; i++) {
            final File file = new File(cacheDir, prefix + i);
            try {
                if (file.createNewFile()) {
                    return file;
                }
            } catch (IOException e) {
                // failed to create file, try next.
            }
        }
        return null;
    }

    /**
     * Looks only at enabled services that report generic feedback, and matches them by this app's
     * package name.
     */
    public static Boolean isAccessibilityServiceEnabled(Context context) {
        AccessibilityManager manager = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
        List<AccessibilityServiceInfo> enabledServices = manager.getEnabledAccessibilityServiceList(AccessibilityServiceInfo.FEEDBACK_GENERIC);

        for (int i = 0; i < enabledServices.size(); i++) {
            AccessibilityServiceInfo enabledService = enabledServices.get(i);
            if (enabledService.getResolveInfo().serviceInfo.packageName.equals(context.getPackageName()))
                return true;
        }

        return false;
    }





    /**
     * Returns 2 whenever the license state is nonzero. Otherwise it compares the stored expiry
     * date with today, both as yyyyMMdd integers, which order the same way as the dates. It
     * returns 1 if the expiry is today or later and 0 if it has passed. A missing preference
     * defaults to yesterday, which gives 0.
     */
    public static int getFreeExpireState(Context context) {
        if (getLicenseState(context) == 0) {
            String oldDate = BrightnessPrefs.getString(context, "freeExpireDate", getDateString(-1));
            String newDate = (new SimpleDateFormat("yyyyMMdd")).format(Calendar.getInstance().getTime());

            if (Integer.valueOf(oldDate) >= Integer.valueOf(newDate))
                return 1;
            else
                return 0;
        } else {
            return 2;
        }
    }


    /**
     * Returns 2 for every context, so getFreeExpireState always takes its branch that returns 2.
     */
    public static int getLicenseState(Context context) {
        return 2;
    }

    /**
     * Matches on the fully qualified class name of each running service that ActivityManager
     * reports.
     */
    public static boolean isServiceRunning(Context context, Class serviceClass) {
        ActivityManager manager = (ActivityManager) context.getSystemService(
                Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service
                : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(
                    service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Multiplies i2's alpha by f, rounding, then composites i2 over i. With f 0.5 and an opaque
     * i2, alpha becomes Math.round(127.5) = 128.
     */
    public static int scaleColorAlpha(float f, int i, int i2) {
        return ColorUtils.compositeColors(ColorUtils.setAlphaComponent(i2, Math.round((f) * Color.alpha(i2))), i);
    }


    /**
     * s1 must be the same length as s2 or exactly one longer; any other case throws. Characters
     * alternate starting with s1, so "ace" and "bd" give "abcde".
     */
    public static String interleave(String s1, String s2) {
        if (s1.length() - s2.length() < 0 || s1.length() - s2.length() > 1) {
            throw new IllegalArgumentException("Invalid input received");
        }
        StringBuilder sb = new StringBuilder(s1.length() + s2.length());
        for (int i = 0; i < s1.length(); i++) {
            sb.append(s1.charAt(i));
            if (s2.length() > i) {
                sb.append(s2.charAt(i));
            }
        }
        return sb.toString();
    }







    // Throws any throwable without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Generic erasure removes the cast at runtime, so a checked exception escapes without
        // being declared. The RuntimeException return type lets a caller write throw rethrow(e) to
        // satisfy flow analysis.
        throw (T) thrown;
    }
}
