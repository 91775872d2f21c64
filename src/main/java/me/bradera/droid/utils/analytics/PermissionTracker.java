/*
 * Reports that the permission prompt was shown, then each answer with the permission name as the
 * label; every event counts 1 under the "Permissions" category.
 */
package me.bradera.droid.utils.analytics;

/**
 * Tracks the permission prompt and its answers, as events of AnalyticsTracker.
 */
public class PermissionTracker {

    public static void trackPermissionDialogShown() {
        AnalyticsTracker.trackEvent("Permissions", "dialog shown", 1L);
    }

    public static void trackPermissionGranted(String permission) {
        AnalyticsTracker.trackEvent("Permissions", "granted", permission, 1L);
    }

    public static void trackPermissionDenied(String permission) {
        AnalyticsTracker.trackEvent("Permissions", "denied", permission, 1L);
    }
}
