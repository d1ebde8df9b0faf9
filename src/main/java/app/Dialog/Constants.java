/*
 * Holds public static constants: a boolean flag, a long, and three strings rebuilt during class
 * initialization by XOR-ing slices of a short array with one key per slice.
 */
package app.Dialog;

public final class Constants {

    public static final boolean enabled = true;
    public static final long defaultLong = 1L;

    private static short[] encodedChars = {21427, 21439, 21437, 21502, 21416, 21412, 21410, 21429, 21437, 21429, 21502, 21437,
            21439, 21428, 21428, 21433, 21438, 21431, 21502, 21427, 21439, 21428, 21429, 21411, 26570, 26571, 26572,
            26587, 26569, 31079, 31096, 31078};

    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        // Each short is sign-extended to int and XOR-ed with the key, and the cast to char keeps
        // only the low 16 bits, so negative values come out correctly.
        char[] c = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            c[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(c);
    }

    /**
     * Static initializers run in textual order, so encodedChars is already filled when decode runs
     * here; the slices 0-24, 24-29 and 29-32 together cover all 32 elements.
     */
    public static String firstString = decode(0, 24, 21456);
    public static String secondString = decode(24, 29, 26542);
    public static String thirdString = decode(29, 32, 31062);
}
