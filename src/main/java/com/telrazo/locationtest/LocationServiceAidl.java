package com.telrazo.locationtest;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder face of the location service (com.telrazo.ixlebex.location.LocationService). Its peer,
 * LocationHelperService, binds it and calls onFinishBind once connected. Both services run in the
 * app's own process, so asInterface hands back the service's own Stub.
 */
public interface LocationServiceAidl extends IInterface {

    void onFinishBind() throws RemoteException;

    abstract class Stub extends Binder implements LocationServiceAidl {
        private static final String DESCRIPTOR = "com.telrazo.locationtest.LocationServiceAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The binder passed to onServiceConnected; null when it is not a LocationServiceAidl of
         * this process.
         */
        public static LocationServiceAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof LocationServiceAidl) {
                return (LocationServiceAidl) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
