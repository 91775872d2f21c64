/*
 * Holds the Api annotation, kept at run time so reflection can see it on fields; JsonUtils skips
 * the fields that carry it.
 */
package me.bradera.droid.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks fields that hold API services built at run time; like SerializationExclusion.Exclude, they
 * are left out of JSON serialization (see JsonUtils).
 */
public interface Injection {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Api {
    }
}
