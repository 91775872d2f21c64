/*
 * Shows the current plan title from the arguments, then fetches the plan list and adds a row for
 * each non-null month and year plan of every SKU. The plans and rows lists are filled together, so
 * a tapped position picks the same plan from both. Tapping a row starts a Play purchase. A
 * completed purchase has its JSON and signature sent to the server, and on success a
 * CheckSubscriptionActivity host reloads the org. An unpaid result shows a toast instead.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.SkuBeanV4;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.ui.CheckSubscriptionActivity;

import playbilling.PlayBilling;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The org's plan and the plans on sale through Google Play (GET
 * .../subscription/plans_consolidated/android_iap). A plan bought is reported to the server (POST
 * .../subscription/status/android_iap) and the org's details are reloaded.
 */
public class AndroidIapSubscriptionFragment extends Fragment {
    public static final String TAG = AndroidIapSubscriptionFragment.class.getSimpleName();

    /**
     * Kept in step with rows: index i of both lists is the same plan, and the click listener
     * relies on that to turn a position into a plan.
     */
    private final List<SkuBeanV4.Interval.ConsolidatedPlan> plans = new ArrayList<>();
    /**
     * The adapter's backing list, changed in place and then announced with notifyDataSetChanged,
     * so the adapter keeps this same list object.
     */
    private final List<String> rows = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    /**
     * The title is read back in onCreateView, so the fragment must be built here; otherwise
     * getArguments() returns null there.
     */
    public static AndroidIapSubscriptionFragment newInstance(String subscriptionTitle) {
        AndroidIapSubscriptionFragment fragment = new AndroidIapSubscriptionFragment();
        Bundle args = new Bundle();
        args.putString("subscription_title", subscriptionTitle);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_android_iap_subscription, container, false);
        ((TextView) view.findViewById(R.id.subscription_message_tv)).setText(
                getString(R.string.subscription_current_plan, getArguments().getString("subscription_title")));
        ListView list = view.findViewById(R.id.plans_list);
        adapter = new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_1, rows);
        list.setAdapter(adapter);
        // The position indexes plans directly because rows and plans share order.
        list.setOnItemClickListener((parent, v, position, id) -> buy(plans.get(position)));
        loadPlans();
        return view;
    }

    private void loadPlans() {
        UfRootUser.getUfRootUser().getNewSkuList(new RetrofitCallback<SkuBeanV4.SkuResponseBean>(getActivity()) {
            @Override
            public void success(SkuBeanV4.SkuResponseBean bean, Response response) {
                // A response that arrives after the fragment is detached, or that lacks data or
                // plans, is dropped and the list stays as it was.
                if (!isAdded() || bean.getData() == null || bean.getData().plans == null) {
                    return;
                }
                // Both lists are cleared together so a reload neither duplicates rows nor leaves
                // them out of step with plans.
                plans.clear();
                rows.clear();
                for (SkuBeanV4 sku : bean.getData().plans) {
                    // Month comes before year: two SKUs that each have both plans give four rows
                    // in the order month, year, month, year, and a null plan adds no row.
                    for (SkuBeanV4.Interval.ConsolidatedPlan plan : new SkuBeanV4.Interval.ConsolidatedPlan[]{sku.interval.month, sku.interval.year}) {
                        if (plan != null) {
                            plans.add(plan);
                            // The row text is the title, two spaces, then the formatted price
                            // string.
                            rows.add(plan.title + "  " + plan.price.getPriceStr());
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
            }
        });
    }

    private void buy(SkuBeanV4.Interval.ConsolidatedPlan plan) {
        PlayBilling.purchase(getActivity(), plan.sku, new PlayBilling.Listener() {
            @Override
            public void onPurchased(String originalJson, String signature) {
                // The raw purchase JSON and its signature are passed on to the server as received
                // from Play.
                UfRootUser.getUfRootUser().getAudienceApiService().sendPurchaseToken(originalJson, signature,
                        new RetrofitCallback<Object>(getActivity()) {
                            @Override
                            public void success(Object o, Response response) {
                                // Only this host type can reload the org; under any other host the
                                // purchase is still reported, but nothing is refreshed.
                                if (getActivity() instanceof CheckSubscriptionActivity) {
                                    ((CheckSubscriptionActivity) getActivity()).refreshOrgDetails();
                                }
                            }

                            @Override
                            public void onFailure(RetrofitError retrofitError) {
                            }
                        });
            }

            @Override
            public void onUnpaid() {
                Toast.makeText(getActivity(), R.string.subscription_not_paid, Toast.LENGTH_LONG).show();
            }
        });
    }
}
