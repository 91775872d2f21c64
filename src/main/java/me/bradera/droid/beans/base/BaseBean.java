package me.bradera.droid.beans.base;

import x7.b_2;

public class BaseBean implements GsonBeanInterface {
    public static <T> T fromJson(String json, Class<T> clazz) {
        return b_2.a().i(json, clazz);
    }

    /**
     * The no-argument form always produces unformatted JSON.
     */
    @Override
    public String toJson() {
        return toJson(false);
    }

    @Override
    public String toJson(boolean asFormatted) {
        return b_2.b(asFormatted).r(this);
    }
}
