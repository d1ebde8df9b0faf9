/*
 * Provides static string helpers: a prefix test, the text after a delimiter, the text after the
 * last dot, and the first position of a substring. substringAfter relies on indexOf. indexOf uses
 * String.indexOf when the receiver is a String and a char-by-char scan for any other CharSequence.
 */
package app.text;

import app.text.f_2;

public abstract class TextUtilsKt extends f_2 {


    public static boolean startsWith(String $this$startsWith, String prefix) {
        return $this$startsWith.startsWith(prefix);
    }

    public static String substringAfter(String $this$substringAfter, String delimiter) {
        int index = indexOf($this$substringAfter, delimiter);
        // Example: "a=b=c" with delimiter "=" finds index 1, so the result is the substring from
        // 2, "b=c". With no match, the input is returned whole.
        return index != -1 ? (String) $this$substringAfter.substring(delimiter.length() + index, $this$substringAfter.length()) : $this$substringAfter;
    }

    public static String substringAfterLastDot(String $this$substringAfterLast) {
        // Searching backward from the last char finds the last dot, so "x.y.z" yields "z" and
        // "abc" comes back unchanged.
        int index = $this$substringAfterLast.lastIndexOf('.', $this$substringAfterLast.length() - 1);
        return index == -1 ? $this$substringAfterLast : (String) $this$substringAfterLast.substring(index + 1, $this$substringAfterLast.length());
    }

    public static int indexOf(CharSequence $this$indexOf, String string) {
        int index;
        if (!($this$indexOf instanceof String)) {
            int length = $this$indexOf.length();
            int endIndex;
            // Both operands of the comparison are the receiver's length, so the bound passed is
            // simply that length.
            a3.a_2 indices = new a3.c(0, length > (endIndex = $this$indexOf.length()) ? endIndex : length, 1);
            boolean isString = $this$indexOf instanceof String;
            int last = indices.s;
            if (isString) {
                if (last >= 0) {
                    index = 0;
                    while (true) {
                        if (string.regionMatches(0, (String) $this$indexOf, index, string.length())) {
                            return index;
                        }
                        if (index == last) {
                            break;
                        }
                        index++;
                    }
                }
            } else if (last >= 0) {
                index = 0;
                while (true) {
                    int otherLength = string.length();
                    // Compares the chars of string with the region starting at index.
                    regionCheck: {
                        // A start index is accepted only when the whole needle fits from it. For
                        // example, with a StringBuilder "abca" and needle "ca", index 0 fails on
                        // 'c' versus 'a', index 1 fails, and index 2 matches, so 2 is returned.
                        if (index >= 0 && string.length() - otherLength >= 0 && index <= $this$indexOf.length() - otherLength) {
                            for (int offset = 0; offset < otherLength; offset++) {
                                if (string.charAt(offset) != $this$indexOf.charAt(index + offset)) {
                                    // Leaving the labelled block skips the return and moves on to
                                    // the next start index.
                                    break regionCheck;
                                }
                            }
                            return index;
                        }
                    }
                    if (index == last) {
                        break;
                    }
                    index++;
                }
            }
            // Reached when no start index matched or last was negative.
            index = -1;
        } else {
            // String receivers are searched from position 0, and -1 comes back when the needle is
            // absent.
            index = ((String) $this$indexOf).indexOf(string, 0);
        }
        return index;
    }

}
