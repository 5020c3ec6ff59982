/*
 * Handles taps and long presses on the recording list. A tap resets the previous row's icon,
 * animates the tapped row and plays its recording, and restores the icon when playback ends;
 * activity.emptyView holds the row that is animating. A long press, outside bindUserMode, saves
 * the row in pendingIndex and drops a one-item popup. Choosing its entry leads to deletion through
 * ReportDeleteOptionListener and then ConfirmReportDeleteListener.
 */
package app.ui.listener;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.RecorderAdapter;
import audio.AudioPlayer;
import app.ui.recycler.OnItemTouchListenerBase;

import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.ViewReportActivity;

import java.util.ArrayList;

public class VoiceRecordAdapterListener extends OnItemTouchListenerBase {
    public final ViewReportActivity activity;

    public VoiceRecordAdapterListener(ViewReportActivity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
    }

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        RecorderAdapter.RecorderHolder holder = (RecorderAdapter.RecorderHolder) viewHolder;
        int pos = holder.getAdapterPosition();
        //开始播放
        if(activity.emptyView != null) {
            // The row that was animating goes back to its idle icon, so only one row animates at a
            // time.
            activity.emptyView.setBackgroundResource(R.drawable.voice_right3);
            activity.emptyView = null;
        }
        activity.emptyView = holder.itemView.findViewById(R.id.id_recorder_anim);
        activity.emptyView.setBackgroundResource(R.drawable.play_anim);
        // The cast needs play_anim to load as an AnimationDrawable.
        AnimationDrawable animation = (AnimationDrawable) activity.emptyView.getBackground();
        animation.start();
        //播放录音
        AudioPlayer.play(activity.records.get(pos).recordPath, new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                // When playback ends, the row held in emptyView returns to its idle icon.
                activity.emptyView.setBackgroundResource(R.drawable.voice_right3);

            }
        });
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        // In bindUserMode a long press shows no menu.
        if(activity.bindUserMode) {
            return;
        }
        RecorderAdapter.RecorderHolder holder = (RecorderAdapter.RecorderHolder) viewHolder;
        int pos = holder.getAdapterPosition();
        // ConfirmReportDeleteListener later removes the recording at pendingIndex from records and
        // from the database.
        activity.pendingIndex = pos;
        View anchor = holder.lengthView;
        Log.i("heartffrapp_log", "showContextMenu");
        ArrayList<String> itemTitles = new ArrayList<>();
        itemTitles.add("删除");
        View popupView = LayoutInflater.from(activity)
                .inflate(R.layout.template_option_popup, null);
        ListView listView = popupView.findViewById(R.id.opton_lv);
        listView.setAdapter(new ArrayAdapter<>(activity, R.layout.my_template_option_item, R.id.template_option_tv, itemTitles));


        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);


        int[] parentLoc = new int[2];
        anchor.getLocationInWindow(parentLoc);
        int[] popupXyPos = new int[2];
        // Both location arrays come from the same anchor, so the popup drops from the length view,
        // offset by half the view's width and half its height.
        anchor.getLocationInWindow(popupXyPos);
        int width = anchor.getWidth();
        int height = anchor.getHeight();

        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();

        ReportDeleteOptionListener listener = new ReportDeleteOptionListener(activity, popupWindow);
        listView.setOnItemClickListener(listener);
        popupWindow.showAsDropDown(anchor, width / 2, height / 2 + parentLoc[1] - popupXyPos[1]);  // 这里是位置显示方式,在相应的控件下显示
    }
}
