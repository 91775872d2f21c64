package me.bradera.droid.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.SbBasePost$BrewType;
import me.bradera.droid.beans.base.UfBaseUser;
import me.bradera.droid.beans.base.UfBaseUser$PostActivityType;
import me.bradera.droid.beans.organization.Organization;
import me.bradera.droid.beans.organization.SnAccounts$BaseSnAccount;
import me.bradera.droid.beans.posts.SbApprovalList;
import me.bradera.droid.beans.posts.SbQueuedPost;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.IGCreateHelpActivity;
import me.bradera.droid.ui.PostActivity;
import me.bradera.droid.ui.ProgressBarActivity;
import me.bradera.droid.ui.fragments.dialogs.ProgressDialogFragment;
import me.bradera.droid.ui.widgets.EndlessLoadMoreListener;
import me.bradera.droid.ui.widgets.EndlessRecyclerView;
import me.bradera.droid.ui.widgets.ScrollStateListener;
import me.bradera.droid.utils.DeviceUtils;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.analytics.AnalyticsTracker;

/**
 * Shows one kind of post list for one user: queued, awaiting approval, sent or failed. The
 * activity type argument picks which one, and it also picks the matching load call and adapter.
 */
public class PostQueueFragment extends Fragment {

    public static final String TAG = PostQueueFragment.class.getCanonicalName();

    UfBaseUser user;
    private String orgId;

    EndlessRecyclerView recyclerView;

    TextView emptyView;

    PostQueueAdapter queueAdapter;
    ApprovalListAdapter approvalAdapter;
    SentPostsAdapter sentAdapter;
    FailedPostsAdapter failedAdapter;
    EndlessLoadMoreListener loadMoreListener;

    private UfBaseUser$PostActivityType activityType;

    ProgressDialogFragment progressDialog;


    public static PostQueueFragment newInstance(UfBaseUser aUser, String orgId, UfBaseUser$PostActivityType activityType){
        PostQueueFragment fragment = new PostQueueFragment();

        fragment.setArguments(createArguments(aUser, orgId, activityType));

        return fragment;
    }

