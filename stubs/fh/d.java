// Stand-in for the ad web SDK (fh), which no registry serves.
package fh;

/** Opens deep links for the scheme dispatcher. */
public interface d {
}
