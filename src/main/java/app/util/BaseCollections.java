/*
 * Empty abstract class whose only role is to place BrightnessPrefs above CollectionUtils in the
 * hierarchy.
 */
package app.util;

import app.webview.BrightnessPrefs;

public abstract class BaseCollections extends BrightnessPrefs {
}
