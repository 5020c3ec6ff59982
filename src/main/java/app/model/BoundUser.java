/*
 * Mutable data holder for a bound user. Neither constructor sets id, so it stays 0 until assigned,
 * and the -1 marker for "not found" must be set by whoever builds the object.
 */
package app.model;

import android.net.Uri;

// 绑定用户(t_bind), id为-1表示未找到
public class BoundUser {
    public int id;
    public String name;
    public String notes;
    public String number;
    public String city;
    public int defPic;
    public int state;
    public Uri picUri;
    public boolean userInfoFlag;
    public boolean riskFlag;
    public boolean monitorFlag;
    /**
     * The three B flags are set only by the eleven-argument constructor, all to the same selfFlag
     * value; otherwise they stay false.
     */
    public boolean userInfoFlagB;
    public boolean riskFlagB;
    public boolean monitorFlagB;

    public BoundUser() {
    }

    /**
     * Leaves id and the three B flags at their defaults.
     */
    public BoundUser(String number, String name, String notes, int state, int defPic, Uri picUri, String city,
                     boolean userInfoFlag, boolean riskFlag, boolean monitorFlag) {
        this.number = number;
        this.name = name;
        this.notes = notes;
        this.state = state;
        this.defPic = defPic;
        this.picUri = picUri;
        this.city = city;
        this.userInfoFlag = userInfoFlag;
        this.riskFlag = riskFlag;
        this.monitorFlag = monitorFlag;
    }

    public BoundUser(String number, String name, String notes, int state, int defPic, Uri picUri, String city,
                     boolean userInfoFlag, boolean riskFlag, boolean monitorFlag, boolean selfFlag) {
        this(number, name, notes, state, defPic, picUri, city, userInfoFlag, riskFlag, monitorFlag);
        this.userInfoFlagB = selfFlag;
        this.riskFlagB = selfFlag;
        this.monitorFlagB = selfFlag;
    }

    /**
     * Has the same effect as assigning city directly; no other field changes.
     */
    public void setCurrentLocation(String city) {
        this.city = city;
    }
}
