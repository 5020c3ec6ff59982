/*
 * Radio-button handler for UserPicGridAdapter: a click stores this listener's fixed position as
 * the selection and rebinds the whole grid, so every other button is drawn unchecked.
 */
package app.adapter;

import android.view.View;

// 图片选中点击事件监听器
public class PicSelectClickListener implements View.OnClickListener {

    // 图片网格适配器
    public final UserPicGridAdapter adapter;
    // 图片选中的位置索引
    public final int position;

    public PicSelectClickListener(UserPicGridAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // 记录选中的项索引
        adapter.selectedPosition = position;
        // 该项选中会影响上一项取消选中，这里需要刷新通知刷新列表显示
        adapter.notifyDataSetChanged();
    }
}
