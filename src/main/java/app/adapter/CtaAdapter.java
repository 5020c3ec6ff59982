/*
 * Lists CtaInfo records in a RecyclerView, each row showing a formatted timestamp and a labelled
 * number. The caller assigns the public items field. onCreateViewHolder inflates one layout for
 * every row, and onBindViewHolder fills the date and number text views from the record at that
 * position. It also stores the position in the holder.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import model.CtaInfo;
import log.LogBuilder;

public class CtaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener{

    public ArrayList<CtaInfo> items;
    public Context context;

    public CtaAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // When items is null, there are no rows.
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView positions are non-negative, so bound rows get type 1, and
        // onCreateViewHolder inflates the same layout for any type.
        if (position < 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_cta_list_item, parent, false);
        return new CtaHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        CtaHolder holder = (CtaHolder)holder1;
        CtaInfo info = items.get(position);
        // Kept on the holder so that it always reflects the row the holder was last bound to.
        holder.position = position;

        Log.i("heartffrapp_log", LogBuilder.create("info.getContent():").append(info.number).toString());
        // 将毫秒转为日期
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        // time is read as milliseconds since the epoch and is formatted in the device's default
        // locale and time zone, from year down to seconds.
        String dateStr = f.format(new Date(info.time));
        Log.i("heartffrapp_log", "dateStr:"+dateStr);
        holder.dateView.setText(dateStr);
        // The CTA number is shown after a fixed label prefix.
        holder.numberView.setText(LogBuilder.create("编号:").append(info.ctaNo).toString());
    }


    @Override
    public void onClick(View v) {
        int position = (int)v.getTag();

    }

    public class CtaHolder extends RecyclerView.ViewHolder {
        public int position;
        public TextView dateView;
        public TextView numberView;

        public CtaHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            numberView = (TextView) itemView.findViewById(R.id.tv_no);
        }
    }
}
