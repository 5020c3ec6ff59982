package app.listener;

// 多选列表的选择监听(实现类由使用者强制转换后调用)
public interface OnItemSelectListener {
}
