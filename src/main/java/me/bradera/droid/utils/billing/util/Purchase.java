/*
 * Holds the purchase's raw JSON and its signature as private fields.
 */
package me.bradera.droid.utils.billing.util;

/**
 * An in-app purchase, as the billing service reports it.
 */
public class Purchase {

    private String originalJson;
    private String signature;
}
