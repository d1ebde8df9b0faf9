/*
 * Marker subtype of MtbObserver that declares no members of its own.
 */
package observer;

public interface ActionObserver extends MtbObserver {
}
