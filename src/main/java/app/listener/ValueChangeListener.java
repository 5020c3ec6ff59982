package app.listener;

// 滚轮选择框的取值监听(实现类由使用者强制转换后调用)
public interface ValueChangeListener {
}
