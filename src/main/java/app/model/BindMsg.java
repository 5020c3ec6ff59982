/*
 * Plain data holder for a bind request; every field starts at null or 0.
 */
package app.model;

// 绑定请求消息(t_bind_msg)
public class BindMsg {
    public int id;
    public String name;
    public String notes;
    public String number;
    public String city;
    public int pic;

    public BindMsg() {
    }
}
