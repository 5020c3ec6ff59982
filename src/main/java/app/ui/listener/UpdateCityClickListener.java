/*
 * On each click, starts an UpdateCityThread with the activity's account number and the city shown
 * in cityTv.
 */
package app.ui.listener;

import android.util.Log;
import android.view.View;

import app.http.UpdateCityThread;

import com.quasafen.heartffrapp.ui.UserInfoActivity;

public class UpdateCityClickListener implements View.OnClickListener {
  public final UserInfoActivity activity;

  public UpdateCityClickListener(UserInfoActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View v) {
    Log.i("heartffrapp_log","updateCity_tv,onClick");
    String number = activity.accountNumber;
    // The text is read at click time, so the city sent is whatever cityTv shows at that moment.
    UpdateCityThread updateThread = new UpdateCityThread(number, activity.cityTv.getText().toString());
    updateThread.start();
  }
}
