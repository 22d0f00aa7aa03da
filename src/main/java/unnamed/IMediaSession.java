/*
 * Binder client for a remote media session interface identified by the descriptor string.
 * asInterface returns the same-process implementation when one is registered under that
 * descriptor; otherwise it wraps the binder in a Proxy. Each Proxy method writes the descriptor
 * and its arguments into a request Parcel, sends a fixed transaction code, and reads the reply.
 * When transact returns false and a static default implementation has been set, the call goes to
 * that default instead.
 */
package unnamed;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.KeyEvent;

public interface IMediaSession extends IInterface {
    boolean dispatchMediaButton(KeyEvent p0) throws RemoteException;

    void registerCallback(IMediaSessionCallback p0) throws RemoteException;

    abstract class Stub extends Binder implements IMediaSession {

        /**
         * A null binder yields null, and a same-process object is returned directly so its calls
         * skip parcel marshalling.
         */
        public static IMediaSession asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder
                    .queryLocalInterface("android.support.v4.media.session.IMediaSession");
            if (queryLocalInterface != null
                    && queryLocalInterface instanceof IMediaSession) {
                return (IMediaSession) queryLocalInterface;
            }
            return new Proxy(iBinder);
        }

        /**
         * This is the shared fallback for every Proxy, and it stays null until some code assigns
         * Proxy.sDefaultImpl.
         */
        public static IMediaSession getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static class Proxy implements IMediaSession {
            public static IMediaSession sDefaultImpl;
            public IBinder remote;

            public Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public boolean dispatchMediaButton(KeyEvent keyEvent) throws RemoteException {
                // Both parcels come from the pool, and the finally block recycles them even if
                // transact or readException throws.
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    boolean transact;
                    obtain.writeInterfaceToken(
                            "android.support.v4.media.session.IMediaSession");
                    // An int flag of 1 or 0 tells the receiver whether a KeyEvent body follows, so
                    // a null event is sent as 0 with nothing after it.
                    if (keyEvent != null) {
                        obtain.writeInt(1);
                        keyEvent.writeToParcel(obtain, 0);
                    } else {
                        obtain.writeInt(0);
                    }
                    // Code 2 selects this method on the receiver, and flags 0 makes a synchronous
                    // call that fills the reply parcel.
                    transact = this.remote.transact(2, obtain, obtain2, 0);
                    if (!transact
                            && Stub.getDefaultImpl() != null) {
                        transact = Stub.getDefaultImpl().dispatchMediaButton(keyEvent);
                        return transact;
                    }
                    // readException rethrows any exception the remote wrote first, and then any
                    // nonzero reply int is read as true.
                    obtain2.readException();
                    transact = obtain2.readInt() != 0;
                    return transact;
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            @Override
            public void registerCallback(IMediaSessionCallback iMediaSessionCallback)
                    throws RemoteException {
                IBinder iBinder = null;
                Parcel obtain = Parcel.obtain();
                Parcel obtain2 = Parcel.obtain();
                try {
                    obtain.writeInterfaceToken(
                            "android.support.v4.media.session.IMediaSession");
                    // A null callback is sent as a null binder rather than raising an error on
                    // this side.
                    if (iMediaSessionCallback != null) {
                        iBinder = iMediaSessionCallback.asBinder();
                    }
                    obtain.writeStrongBinder(iBinder);
                    // Code 3 selects registerCallback, and its reply carries no value, only a
                    // possible exception.
                    if (!this.remote.transact(3, obtain, obtain2, 0)
                            && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerCallback(iMediaSessionCallback);
                        return;
                    }
                    obtain2.readException();
                } finally {
                    obtain2.recycle();
                    obtain.recycle();
                }
            }
        }
    }
}
