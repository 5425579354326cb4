package com.telrazo.locationtest;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Binder face of com.telrazo.ixlebex.location.LocationHelperService. LocationService binds it and
 * calls onFinishBind with its notification id, and the helper then goes foreground under that id.
 * Both services run in the app's own process, so asInterface hands back the helper's own Stub.
 */
public interface LocationHelperServiceAidl extends IInterface {

    void onFinishBind(int NOTI_ID) throws RemoteException;

    abstract class Stub extends Binder implements LocationHelperServiceAidl {
        private static final String DESCRIPTOR = "com.telrazo.locationtest.LocationHelperServiceAidl";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * The binder passed to onServiceConnected; null when it is not a
         * LocationHelperServiceAidl of this process.
         */
        public static LocationHelperServiceAidl asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (iin instanceof LocationHelperServiceAidl) {
                return (LocationHelperServiceAidl) iin;
            }
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
