/*
 * Serialization contract for beans: toJson returns JSON text, compact or formatted.
 */
package me.bradera.droid.beans.base;

public interface GsonBeanInterface {
    String toJson();

    String toJson(boolean isFormatted);
}
