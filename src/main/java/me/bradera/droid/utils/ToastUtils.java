/*
 * Builds a toast from a text view with a left-hand compound icon inside a padded layout, shows it,
 * and returns it so the caller can keep a handle on it.
 */
package me.bradera.droid.utils;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A toast with an icon before its text. It is shown at once; the caller may change and show it
 * again.
 */
public class ToastUtils {

    public static Toast show(Context context, int textResId, int iconResId) {
        TextView text = new TextView(context);
        text.setText(textResId);
        text.setCompoundDrawablesWithIntrinsicBounds(iconResId, 0, 0, 0);
        // These padding values are raw pixels, not dp, so their visual size varies with screen
        // density.
        text.setCompoundDrawablePadding(16);
        text.setGravity(Gravity.CENTER_VERTICAL);
        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(24, 16, 24, 16);
        layout.addView(text);
        Toast toast = new Toast(context);
        toast.setView(layout);
        toast.show();
        return toast;
    }
}
