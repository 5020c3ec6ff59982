/*
 * Wraps a call to MyMqttService.reconnect in a Runnable so it can be posted or scheduled.
 */
package app.mqtt;

import com.quasafen.heartffrapp.service.MyMqttService;

public class ReconnectRunnable implements Runnable {
    public final MyMqttService service;

    public ReconnectRunnable(MyMqttService service) {
        this.service = service;
    }

    @Override
    public void run() {
        service.reconnect();
    }
}
