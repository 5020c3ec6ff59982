package app.model;

// 消息中心的消息
public class TimelineMsg {
}
