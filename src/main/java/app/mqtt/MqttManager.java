package app.mqtt;

import android.util.Log;

import mqttclient.ConnectOptions;
import mqttclient.SyncClient;

public final class MqttManager {
    public final MqttCallbackDispatcher callback = new MqttCallbackDispatcher();
    public static MqttManager instance;

    public SyncClient client;
    public ConnectOptions connectOptions;

    public static MqttManager getInstance() {
        if (null == instance) {
            instance = new MqttManager();
        }
        return instance;
    }

    /**
     * Needs client and connectOptions assigned first; otherwise returns false. Blocks the calling
     * thread until the connect token completes, and any failure also yields false.
     */
    public boolean connect() {
        if (client != null) {
            try {
                client.connection.connect(connectOptions, null, null).token.waitForCompletion();
                Log.d("MqttManager", "Connected to " + client.connection.serverUri + " with client ID " + client.connection.clientId);
                return true;
            } catch (Exception ignored) {
            }
        }
        return false;
    }
}
