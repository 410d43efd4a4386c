/*
 * Defines a two-call Binder IPC contract for reading an emulator check result and for starting a
 * check in another process. A service subclasses Stub and implements both methods; onTransact
 * unpacks each incoming Parcel by transaction code and calls them. Clients call Stub.asInterface,
 * which returns the object itself when it lives in the same process, or else a Proxy that writes
 * each call into Parcels and sends it with IBinder.transact. Both sides must agree on DESCRIPTOR
 * and the two transaction codes.
 */
package com.webank.mbank.securecheck;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface EmulatorCheck extends IInterface {

    abstract class Stub extends Binder implements EmulatorCheck {
        public Stub(){
            // Registering under DESCRIPTOR lets queryLocalInterface in the same process return
            // this object instead of a Proxy.
            attachInterface(this,DESCRIPTOR);
        }

        public static EmulatorCheck asInterface(IBinder binder){
            if(binder == null){
                return null;
            }
            // A non-null result means the binder is in this process, so calls go straight to the
            // object with no Parcel marshalling.
            IInterface iface = binder.queryLocalInterface(DESCRIPTOR);
            if(iface!=null&&iface instanceof EmulatorCheck){
                return (EmulatorCheck)iface;
            }else{
                return new Proxy(binder);
            }
        }
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code){
                // Answers the framework's descriptor query with the interface name.
                case INTERFACE_TRANSACTION:{
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_getCheckResult:{
                    // Throws SecurityException when the token the caller wrote with
                    // writeInterfaceToken is not DESCRIPTOR.
                    data.enforceInterface(DESCRIPTOR);
                    int result = this.getCheckResult();
                    // The write order must match the Proxy's reads: first the exception header,
                    // then the int result.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return  true;
                }
                case TRANSACTION_triggerCheck:{
                    data.enforceInterface(DESCRIPTOR);
                    this.triggerCheck();
                    reply.writeNoException();
                    return true;
                }
                default:{
                    return super.onTransact(code, data, reply, flags);
                }
            }
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        private static class Proxy implements EmulatorCheck{
            private IBinder remote;
            Proxy(IBinder remote){
                this.remote = remote;
            }
            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public int getCheckResult() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    int result;
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getCheckResult,data,reply,0);
                    // Rethrows any exception the remote side recorded, before the result is read.
                    reply.readException();
                    result = reply.readInt();
                    return result;
                }finally {
                    // The Parcels are returned to the pool here even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void triggerCheck() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try{
                    data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_triggerCheck,data,reply,0);
                    reply.readException();
                }finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }

    public int getCheckResult() throws RemoteException;
    public void triggerCheck() throws RemoteException;

    public static final String DESCRIPTOR = "com.webank.mbank.securecheck.IEmulatorCheck";
    /**
     * Numbering starts at FIRST_CALL_TRANSACTION, so getCheckResult is that value plus 0 and
     * triggerCheck is that value plus 1; Proxy and onTransact rely on these same codes.
     */
    static final int TRANSACTION_getCheckResult = (IBinder.FIRST_CALL_TRANSACTION+0);
    static final int TRANSACTION_triggerCheck = (IBinder.FIRST_CALL_TRANSACTION + 1);

}
