/*
 * Confirm-button handler for the delete dialog opened by a long press in a report picture grid. It
 * re-queries the pressed type's pictures, deletes the row at the adapter's selectedPosition from
 * t_report_pic, appends a trailing blank record when room remains, rebinds the type row's grid and
 * reports REMOVE_PIC to the host. The success toast and dialog dismissal run on every click.
 */
package app.adapter;

import android.view.View;

import com.quasafen.heartffrapp.R;

import java.util.ArrayList;

import action.PicAction;
import app.selsarix.HeartDatabase;
import model.PicRecord;
import app.http.PrefUtils;
import app.http.ToastHelper;

// 删除项目点击事件监听器
public class DeletePicClickListener implements View.OnClickListener {

    // 对应的适配器
    public final ReportPicTypeAdapter adapter;
    // 被长按的图片网格项
    public final PicGridAdapter.PicGridHolder picHolder;
    // 所属的类型项视图
    public final ReportPicTypeAdapter.TypeViewHolder typeHolder;

    public DeletePicClickListener(ReportPicTypeAdapter adapter, PicGridAdapter.PicGridHolder picHolder, ReportPicTypeAdapter.TypeViewHolder typeHolder) {
        this.adapter = adapter;
        this.picHolder = picHolder;
        this.typeHolder = typeHolder;
    }

    @Override
    public void onClick(View view) {
        PrefUtils.getString(adapter.context, "account", "number");
        // 执行删除
        if (adapter.selectedPosition != -1) {
            // 先查询该类型的图片列表
            ArrayList<PicRecord> picList = HeartDatabase.queryReportPicsByReportIdAndType(adapter.ownerId, picHolder.picType);
            PicGridAdapter picAdapter;
            // 指定要删除的项的索引
            int itemPos = adapter.selectedPosition;
            // 判断长按的项是否为自定义图片
            if (picHolder.uri != null) {
                // 指定项是自定义图片，再删除
                // 删除指定项的数据库数据，并刷新网格对应子列表
                int picId = picList.get(itemPos).id;
                LogUtils.log("deleteReportPicById,id:", picId, "heartffrapp_db");
                // The row is deleted before the in-memory list changes, and its id comes from the
                // list queried above, so selectedPosition must index that list in the order the
                // grid shows it.
                HeartDatabase.database.delete("t_report_pic", "_id=?", new String[]{Integer.toString(picId)});
                // 从集合中移除相应的数据项，这里是移除用户自定义添加的图片
                picList.remove(adapter.selectedPosition);
                // 列表为空或未达到最大数量时，在列表末尾添加一项空记录，用于显示加号添加图片
                if (picList.size() == 0 || picList.get(picList.size() - 1) != null && picList.size() < adapter.maxCount) {
                    // With maxCount 20, five remaining records that end in a non-null record give
                    // 5 < 20, so a sixth blank record is appended; an empty list gets one from the
                    // first test alone.
                    PicRecord pic = new PicRecord();
                    pic.picOosPath = null;
                    picList.add(pic);
                }
                // 删除数据后，需要刷新适配器，重新加载图片网格
                picAdapter = typeHolder.picAdapter;
                picAdapter.items = picList;
                picAdapter.notifyDataSetChanged();
                // 如果事先指定了项目点击事件监听器，需要触发该项点击事件
                if (adapter.clickListener != null) {
                    // Position 0 is passed whatever index was deleted, with no view and no uri.
                    adapter.clickListener.onAction(0, picHolder.picType, PicAction.REMOVE_PIC, null, null);
                }
            }
        }
        ToastHelper.show(adapter.context, R.string.delete_report_pic_ok);
        adapter.dialog.dismiss();
    }
}
