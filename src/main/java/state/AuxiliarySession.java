/*
 * Holds a static launch id, which is -1 until one is set.
 */
package state;

public class AuxiliarySession {
    public static long launchId = -1;
}
