/*
 * Base for JSON beans: fromJson parses a string into the given class with the Gson from JsonUtils,
 * and toJson serializes this object, compact unless formatted output is asked for.
 */
package me.bradera.droid.beans.base;

import me.bradera.droid.utils.JsonUtils;

public class BaseBean implements GsonBeanInterface {
    public static <T> T fromJson(String json, Class<T> clazz) {
        return JsonUtils.getGson().fromJson(json, clazz);
    }

    @Override
    public String toJson() {
        return toJson(false);
    }

    @Override
    public String toJson(boolean asFormatted) {
        return JsonUtils.getGson(asFormatted).toJson(this);
    }
}
