/*
 * Confirms removal of the selected binding by running a DeleteBindTask on a new thread, which
 * reports to the activity's handler, and then closes the dialog.
 */
package app.ui.listener;

import android.view.View;

import app.artery.request.DeleteBindTask;
import app.http.PrefUtils;
import app.model.BoundUser;

import com.quasafen.heartffrapp.ui.BoundListActivity;

public class BindNumberConfirmListener implements View.OnClickListener {
  public final BoundListActivity activity;

  public BindNumberConfirmListener(BoundListActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onClick(View view) {
    String user_num = PrefUtils.getString(activity, "account", "number");
    Thread thread;
    BoundUser boundUser = activity.boundUsers.get(activity.selectedIndex);
    // State 0 passes the own account number first; any other state passes the bound user's number
    // first.
    if (boundUser.state == 0) {
      thread = new Thread(
          new DeleteBindTask(user_num, boundUser.number, activity.handler)
      );
    } else {
      thread = new Thread(
          new DeleteBindTask(boundUser.number, user_num, activity.handler)
      );
    }

    thread.start();
    activity.deleteDialog.dismiss();
  }
}
