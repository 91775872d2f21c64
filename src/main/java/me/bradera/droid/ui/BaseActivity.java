package me.bradera.droid.ui;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import java.lang.reflect.Method;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseUser;

/**
 * The base of the app's screens: the layout's toolbar as action bar, a progress indicator, a
 * main-thread handler, the dialog window of large screens, and the event bus for screens that
 * subscribe to it.
 */
public class BaseActivity extends AppCompatActivity {

    protected final Handler handler = new Handler(Looper.getMainLooper());
    private Toolbar toolbar;
    private ProgressBar progressBar;

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        setupToolbar();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        setupToolbar();
    }

    private void setupToolbar() {
        toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (hasSubscriptions() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    private boolean hasSubscriptions() {
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Large screens show some screens as a dialog over the one below.
     */
    public boolean isShownAsDialog() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    public void showAsDialog() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getResources().getDimensionPixelSize(R.dimen.dialog_window_width);
        params.height = getResources().getDimensionPixelSize(R.dimen.dialog_window_height);
        params.dimAmount = 0.5f;
        params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        getWindow().setAttributes(params);
    }

    /**
     * Shows or hides an indeterminate progress indicator over the content.
     */
    public void showProgress(boolean visible) {
        if (progressBar == null) {
            if (!visible) {
                return;
            }
            progressBar = new ProgressBar(this);
            progressBar.setIndeterminate(true);
            ViewGroup content = findViewById(android.R.id.content);
            content.addView(progressBar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        }
        progressBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The network of the accounts that the screen works on; null where none is chosen.
     */
    public BaseUser.UserType getUserType() {
        return null;
    }
}
