/*
 * Each carrier constant holds a lower-case name, so CMCC gives "cmcc" from getStaticsOperatorName.
 */
package com.renvozo.library.account.open;

/** Carriers that offer one-tap login. */
public enum MobileOperator {
    CMCC("cmcc"), CTCC("ctcc"), CUCC("cucc");

    public final String staticsOperatorName;

    MobileOperator(String name) {
        this.staticsOperatorName = name;
    }

    public String getStaticsOperatorName() {
        return staticsOperatorName;
    }
}
