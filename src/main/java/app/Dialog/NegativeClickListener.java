/*
 * Handles the negative button of a GetHack dialog: a click first asks the owning fragment to save
 * the switch choice, then dismisses it. The owner is fixed at construction and can also be read
 * through a static accessor.
 */
package app.Dialog;

import android.view.View;

class NegativeClickListener implements View.OnClickListener {

    private static short[] encodedChars = {31892, 31892, 31946, 31988, 31946, 31988, 31946, 31988, 31946, 31988, 31946, 31988,
            31946, 31988, 31946, 31988, 31946, 31988, 31946, 31988, 31946, 31988, 31946, 31892, 31892, 31892, 31975,
            31961, 31963, 31958, 31892, 31897, 31892, 31993, 31963, 31952, 31892, 31963, 31958, 31954, 31937, 31943,
            31959, 31957, 31936, 31965, 31963, 31962, 31892, 31936, 31963, 31963, 31960, 31892, 31938, 31877, 31898,
            31872, 31892, 31958, 31949, 31892, 31999, 31965, 31942, 31960, 31965, 31954, 31891, 31892, 31892, 31892,
            31946, 31988, 31946, 31988, 31946, 31988, 31946, 31988, 31946, 31988, 31946, 31988, 31946, 31988, 31946,
            31988, 31946, 31988, 31946, 31988, 31946, 31892, 31892};
    /**
     * Must be non-null, because onClick dereferences it without a check.
     */
    private final GetHack owner;

    NegativeClickListener(final GetHack owner) {
        this.owner = owner;
    }

    /**
     * Returns the owner of the given listener; a null listener throws NullPointerException.
     */
    static GetHack getOwner(final NegativeClickListener listener) {
        decode(0, 95, 31924);
        return listener.owner;
    }

    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        // A slice with end equal to start gives an empty string; an end below start throws
        // NegativeArraySizeException.
        char[] c = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            c[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(c);
    }

    @Override
    public void onClick(View v) {
        // The preference is saved before dismiss, so handleSwitchPreference still reaches the
        // activity while the fragment is attached.
        owner.handleSwitchPreference();
        owner.dismiss();
    }
}
