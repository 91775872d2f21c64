/*
 * Holds the Exclude annotation, kept at run time and limited to fields so that a reflection-based
 * exclusion strategy can find it.
 */
package me.bradera.droid.serialization;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks fields that are left out of JSON serialization (see JsonUtils).
 */
public interface SerializationExclusion {

    @Retention(RetentionPolicy.RUNTIME)
    @Target(ElementType.FIELD)
    @interface Exclude {
    }
}
