/*
 * RecyclerView adapter that shows each string of items as one text row and highlights the row
 * whose index equals selectedPosition. Callers set selectedPosition directly and must notify the
 * adapter themselves, because assigning the field triggers no rebind.
 */
package app.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import java.util.ArrayList;
import java.util.List;

/*
 * 详情列表适配器
 */
public class DetailListAdapter extends RecyclerView.Adapter {
    public Context context;
    public List<String> items;
    // 当前选中项
    public int selectedPosition = -1;

    public DetailListAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Every row returns the same type, so onCreateViewHolder ignores viewType and always inflates
     * item_detaillist.
     */
    @Override
    public int getItemViewType(int position) {
        // 所有项使用同一视图类型
        return 100;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // LayoutInflater.from指定写法- 转换布局文件
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_detaillist, parent, false);
        return new DetailViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        // 设置item中每个控件的数值
        DetailViewHolder holder = (DetailViewHolder) vh;
        holder.titleView.setText(items.get(position));
        // 选中项高亮显示，其余项使用默认文本颜色
        Resources resources = context.getResources();
        // With the default -1 no position matches, so every row is drawn black; the theme argument
        // to getColor is null.
        if (selectedPosition == position) {
            holder.titleView.setTextColor(resources.getColor(R.color.text_color41, null));
        } else {
            holder.titleView.setTextColor(resources.getColor(R.color.black, null));
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows instead of failing.
        return items == null ? 0 : items.size();
    }

    /*
     * 类内部类
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {
        // 图片描述文本
        public TextView titleView;

        // 构造函数
        public DetailViewHolder(View itemView) {
            super(itemView);
            List<String> items = new ArrayList<>();
            // 初始化大项对应布局
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
        }
    }
}
