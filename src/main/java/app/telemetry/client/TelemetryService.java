/*
 * Declares the one binder operation the client uses: sending a telemetry record to the service.
 */
package app.telemetry.client;

import android.os.IInterface;

import com.google.android.gms.common.internal.zaaa;

public interface TelemetryService extends IInterface {
  public void transactTelemetry(zaaa telemetryData);
}
