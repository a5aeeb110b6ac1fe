package com.xy.kom.acheckin;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface ProcessConnection extends IInterface {

    public static abstract class Stub extends Binder implements ProcessConnection {
        private static final String DESCRIPTOR = "com.xy.kom.acheckin.ProcessConnection";

        public static class Proxy implements ProcessConnection {
            public static ProcessConnection sDefaultImpl;
            private IBinder mRemote;

            public Proxy(IBinder iBinder) {
                mRemote = iBinder;
            }

            public IBinder asBinder() {
                return mRemote;
            }

            public String getInterfaceDescriptor() {
                return "com.xy.kom.acheckin.ProcessConnection";
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ProcessConnection asInterface(IBinder iBinder) {
            if (iBinder == null) {
                return null;
            }
            IInterface queryLocalInterface = iBinder.queryLocalInterface(DESCRIPTOR);
            if (queryLocalInterface == null || !(queryLocalInterface instanceof ProcessConnection)) {
                return new Proxy(iBinder);
            }
            return (ProcessConnection) queryLocalInterface;
        }

        public static ProcessConnection getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static boolean setDefaultImpl(ProcessConnection processConnection) {
            if (Proxy.sDefaultImpl != null || processConnection == null) {
                return false;
            }
            Proxy.sDefaultImpl = processConnection;
            return true;
        }

        public boolean onTransact(int i, Parcel parcel, Parcel parcel2, int i2) throws RemoteException {
            if (i == IBinder.INTERFACE_TRANSACTION) {
                parcel2.writeString(DESCRIPTOR);
                return true;
            }
            return super.onTransact(i, parcel, parcel2, i2);
        }

        public IBinder asBinder() {
            return this;
        }
    }

    public static class Default implements ProcessConnection {
        public IBinder asBinder() {
            return null;
        }
    }
}
