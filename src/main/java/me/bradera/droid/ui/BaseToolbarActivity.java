package me.bradera.droid.ui;

/**
 * A screen with the toolbar of its layout, which large screens show as a panel or a dialog.
 */
public class BaseToolbarActivity extends BaseActivity {

    public boolean isTabletLayout() {
        return isShownAsDialog();
    }

    public void setupTabletLayout() {
        showAsDialog();
    }

    public boolean isTransparent() {
        return isShownAsDialog();
    }

    public void applyTransparentWindow() {
        showAsDialog();
    }
}
