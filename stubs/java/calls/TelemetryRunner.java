// Stand-in for play-services-base 17.5.0's package-private com.google.android.gms.common.internal.service.zap
// (not reachable from outside its package): the RemoteCall that app.telemetry.client.TelemetryClient runs,
// handing the telemetry data to the connected service and completing the task.
package calls;

import android.os.RemoteException;

import com.google.android.gms.common.api.internal.RemoteCall;
import com.google.android.gms.common.internal.GmsClient;
import com.google.android.gms.common.internal.zaaa;
import com.google.android.gms.tasks.TaskCompletionSource;

import app.telemetry.client.TelemetryService;

public final class TelemetryRunner implements RemoteCall<GmsClient<?>, TaskCompletionSource<Void>> {
  private final zaaa telemetryData;

  public TelemetryRunner(zaaa telemetryData) {
    this.telemetryData = telemetryData;
  }

  @Override
  public void accept(GmsClient<?> client, TaskCompletionSource<Void> source) throws RemoteException {
    ((TelemetryService) client.getService()).transactTelemetry(telemetryData);
    source.setResult(null);
  }
}
