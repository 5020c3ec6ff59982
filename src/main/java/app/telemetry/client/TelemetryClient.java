/*
 * Sends client telemetry records to a Google Play services service through the GoogleApi
 * framework. The static API descriptor ties TelemetryClientFactory to a fresh client key. Each zaa
 * call wraps the record in a TaskApiCall that runs a TelemetryRunner, submits it as a best-effort
 * write and returns the resulting Task to the caller.
 */
package app.telemetry.client;

import android.content.Context;

import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApi;
import com.google.android.gms.common.api.internal.TaskApiCall;
import com.google.android.gms.common.internal.zaaa;
import com.google.android.gms.common.internal.zaac;
import com.google.android.gms.internal.base.zae;
import com.google.android.gms.tasks.Task;

import calls.TelemetryRunner;

public final class TelemetryClient extends GoogleApi<Api.ApiOptions.NoOptions> implements zaac {
  public static final Api<Api.ApiOptions.NoOptions> API = new Api<>(
          "ClientTelemetry.API",
          new TelemetryClientFactory(),
          new Api.ClientKey<>());

  public TelemetryClient(Context context) {
    super(context, API, Api.ApiOptions.NO_OPTIONS, GoogleApi.Settings.DEFAULT_SETTINGS);
  }

  public final Task<Void> zaa(final zaaa telemetryData) {
    TaskApiCall.Builder builder = TaskApiCall.builder();
    builder.setFeatures(new Feature[] { zae.zaa });
    // Automatic resolution of missing features is off for this call, which still declares zae.zaa
    // as a feature it needs.
    builder.setAutoResolveMissingFeatures(false);
    builder.run(new TelemetryRunner(telemetryData));
    TaskApiCall call = builder.build();
    return doBestEffortWrite(call);
  }
}
