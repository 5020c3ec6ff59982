package app.telemetry.client;

import android.content.Context;
import android.os.Handler;

import com.google.android.gms.common.api.internal.m_2;
import com.google.android.gms.common.internal.g_2;

import api.ApiClientBase;
import api.ApiDefinition;
import apicall.ApiIdentity;
import apicall.BuiltTaskCall;
import apicall.QueuedTask;
import apicall.TaskCall;
import binder.TelemetryFeatures;
import calls.TelemetryRunner;
import features.ApiFeature;
import tasks.AsyncResult;
import tasks.ResultSource;
import telemetry.TelemetryLogger;

public final class TelemetryClient extends ApiClientBase<ApiDefinition.Options.NoOptions> implements TelemetryLogger {
  public static final ApiDefinition<ApiDefinition.Options.NoOptions> API = new ApiDefinition<>(
          "ClientTelemetry.API",
          new TelemetryClientFactory(),
          new ApiDefinition.ClientKey<>());

  public TelemetryClient(Context context) {
    super(context, API, ApiDefinition.Options.NO_OPTIONS, ApiClientBase.Settings.DEFAULT);
  }

  public final AsyncResult sendTelemetryData(final g_2 telemetryData) {
    TaskCall.Builder builder = new TaskCall.Builder<>(null);
    ApiFeature[] features = builder.features = new ApiFeature[] { TelemetryFeatures.CLIENT_TELEMETRY };
    builder.autoResolve = false;
    builder.runner = new TelemetryRunner(telemetryData);
    BuiltTaskCall call = new BuiltTaskCall(builder, features, false, 0);
    ResultSource source = new ResultSource<>();
    com.google.android.gms.common.api.internal.b_2 manager = this.manager;
    ApiIdentity identity = this.apiIdentity;
    m_2 request = new m_2<>(2, call, source, identity);
    Handler handler = manager.n;
    handler.sendMessage(handler.obtainMessage(4, new QueuedTask(request, manager.i.get(), this)));
    return source.result;
  }
}
