package me.bradera.droid.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import me.bradera.droid.R;

public class DeviceUtils2 {

    /**
     * The app's version code; 0 when the package can't be read.
     */
    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static String getPermissionDialogMessage(Context context) {
        return context.getString(R.string.permission_dialog_message);
    }

    public static String getPermissionDialogNote(Context context) {
        return context.getString(R.string.permission_dialog_note);
    }
}
