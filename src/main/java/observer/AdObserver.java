/*
 * Marker subtype of MtbObserver; AdObservable registers these on the shared bus.
 */
package observer;

public interface AdObserver extends MtbObserver {
}
