/*
 * Builds the connection client for the telemetry API. The GoogleApi framework calls buildClient
 * with a context, looper, settings and callbacks, and each call returns a new
 * TelemetryServiceConnector that receives them unchanged.
 */
package app.telemetry.client;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.internal.ConnectionCallbacks;
import com.google.android.gms.common.api.internal.OnConnectionFailedListener;

public final class TelemetryClientFactory extends Api.AbstractClientBuilder {
  @Override
  public final Api.Client buildClient(Context context, Looper looper, com.google.android.gms.common.internal.ClientSettings settings, Object options, ConnectionCallbacks connectionCallbacks, OnConnectionFailedListener onConnectionFailedListener) {
    // The options argument is not passed on, which matches the NoOptions type of the API.
    return new TelemetryServiceConnector(context, looper, settings, connectionCallbacks, onConnectionFailedListener);
  }
}
