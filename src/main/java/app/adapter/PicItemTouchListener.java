/*
 * Per-grid touch handler that ReportPicTypeAdapter attaches once to each type row's picture
 * RecyclerView. A tap forwards ADD_PIC when the grid holder has no uri, otherwise VIEW_PIC, to the
 * adapter's clickListener, and does nothing when that listener is null. A long press, ignored when
 * picMode is 1, stores the pressed index in the adapter's shared selectedPosition and opens a
 * confirm dialog whose DeletePicClickListener does the actual deletion.
 */
package app.adapter;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

import com.quasafen.heartffrapp.R;

import action.PicAction;
import app.selsarix.HeartDatabase;
import app.dialog.ConfirmDialog;
import app.ui.recycler.OnItemTouchListenerBase;

// 图片列表项的触摸事件监听器，处理图片点击事件，如果图片不存在，则操作为添加图片，否则为查看图片
public class PicItemTouchListener extends OnItemTouchListenerBase {
    // 适配器
    public final ReportPicTypeAdapter adapter;
    // 所属的类型项视图
    public final ReportPicTypeAdapter.TypeViewHolder holder;

    public PicItemTouchListener(ReportPicTypeAdapter adapter, RecyclerView recyclerView, ReportPicTypeAdapter.TypeViewHolder holder) {
        super(recyclerView);
        this.adapter = adapter;
        this.holder = holder;
    }

    // 重写单击事件方法，并对其进行判断处理
    @Override
    public void onItemClick(RecyclerView.ViewHolder vh) {
        PicGridAdapter.PicGridHolder holder = (PicGridAdapter.PicGridHolder) vh;
        // This is the position stored on the grid holder, not getAdapterPosition as used for long
        // presses.
        int position = holder.position;
        Log.i("heartffrapp_log", "onItemClick");
        // 图片Uri为空，则进行添加图片操作
        if (holder.uri == null) {
            if (adapter.clickListener != null) {
                // Adding passes the pressed image view and no uri; viewing passes the uri and no
                // view.
                adapter.clickListener.onAction(position, holder.picType, PicAction.ADD_PIC, holder.imageView, null);
            }

        } else {
            // 是用户自定义图片，查看图片详情
            if (adapter.clickListener != null) {
                adapter.clickListener.onAction(position, holder.picType, PicAction.VIEW_PIC, null, holder.uri);
            }
        }
    }

    // 重写长按事件方法，是自定义图片，才执行删除图片逻辑
    @Override
    public void onItemLongClick(RecyclerView.ViewHolder vh) {
        // 该模式下不处理长按
        if (adapter.picMode == 1) return;
        PicGridAdapter.PicGridHolder holder = (PicGridAdapter.PicGridHolder) vh;
        // 查询报告该影像的图片
        HeartDatabase.queryReportPicsByReportIdAndType(adapter.ownerId, holder.picType);
        // 记录长按的项索引
        adapter.selectedPosition = holder.getAdapterPosition();
        // 如果是用户自定义添加图片，则弹框询问是否删除
        if (holder.uri != null) {
            // The local holder is the pressed grid cell while this.holder is the enclosing type
            // row; both go to the delete handler.
            ConfirmDialog.Builder builder = new ConfirmDialog.Builder(adapter.context, new DeletePicClickListener(adapter, holder, this.holder));
            // 关闭已显示的对话框
            if (adapter.dialog != null) {
                // The adapter keeps one dialog for all type rows, so an earlier confirmation still
                // showing is closed before it is replaced.
                if (adapter.dialog.isShowing()) {
                    adapter.dialog.dismiss();
                }
            }
            // Storing the new dialog on the adapter lets DeletePicClickListener dismiss exactly
            // this one.
            adapter.dialog = builder.createWithResId(R.string.ask_delete_report_pic_info);
            adapter.dialog.show();
        }
    }
}
