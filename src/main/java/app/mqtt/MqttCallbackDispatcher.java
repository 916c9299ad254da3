/*
 * Receives Paho MQTT client callbacks and fans each out to every registered MqttListener: a lost
 * connection becomes onDisconnect, a finished delivery becomes onComplete, and an arriving message
 * is parsed as JSON and passed on as its type and effect.
 */
package app.mqtt;

import android.util.Log;

import org.eclipse.paho.client.mqttv3.MqttMessage;

import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;

public final class MqttCallbackDispatcher implements MqttCallback {

    /**
     * A HashSet, so a listener added twice is called once, in no set order.
     */
    public final HashSet<MqttListener> listeners = new HashSet<>();

    @Override
    public void connectionLost(Throwable cause) {
        Log.e("MqttCallbackImpl", cause.getMessage(), cause);
        for (MqttListener listener : listeners) {
            listener.onDisconnect();
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        Log.d("MqttCallbackImpl", topic + ", MSG:" + message.toString());
        try {
            // 将消息解析为JSON并分发给监听者
            JSONObject background = new JSONObject(message.toString());
            // A missing "type" yields "" and a missing or non-object "effect" yields null; a
            // payload that isn't JSON is only logged.
            String type = background.optString("type");
            JSONObject e = background.optJSONObject("effect");
            for (MqttListener listener : listeners) {
                listener.onMessageArrived(type, e);
            }
        } catch (JSONException ex) {
            Log.e("MqttCallbackImpl", "messageArrived", ex);
        }
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
        for (MqttListener listener : listeners) {
            listener.onComplete();
        }
    }

}