    /**
     * The user is stored as the JSON of its intent user, and restoreState looks it up again by
     * that string. onSaveInstanceState writes these same keys, so saved state and arguments are
     * read the same way.
     */
    public static Bundle createArguments(UfBaseUser aUser, String orgId, UfBaseUser$PostActivityType activityType){
        Bundle b = new Bundle();
        b.putString("uf_base_user", aUser.getUfIntentUser().toJson());
        b.putString("org_id", orgId);
        b.putSerializable("post_activity_type" ,activityType);
        return b;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.log(TAG, "onCreate begins");
        super.onCreate(savedInstanceState);

        // Needed so the shuffle item from queued_posts_frag_menu is added and prepared.
        setHasOptionsMenu(true);

        // Saved state takes priority over the original arguments. Both bundles carry the same
        // three keys.
        if(savedInstanceState != null){
            restoreState(savedInstanceState);
        }else {
            restoreState(getArguments());
        }

        Logger.log(TAG,"onCreate ends");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_post_queue_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        recyclerView = (EndlessRecyclerView) view.findViewById(R.id.post_queue_list_recycler_view);
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(null);
        emptyView = (TextView) view.findViewById(R.id.no_posts_queue);

        final FloatingActionButton addPostFab = (FloatingActionButton) view.findViewById(R.id.add_post);

        addPostFab.setOnClickListener(new AddPostClickListener(this, addPostFab));

        final ScrollStateListener scrollStateListener = new ScrollStateListener(false, true);
        recyclerView.addOnScrollListener(scrollStateListener);

        // A missing "endless_scroll_disabled" key reads as true. So load-more starts disabled
        // unless saved state stored false for it.
        loadMoreListener = new EndlessScrollLoader(this, recyclerView.getLinearLayoutManager());
        if (savedInstanceState != null && !savedInstanceState.getBoolean("endless_scroll_disabled", true))
            loadMoreListener.enableLoadMore();
        recyclerView.setOnLoadMoreListener(loadMoreListener);

        loadData();
        final String spname = activityType.name();
        // For example, a sent list gives PostActivity's class name, then "/", the user type
        // string, "/" and "sent_posts".
        AnalyticsTracker.trackScreen(PostActivity.class.getName() + "/" + user.getUfUserTypeStr() + "/" + spname);
        // The Instagram help screen opens only for Instagram users, and only when DeviceUtils says
        // it should be shown.
        if(user.getUfUserType().isInstagram() && DeviceUtils.shouldShowIgCreateHelp(getActivity())){
            startActivity(new Intent(getActivity(), IGCreateHelpActivity.class));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload the list only on RESULT_OK. Cancelled or other results leave
        // the current list as it is.
        if (requestCode == 10010) {
            if (resultCode == Activity.RESULT_OK) {
                loadData();
            }
        } else if (requestCode == 10011) {
            if (resultCode == Activity.RESULT_OK) {
                loadData();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(createArguments(user, orgId, activityType));
    }

    public void restoreState(Bundle bundle){
        String user_str = bundle.getString("uf_base_user");
        // The user is resolved through the root user rather than built from the JSON, so it is the
        // root user's own instance.
        user =  UfRootUser.getUfRootUser().findUser(user_str);
        orgId = bundle.getString("org_id");
        activityType = (UfBaseUser$PostActivityType) bundle.getSerializable("post_activity_type");

    }

    /**
     * True once the fragment is detached or being removed. Callers return early so they never
     * reach a null activity.
     */
    final boolean isUnavailable() {
        return getActivity() == null || isRemoving();
    }

    private void setProgressVisible(boolean visible) {
        if (isUnavailable())
            return;

        ((ProgressBarActivity)getActivity()).setSupportProgressBarVisibility(visible);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Only the queue adapter is refreshed on resume. The other lists reload through loadData.
        if(queueAdapter!=null)
            queueAdapter.notifyDataSetChanged();
    }

    /**
     * The loading flag guards against overlapping requests. While it is set, further calls return
     * without loading.
     */
    final void loadData() {

        setProgressVisible(true);
        Logger.log(TAG, "load data called..." + loadMoreListener.isLoading());
        if (isUnavailable() || loadMoreListener.isLoading())
            return;

        loadMoreListener.setLoading(true);

        // "skip" is the number of items already loaded, used as the page offset
        final HashMap<String, Integer> params = new HashMap<>();
        Logger.log(TAG, "activity type:" + activityType);
        // The queue is fetched whole, with no "skip". Other lists omit "skip" on the first load
        // because their adapter is still null. With 20 sent posts already shown, the next page
        // asks for skip 20.
        switch (activityType){
            case queue:
                Logger.log(TAG, "queued posts get");
                loadQueuedPosts();
                break;
            case approval_list:
                if (approvalAdapter != null)
                    params.put("skip", approvalAdapter.getItemCount());
                loadApprovalList(params);
                break;
            case failed_posts:
                if (failedAdapter != null)
                    params.put("skip", failedAdapter.getItemCount());
                loadFailedPosts(params);
                break;
            case sent_posts:
                if (sentAdapter != null)
                    params.put("skip", sentAdapter.getItemCount());
                loadSentPosts(params);
                break;
        }

    }

    private void loadQueuedPosts(){

        setProgressVisible(true);
        final SnAccounts$BaseSnAccount snAccount = getAccount();

        if(snAccount == null){
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            snAccount.getPostsQueueList(user, new QueuedPostsCallback(this, getActivity()));
        }

    }

    private void loadApprovalList(final HashMap<String, Integer> params){
        final UfRootUser ufRootUser = UfRootUser.getUfRootUser();
        // The organization is found by the uuid of the user's uid entity. If none is found, the
        // failure snackbar is shown and no request is made.
        final Organization organization = ufRootUser.findOrganization( user.getUidEntity().getUuid() );

        if( organization == null ){
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            setProgressVisible(true);
            organization.getApprovalList(user, params, new ApprovalListCallback(this, getActivity()));
        }

    }

    private void loadSentPosts(final HashMap<String, Integer> params){

        final SnAccounts$BaseSnAccount snAccount = getAccount();
        if(snAccount == null){
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            setProgressVisible(true);
            snAccount.getSentPosts(user, params, new SentPostsCallback(this, getActivity()));
        }
    }

    private void loadFailedPosts(final HashMap<String, Integer> params){

        final SnAccounts$BaseSnAccount snAccount = getAccount();
        if(snAccount == null){
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            setProgressVisible(true);
            snAccount.getFailedPosts(user, params, new FailedPostsCallback(this, getActivity()));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.queued_posts_frag_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Logger.log(TAG, "on prepare options called");
        super.onPrepareOptionsMenu(menu);
        final MenuItem fab = menu.findItem(R.id.menu_shuffle);
        // The shuffle item is hidden for every list except the queue. For the queue, its action
        // view gets the shuffle click listener.
        if(activityType != UfBaseUser$PostActivityType.queue){
            fab.setVisible(false);
        }else {
            if (fab != null && fab.getActionView() != null) {
                fab.getActionView().setOnClickListener(new ShuffleClickListener(this));
            }
        }
    }


    private void postNow(SbQueuedPost post){

        final SnAccounts$BaseSnAccount snAccount = getAccount();
        if(snAccount == null){
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            // The brew type is set to NOW before sending, so the post goes out as an immediate
            // post.
            post.setBrewType(SbBasePost$BrewType.NOW.getValue());
            // The progress dialog is shown under ProgressDialogFragment.TAG while the request
            // runs.
            progressDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.TAG);
            snAccount.postNow(user, post, new PostNowCallback(this, getActivity()));
        }
    }


    private void deletePost(SbQueuedPost post){
        final SnAccounts$BaseSnAccount snAccount = getAccount();
        if(snAccount == null){
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            progressDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.TAG);
            snAccount.deleteQueuedPost(user, post, new DeletePostCallback(this, getActivity()));
        }
    }

    private void approvePosts(SbApprovalList approvalList){
        final SnAccounts$BaseSnAccount snAccount = getAccount();
        if(snAccount == null){
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            progressDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.TAG);

            snAccount.approvePost(user, approvalList, new ApprovePostCallback(this, getActivity()));
        }
    }

    /**
     * Personal users use the root user itself as the account. Otherwise the organization matching
     * the uuid is used, and that can be null, so every caller checks for null first.
     */
    public SnAccounts$BaseSnAccount getAccount(){

        final SnAccounts$BaseSnAccount snAccount = user.getUidEntity().isPersonal() ?
                UfRootUser.getUfRootUser() :
                UfRootUser.getUfRootUser().findOrganization(user.getUidEntity().getUuid());

        return snAccount;
    }

    /**
     * Personal users can always create posts. For organization users it depends on the root user's
     * create permission for that uuid.
     */
    final boolean canCreatePosts() {
        if (user.getUidEntity().isPersonal())
            return true;
        else if (UfRootUser.getUfRootUser().hasPostCreatePermission(user.getUidEntity().getUuid()))
            return true;

        return false;
    }

    /**
     * Same rule as canCreatePosts, but using the approve permission.
     */
    final boolean canApprovePosts() {
        if (user.getUidEntity().isPersonal())
            return true;
        else if (UfRootUser.getUfRootUser().hasPostApprovePermission(user.getUidEntity().getUuid()))
            return true;

        return false;
    }


}
