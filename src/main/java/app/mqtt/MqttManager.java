package app.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;

public final class MqttManager {
    public final MqttCallbackDispatcher callback = new MqttCallbackDispatcher();
    public static MqttManager instance;

    public MqttClient client;
    public MqttConnectOptions connectOptions;

    public static MqttManager getInstance() {
        if (null == instance) {
            instance = new MqttManager();
        }
        return instance;
    }

    /**
     * The broker's URI (e.g. tcp://127.0.0.1:1883), from the system property "mitaza.mqtt". The app
     * names no broker of its own, so without the setting this is null and no client is made.
     */
    public static String getServerUri() {
        return System.getProperty("mitaza.mqtt");
    }

    /**
     * Needs client and connectOptions assigned first; otherwise returns false. Blocks the calling
     * thread until the connect completes, and any failure also yields false.
     */
    public boolean connect() {
        if (client != null) {
            try {
                client.connect(connectOptions);
                Log.d("MqttManager", "Connected to " + client.getServerURI() + " with client ID " + client.getClientId());
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
