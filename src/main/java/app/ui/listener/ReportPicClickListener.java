/*
 * Makes a tapped report type in the upload screen's grid the current type: the type is stored on
 * the activity and the row is marked as selected in the adapter.
 */
package app.ui.listener;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.DetailListAdapter;
import app.ui.recycler.OnItemTouchListenerBase;

import com.quasafen.heartffrapp.ui.UploadReportActivity;

public class ReportPicClickListener  extends OnItemTouchListenerBase {
    public final UploadReportActivity activity;
    public final DetailListAdapter adapter;
    public ReportPicClickListener(UploadReportActivity activity, RecyclerView recyclerView, DetailListAdapter picGridAdapter) {
        super(recyclerView);
        this.activity = activity;
        adapter = picGridAdapter;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        // The adapter position indexes reportTypes, so the adapter and that list must hold the
        // same items in the same order.
        int pos = ((DetailListAdapter.DetailViewHolder) viewHolder).getAdapterPosition();
        Log.i("heartffrapp_log", "onItemClick");
        activity.reportType = activity.reportTypes.get(pos);
        adapter.selectedPosition = pos;
        adapter.notifyDataSetChanged();
    }

    /**
     * A long press on a type does nothing.
     */
    @Override
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
    }

}
