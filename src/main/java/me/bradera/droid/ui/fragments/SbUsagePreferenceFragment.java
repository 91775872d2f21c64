/*
 * Collects how the app will be used and a company name, then sends them with welcome. The company
 * field is pre-filled with the current organization's name when one is found. submit checks the
 * name and the radio choice, sends them, then synchronizes the user, and finishes the activity
 * only after both calls succeed.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Orgs;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.ui.BaseActivity;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * How the app is used: for the user's own business or as an agency for others, with the company's
 * name. Sent as the business details of sign-up are, then the user is synchronized.
 */
public class SbUsagePreferenceFragment extends Fragment {

    private RadioGroup usageGroup;
    private EditText companyEditText;

    public static SbUsagePreferenceFragment newInstance() {
        return new SbUsagePreferenceFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_sb_usage_preference, container, false);
        usageGroup = view.findViewById(R.id.usage_type);
        companyEditText = view.findViewById(R.id.company_name);
        UfRootUser user = UfRootUser.getUfRootUser();
        // findOrg looks up the current organization id on the stored user; without a user the
        // field stays blank.
        Orgs org = user == null ? null : user.findOrg(UfRootUser.getCurrentOrganizationId());
        if (org != null) {
            companyEditText.setText(org.getOrganizationName());
        }
        view.findViewById(R.id.usage_submit).setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        String company = companyEditText.getText().toString().trim();
        // The company is checked before the usage choice, so an empty name is reported first even
        // when nothing is checked either.
        if (company.isEmpty()) {
            companyEditText.setError(getString(R.string.usage_company_empty));
            return;
        }
        if (usageGroup.getCheckedRadioButtonId() == View.NO_ID) {
            Toast.makeText(getActivity(), R.string.usage_choose, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the usage_agency button counts as agency; any other checked button sends false.
        boolean isAgency = usageGroup.getCheckedRadioButtonId() == R.id.usage_agency;
        final BaseActivity activity = (BaseActivity) getActivity();
        activity.showProgress(true);
        // welcome and synchronize run one after the other. A failure in either hides the progress
        // indicator and keeps the screen open.
        UfRootUser.getUfRootUser().welcome(company, isAgency, new RetrofitCallback<Object>(activity) {
            @Override
            public void onFailure(RetrofitError retrofitError) {
                activity.showProgress(false);
            }

            @Override
            public void success(Object result, Response response) {
                UfRootUser.getUfRootUser().synchronize(new RetrofitCallback<UfRootUser>(activity) {
                    @Override
                    public void onFailure(RetrofitError retrofitError) {
                        activity.showProgress(false);
                    }

                    @Override
                    public void success(UfRootUser user, Response response) {
                        activity.showProgress(false);
                        activity.finish();
                    }
                });
            }
        });
    }
}
