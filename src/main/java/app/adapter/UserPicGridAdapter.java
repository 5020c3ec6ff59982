/*
 * Grid of drawable resource ids, each shown with a radio button, allowing one selection.
 * selectedPosition holds the chosen index, -1 meaning none; PicSelectClickListener sets it and
 * rebinds the grid, and onBindViewHolder then checks only the matching button.
 */
package app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

// 用户默认图网格适配器
public class UserPicGridAdapter extends RecyclerView.Adapter {
    public LayoutInflater inflater;
    // 图片id数组
    public int[] imageIds;
    // 选中项的索引
    public int selectedPosition = -1;


    public UserPicGridAdapter(int[] imageIds, Context context) {
        this.imageIds = imageIds;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new UserPicViewHolder(inflater.inflate(R.layout.user_pic_grid_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        UserPicViewHolder holder = (UserPicViewHolder) vh;
        // 1.显示图片
        holder.imageView.setImageResource(imageIds[position]);
        // 2.图片选中监听
        holder.radioButton.setOnClickListener(new PicSelectClickListener(this, position));
        // 3.设置选中状态
        holder.radioButton.setChecked(position == selectedPosition ? true : false);
    }

    @Override
    public int getItemCount() {
        // A null array yields an empty grid.
        return imageIds == null ? 0 : imageIds.length;
    }

    // 类内部类
    public class UserPicViewHolder extends RecyclerView.ViewHolder {
        // 对应图片显示视图
        public ImageView imageView;
        public RadioButton radioButton;

        // 构造函数
        public UserPicViewHolder(View itemView) {
            super(itemView);
            // 初始化大项组件
            RelativeLayout rl_root = (RelativeLayout) itemView.findViewById(R.id.item_root);
            imageView = (ImageView) itemView.findViewById(R.id.pic_iv);
            radioButton = (RadioButton) itemView.findViewById(R.id.select_rb);
        }
    }
}
