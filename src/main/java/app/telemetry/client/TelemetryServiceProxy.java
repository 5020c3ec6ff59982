/*
 * A client-side binder proxy that writes a telemetry record into a Parcel and sends it to the
 * telemetry service as a one-way transaction.
 */
package app.telemetry.client;

import android.os.IBinder;
import android.os.Parcel;

import com.google.android.gms.common.internal.zaaa;
import com.google.android.gms.internal.base.zab;

public final class TelemetryServiceProxy extends zab implements TelemetryService {
  public TelemetryServiceProxy(IBinder iBinder) {
    super(iBinder, "com.google.android.gms.common.internal.service.IClientTelemetryService");
  }

  @Override
  public final void transactTelemetry(zaaa telemetryData) {
    try {
      Parcel data = zaa();
      // A leading int flag tells the receiver whether a record follows: 0 for null, or 1 followed
      // by the record's own parcel form.
      if (telemetryData == null) {
        data.writeInt(0);
      } else {
        data.writeInt(1);
        telemetryData.writeToParcel(data, 0);
      }
      try {
        // With FLAG_ONEWAY and a null reply parcel, the call returns without waiting for the
        // service. The finally block recycles the parcel even if transact throws.
        asBinder().transact(IBinder.FIRST_CALL_TRANSACTION, data, null, IBinder.FLAG_ONEWAY);
      } finally {
        data.recycle();
      }
    } catch (Throwable thrown) {
      // rethrow never returns. Its RuntimeException return type only lets this line be written as
      // a throw, so the compiler sees the method end here.
      throw rethrow(thrown);
    }
  }

  // Rethrows the checked exception from transact() unchanged.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }
}
