package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The app's fragment base under the short names its pages use: y = onCreate, z = onCreateView,
 * G = onResume, A = onPause, B = onDestroyView; W_3 is the page's root view.
 */
public class o_2 extends Fragment {

    public View W_3;
    public boolean U;

    public Context l() {
        return getContext();
    }

    public Resources u() {
        return getResources();
    }

    public String v(int resId) {
        return getString(resId);
    }

    public void Q(Intent intent) {
        startActivity(intent);
    }

    public void y(Bundle savedInstanceState) {
    }

    public View z(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void G() {
    }

    public void A() {
    }

    public void B() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        y(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        W_3 = z(inflater, container);
        return W_3;
    }

    @Override
    public void onResume() {
        super.onResume();
        G();
    }

    @Override
    public void onPause() {
        super.onPause();
        A();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        B();
        W_3 = null;
    }

    /** Outlined error-log helper the ad code calls under this name. */
    public static void c(String tag, StringBuilder sb, Throwable t) {
        android.util.Log.e(tag, sb.append(t).toString());
    }
}
