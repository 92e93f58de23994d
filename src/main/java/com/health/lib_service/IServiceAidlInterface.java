/*
 * Binder contract for a bound service. Clients get an implementation through Stub.asInterface: in
 * the same process this is the service object itself, otherwise a Proxy. The Proxy writes the
 * interface token and the arguments into a Parcel and transacts with a numeric code. On the
 * service side, Stub.onTransact checks the token, reads the arguments in the same order and calls
 * the abstract methods. The three transaction codes and the argument order must stay the same on
 * both sides.
 */
package com.health.lib_service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Contract AidlService offers to bound clients: register/unregister a callback, and encryption,
 * whose result goes to the registered callbacks.
 */
public interface IServiceAidlInterface extends IInterface {
    public void registerClient(IServiceAidlInterface_callback callback) throws RemoteException;

    public void unregisterClient(IServiceAidlInterface_callback callback) throws RemoteException;

    public void encryption(String pass) throws RemoteException;

    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements IServiceAidlInterface {
        /**
         * The token written by writeInterfaceToken and checked by enforceInterface. It is also the
         * key for queryLocalInterface.
         */
        private static final String DESCRIPTOR = "com.health.lib_service.IServiceAidlInterface";

        public Stub() {
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * Cast an IBinder object into an IServiceAidlInterface, generating a proxy if needed.
         */
        public static IServiceAidlInterface asInterface(IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            // A non-null result means the binder lives in this process, so calls skip parceling.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof IServiceAidlInterface))) {
                return ((IServiceAidlInterface) iin);
            }
            // For a remote binder, each call becomes a transaction on obj.
            return new IServiceAidlInterface.Stub.Proxy(obj);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            String descriptor = DESCRIPTOR;
            switch (code) {
                // Answers the standard query for the descriptor without calling any method.
                case INTERFACE_TRANSACTION: {
                    reply.writeString(descriptor);
                    return true;
                }
                case TRANSACTION_registerClient: {
                    // Rejects a parcel whose interface token does not match DESCRIPTOR.
                    data.enforceInterface(descriptor);
                    // The callback arrives as a binder and is converted back to the callback
                    // interface. A null binder from the Proxy stays null.
                    this.registerClient(IServiceAidlInterface_callback.Stub.asInterface(data.readStrongBinder()));
                    // Marks success, so the Proxy's readException does not throw.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_unregisterClient: {
                    data.enforceInterface(descriptor);
                    this.unregisterClient(IServiceAidlInterface_callback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_encryption: {
                    data.enforceInterface(descriptor);
                    this.encryption(data.readString());
                    reply.writeNoException();
                    return true;
                }
                default: {
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        /**
         * Client side of the contract. It holds only the remote binder and parcels each call into
         * a transaction.
         */
        private static class Proxy implements IServiceAidlInterface {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                mRemote = remote;
            }

            @Override
            public IBinder asBinder() {
                return mRemote;
            }

            @Override
            public void registerClient(IServiceAidlInterface_callback callback) throws RemoteException {
                transactCallback(Stub.TRANSACTION_registerClient, callback);
            }

            @Override
            public void unregisterClient(IServiceAidlInterface_callback callback) throws RemoteException {
                transactCallback(Stub.TRANSACTION_unregisterClient, callback);
            }

            private void transactCallback(int code, IServiceAidlInterface_callback callback) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Callbacks travel as binders, so the service can call back into the client
                    // across processes.
                    _data.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // Flag 0 makes this a synchronous call that waits for the reply.
                    mRemote.transact(code, _data, _reply, 0);
                    // Rethrows an exception that the service wrote into the reply.
                    _reply.readException();
                } finally {
                    // Runs in finally, so both pooled parcels are returned even if transact or
                    // readException throws.
                    _reply.recycle();
                    _data.recycle();
                }
            }

            @Override
            public void encryption(String pass) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(pass);
                    mRemote.transact(Stub.TRANSACTION_encryption, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }
        }

        /**
         * Codes start at FIRST_CALL_TRANSACTION and follow the method order. Stub and Proxy both
         * use these constants.
         */
        static final int TRANSACTION_registerClient = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_unregisterClient = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_encryption = (IBinder.FIRST_CALL_TRANSACTION + 2);
    }
}
