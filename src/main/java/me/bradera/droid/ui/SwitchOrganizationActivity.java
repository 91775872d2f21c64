/*
 * Shows either an organization switcher or an account switcher in the same container, chosen by a
 * boolean extra that newIntent sets. Only one of the two fragments is added per launch. Each is
 * looked up by its own tag first, so a recreated activity reuses the restored one.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;

import me.bradera.droid.ui.fragments.AccountSwitchFragment;
import me.bradera.droid.ui.fragments.OrganizationSwitchFragment;

public class SwitchOrganizationActivity extends BaseToolbarActivity {

    public static Intent newIntent(Context context, boolean isOrgSwitch) {

        Intent intent = new Intent(context, SwitchOrganizationActivity.class);
        intent.putExtra("is_org_switch", isOrgSwitch);
        return intent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_switch_organization);
        // Turns on the up arrow. This class handles no menu items itself, so what the arrow does
        // is left to the base class.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A missing extra defaults to true, so an intent without "is_org_switch" shows the
        // organization switcher.
        boolean isOrgSwitch = getIntent().getBooleanExtra("is_org_switch", true);

        if (isOrgSwitch) {

            FragmentManager fragmentManager = getSupportFragmentManager();
            OrganizationSwitchFragment organizationSwitchFragment = (OrganizationSwitchFragment) fragmentManager.findFragmentByTag(OrganizationSwitchFragment.TAG);
            // Adding only when the tag lookup finds nothing keeps a second fragment from being
            // stacked on the restored one after recreation.
            if (organizationSwitchFragment == null) {
                organizationSwitchFragment = new OrganizationSwitchFragment();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, organizationSwitchFragment, OrganizationSwitchFragment.TAG);
                transaction.commit();
            }
        }

        else {

            FragmentManager fragmentManager = getSupportFragmentManager();
            AccountSwitchFragment accountSwitchFragment = (AccountSwitchFragment) fragmentManager.findFragmentByTag(AccountSwitchFragment.TAG);
            // The account switcher follows the same reuse rule under its own tag.
            if (accountSwitchFragment == null) {
                accountSwitchFragment = new AccountSwitchFragment();

                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.add(R.id.fragment_container, accountSwitchFragment, AccountSwitchFragment.TAG);
                transaction.commit();
            }
        }
    }
}
