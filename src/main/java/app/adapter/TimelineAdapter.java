/*
 * Lists timeline messages in a RecyclerView, styling the first headerCount rows as headers and the
 * rest as ordinary entries. The caller sets items and headerCount. onBindViewHolder derives each
 * row's type from headerCount the same way getItemViewType does. It then sets the line visibility,
 * text colours and dot drawable, and clears both text views.
 */
package app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import java.util.ArrayList;
import java.util.Objects;

import app.model.TimelineMsg;

public class TimelineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<TimelineMsg> items;
    public Context context;
    /**
     * With the default of 0, no row is a header; setting it to 1 makes only the first row a
     * header.
     */
    public int headerCount = 0;

    public TimelineAdapter(Context context){
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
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
        // Header and message rows share this layout; only their styling differs.
        View view = LayoutInflater.from(context).inflate(R.layout.msg_list_item, parent, false);
        return new TimelineHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        TimelineHolder holder = (TimelineHolder)holder1;
        TimelineMsg msg = items.get(position);

        // Matches getItemViewType: with headerCount 1, position 0 is a header and position 3 is a
        // message.
        int type = (position < headerCount ? 0 : 1); //0 for header, 1 for message

        // Both branches set every styled property, so a recycled holder never keeps the previous
        // row's header or message look.
        if (type == 0) {
            holder.headerLineView.setVisibility(View.INVISIBLE);
            holder.timeView.setTextColor(Color.BLACK);
            holder.contextView.setTextColor(Color.BLACK);
            holder.dotView.setBackgroundResource(R.drawable.timeline_dot_header);
        } else if (type == 1) {
            holder.headerLineView.setVisibility(View.VISIBLE);
            holder.timeView.setTextColor(Color.GRAY);
            holder.contextView.setTextColor(Color.GRAY);
            holder.dotView.setBackgroundResource(R.drawable.timeline_dot_normal);
        }

        // Throws NullPointerException if the list holds null at this position.
        Objects.requireNonNull(msg);
        // Both text views are reset to empty on every bind.
        holder.timeView.setText(null);
        holder.contextView.setText(null);
    }

    public class TimelineHolder extends RecyclerView.ViewHolder {
        public TextView timeView;
        public TextView contextView;
        public TextView headerLineView;
        public TextView dotView;

        public TimelineHolder(View itemView) {
            super(itemView);
            timeView = (TextView)itemView.findViewById(R.id.tv_time);
            contextView = (TextView)itemView.findViewById(R.id.tv_context);
            headerLineView = (TextView)itemView.findViewById(R.id.tv_header_line);
            dotView = (TextView)itemView.findViewById(R.id.tv_dot);

            timeView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {

                }
            });
        }
    }

}
