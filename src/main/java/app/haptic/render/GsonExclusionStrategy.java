/*
 * Tells Gson to skip any field whose name is listed in ExcludedFields.EXCLUDED_NAMES, whatever
 * class declares it; no class is ever excluded as a whole.
 */
package app.haptic.render;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

/**
 * Gson序列化忽略字段策略。
 */
public final class GsonExclusionStrategy implements ExclusionStrategy {

    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        String[] EXCLUDED_NAMES = ExcludedFields.EXCLUDED_NAMES;
        for (String name : EXCLUDED_NAMES) {
            // The match is by exact, case-sensitive field name.
            if (name.equals(f.getName())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
