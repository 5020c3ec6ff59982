package app.http;

import android.util.Log;

// 更新所在城市(只记录日志)
public class UpdateCityThread extends Thread {
    public final String number;

    public UpdateCityThread(String number) {
        this.number = number;
    }

    @Override
    public void run() {
        Log.i("heartffrapp_log", "UpdateCityThread,number:" + number);
    }
}
