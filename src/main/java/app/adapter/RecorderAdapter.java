/*
 * Lists audio recordings as rows whose bar width grows with the recording's length, with the
 * rounded seconds shown beside the bar. Both constructors read the screen width once and derive
 * itemWidth and padding from it. onBindViewHolder then sizes each row's length view from those two
 * values and the record's seconds.
 */
package app.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import java.util.List;

import model.AudioRecord2;

public class RecorderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<AudioRecord2> items;
    public Context context;
    public int padding;
    public int itemWidth;

    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same view type.
        return 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_recorder, parent, false);
        return new RecorderHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        RecorderHolder holder = (RecorderHolder) holder1;
        AudioRecord2 audio = items.get(position);

        // Rounds to the nearest second, so 2.6 shows as 3 followed by a double quote.
        int duration = Math.round(audio.recordSecond);
        holder.timeView.setText(duration + "\"");
        ViewGroup.LayoutParams mParams = holder.lengthView.getLayoutParams();
        // Width scales linearly with seconds over a 60-second span, plus fixed padding. On a
        // 1080-pixel-wide screen, itemWidth is 756 and padding is 162. A 30 s recording then gives
        // 756/60*30+162 = 540, and 60 s gives 918, which is 85% of the screen; longer recordings
        // go past that.
        mParams.width = (int) (itemWidth / 60f * audio.recordSecond + padding);
    }


    public class RecorderHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public View lengthView;

        public RecorderHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.id_recorder_time);
            lengthView = itemView.findViewById(R.id.id_recorder_length);

        }
    }

    public RecorderAdapter(Context context, List<AudioRecord2> items) {
        this.context = context;
        this.items = items;

        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        // 70% of the screen width is the span that 60 seconds covers, and 15% is the base width
        // every bar starts from.
        itemWidth = (int) (outMetrics.widthPixels*0.7f);
        padding = (int) (outMetrics.widthPixels*0.15f);
    }

    public RecorderAdapter(Context context, List<AudioRecord2> items,boolean hideOptions){
        this.context = context;
        this.items = items;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        itemWidth = (int) (outMetrics.widthPixels*0.7f);
        padding = (int) (outMetrics.widthPixels*0.15f);

    }

}
