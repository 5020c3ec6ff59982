package app.telemetry.client;

import android.os.IBinder;
import android.os.Parcel;

import binder.BaseProxy;
import binder.ParcelSupport;
import com.google.android.gms.common.internal.g_2;

public final class TelemetryServiceProxy extends BaseProxy implements TelemetryService {
  public TelemetryServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService", 0);
  }

  @Override
  public final void transactTelemetry(g_2 telemetryData) {
    try {
      Parcel data = Parcel.obtain();
      data.writeInterfaceToken(descriptor);
      int marker = ParcelSupport.marker;
      if (telemetryData == null) {
        data.writeInt(0);
      } else {
        data.writeInt(1);
        telemetryData.writeToParcel(data, 0);
      }
      try {
        remote.transact(1, data, null, 1);
      } finally {
        data.recycle();
      }
    } catch (Throwable thrown) {
      throw rethrow(thrown);
    }
  }

  // Rethrows the checked exception from transact() unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
