/*
 * Gson string adapter: reading turns a JSON null into an empty string, while writing keeps a Java
 * null as JSON null, so one round trip changes null to "".
 */
package app.json.adapter;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * 　* @description: 空字符串
 * 　*/
public final class NullSafeStringAdapter extends TypeAdapter<String> {
    @Override
    public final String read(JsonReader in) throws IOException {
        String ret;
        if (in.peek() == JsonToken.NULL) {
            in.nextNull();
            ret = "";
        } else {
            ret = in.nextString();
        }
        return ret;
    }

    @Override
    public final void write(JsonWriter out, String value) throws IOException {
        if (value == null) {
            out.nullValue();
        } else {
            out.value(value);
        }
    }
}
