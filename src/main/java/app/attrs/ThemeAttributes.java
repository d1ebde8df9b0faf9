/*
 * Publishes one static array holding twelve integer attribute ids and nothing else.
 */
package app.attrs;

public abstract class ThemeAttributes {
    public static final int[] attributeIds = {16842948, 16842987, 16842993, 2130903424, 2130903425, 2130903426,
            2130903427, 2130903428, 2130903562, 2130903802, 2130903842, 2130903848};
}
