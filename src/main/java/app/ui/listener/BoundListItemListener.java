/*
 * Handles taps in the bound-user list: the option icon opens the option menu, and any other view
 * opens that user's detail screen.
 */
package app.ui.listener;

import android.content.Intent;
import android.view.View;

import app.adapter.BindAdapter;
import app.model.BoundUser;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.BoundListActivity;
import com.quasafen.heartffrapp.ui.ShowBindUserInfoActivity;

public class BoundListItemListener implements BindAdapter.OnItemClickListener {
    public final BoundListActivity activity;

    public BoundListItemListener(BoundListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemOptionClick(View view, BindAdapter.ClickType clickType, int pos) {

        BoundUser boundUser = activity.boundUsers.get(pos);
        // Only the user's id is passed to the detail screen.
        if(view.getId() != R.id.option_iv) {
            Intent intent = new Intent(activity, ShowBindUserInfoActivity.class);
            intent.putExtra("id", boundUser.id);
            activity.startActivity(intent);
        } else {
            // selectedIndex is saved before the menu opens, because BindNumberConfirmListener
            // reads it to pick the user to unbind.
            activity.selectedIndex = pos;
            activity.showOptionMenu(view);
        }

    }
}
