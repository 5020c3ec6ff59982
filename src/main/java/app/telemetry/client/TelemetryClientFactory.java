package app.telemetry.client;

import android.content.Context;
import android.os.Looper;

import api.ApiDefinition;
import apicall.ConnectionCallbacks;
import apicall.ConnectionFailedListener;

public final class TelemetryClientFactory extends ApiDefinition.ClientBuilder {
  @Override
  public final ApiDefinition.Client buildClient(Context context, Looper looper, com.google.android.gms.common.internal.c_2 settings, Object options, ConnectionCallbacks connectionCallbacks, ConnectionFailedListener onConnectionFailedListener) {
    ApiDefinition.Options.NoOptions clientOptions = (ApiDefinition.Options.NoOptions) options;
    return new TelemetryServiceConnector(context, looper, settings, connectionCallbacks, onConnectionFailedListener);
  }
}
