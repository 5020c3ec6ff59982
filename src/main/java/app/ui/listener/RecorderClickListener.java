/*
 * Handles taps and long presses on the recording rows of the upload screen. A tap plays the row's
 * audio file and animates its icon. The activity's contentView tracks which row's icon is
 * animating, so the previous one can be reset. A long press stores the row position on the
 * activity and shows a popup with a single option, whose clicks go to ReportDeleteOptionListener2.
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
import com.quasafen.heartffrapp.R;
import com.quasafen.heartffrapp.ui.UploadReportActivity;
import app.ui.recycler.OnItemTouchListenerBase;

import java.util.ArrayList;

public class RecorderClickListener extends OnItemTouchListenerBase {

    @Override
    public void onItemClick(RecyclerView.ViewHolder viewHolder) {
        RecorderAdapter.RecorderHolder holder = (RecorderAdapter.RecorderHolder)viewHolder;
        int position = holder.getAdapterPosition();
        // Resets the icon of the row that was animating before, so only one row shows the playing
        // animation at a time.
        if(activity.contentView != null) {
            activity.contentView.setBackgroundResource(R.drawable.voice_right3);
            activity.contentView = null;
        }
        activity.contentView = holder.itemView.findViewById(R.id.id_recorder_anim);
        activity.contentView.setBackgroundResource(R.drawable.play_anim);
        // The cast only works because the background set just above is a frame animation.
        AnimationDrawable drawable = (AnimationDrawable)activity.contentView.getBackground();
        drawable.start();
        // The adapter position indexes recordList directly, so the list and the adapter must stay
        // in the same order. When playback finishes, the icon held in contentView goes back to the
        // static drawable.
        AudioPlayer.play(activity.recordList.get(position).recordPath, new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                activity.contentView.setBackgroundResource(R.drawable.voice_right3);
            }
        });
    }

    @Override
    public void onItemLongClick(RecyclerView.ViewHolder viewHolder) {
        RecorderAdapter.RecorderHolder holder = (RecorderAdapter.RecorderHolder)viewHolder;
        int pos = holder.getAdapterPosition();
        // The position is kept on the activity, because the option listener is built from only the
        // activity and the popup.
        activity.pendingRecordId = pos;
        View anchor = holder.lengthView;
        Log.i("heartffrapp_log", "showContextMenu");
        ArrayList<String> options = new ArrayList<>();
        options.add("删除");
        View popupView = LayoutInflater.from(activity).inflate(R.layout.template_option_popup, null);
        ListView optionList = (ListView) popupView.findViewById(R.id.opton_lv);
        optionList.setAdapter(new ArrayAdapter<>(activity, R.layout.my_template_option_item, R.id.template_option_tv, options));
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int[] anchorLocation = new int[2];
        anchor.getLocationInWindow(anchorLocation);
        int[] windowLocation = new int[2];
        anchor.getLocationInWindow(windowLocation);
        int width = anchor.getWidth();
        int height = anchor.getHeight();
        // Making the popup focusable and outside-touchable lets a touch outside it dismiss it.
        popup.setFocusable(true);
        popup.setOutsideTouchable(true);
        popup.update();
        optionList.setOnItemClickListener(new ReportDeleteOptionListener2(activity, popup));
        // The popup opens below the length view, shifted right by half the view's width and down
        // by half its height plus the difference of the two location reads. For a view 200 wide
        // and 80 high, that gives 100 across and 40 plus the difference down.
        popup.showAsDropDown(anchor, width / 2, height / 2 + anchorLocation[1] - windowLocation[1]);
    }

    /**
     * Both handlers read and write the activity's shared fields contentView, recordList and
     * pendingRecordId.
     */
    private final UploadReportActivity activity;

    public RecorderClickListener(UploadReportActivity activity, RecyclerView recyclerView) {
        super(recyclerView);
        this.activity = activity;
    }
}
