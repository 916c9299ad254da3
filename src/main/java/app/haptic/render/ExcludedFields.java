/*
 * Holds the field names that GsonExclusionStrategy skips whenever Gson converts objects to or from
 * JSON.
 */
package app.haptic.render;

import com.google.gson.Gson;

/**
 * Gson序列化忽略字段。
 */
@Deprecated
public final class ExcludedFields {
    public final static String[] EXCLUDED_NAMES = {"name", "lastmod", "selected", "valid"};
    public static ExcludedFields manager = null;
    public static Gson gson = null, gsonPretty = null;

}
