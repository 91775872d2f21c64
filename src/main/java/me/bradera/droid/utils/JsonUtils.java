/*
 * Provides two shared Gson instances, one compact and one pretty-printed, built with the same
 * exclusion strategy. Whichever a caller picks, fields carrying either exclusion annotation are
 * left out of both serializing and parsing.
 */
package me.bradera.droid.utils;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import me.bradera.droid.serialization.Injection;
import me.bradera.droid.serialization.SerializationExclusion;

/**
 * The Gson instances the beans are read and written with. Fields marked with
 * SerializationExclusion.Exclude or Injection.Api are skipped.
 */
public class JsonUtils {

    /**
     * Built once and shared by both Gson instances, so the two always skip the same fields.
     */
    private static final ExclusionStrategy EXCLUSION = new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(SerializationExclusion.Exclude.class) != null
                    || f.getAnnotation(Injection.Api.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            // No whole class is ever skipped; exclusion works field by field only.
            return false;
        }
    };

    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(EXCLUSION).create();
    private static final Gson PRETTY_GSON = new GsonBuilder().setExclusionStrategies(EXCLUSION)
            .setPrettyPrinting().create();

    public static Gson getGson() {
        return GSON;
    }

    public static Gson getGson(boolean formatted) {
        return formatted ? PRETTY_GSON : GSON;
    }
}
