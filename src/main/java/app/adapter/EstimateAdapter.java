/*
 * Shows estimate records in a RecyclerView, each row with a date, a content text and a risk result
 * whose text and colour depend on the record. The caller fills the public items and listener
 * fields. onBindViewHolder stores each row's position in the tags of the row and its option icon.
 * onClick reads that tag and reports the click to the EstimateClickListener, using the
 * ReportClickType from ReportAdapter. Passing hideOptions as true to the constructor hides the
 * option icon in every holder built afterwards.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import app.adapter.ReportAdapter.ReportClickType;
import app.model.EstimateRecord;
import log.LogBuilder;

public class EstimateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener{

    public ArrayList<EstimateRecord> items;
    /**
     * When this is null, onClick drops clicks.
     */
    public EstimateAdapter.EstimateClickListener listener;
    public Context context;
    /**
     * Rows at positions below this count get view type 0; with the default of 0, every row is type
     * 1.
     */
    public int headerCount = 0;
    public boolean hideOptions = false;

    public interface EstimateClickListener {
        void onItemClick(View view, ReportClickType type, int position);
    }

    public EstimateAdapter(Context context){
        this.context = context;
    }

    public EstimateAdapter(Context context,boolean hideOptions){
        this.context = context;
        this.hideOptions=hideOptions;
    }


    @Override
    public int getItemCount() {
        return items == null? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < headerCount) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Ignores viewType, so every row type shares one layout.
        View view = LayoutInflater.from(context).inflate(R.layout.activity_estimate_list_item, parent, false);
        return new EstimateHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        EstimateHolder holder = (EstimateHolder)holder1;
        EstimateRecord info = items.get(position);

        Log.i("heartffrapp_log", LogBuilder.create("info.getContent():").append(info.content).toString());
        Log.i("heartffrapp_log", "info:"+info);
        // 将毫秒转为日期
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        // createTime is milliseconds since the epoch, and only the day part is shown.
        String dateStr = f.format(new Date(info.createTime));
        Log.i("heartffrapp_log", "dateStr:"+dateStr);
        holder.dateView.setText(dateStr);
        holder.contextView.setText(info.content);
        // jsResult must start with a number before any percent sign: "7.5%" splits to "7.5", which
        // parses to 7.5, and otherwise parseFloat throws. This runs before the coronary check, so
        // it applies to every row.
        String[] percent=info.jsResult.split("%");
        float number=Float.parseFloat(percent[0]);
        // isCoronary must be non-null. A value of "1" overrides the computed result: the row shows
        // a fixed greater-than-10% text in colour 28, and a warning string replaces the content.
        // Any other value picks the colour from the number: 4.5 is below 6 and uses colour 41,
        // while 6 or 7.5 use colour 28.
        if(info.isCoronary.equals("1")){
            holder.resultView.setTextColor(context.getResources().getColor(R.color.text_color28, null));
            holder.resultView.setText(context.getString(R.string.risk_value_text)+">10% "
                    + context.getResources().getString(R.string.estimate_result_gaowei));
            holder.contextView.setText(R.string.estimate_gaowei_waining_info);
        }else {
            if (number < 6) {
                holder.resultView.setTextColor(context.getResources().getColor(R.color.text_color41, null));
            } else {
                holder.resultView.setTextColor(context.getResources().getColor(R.color.text_color28, null));
            }
            holder.resultView.setText(context.getString(R.string.risk_value_text)+info.jsResult +" "+ info.peril);
        }

        holder.optionView.setTag(position);
        holder.itemView.setTag(position);

    }


    @Override
    public void onClick(View v) {
        int position = (int)v.getTag();
        if(listener!=null) {
            if(v.getId() != R.id.data_list) {
                // Views other than one with id data_list report ITEM; only a view with that id
                // reports PRACTISE.
                listener.onItemClick(v,ReportClickType.ITEM,position);
            }else{
                listener.onItemClick(v,ReportClickType.PRACTISE,position);
            }
        }
    }

    public class EstimateHolder extends RecyclerView.ViewHolder {
        public TextView dateView;
        public TextView contextView;
        public TextView resultView;
        public ImageView optionView;

        public EstimateHolder(View itemView) {
            super(itemView);
            dateView = (TextView) itemView.findViewById(R.id.tv_date);
            contextView = (TextView) itemView.findViewById(R.id.tv_context);
            resultView = (TextView) itemView.findViewById(R.id.tv_res);
            optionView = (ImageView)itemView.findViewById(R.id.option_iv);
            // Read when the holder is built, so changing hideOptions later leaves existing holders
            // unchanged.
            if(hideOptions){
                optionView.setVisibility(View.GONE);
            }
            itemView.setOnClickListener(EstimateAdapter.this);
            optionView.setOnClickListener(EstimateAdapter.this);
        }
    }
}
