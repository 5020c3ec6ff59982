/*
 * Outer list with one row per type string; each row nests an eight-column grid of PicRecords
 * queried from HeartDatabase by ownerId and type. The first bind of a holder creates its
 * PicGridAdapter and touch listener; later binds re-query and swap the grid's items. The public
 * fields are shared state read by PicItemTouchListener and DeletePicClickListener, and
 * clickListener must be assigned by the host, since no constructor or setter does it.
 */
package app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import java.util.ArrayList;
import java.util.List;

import app.selsarix.HeartDatabase;
import app.dialog.ConfirmDialog;
import listener.PicActionListener;
import model.PicRecord;

/*
 * 报告影像图片适配器，适应RecyclerView
 */
public class ReportPicTypeAdapter extends RecyclerView.Adapter {
    public List<String> types;// 展示的内容数据
    public Context context;
    public LayoutInflater inflater;
    public ConfirmDialog dialog;
    /**
     * When 1, PicItemTouchListener ignores long presses, so pictures cannot be deleted.
     */
    public int picMode = 0; // 图片网格模式
    /**
     * A blank add slot is appended only while the queried list is shorter than this.
     */
    public int maxCount = 20; // 报告图片最大数量
    public int ownerId = -1; // 报告ID
    /**
     * One index shared by all rows, set by a long press and read by the delete handler.
     */
    public int selectedPosition = -1; // 选中的项索引
    public PicActionListener clickListener; // 当前适配器需要调用的宿主项目点击事件回调

    public ReportPicTypeAdapter(int ownerId, List<String> types, Context context, int picMode) {
        this.types = types;
        this.context = context;
        this.ownerId = ownerId;
        this.inflater = LayoutInflater.from(context);
        this.picMode = picMode;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.report_pic_type_grid_item, parent, false);
        return new TypeViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder vh, int position) {
        TypeViewHolder holder = (TypeViewHolder) vh;
        String type = types.get(position);
        // 1.显示类型的文本描述
        holder.titleView.setText(type);
        holder.type = type;
        // 3.设置网格列表
        if (holder.picAdapter == null) {
            ArrayList<PicRecord> picList = HeartDatabase.queryReportPicsByReportIdAndType(ownerId, type);
            Log.i("heartffrapp_log", "onBindViewHolder,picList:" + picList.toString());
            // 对自定义图片，如果是初始状态，或者未超过最大数量时，手动添加一项空项，用于显示加号添加图片
            if (picList.size() == 0 || picList.get(picList.size() - 1) != null && picList.size() < maxCount) {
                PicRecord pic = new PicRecord();
                pic.picOosPath = null;
                picList.add(pic);
            }
            // 适配网格数据源
            holder.picAdapter = new PicGridAdapter(picList, context, type);
            holder.picRecycler.setLayoutManager(new GridLayoutManager(context, 8));
            holder.picRecycler.setAdapter(holder.picAdapter);
            holder.picAdapter.notifyDataSetChanged();
            // 绑定图片点击事件触摸监听器
            holder.picRecycler.addOnItemTouchListener(new PicItemTouchListener(this, holder.picRecycler, holder));

        } else {
            ArrayList<PicRecord> picList = HeartDatabase.queryReportPicsByReportIdAndType(ownerId, type);
            Log.i("heartffrapp_log", "onBindViewHolder,2,picList:" + picList.toString());
            // 对自定义图片，如果是初始状态，或者未超过最大数量时，手动添加一项空项，用于显示加号添加图片
            if (picList.size() == 0 || picList.get(picList.size() - 1) != null && picList.size() < maxCount) {
                PicRecord pic = new PicRecord();
                pic.picOosPath = null;
                picList.add(pic);
            }
            // 网格适配器已创建，重新刷新数据即可
            holder.picAdapter.items = picList;
            // A recycled holder may now show another type, so the grid's type is replaced along
            // with its items.
            holder.picAdapter.picType = type;
            holder.picAdapter.notifyDataSetChanged();
        }
    }

    /*
     * 每个类型对应viewholder，如果适合数据体大，直接传数据体引用即可
     */
    public class TypeViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView;// 类型描述
        public RecyclerView picRecycler; // 图片网格
        public PicGridAdapter picAdapter; // 数据项对应的图片，通过网格形式展示
        public String type; // 图片类型

        public TypeViewHolder(View itemView) {
            super(itemView);
            // 初始化组件
            titleView = itemView.findViewById(R.id.type_tv);
            picRecycler = itemView.findViewById(R.id.type_pic_rv);
            // 首先只添加一张图片
            List<String> list = new ArrayList<>();
            list.add(null);
        }
    }

    /*
     * 获取总的列表项数
     */
    @Override
    public int getItemCount() {
        // A null type list yields no rows.
        return types == null ? 0 : types.size();
    }
}
