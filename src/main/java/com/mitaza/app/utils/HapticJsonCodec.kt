/*
 * Holds two Gson instances that convert haptic effect objects to and from JSON. The deserializer
 * gives the runtime type factory the transient and continuous subtypes of HeHapticEvent so that
 * polymorphic events can be read back. The serializer pretty-prints, keeps nulls and leaves out
 * the fields listed in serializationExcludedFields. Both instances register the same event-type
 * and String adapters, so a change to one side's format usually needs a matching change on the
 * other. The six static functions are thin wrappers that pick the right instance and target class.
 */
package com.mitaza.app.utils

import app.json.adapter.HapticEventTypeAdapter
import app.json.adapter.NullSafeStringAdapter
import app.json.adapter.RuntimeTypeFactory
import com.google.gson.ExclusionStrategy
import com.google.gson.FieldAttributes
import com.google.gson.GsonBuilder
import com.mitaza.app.entity.he.HeContinuous
import com.mitaza.app.entity.he.HeObject
import com.mitaza.app.entity.he.HeTransient

object HapticJsonCodec {

    /**
     * Names are matched against field names in every serialized class, not against one class, so
     * adding a name here drops every field with that name. Reading is not affected.
     */
    @JvmField
    val serializationExcludedFields = arrayOf(
        "name", "lastmod", "selected", "valid", "allHeEvent",
        "isSelected", "isValid", "audioPath",
        "isPlaying", "audioDuration", "isShowRedPoint"
    )

    @JvmField
    val deserializer = RuntimeTypeFactory<HeObject.HeEvent.HeHapticEvent>().apply {
        // Only these two subtypes are registered, each under its own label, for the HeHapticEvent
        // base type.
        registerSubtype(HeTransient::class.java, "transient")
        registerSubtype(HeContinuous::class.java, "continuous")
    }.run {
        GsonBuilder().serializeNulls()
            .registerTypeAdapter(HeObject.HeEvent.HeHapticEvent.HeEventType::class.java, HapticEventTypeAdapter())
            .registerTypeAdapter(String::class.java, NullSafeStringAdapter())
            .registerTypeAdapterFactory(this)
            .create()
    }

    @JvmField
    val serializer = GsonBuilder()
        .setPrettyPrinting()
        .serializeNulls()
        .registerTypeAdapter(HeObject.HeEvent.HeHapticEvent.HeEventType::class.java, HapticEventTypeAdapter())
        .registerTypeAdapter(String::class.java, NullSafeStringAdapter())
        .addSerializationExclusionStrategy(object : ExclusionStrategy {
            override fun shouldSkipClass(clazz: Class<*>?) = false
            // A null FieldAttributes gives a null name, and a null name is never in the array, so
            // such a field is kept.
            override fun shouldSkipField(f: FieldAttributes?) =
                f?.name in serializationExcludedFields
        })
        .create()

    @JvmStatic
    fun fromJsonObject(json: String): HeObject =
        deserializer.fromJson(json, HeObject::class.java)

    @JvmStatic
    fun toJsonObject(o: HeObject): String =
        serializer.toJson(o)

    @JvmStatic
    fun fromJsonContinuous(json: String): HeContinuous =
        deserializer.fromJson(json, HeContinuous::class.java)

    @JvmStatic
    fun toJsonContinuous(event: HeContinuous): String =
        serializer.toJson(event)

    @JvmStatic
    fun fromJsonEvent(json: String): HeObject.HeEvent =
        deserializer.fromJson(json, HeObject.HeEvent::class.java)

    @JvmStatic
    fun toJsonEvent(event: HeObject.HeEvent): String =
        serializer.toJson(event)
}
