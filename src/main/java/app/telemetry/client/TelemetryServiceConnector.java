/*
 * Binds to the remote telemetry service and turns the binder it receives into a TelemetryService.
 * The base GmsClient reads the start action, descriptor, feature list and minimum version from
 * these overrides. It calls createServiceInterface once a binder arrives.
 */
package app.telemetry.client;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;
import com.google.android.gms.internal.base.zae;

public final class TelemetryServiceConnector extends com.google.android.gms.common.internal.GmsClient {
  public TelemetryServiceConnector(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings settings, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
    super(context, looper, 270, settings, connectionCallbacks, onConnectionFailedListener);
  }

  @Override
  public final Feature[] getApiFeatures() {
    return zae.zab;
  }

  @Override
  public final String getStartServiceAction() {
    return "com.google.android.gms.common.telemetry.service.START";
  }

  @Override
  public final String getServiceDescriptor() {
    // This descriptor must match the one used in createServiceInterface and in
    // TelemetryServiceProxy, or the local lookup and the remote calls would disagree.
    return "com.google.android.gms.common.internal.service.IClientTelemetryService";
  }

  @Override
  public final int getMinApkVersion() {
    return 203390000;
  }

  @Override
  public final IInterface createServiceInterface(IBinder iBinder) {
    // With no binder there is nothing to wrap, so no interface is returned.
    if (iBinder == null) {
      return null;
    }
    IInterface queryLocalInterface = iBinder.queryLocalInterface("com.google.android.gms.common.internal.service.IClientTelemetryService");
    // An implementation in the same process is returned directly. Otherwise calls cross processes
    // through a new proxy around the binder.
    if (queryLocalInterface instanceof TelemetryService) {
      return (TelemetryService) queryLocalInterface;
    }
    return new TelemetryServiceProxy(iBinder);
  }
}
