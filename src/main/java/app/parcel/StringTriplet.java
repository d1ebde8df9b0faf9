/*
 * Holds three final strings as a Parcelable value. writeToParcel frames them with AppHelper calls:
 * begin returns a position, fields 1 to 3 are written by number, and end closes the frame using
 * that position. CREATOR is a MultiCreator constructed with 17.
 */
package app.parcel;

import app.helpers.AppHelper;

import app.creators.MultiCreator;

import android.os.Parcel;
import android.os.Parcelable;

public final class StringTriplet extends z1.a_2 {
    public static final Parcelable.Creator<StringTriplet> CREATOR = new MultiCreator(17);

    public final String firstValue;
    public final String secondValue;
    public final String thirdValue;

    public StringTriplet(String firstValue, String secondValue, String thirdValue) {
        this.firstValue = firstValue;
        this.secondValue = secondValue;
        this.thirdValue = thirdValue;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        // The position returned here must be passed unchanged to endObjectHeader, after all the
        // fields are written.
        int headerPosition = AppHelper.beginObjectHeader(parcel, 20293);
        AppHelper.writeStringField(parcel, 1, this.firstValue);
        AppHelper.writeStringField(parcel, 2, this.secondValue);
        AppHelper.writeStringField(parcel, 3, this.thirdValue);
        AppHelper.endObjectHeader(parcel, headerPosition);
    }
}
