package me.bradera.droid.ui.audience;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.UfTwitterSearchResponseBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterSearchResultUser;
import me.bradera.droid.beans.users.UfTwitterUser;
import me.bradera.droid.io.ResponseCallback;
import me.bradera.droid.ui.BaseActivity;
import me.bradera.droid.utils.AppUtils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Picks the account whose followers the copy-followers list shows: a query, the Twitter accounts
 * that match it, and a tap that saves the account first among the saved search results of the
 * list's account and returns RESULT_OK.
 */
public class CopyAccountPickerActivity extends BaseActivity {

    private UfTwitterUser user;
    private List<UfTwitterSearchResultUser> results = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static Intent createIntent(Context context, UfTwitterUser user) {
        return new Intent(context, CopyAccountPickerActivity.class)
                .putExtra("uf_base_user", user.getUfIntentUser().toJson());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_copy_account_picker);
        if (UfRootUser.getUfRootUser() == null
                || (user = UfRootUser.getUfRootUser().findUser(getIntent().getStringExtra("uf_base_user"))) == null) {
            finish();
            return;
        }
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ListView resultsList = findViewById(R.id.copy_account_results_list);
        resultsList.setAdapter(adapter);
        resultsList.setOnItemClickListener((parent, view, position, id) -> pick(results.get(position)));
        EditText queryEdit = findViewById(R.id.copy_account_query_et);
        queryEdit.setOnEditorActionListener((v, actionId, event) -> {
            search(v.getText().toString().trim());
            return true;
        });
    }

    private void search(String query) {
        showProgress(true);
        user.searchUsers(query, new ResponseCallback<UfTwitterSearchResponseBean>() {
            @Override
            public void success(UfTwitterSearchResponseBean result, Response response) {
                showProgress(false);
                results = result.getData() != null ? result.getData() : new ArrayList<UfTwitterSearchResultUser>();
                adapter.clear();
                for (UfTwitterSearchResultUser account : results) {
                    adapter.add(account.getName() + "  " + account.getScreenName());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                showProgress(false);
                Toast.makeText(CopyAccountPickerActivity.this, R.string.search_failed, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void pick(UfTwitterSearchResultUser account) {
        String saved = AppUtils.getSavedSearchResponse(this);
        UfTwitterSearchResponseBean bean = saved == null ? new UfTwitterSearchResponseBean()
                : UfTwitterSearchResponseBean.fromJson(saved, UfTwitterSearchResponseBean.class);
        bean.addSearchResult(user.getSnId(), account);
        AppUtils.saveSearchResponse(this, bean.toJson());
        setResult(RESULT_OK);
        finish();
    }
}
