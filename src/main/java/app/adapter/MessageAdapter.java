/*
 * Lists bind messages in a RecyclerView, each row showing a display name and an avatar. The caller
 * sets the public items field. onCreateViewHolder inflates one layout for every row, and
 * onBindViewHolder fills it from the BindMsg at that position. The rows have no click handling.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;
import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

import app.http.AvatarResources;
import app.model.BindMsg;
import app.support.TextJoiner;

public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public ArrayList<BindMsg> items;
    public Context context;
    /**
     * Rows below this position get view type 0; with the default of 0, all rows are type 1, and
     * both types use the same layout.
     */
    public int headerCount = 0;

    public MessageAdapter(Context context){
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
        View view = LayoutInflater.from(context).inflate(R.layout.bind_msg_list_item, parent, false);
        return new MessageHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
        MessageHolder holder = (MessageHolder)holder1;
        BindMsg msg = items.get(position);

        // Notes count only when they are non-null and not the literal text "null". Notes X with
        // name Y then shows as X(Y); otherwise only the name is shown.
        if(msg.notes!=null && !msg.notes.equals("null")) {
            holder.nameView.setText(TextJoiner.join(new StringBuilder().append(msg.notes).append("("), msg.name, ")"));
        } else {
            holder.nameView.setText(msg.name);
        }

        // pic indexes AvatarResources.avatars, so it must be within that array's bounds.
        holder.avatarView.setImageResource(AvatarResources.avatars[msg.pic]);
    }

    public class MessageHolder extends RecyclerView.ViewHolder {
        public TextView nameView;
        public CircleImageView avatarView;
        public MessageHolder(View itemView) {
            super(itemView);
            avatarView = (CircleImageView) itemView.findViewById(R.id.user_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
        }
    }

}
