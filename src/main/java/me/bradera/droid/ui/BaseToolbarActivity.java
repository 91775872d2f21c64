package me.bradera.droid.ui;

/**
 * A screen with the toolbar of its layout, which large screens show as a panel or a dialog.
 */
public class BaseToolbarActivity extends BaseActivity {
}
