// Stand-in for the ad web SDK (fh), which no registry serves.
package fh;

/** Page load progress. */
public interface c_2 {
    void b(int progress);
}
