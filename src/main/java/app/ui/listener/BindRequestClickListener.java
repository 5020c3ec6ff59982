/*
 * Opens the detail screen for a tapped bind request, copying that request's fields from
 * requestMsgs into the Intent as extras.
 */
package app.ui.listener;

import android.content.Intent;
import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.MessageAdapter;
import app.model.BindMsg;
import app.ui.recycler.OnItemTouchListenerBase;

import com.quasafen.heartffrapp.ui.BindRequestMsgListActivity;
import com.quasafen.heartffrapp.ui.ShowBindRequestInfoActivity;

public class BindRequestClickListener extends OnItemTouchListenerBase {
    public final BindRequestMsgListActivity activity;
    public BindRequestClickListener(BindRequestMsgListActivity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        // The adapter position indexes requestMsgs, so the list must match the adapter's current
        // items.
        final int pos = ((MessageAdapter.MessageHolder) viewHolder).getAdapterPosition();
        final BindMsg bindMsg = activity.requestMsgs.get(pos);
        Log.e("heartffrapp_log", "startShowBindRequestInfoActivity");
        Intent intent = new Intent(activity.getApplicationContext(), ShowBindRequestInfoActivity.class);
        // Each field goes under its own key, and the receiving screen reads it back by that same
        // key.
        intent.putExtra("id", bindMsg.id);
        intent.putExtra("bind_number", bindMsg.number);
        intent.putExtra("bind_name", bindMsg.name);
        intent.putExtra("bind_notes", bindMsg.notes);
        intent.putExtra("pic_id", bindMsg.pic);
        intent.putExtra("location", bindMsg.city);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        activity.startActivity(intent);
    }

    /**
     * Long presses on a request are ignored.
     */
    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
    }
}
