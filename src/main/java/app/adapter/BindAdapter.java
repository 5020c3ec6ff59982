/*
 * Shows a list of bound users in a RecyclerView, one row per BoundUser, with a display name, an
 * avatar and an option icon. The caller fills the public items and listener fields.
 * onBindViewHolder writes each row's position into the tags of the row and its option icon.
 * onClick reads that tag back and forwards the click, with a ClickType, to the listener. Each
 * BindHolder registers this adapter as the click handler for both of its views, so one handler
 * serves every row.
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
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.http.AvatarResources;
import app.model.BoundUser;
import app.support.TextJoiner;
import log.LogBuilder;
import app.ui.listener.BoundListItemListener;

public class BindAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements View.OnClickListener{

    /**
     * Read on every count and bind; null is shown as an empty list.
     */
    public ArrayList<BoundUser> items;
    public Context context;
    /**
     * Must be a BoundListItemListener when a click arrives, because onClick casts it to that type
     * before calling it; when it is null, clicks are ignored.
     */
    public OnItemClickListener listener;

    public BindAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // RecyclerView passes non-negative positions, so bound rows get type 1; onCreateViewHolder
        // ignores the type and inflates the same layout either way.
        if (position < 0) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activity_bind_user_list_item, parent, false);
        return new BindHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        BindHolder holder = (BindHolder)holder1;
        BoundUser info = items.get(position);

        Log.i("heartffrapp_log", LogBuilder.create("info.getBind_notes():").append(info.notes).toString());
        // Notes are used only when they are non-null and not the literal text "null". Notes X with
        // name Y then shows as X(Y); otherwise only the name is shown.
        if(info.notes!=null && !info.notes.equals("null")) {
            holder.nameView.setText(TextJoiner.join(new StringBuilder().append(info.notes).append("("), info.name, ")"));
        } else {
            holder.nameView.setText(info.name);
        }

        // defPic indexes the AvatarResources.avatars array, so it must lie within that array's
        // bounds.
        holder.avatarView.setImageResource(AvatarResources.avatars[info.defPic]);

        // The tags must be rewritten on every bind because recycled holders move to new positions,
        // and onClick relies on them.
        holder.optionView.setTag(position);
        holder.itemView.setTag(position);
    }


    @Override
    public void onClick(View v) {
        int position = (int)v.getTag();
        if(listener!=null) {
            // Only a view with id data_list reports PRACTISE; any other registered view, such as
            // the row or the option icon, reports ITEM.
            if(v.getId() != R.id.data_list) {
                ((BoundListItemListener) listener).onItemOptionClick(v,BindAdapter.ClickType.ITEM,position);
            }else{
                ((BoundListItemListener) listener).onItemOptionClick(v,BindAdapter.ClickType.PRACTISE,position);
            }
        }
    }

    public class BindHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CircleImageView avatarView;
        public ImageView optionView;

        public BindHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView)itemView.findViewById(R.id.user_iv);
            nameView = (TextView)itemView.findViewById(R.id.name_tv);
            optionView = (ImageView)itemView.findViewById(R.id.option_iv);
            itemView.setOnClickListener(BindAdapter.this);
            optionView.setOnClickListener(BindAdapter.this);
        }
    }

    public interface OnItemClickListener {
        void onItemOptionClick(View view, ClickType clickType, int pos);
    }

    public enum ClickType{
        ITEM,
        PRACTISE;

        /**
         * Builds a new array on each call.
         */
        public static ClickType[] all() {
            return new ClickType[]{ITEM, PRACTISE};
        }
    }
}
