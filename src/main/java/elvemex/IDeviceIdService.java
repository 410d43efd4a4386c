/*
 * Defines a Binder interface for asking whether a service is supported and for reading an OAID and
 * a device id, either for the caller or for a named package. Stub is the service side. Its
 * asInterface gives a client either the local object or a Proxy, and its onTransact unpacks each
 * incoming call by code, runs the matching method and writes the reply. Proxy is the client side.
 * Each of its methods writes the interface token and any package name into a Parcel, sends it
 * under the same code, and rethrows any remote exception before reading the result. Both sides
 * must agree on the descriptor, the codes and the field order in each Parcel.
 */
package elvemex;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface{

    /**
     * Every method can throw RemoteException when the binder call fails, for example when the
     * remote process has died.
     */
    public boolean isSupported() throws RemoteException;
    public String getOaid() throws RemoteException;
    public String getDeviceId() throws RemoteException;
    /**
     * The ForPackage variants send the package name as a Parcel string. A null name is written as
     * null and read back as null.
     */
    public boolean isSupportedForPackage(String packageName)throws RemoteException;
    public String getOaidForPackage(String packageName)throws RemoteException;
    public String getDeviceIdForPackage(String packageName)throws RemoteException;
    /**
     * Subclasses implement the six methods, and onTransact dispatches incoming transactions to
     * them.
     */
    public static abstract class Stub extends Binder implements IDeviceIdService{
        /**
         * Proxy writes this token first and the Stub checks it with enforceInterface.
         * INTERFACE_TRANSACTION also replies with it, so both ends must use the same string.
         */
        private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
        /**
         * Each code is an offset from FIRST_CALL_TRANSACTION and is part of the wire contract.
         * getDeviceId is 0, getOaid 1 and isSupported 2, and the package variants follow as 3 to 5
         * in the same reversed order. Reordering these constants would send calls to a different
         * method.
         */
        static final int TRANSACTION_isSupported = (IBinder.FIRST_CALL_TRANSACTION + 2);
        static final int TRANSACTION_getOaid = (IBinder.FIRST_CALL_TRANSACTION + 1);
        static final int TRANSACTION_getDeviceId = (IBinder.FIRST_CALL_TRANSACTION + 0);

        static final int TRANSACTION_isSupportedForPackage = (IBinder.FIRST_CALL_TRANSACTION + 5);
        static final int TRANSACTION_getOaidForPackage = (IBinder.FIRST_CALL_TRANSACTION + 4);
        static final int TRANSACTION_getDeviceIdForPackage = (IBinder.FIRST_CALL_TRANSACTION + 3);
        /**
         * Returns null for a null binder. Returns the object itself when the binder is in this
         * process and already implements the interface. Otherwise returns a Proxy that marshals
         * each call.
         */
        public static IDeviceIdService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // queryLocalInterface only finds an object when the service lives in the same process,
            // and in that case no Parcel marshalling happens at all.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if ((iin != null) && (iin instanceof IDeviceIdService)) {
                return (IDeviceIdService) iin;
            }
            return new Proxy(obj);
        }
        /**
         * Codes not matched in the switch fall through to Binder.onTransact.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                // Answers a descriptor query without checking any token, so a caller can learn
                // which interface this binder implements.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getDeviceId: {
                    // enforceInterface reads the token Proxy wrote first and throws
                    // SecurityException if it differs. Reading it also moves past it, so later
                    // reads see the arguments.
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getDeviceId();
                    // writeNoException must come before the result, because Proxy calls
                    // readException before it reads the value.
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getOaid: {
                    data.enforceInterface(DESCRIPTOR);
                    String result = this.getOaid();
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isSupported: {
                    data.enforceInterface(DESCRIPTOR);
                    boolean result = this.isSupported();
                    reply.writeNoException();
                    // Booleans travel as an int, 1 for true and 0 for false. Proxy treats any
                    // nonzero value as true.
                    reply.writeInt(result?1:0);
                    return true;
                }
                case TRANSACTION_getDeviceIdForPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName;
                    // Reads the package name from the position Proxy wrote it, right after the
                    // token.
                    packageName = data.readString();
                    String result = this.getDeviceIdForPackage(packageName);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_getOaidForPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName;
                    packageName = data.readString();
                    String result = this.getOaidForPackage(packageName);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                }
                case TRANSACTION_isSupportedForPackage: {
                    data.enforceInterface(DESCRIPTOR);
                    String packageName;
                    packageName = data.readString();
                    boolean result = this.isSupportedForPackage(packageName);
                    reply.writeNoException();
                    reply.writeInt(result?1:0);
                    return true;
                }
            }
            return super.onTransact(code, data, reply, flags);
        }
        /**
         * Client-side implementation that holds only the remote binder. Every method blocks in
         * transact until the reply arrives, because flags are 0 rather than FLAG_ONEWAY.
         */
        public static class Proxy implements IDeviceIdService{
            private IBinder remote;
            public Proxy(IBinder binder) {
                remote = binder;
            }
            @Override
            public String getDeviceId() throws RemoteException {
                // Both Parcels come from the pool and go back in the finally block, so they are
                // released even when transact or readException throws.
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    // The token must be written first, or the Stub's enforceInterface rejects the
                    // call.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getDeviceId, _data, _reply, 0);
                    // Rethrows any exception the service reported in the reply header before the
                    // result is read.
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getDeviceIdForPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Written after the token, matching the read order in onTransact.
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_getDeviceIdForPackage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public String getOaid() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_getOaid, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public String getOaidForPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                String _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_getOaidForPackage, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupported() throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(TRANSACTION_isSupported, _data, _reply, 0);
                    _reply.readException();
                    // Decodes the int the Stub wrote: 1 gives true and 0 gives false.
                    _result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            @Override
            public boolean isSupportedForPackage(String packageName) throws RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    remote.transact(TRANSACTION_isSupportedForPackage, _data, _reply, 0);
                    _reply.readException();
                    _result = (_reply.readInt() != 0);
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }
    }

}
