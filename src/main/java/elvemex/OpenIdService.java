/*
 * Client side of a Binder interface named by DESCRIPTOR. asInterface turns an IBinder into an
 * OpenIdService, and Proxy2 sends getOpenId's three strings as one synchronous transaction and
 * reads back a string.
 */
package elvemex;

import android.os.IInterface;

public interface OpenIdService extends IInterface {

    public static abstract class Stub extends android.os.Binder implements elvemex.OpenIdService {
        /**
         * Returns null for a null binder, the local object when the binder lives in this process
         * and implements the interface, and a proxy otherwise.
         */
        public static elvemex.OpenIdService asInterface(android.os.IBinder obj) {
            if ((obj == null)) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null) && (iin instanceof elvemex.OpenIdService))) {
                return ((elvemex.OpenIdService) iin);
            }
            return new Proxy2(obj);
        }

        public static class Proxy2 implements elvemex.OpenIdService {
            public android.os.IBinder remote;

            public Proxy2(android.os.IBinder remote) {
                this.remote = remote;
            }

            @Override
            public android.os.IBinder asBinder() {
                return remote;
            }

            public java.lang.String getOpenId(java.lang.String packageName, java.lang.String appKey, java.lang.String str3) throws android.os.RemoteException {
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                java.lang.String _result;
                try {
                    // The interface token goes first, then the three strings in parameter order.
                    _data.writeInterfaceToken(DESCRIPTOR);
                    _data.writeString(packageName);
                    _data.writeString(appKey);
                    _data.writeString(str3);
                    // Flag 0 makes a blocking call; readException rethrows any exception the
                    // remote side reported before the result is read.
                    remote.transact(Stub.TRANSACTION_getOpenId, _data, _reply, 0);
                    _reply.readException();
                    _result = _reply.readString();
                } finally {
                    // Both parcels return to the pool even when the transaction throws.
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }
        }

        /**
         * The only transaction code this proxy sends.
         */
        static final int TRANSACTION_getOpenId = (android.os.IBinder.FIRST_CALL_TRANSACTION);

        public static final java.lang.String DESCRIPTOR = "com.heytap.openid.IOpenID";
    }
}
