/*
 * Picks the subscription fragment to show from the cached current member and organization details.
 * Non-owners get the non-owner fragment. Premium owners get a fragment chosen by the subscription
 * method, and other owners get the in-app purchase fragment. If either cache is null, the screen
 * finishes instead. refreshOrgDetails fetches the organization again, stores non-null data,
 * updates group detail and sets the updated flag; it does not redraw the fragment itself.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.callbacks.RetrofitCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;

import me.bradera.droid.ui.fragments.AndroidIapSubscriptionFragment;
import me.bradera.droid.ui.fragments.IosIapSubscriptionFragment;
import me.bradera.droid.ui.fragments.NonOwnerFragment;
import me.bradera.droid.ui.fragments.StripeSubscriptionFragment;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.LoginStateHelper;

/**
 * Renders the subscription fragment matching the organization's subscription.
 */
public class CheckSubscriptionActivity extends BaseToolbarActivity {
    public static final String logTag = CheckSubscriptionActivity.class.getSimpleName();

    public static Intent newIntent(Context context, String source) {
        Intent intent = new Intent(context, CheckSubscriptionActivity.class);
        intent.putExtra("source", source);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_check_subscription);

        Logger.info(logTag, "ON_CREATE");
        showSubscriptionFragment();
    }

    public void showSubscriptionFragment() {
        // The transaction is started before the null checks. When the screen finishes early, it is
        // simply never committed.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        if(CurrentMember.getCurrentMember() == null) {
            finish();
            return;
        }
        if (!CurrentMember.getCurrentMember().isOwner()) {
            fragmentTransaction.replace(R.id.fragment_frame, new NonOwnerFragment(), NonOwnerFragment.TAG);
            // Commit is skipped once the activity is finishing. commitAllowingStateLoss still lets
            // it go through if state has already been saved.
            if (!isFinishing()) {
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else  {
            if(OrgDetail.getOrgDetails() == null) {
                finish();
                return;
            }
            if (OrgDetail.getOrgDetails().isPremium()) {
                // stripe and cardless_trial share the Stripe fragment. A method matching no case
                // adds nothing, so the later commit leaves the frame's contents as they were.
                switch (OrgDetail.getOrgDetails().getSubscriptionMethod()) {
                    case ("stripe"):
                    case ("cardless_trial"):
                        fragmentTransaction.replace(R.id.fragment_frame, new StripeSubscriptionFragment(), StripeSubscriptionFragment.TAG);
                        break;
                    case ("ios_iap"):
                        fragmentTransaction.replace(R.id.fragment_frame, IosIapSubscriptionFragment.newInstance(true), IosIapSubscriptionFragment.TAG);
                        break;
                    case ("android_iap"):
                        fragmentTransaction.replace(R.id.fragment_frame, AndroidIapSubscriptionFragment.newInstance(OrgDetail.getOrgDetails().getSubscriptionTitle()), AndroidIapSubscriptionFragment.TAG);
                        break;
                }
                if (!isFinishing()) {
                    fragmentTransaction.commitAllowingStateLoss();
                }
            } else {
                // A non-premium owner is shown the in-app purchase fragment, seeded with the
                // organization's subscription title.
                fragmentTransaction.replace(R.id.fragment_frame, AndroidIapSubscriptionFragment.newInstance(OrgDetail.getOrgDetails().getSubscriptionTitle()), AndroidIapSubscriptionFragment.TAG);
                if (!isFinishing()) {
                    fragmentTransaction.commitAllowingStateLoss();
                }
            }
        }

    }

    public void refreshOrgDetails() {
        showProgress(true);
        if (UfRootUser.getUfRootUser() != null) {
            Logger.debug(logTag, "UPDATE REQUESTED");
            // Fetches the organization for the current id, with progress shown while the request
            // runs.
            UfRootUser.getUfRootUser().getGroups(UfRootUser.getCurrentOrganizationId(), new RetrofitCallback<OrgDetail>(this) {
                @Override
                public void onFailure(RetrofitError retrofitError) {
                    showProgress(false);
                    Logger.debug(logTag, "failure...");
                }

                @Override
                public void success(OrgDetail orgDetail, Response response) {
                    Logger.debug(logTag, "UPDATE SUCCESS");
                    showProgress(false);
                    // A response whose data is null leaves the cached details, group detail and
                    // updated flag untouched.
                    if(orgDetail.getData() != null) {
                        OrgDetail.saveOrgDetailData(orgDetail);
                        UfRootUser.updateGroupDetail();
                        LoginStateHelper.setOrgDetailsUpdated(CheckSubscriptionActivity.this);
                    }
                }
            });
        }
    }

}
