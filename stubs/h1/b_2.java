// Stand-in for Google Mobile Ads' ad load callback: b(error) = onAdFailedToLoad, d(ad) = onAdLoaded.
package h1;

public abstract class b_2 {

    public abstract void b(V0.j_2 error);

    public abstract void d(Object ad);
}
