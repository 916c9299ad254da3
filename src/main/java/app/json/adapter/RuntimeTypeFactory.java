/*
 * Gson factory that writes and reads a class hierarchy, with a label in the "Type" property.
 * registerSubtype fills the two label maps before the factory is used. create then builds, for
 * each Gson instance, a delegate adapter for every registered subtype. It returns an adapter that
 * picks a delegate by label when reading and by exact runtime class when writing.
 */
package app.json.adapter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.internal.Streams;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads and writes a polymorphic field: the "Type" property of each object names the subtype
 * registered under that label, and stays on the object. The base type is the common superclass of
 * the registered subtypes.
 */
public final class RuntimeTypeFactory<T> implements TypeAdapterFactory {
    private static final String TYPE_FIELD = "Type";
    private final Map<String, Class<? extends T>> labelToSubtype = new LinkedHashMap<>();
    private final Map<Class<?>, String> subtypeToLabel = new LinkedHashMap<>();
    private Class<?> baseType;

    public RuntimeTypeFactory<T> registerSubtype(Class<? extends T> type, String label) {
        labelToSubtype.put(label, type);
        subtypeToLabel.put(type, label);
        // baseType is set again on every call, so it ends as the superclass of the last subtype
        // registered. All registered subtypes must share one direct superclass.
        baseType = type.getSuperclass();
        return this;
    }

    @Override
    public <R> TypeAdapter<R> create(Gson gson, TypeToken<R> type) {
        // Only the exact base type gets this adapter. Fields declared as a subtype fall through to
        // other factories.
        if (baseType == null || type.getRawType() != baseType) {
            return null;
        }
        final Map<String, TypeAdapter<?>> byLabel = new LinkedHashMap<>();
        final Map<Class<?>, TypeAdapter<?>> bySubtype = new LinkedHashMap<>();
        for (Map.Entry<String, Class<? extends T>> entry : labelToSubtype.entrySet()) {
            // getDelegateAdapter skips this factory, so each subtype gets the adapter Gson would
            // otherwise use for it.
            TypeAdapter<?> delegate = gson.getDelegateAdapter(this, TypeToken.get(entry.getValue()));
            byLabel.put(entry.getKey(), delegate);
            bySubtype.put(entry.getValue(), delegate);
        }
        return new TypeAdapter<R>() {
            @Override
            public R read(JsonReader in) throws IOException {
                // The whole element is parsed first because the label has to be read before a
                // delegate can be chosen, and "Type" may come after other properties.
                JsonElement element = Streams.parse(in);
                if (element.isJsonNull()) {
                    return null;
                }
                // getAsJsonObject throws for a value that is not an object, such as an array or a
                // string.
                JsonElement label = element.getAsJsonObject().get(TYPE_FIELD);
                TypeAdapter<?> delegate = label == null || label.isJsonNull() ? null : byLabel.get(label.getAsString());
                // A missing, null or unregistered label throws JsonParseException. For a missing
                // label the message ends in null.
                if (delegate == null) {
                    throw new JsonParseException("cannot read " + baseType.getSimpleName() + " of type " + label);
                }
                @SuppressWarnings("unchecked")
                R result = (R) delegate.fromJsonTree(element);
                return result;
            }

            @Override
            public void write(JsonWriter out, R value) throws IOException {
                if (value == null) {
                    out.nullValue();
                    return;
                }
                @SuppressWarnings("unchecked")
                TypeAdapter<R> delegate = (TypeAdapter<R>) bySubtype.get(value.getClass());
                if (delegate == null) {
                    throw new JsonParseException("cannot write " + value.getClass().getName());
                }
                JsonObject object = delegate.toJsonTree(value).getAsJsonObject();
                // The label is added only when the delegate did not already write a non-null Type,
                // so a subtype with its own Type field keeps that value.
                if (!object.has(TYPE_FIELD) || object.get(TYPE_FIELD).isJsonNull()) {
                    object.add(TYPE_FIELD, new JsonPrimitive(subtypeToLabel.get(value.getClass())));
                }
                Streams.write(object, out);
            }
        };
    }
}
