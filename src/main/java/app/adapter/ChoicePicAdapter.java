/*
 * Feeds a list of strings to an AdapterView, one text row per string, and reuses recycled row
 * views. getView inflates the row layout only when no convertView is passed, and it stores a
 * ChoicePicHolder in that view's tag, so later calls just read the tag and set the text.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.quasafen.heartffrapp.R;

import java.util.List;

public class ChoicePicAdapter extends BaseAdapter {
    /**
     * 数据
     */
    public List<String> items;

    /**
     * 上下文相关联的布局
     */
    public LayoutInflater inflater;

    @Override
    public int getCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are simply the positions.
        return position;
    }

    public static class ChoicePicHolder {
        public TextView nameView;
    }

    public ChoicePicAdapter(Context context, List<String> items, View.OnClickListener listener) {
        this.items = items;
        inflater = LayoutInflater.from(context);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ChoicePicHolder holder = null;
        String item = items.get(position);

        // The findViewById lookup happens once per inflated view, and the tag carries the holder
        // for later reuse.
        if(convertView == null) {
            holder = new ChoicePicHolder();
            convertView = inflater.inflate(R.layout.choice_pic_option_item, null);
            holder.nameView = (TextView) convertView.findViewById(R.id.choice_pic_option_name_tv);
            convertView.setTag(holder);
        } else{
            holder = (ChoicePicHolder) convertView.getTag();
        }
        holder.nameView.setText(item);
        return convertView;
    }
}
