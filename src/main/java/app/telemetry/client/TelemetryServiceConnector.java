package app.telemetry.client;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import apicall.ConnectionCallbacks;
import apicall.ConnectionFailedListener;
import binder.TelemetryFeatures;
import features.ApiFeature;

public final class TelemetryServiceConnector extends com.google.android.gms.common.internal.d_2 {
  public TelemetryServiceConnector(Context context, Looper looper, com.google.android.gms.common.internal.c_2 settings, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener onConnectionFailedListener) {
    super(context, looper, 270, settings, connectionCallbacks, onConnectionFailedListener);
  }

  @Override
  public final ApiFeature[] s() {
    return TelemetryFeatures.FEATURES;
  }

  @Override
  public final String x() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  public final String w() {
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  public final int p() {
    return 203390000;
  }

  @Override
  public final IInterface q(IBinder iBinder) {
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
    if (queryLocalInterface instanceof TelemetryService) {
      return (TelemetryService) queryLocalInterface;
    }
    return new TelemetryServiceProxy(iBinder);
  }
}
