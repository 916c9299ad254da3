/*
 * Receives dispatched MQTT events; only onMessageArrived must be implemented, the other two
 * default to doing nothing.
 */
package app.mqtt;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import org.json.JSONObject;

public interface MqttListener {

    default void onDisconnect() {
    }

    void onMessageArrived(@NonNull String type, @Nullable JSONObject effectMsg);

    default void onComplete() {
    }
}
