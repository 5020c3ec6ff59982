/*
 * Lists reports in a RecyclerView, each row showing a date, a description, a department and an
 * option icon. The caller fills the public items and listener fields. onBindViewHolder writes the
 * position into the tags of the row and its option icon, and onClick reads it back, reporting a
 * tap on the option icon as PRACTISE and any other tap as ITEM. When hideOptions is set, the
 * option icon is made invisible on bind and gets no click handler.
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

import java.util.ArrayList;

import model.Report;

public class ReportAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener{

    public ArrayList<Report> items;
    public ReportAdapter.ReportClickListener listener;
    public Context context;
    public int headerCount = 0;
    /**
     * Set through the constructor. Holders read it when they are built, and onBindViewHolder reads
     * it on each bind.
     */
    public boolean hideOptions = false;

    public interface ReportClickListener {
        void onItemClick(View v, ReportClickType clickType, int position);
    }

    /**
     * EstimateAdapter also uses this type for its clicks.
     */
    public enum ReportClickType{
        ITEM,
        PRACTISE
    }

    public ReportAdapter(Context context){
        this.context = context;
    }

    public ReportAdapter(Context context,boolean hideOptions){
        this.context = context;
        this.hideOptions=hideOptions;
    }

    
    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Rows below headerCount get type 0; with the default of 0, all rows are type 1, and both
        // types inflate the same layout.
        if (position < headerCount) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.report_list_item, parent, false);
        return new ReportHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        ReportHolder holder = (ReportHolder)holder1;
        Report info = items.get(position);

        holder.timeView.setText(info.reportDate);
        holder.contextView.setText(info.description);
        holder.departmentView.setText(info.department);

        holder.optionView.setTag(position);
        holder.itemView.setTag(position);
        if(hideOptions){
            // INVISIBLE rather than GONE, so the icon keeps its space in the row layout.
            holder.optionView.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    public void onClick(View v) {

        int position = (int)v.getTag();
        if(listener!=null) {
            // The option icon is found by id option_iv, so its taps report PRACTISE; the row view
            // reports ITEM unless it carries that same id.
            if(v.getId() != R.id.option_iv) {
                Log.i("heartffrapp_log", "onClick:click list");
                listener.onItemClick(v,ReportClickType.ITEM,position);
            }else{
                Log.i("heartffrapp_log", "onClick:click option");
                listener.onItemClick(v,ReportClickType.PRACTISE,position);
            }
        }
    }

    public class ReportHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contextView;
        public TextView departmentView;
        public ImageView optionView;

        public ReportHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            contextView = (TextView) itemView.findViewById(R.id.tv_context);
            departmentView = (TextView) itemView.findViewById(R.id.department_tv);
            optionView = (ImageView)itemView.findViewById(R.id.option_iv);
            itemView.setOnClickListener(ReportAdapter.this);
            // When options are hidden, the icon gets no handler, so onClick never receives taps on
            // it.
            if(!hideOptions){
                optionView.setOnClickListener(ReportAdapter.this);
            }
        }
    }

}
