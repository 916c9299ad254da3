/*
 * Gson adapter that writes the haptic event type enum as the lowercase strings "transient" or
 * "continuous" and reads those strings back. Reading compares case-sensitively.
 */
package app.json.adapter;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.mitaza.app.entity.he.HeObject;

import java.lang.reflect.Type;

/**
 * 　* @description: 振动事件类型转换
 * 　*/
public final class HapticEventTypeAdapter implements JsonSerializer<HeObject.HeEvent.HeHapticEvent.HeEventType>, JsonDeserializer<HeObject.HeEvent.HeHapticEvent.HeEventType> {
    @Override
    public final HeObject.HeEvent.HeHapticEvent.HeEventType deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        String i = json.getAsString();
        // Any other string, such as "Transient", yields null instead of a parse error, so the
        // field simply ends up empty.
        if (i.equals("transient")) {
            return HeObject.HeEvent.HeHapticEvent.HeEventType.TRANSIENT;
        } else if (i.equals("continuous")) {
            return HeObject.HeEvent.HeHapticEvent.HeEventType.CONTINUOUS;
        } else {
            return null;
        }
    }

    @Override
    public final JsonElement serialize(HeObject.HeEvent.HeHapticEvent.HeEventType s, Type typeOfSrc, JsonSerializationContext context) {
        JsonPrimitive p = null;
        switch (s) {
            case TRANSIENT:
                p = new JsonPrimitive("transient");
                break;
            case CONTINUOUS:
                p = new JsonPrimitive("continuous");
                break;
        }
        return p;
    }
}
