package app.telemetry.client;

import android.os.IInterface;

import com.google.android.gms.common.internal.g_2;

public interface TelemetryService extends IInterface {
  public void transactTelemetry(g_2 telemetryData);
}
