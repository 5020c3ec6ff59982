/*
 * Carries a refresh request: action names what to refresh, and the other constructors add either a
 * text message or a recording's length in seconds and its file path.
 */
package event;

// EventBus 刷新事件: action 表示要刷新的内容
public class RefreshEvent {
    public String action;
    public String message;
    public float second;
    public String path;

    public RefreshEvent(String action) {
        this.action = action;
    }

    public RefreshEvent(String action, String message) {
        this.action = action;
        this.message = message;
    }

    public RefreshEvent(String action, float second, String path) {
        this.action = action;
        this.second = second;
        this.path = path;
    }
}
