/*
 * Runs ArteryRequests.updateLocation with a number and city on its own thread. Both fields are
 * final and set in the constructor, so run sees them without any locking.
 */
package app.http;

import android.util.Log;

import app.artery.request.ArteryRequests;

// 更新所在城市: 把资料页显示的城市作为该号码的位置发给服务器
public class UpdateCityThread extends Thread {
    public final String number;
    public final String city;

    public UpdateCityThread(String number, String city) {
        this.number = number;
        this.city = city;
    }

    @Override
    public void run() {
        Log.i("heartffrapp_log", "UpdateCityThread,number:" + number + ",city:" + city);
        ArteryRequests.updateLocation(null, number, city);
    }
}
