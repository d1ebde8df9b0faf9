/*
 * Receives Binder calls in one of two modes set by the constructor: with a descriptor it attaches
 * the interface and hands calls to dispatchTransaction, and without one it acts as a
 * BillingResponseHandler that reads a single int response code. onTransact sends system codes to
 * Binder, checks the interface token for the rest, then switches on mode.
 */
package app.billing;

import app.billingclient.BillingResponseHandler;

import android.os.BadParcelableException;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.internal.play_billing.e_2;
import com.google.android.gms.internal.play_billing.j2_2;
import com.google.android.gms.internal.play_billing.k2_2;
import com.google.android.gms.internal.play_billing.l2_2;
import com.google.android.gms.internal.play_billing.m2_2;
import com.google.android.gms.internal.play_billing.p1_2;

public abstract class BillingServiceStub extends Binder implements IInterface {
    // 0: stub attached to an interface descriptor, 1: billing response handler
    public final int mode;

    /**
     * Answers false for every code, meaning not handled; mode-0 subclasses override it to decode
     * their own calls.
     */
    public boolean dispatchTransaction(int i, Parcel parcel, Parcel parcel2) {
        return false;
    }

    @Override
    public final IBinder asBinder() {
        return this;
    }

    /**
     * Only usable by a BillingResponseHandler subclass, because mode 1 casts this to that type in
     * onTransact.
     */
    public BillingServiceStub() {
        mode = 1;
    }

    public BillingServiceStub(String str) {
        mode = 0;
        attachInterface(this, str);
    }

    @Override
    public final boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
        // 16777215 is the last user transaction code; higher system codes go to Binder first and,
        // if it declines them, still reach the mode switch unchecked.
        if (i > 16777215) {
            if (super.onTransact(i, parcel, parcel2, i2)) {
                return true;
            }
        } else {
            parcel.enforceInterface(getInterfaceDescriptor());
        }
        switch (mode) {
            case 0:
                return dispatchTransaction(i, parcel, parcel2);
            default:
                BillingResponseHandler handler = (BillingResponseHandler) this;
                if (i != 1) {
                    return false;
                }
                int readInt = parcel.readInt();
                int ignored = e_2.a;
                int dataAvail = parcel.dataAvail();
                // The reply must be exactly one int: a parcel holding the code plus any extra
                // bytes is rejected rather than partly read.
                if (dataAvail > 0) {
                    throw new BadParcelableException(p1_2.c("Parcel data not fully consumed, unread size: ",
                            dataAvail));
                }
                Integer result = readInt;
                // Completes the pending future with the received response code
                k2_2 completer = handler.completer;
                completer.d = true;
                m2_2 future = completer.b;
                if (future != null) {
                    l2_2 delegate = future.s;
                    // Fields a, b and c are cleared only when this call returns true; d is set
                    // first either way, and with a null future the code is dropped though true is
                    // still returned.
                    if (j2_2.w.D(delegate, null, result)) {
                        j2_2.d(delegate);
                        completer.a = null;
                        completer.b = null;
                        completer.c = null;
                    }
                }
                return true;
        }
    }
}
