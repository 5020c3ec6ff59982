/*
 * Turns a tap on a report row into a selection: the row's report type becomes the activity's
 * current type and the adapter's selectedPosition is set, while long presses do nothing.
 */
package app.ui.listener;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DetailListAdapter;
import app.ui.recycler.OnItemTouchListenerBase;

import com.quasafen.heartffrapp.ui.ViewReportActivity;

public class ReportItemClickListener extends OnItemTouchListenerBase {

    public final DetailListAdapter adapter;
    public final ViewReportActivity activity;

    public ReportItemClickListener(ViewReportActivity activity,
                                   RecyclerView recyclerView, DetailListAdapter adapter) {
        super(recyclerView);
        this.activity = activity;
        this.adapter = adapter;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder vh) {
        // The adapter position indexes reportTypes directly, so the rows and reportTypes must be
        // in the same order.
        int pos = ((DetailListAdapter.DetailViewHolder)vh).getAdapterPosition();
        Log.i("heartffrapp_log", "onItemClick");
        // The activity's current type changes on every tap, including a tap on the row already
        // selected.
        activity.reportType = activity.reportTypes.get(pos);
        adapter.selectedPosition = pos;
        // notify the adapter's observers
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
    }
}
