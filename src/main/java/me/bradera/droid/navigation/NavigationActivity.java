/*
 * Wraps every subclass layout in a DrawerLayout with a NavigationView built in code, so subclasses
 * call setContentView as usual and get the drawer with it. The menu holds one checkable entry for
 * each ScreenType that has an intent, using the enum ordinal as the item id. A tap closes the
 * drawer and hands the chosen section to AppScreens.
 */
package me.bradera.droid.navigation;

import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

import me.bradera.droid.R;
import me.bradera.droid.screens.AppScreens;
import me.bradera.droid.ui.ProgressBarActivity;

/**
 * A screen under one of the drawer's sections. The drawer lists the sections and marks the
 * current one, which a subclass names through getScreenType.
 */
public class NavigationActivity extends ProgressBarActivity {

    private AppScreens navigator;
    private DrawerLayout drawerLayout;

    protected AppScreens.ScreenType getScreenType() {
        // Null marks no section as current, so no item is checked and every tap navigates.
        return null;
    }

    /**
     * The drawer's navigator; null until the content view is set.
     */
    public AppScreens getNavigator() {
        return navigator;
    }

    @Override
    public void setContentView(int layoutResID) {
        View content = getLayoutInflater().inflate(layoutResID, null);
        drawerLayout = new DrawerLayout(this);
        drawerLayout.setId(R.id.drawer_layout);
        drawerLayout.addView(content, new DrawerLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        NavigationView navigationView = new NavigationView(this);
        navigationView.setId(R.id.navigation_view);
        Menu menu = navigationView.getMenu();
        AppScreens.ScreenType current = getScreenType();
        for (AppScreens.ScreenType screen : AppScreens.ScreenType.values()) {
            if (AppScreens.intentFor(this, screen) == null) {
                continue;
            }
            // The ordinal serves as both id and order, and the selection listener turns it back
            // into a ScreenType; reordering the enum reorders the drawer.
            MenuItem item = menu.add(Menu.NONE, screen.ordinal(), screen.ordinal(), screen.getTitleResId());
            item.setCheckable(true);
            item.setChecked(screen == current);
        }
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawers();
            AppScreens.ScreenType screen = AppScreens.ScreenType.values()[item.getItemId()];
            // Tapping the current section only closes the drawer.
            if (screen != getScreenType()) {
                // Every section except DASHBOARD finishes this screen. For example, Settings
                // replaces it, while Dashboard opens on top of it.
                navigator.navigateTo(screen, screen != AppScreens.ScreenType.DASHBOARD);
            }
            return true;
        });
        DrawerLayout.LayoutParams drawerParams = new DrawerLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        drawerParams.gravity = Gravity.START;
        drawerLayout.addView(navigationView, drawerParams);
        // Built before super.setContentView, so navigator is already set by the time the drawer
        // can be tapped.
        navigator = new AppScreens(this);
        super.setContentView(drawerLayout);
        // Runs after super.setContentView, so the layout is in place when the toolbar is asked
        // for. Without a toolbar, no toggle is added.
        if (getToolbar() != null) {
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, getToolbar(),
                    R.string.drawer_open, R.string.drawer_close);
            drawerLayout.addDrawerListener(toggle);
            toggle.syncState();
        }
    }
}
