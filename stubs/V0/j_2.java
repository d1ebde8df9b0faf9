// Stand-in for Google Mobile Ads' LoadAdError (code 3 = no fill).
package V0;

public final class j_2 {

    public final int code;
    public final String message;

    public j_2(int code, String message) {
        this.code = code;
        this.message = message;
    }
}
