/*
 * Binder interface with a single call, onCallback(String), which carries a message back to a
 * client. Stub is the receiving side: onTransact checks the interface token, reads the string and
 * calls onCallback. asInterface returns the local object when the binder lives in the same
 * process, otherwise a Proxy that writes the token and string into a Parcel and transacts with
 * TRANSACTION_onCallback. The sending and receiving sides must agree on DESCRIPTOR, the
 * transaction code and the order of the written values.
 */
package com.health.lib_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IServiceAidlInterface_callback extends IInterface {
    public void onCallback(String message) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IServiceAidlInterface_callback {
        private static final String DESCRIPTOR = "com.health.lib_service.IServiceAidlInterface_callback";
        /**
         * Construct the stub at attach it to the interface.
         */
        public Stub() {
            // Registers this object under DESCRIPTOR, so that queryLocalInterface in asInterface
            // finds it in the same process and no proxy is created.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an com.health.lib_service.IServiceAidlInterface_callback interface,
         * generating a proxy if needed.
         */
        public static IServiceAidlInterface_callback asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IServiceAidlInterface_callback))) {
                return ((IServiceAidlInterface_callback) iin);
            }
            return new IServiceAidlInterface_callback.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the standard descriptor query with this interface's name.
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_onCallback: {
                    // Checks the token that Proxy wrote with writeInterfaceToken; the string is
                    // read only after that check.
                    data.enforceInterface(descriptor);
                    this.onCallback(data.readString());
                    // Lets the Proxy's readException return normally once onCallback has finished.
                    reply.writeNoException();
                    return true;
                }
                default: {
                    // Any code other than the two above is handled by Binder's default behaviour.
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        private static class Proxy implements IServiceAidlInterface_callback {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public void onCallback(String message) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    // The token is written first and the string second, matching the order in
                    // which onTransact reads them.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(message);
                    // Flags 0 make this a two-way call that waits for the reply before
                    // readException runs.
                    mRemote.transact(Stub.TRANSACTION_onCallback, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    // Both Parcels go back to the pool in finally, even when transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * First and only call code. Stub and Proxy must both use it for the call to reach
         * onCallback.
         */
        static final int TRANSACTION_onCallback = (IBinder.FIRST_CALL_TRANSACTION + 0);
    }
}
