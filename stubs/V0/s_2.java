// Stand-in for Google Mobile Ads' FullScreenContentCallback: a() = dismissed,
// c() = failed to show, e() = showed.
package V0;

public class s_2 {

    public void a() {
    }

    public void c() {
    }

    public void e() {
    }
}
