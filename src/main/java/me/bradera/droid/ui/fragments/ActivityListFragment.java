/*
 * Builds the planner screen for one list type. newInstance and createArguments pack the channel,
 * organization id and type, and onCreate restores them into fields. onViewCreated sets up the
 * recycler, the add button and the endless-scroll loader, then calls loadData. loadData dispatches
 * on activityType to a Groups request whose ListCallback lazily creates the matching adapter and
 * hands the page to showPage. Row buttons either send an action whose ActionCallback calls reload,
 * or open the composer or notes screen, whose RESULT_OK comes back through onActivityResult and
 * also reloads. The loader's loading flag is shared by every path and allows one list request at a
 * time.
 */
package me.bradera.droid.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.posts.SbApprovalList;
import me.bradera.droid.beans.posts.SbFailedList;
import me.bradera.droid.beans.posts.SbQueuedList;
import me.bradera.droid.beans.posts.SbSentList;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.ui.CreatePostActivity;
import me.bradera.droid.ui.IGCreateHelpActivity;
import me.bradera.droid.ui.NotesDetailActivity;
import me.bradera.droid.ui.PostActivity;
import me.bradera.droid.ui.ProgressBarActivity;
import me.bradera.droid.ui.fragments.dialogs.ProgressDialogFragment;
import me.bradera.droid.ui.widgets.EndlessLoadMoreListener;
import me.bradera.droid.ui.widgets.EndlessRecyclerView;
import me.bradera.droid.ui.widgets.ScrollStateListener;
import me.bradera.droid.utils.DeviceUtils;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.analytics.Analytics;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Shows one planner list of the current group (or of one of its channels): queued, drafts,
 * awaiting approval, paused, rejected, sent, failed or reminders. The activity type argument picks
 * which one, and it also picks the matching load call and adapter.
 */
public class ActivityListFragment extends Fragment {

    public static final String TAG = ActivityListFragment.class.getCanonicalName();

    /**
     * The channel the list is limited to, or null for the whole current group. Null also changes
     * the analytics label, both permission checks and the channel the add button opens the
     * composer on.
     */
    SnChannels user;
    /**
     * Only stored and saved again here. The list requests themselves go through the current group.
     */
    private String orgId;

    EndlessRecyclerView recyclerView;

    TextView emptyView;

    /**
     * Each adapter is created by its list callback on the first successful page and kept for later
     * pages. A null adapter is what makes loadData leave out skip.
     */
    PostQueueAdapter queueAdapter;
    ApprovalListAdapter approvalAdapter;
    SentPostsAdapter sentAdapter;
    FailedPostsAdapter failedAdapter;
    /**
     * Holds the loading flag that serializes list requests, and whether scrolling near the end may
     * ask for another page.
     */
    EndlessLoadMoreListener loadMoreListener;

    private SnChannels.PostActivityType activityType;

    /**
     * One dialog instance is shared by every row action and is dismissed by reload or
     * actionFailed.
     */
    ProgressDialogFragment progressDialog = new ProgressDialogFragment();


    /**
     * Reads the organization id from UfRootUser when the fragment is created. aUser may be null
     * for the group-wide list.
     */
    public static ActivityListFragment newInstance(SnChannels.PostActivityType activityType, SnChannels aUser){
        ActivityListFragment fragment = new ActivityListFragment();

        fragment.setArguments(createArguments(aUser, UfRootUser.getCurrentOrganizationId(), activityType));

        return fragment;
    }

    /**
     * The channel is stored as its channel GUID, and restoreState looks it up again in the
     * current group. onSaveInstanceState writes these same keys, so saved state and arguments are
     * read the same way.
     */
    public static Bundle createArguments(SnChannels aUser, String orgId, SnChannels.PostActivityType activityType){
        Bundle b = new Bundle();
        // A null channel is stored as a null string, which restoreState turns back into a null
        // user without a lookup.
        b.putString("uf_base_user", aUser == null ? null : aUser.getChannelGuid());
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
        // A fixed size lets the list skip relayout of itself when rows change, since its size does
        // not depend on its content.
        recyclerView.setHasFixedSize(true);
        // With no item animator, the notifyDataSetChanged calls from add and clear redraw rows
        // without change animations.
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

        // On the first load every adapter is null, so no skip is sent.
        loadData();
        final String typeName = activityType.name();
        // For example, a sent list gives PostActivity's class name, then "/", the user type
        // string, "/" and "sent_posts".
        Analytics.trackScreen(PostActivity.class.getName() + "/" + (user == null ? "group" : user.getSnType().name()) + "/" + typeName);
        // The Instagram help screen opens only for Instagram users, and only when DeviceUtils says
        // it should be shown.
        if(user != null && user.getSnType().isInstagram() && DeviceUtils.shouldShowIgCreateHelp(getActivity())){
            startActivity(new Intent(getActivity(), IGCreateHelpActivity.class));
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Request code 10010 is used by editPost and AddPostClickListener for the composer, and
        // 10011 by openNotes for the notes screen.
        super.onActivityResult(requestCode, resultCode, data);
        // Both request codes reload the list only on RESULT_OK. Cancelled or other results leave
        // the current list as it is.
        if (requestCode == 10010) {
            if (resultCode == Activity.RESULT_OK) {
                reload();
            }
        } else if (requestCode == 10011) {
            if (resultCode == Activity.RESULT_OK) {
                reload();
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putAll(createArguments(user, orgId, activityType));
    }

    public void restoreState(Bundle bundle){
        // A null string means the group-wide list.
        String user_str = bundle.getString("uf_base_user");
        // The channel is resolved through the current group, so it is the group's own instance.
        user = user_str == null ? null : UfRootUser.getCurrentGroup().findUserFromChannelGuid(user_str);
        orgId = bundle.getString("org_id");
        // The enum comes back through Java serialization, which keeps constant identity, so the ==
        // checks and the switch on activityType still work.
        activityType = (SnChannels.PostActivityType) bundle.getSerializable("post_activity_type");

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

        // Cleared by showPage on success or by loadFailed on failure. Until then, scroll loads and
        // reloads that reach this method return early.
        loadMoreListener.setLoading(true);

        // "skip" is the number of items already loaded, used as the page offset
        final HashMap<String, String> params = new HashMap<>();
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
                    params.put("skip", String.valueOf(approvalAdapter.getItemCount()));
                loadApprovalList(params);
                break;
            case failed_posts:
                if (failedAdapter != null)
                    params.put("skip", String.valueOf(failedAdapter.getItemCount()));
                loadFailedPosts(params);
                break;
            case sent_posts:
                if (sentAdapter != null)
                    params.put("skip", String.valueOf(sentAdapter.getItemCount()));
                loadSentPosts(params);
                break;
            case drafts:
            case reminders:
                if (queueAdapter != null)
                    params.put("skip", String.valueOf(queueAdapter.getItemCount()));
                loadQueueTypePosts(params);
                break;
            // Paused and rejected posts come in the approval list's shape. They reuse
            // loadApprovalList, which picks the endpoint by activityType, and they share
            // approvalAdapter.
            case paused_list:
            case rejected_list:
                if (approvalAdapter != null)
                    params.put("skip", String.valueOf(approvalAdapter.getItemCount()));
                loadApprovalList(params);
                break;
        }

    }

    /**
     * Sends an empty parameter map, so the whole queue comes back in one response and
     * QueuedPostsCallback has showPage replace the rows.
     */
    private void loadQueuedPosts(){

        setProgressVisible(true);
        final Groups snAccount = getAccount();

        if(snAccount == null){
            // With no current group no request is made. loadFailed clears the loading flag set by
            // loadData and shows the failure snackbar.
            loadFailed(null);
        }else {

            snAccount.getPostsQueueList(new HashMap<String, String>(), new QueuedPostsCallback(this, getActivity()));
        }

    }

    private void loadApprovalList(final HashMap<String, String> params){
        final UfRootUser ufRootUser = UfRootUser.getUfRootUser();
        // The lists go through the current group. Without one, the load fails with the failure
        // snackbar and no request is made.
        final Groups organization = getAccount();

        if( organization == null ){
            loadFailed(null);
        }else {

            setProgressVisible(true);
            // All three endpoints answer with SbApprovalList, so one callback type serves them.
            if (activityType == SnChannels.PostActivityType.paused_list)
                organization.getPausedPosts(params, new ApprovalListCallback(this, getActivity()));
            else if (activityType == SnChannels.PostActivityType.rejected_list)
                organization.getRejectedPosts(params, new ApprovalListCallback(this, getActivity()));
            else
                organization.getApprovalList(params, new ApprovalListCallback(this, getActivity()));
        }

    }

    private void loadSentPosts(final HashMap<String, String> params){

        final Groups snAccount = getAccount();
        if(snAccount == null){
            loadFailed(null);
        }else {

            setProgressVisible(true);
            snAccount.getSentPosts(params, new SentPostsCallback(this, getActivity()));
        }
    }

    private void loadFailedPosts(final HashMap<String, String> params){

        final Groups snAccount = getAccount();
        if(snAccount == null){
            loadFailed(null);
        }else {

            setProgressVisible(true);
            snAccount.getFailedPosts(params, new FailedPostsCallback(this, getActivity()));
        }
    }

    /**
     * Drafts and reminders come in the queue's shape.
     */
    private void loadQueueTypePosts(final HashMap<String, String> params){
        final Groups snAccount = getAccount();
        if(snAccount == null){
            loadFailed(null);
        }else {
            setProgressVisible(true);
            // Both endpoints answer in SbQueuedList's shape and share QueuedPostsCallback and
            // queueAdapter.
            if (activityType == SnChannels.PostActivityType.drafts)
                snAccount.getDraftPosts(params, new QueuedPostsCallback(this, getActivity()));
            else
                snAccount.getReminderPosts(params, new QueuedPostsCallback(this, getActivity()));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The shuffle item's visibility and listener are set later, in onPrepareOptionsMenu.
        inflater.inflate(R.menu.queued_posts_frag_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        Logger.log(TAG, "on prepare options called");
        super.onPrepareOptionsMenu(menu);
        final MenuItem shuffleItem = menu.findItem(R.id.menu_shuffle);
        // The shuffle item is hidden for every list except the queue. For the queue, its action
        // view gets the shuffle click listener.
        if(activityType != SnChannels.PostActivityType.queue){
            shuffleItem.setVisible(false);
        }else {
            if (shuffleItem != null && shuffleItem.getActionView() != null) {
                shuffleItem.getActionView().setOnClickListener(new ShuffleClickListener(this));
            }
        }
    }


    /**
     * The answer arrives in PostNowCallback. Success reloads the list, and failure dismisses the
     * dialog and shows planner_action_failed.
     */
    private void postNow(SbBasePost post){

        final Groups snAccount = getAccount();
        if(snAccount == null){
            // Without a current group no dialog is shown and nothing is sent, so only the failure
            // snackbar appears.
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            // The brew type is set to NOW before sending, so the post goes out as an immediate
            // post.
            post.setBrewType(SbBasePost.BrewType.NOW.getValue());
            // The progress dialog is shown under ProgressDialogFragment.TAG while the request
            // runs.
            progressDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.TAG);
            snAccount.postNow(post, new PostNowCallback(this, getActivity()));
        }
    }


    private void deletePost(SbBasePost post){
        final Groups snAccount = getAccount();
        if(snAccount == null){
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            progressDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.TAG);
            // The group's own id is passed with the post, so the delete is made in the current
            // group.
            snAccount.deleteQueuedPost(post, snAccount.getId(), new DeletePostCallback(this, getActivity()));
        }
    }

    private void approvePosts(SbBasePost post){
        final Groups snAccount = getAccount();
        if(snAccount == null){
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
        }else {

            progressDialog.show(getActivity().getSupportFragmentManager(), ProgressDialogFragment.TAG);

            // Only reachable from the approve button, which ApprovalListAdapter shows on the
            // approval list when canApprovePosts allows.
            snAccount.approvePost(post, new ApprovePostCallback(this, getActivity()));
        }
    }

    /**
     * The current group, whose wrappers make the planner calls. It can be null, so every caller
     * checks for null first.
     */
    public Groups getAccount(){

        return UfRootUser.getCurrentGroup();
    }

    /**
     * For the whole group: whether any channel may take a new post from this member. For one
     * channel: the member's create permission on it.
     */
    final boolean canCreatePosts() {
        // Group-wide, the answer comes from the group's active channels with create permission.
        // AddPostClickListener takes the first of that same list, so a true answer means it has at
        // least one entry.
        if (user == null)
            return !getAccount().getAllActiveAccountsWithPostCreatePermission().isEmpty();
        else if (UfRootUser.getCurrentMember().hasPermission("POST_CREATE", user.getChannelGuid()))
            return true;

        return false;
    }

    /**
     * Same rule as canCreatePosts, but using the approve permission.
     */
    final boolean canApprovePosts() {
        // Group-wide, the member needs the approve access permission in general, not on a given
        // channel.
        if (user == null)
            return UfRootUser.getCurrentMember().hasAccessPermission("POST_APPROVE");
        else if (UfRootUser.getCurrentMember().hasPermission("POST_APPROVE", user.getChannelGuid()))
            return true;

        return false;
    }

    /** Rows a list page holds; a shorter page is the last one. */
    static final int PAGE_SIZE = 20;

    /**
     * Puts a loaded page into the list: pages add to the rows (the queue, fetched whole, replaces
     * them). A short page, or the whole queue, ends the paging.
     */
    final <T extends SbBasePost> void showPage(PostsAdapter<T> adapter, List<T> page, boolean whole) {
        // Cleared first, so the next scroll or reload may start a new request even if this page is
        // empty.
        loadMoreListener.setLoading(false);
        setProgressVisible(false);
        if (whole)
            adapter.clear();
        // Attached on the first page only. Later pages just add rows to the adapter already shown.
        if (recyclerView.getAdapter() != adapter)
            recyclerView.setAdapter(adapter);
        // A null page adds nothing but still ends paging below and updates the empty view.
        adapter.add(page == null ? new ArrayList<T>() : page);
        // With PAGE_SIZE 20, a sent page of 20 rows keeps load-more on and the next load asks for
        // skip 20. A page of 7 rows turns it off. The whole queue always turns it off.
        if (whole || page == null || page.size() < PAGE_SIZE)
            loadMoreListener.disable();
        else
            loadMoreListener.enableLoadMore();
        // Follows the total row count, so a short later page leaves the empty view hidden.
        emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    final void loadFailed(RetrofitError error) {
        // Logs before the availability check, so failures after detaching are still recorded.
        // error is null when no request was made for lack of a group.
        Logger.error(TAG, "list not loaded", error);
        if (isUnavailable())
            return;
        loadMoreListener.setLoading(false);
        setProgressVisible(false);
        Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.loading_failed_1, Snackbar.LENGTH_LONG).show();
    }

    /**
     * After a row action: the list loads again from its first page.
     */
    final void reload() {
        // Dismissed even when detached. Allowing state loss lets this run from a network callback
        // after the activity has saved its state.
        if (progressDialog.isAdded())
            progressDialog.dismissAllowingStateLoss();
        if (isUnavailable())
            return;
        // Every adapter is emptied, so loadData then sees a count of zero and a paged list asks
        // for skip 0, its first page.
        for (PostsAdapter<?> adapter : new PostsAdapter<?>[] {queueAdapter, approvalAdapter, sentAdapter, failedAdapter}) {
            if (adapter != null)
                adapter.clear();
        }
        loadMoreListener.reset();
        loadData();
    }

    final void actionFailed(RetrofitError error) {
        // Unlike loadFailed, this leaves the loading flag alone. Row actions never set it.
        Logger.error(TAG, "action failed", error);
        if (progressDialog.isAdded())
            progressDialog.dismissAllowingStateLoss();
        if (!isUnavailable())
            Snackbar.make(getActivity().findViewById(android.R.id.content), R.string.planner_action_failed, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Prefers the current group's own channel instance for the post's GUID and falls back to the
     * channel carried on the post.
     */
    private SnChannels channelOf(SbBasePost post) {
        SnChannels channel = getAccount().findUserFromChannelGuid(post.getChannelGuid());
        return channel != null ? channel : post.getChannel();
    }

    final void editPost(SbBasePost post) {
        // channelOf decides which channel the composer opens on. RESULT_OK comes back with request
        // code 10010 and reloads the list.
        startActivityForResult(CreatePostActivity.newRepostIntent(getActivity(), channelOf(post), post, false, "Planner"), 10010);
    }

    final void openNotes(SbBasePost post, boolean isReject) {
        // The reject button passes isReject true and the notes button passes false. Both come back
        // with request code 10011.
        startActivityForResult(NotesDetailActivity.newIntent(getActivity(), post, activityType, isReject), 10011);
    }

    /**
     * Every row inflates all action buttons. Each bind then shows or hides them for that post.
     */
    static class PostHolder extends RecyclerView.ViewHolder {
        final TextView text, meta;
        final View edit, now, delete, approve, reject, notes;

        PostHolder(View view) {
            super(view);
            text = view.findViewById(R.id.post_text);
            meta = view.findViewById(R.id.post_meta);
            edit = view.findViewById(R.id.post_edit);
            now = view.findViewById(R.id.post_now);
            delete = view.findViewById(R.id.post_delete);
            approve = view.findViewById(R.id.post_approve);
            reject = view.findViewById(R.id.post_reject);
            notes = view.findViewById(R.id.post_notes);
        }

        /**
         * The listener is set even on a hidden button, so a recycled row always carries the
         * listener of the post it now shows.
         */
        static void show(View button, boolean visible, View.OnClickListener listener) {
            button.setVisibility(visible ? View.VISIBLE : View.GONE);
            button.setOnClickListener(listener);
        }
    }

    /**
     * One row per post: its text, channel and time, and the actions the post allows.
     */
    abstract class PostsAdapter<T extends SbBasePost> extends RecyclerView.Adapter<PostHolder> {
        /**
         * Rows in load order. add appends a page and clear empties the list, and both redraw the
         * whole list.
         */
        final List<T> posts = new ArrayList<>();

        void add(List<T> page) {
            posts.addAll(page);
            notifyDataSetChanged();
        }

        void clear() {
            posts.clear();
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return posts.size();
        }

        @Override
        public PostHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PostHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_planner_post, parent, false));
        }

        @Override
        public void onBindViewHolder(PostHolder holder, int position) {
            final T post = posts.get(position);
            holder.text.setText(post.getPostText());
            SnChannels channel = channelOf(post);
            String time = timeOf(post);
            // A channel named Main with a time string t gives "Main · t". With no channel the line
            // starts at the separator, and with no time only the name shows.
            holder.meta.setText((channel == null ? "" : channel.getName()) + (time == null ? "" : " · " + time));
            PostHolder.show(holder.edit, canEdit(post), v -> editPost(post));
            PostHolder.show(holder.now, canSendNow(post), v -> postNow(post));
            PostHolder.show(holder.delete, post.canDelete(), v -> deletePost(post));
            // Approve and reject both follow canApprove. Reject opens the notes screen with
            // isReject true instead of calling the server.
            PostHolder.show(holder.approve, canApprove(), v -> approvePosts(post));
            PostHolder.show(holder.reject, canApprove(), v -> openNotes(post, true));
            // Notes is shown for every post on every list.
            PostHolder.show(holder.notes, true, v -> openNotes(post, false));
        }

        String timeOf(T post) {
            // The default time is the post's schedule. The queue and sent adapters override it
            // with their own times.
            return post.getSchedule();
        }

        boolean canEdit(T post) {
            // These defaults hide edit, send now and approve. Each adapter turns on only what its
            // list supports.
            return false;
        }

        boolean canSendNow(T post) {
            return false;
        }

        boolean canApprove() {
            return false;
        }
    }

    /** The queue, drafts and reminders. */
    class PostQueueAdapter extends PostsAdapter<SbQueuedList.SbQueuedPostBean> {
        @Override
        String timeOf(SbQueuedList.SbQueuedPostBean post) {
            return post.getScheduledAt();
        }

        @Override
        boolean canEdit(SbQueuedList.SbQueuedPostBean post) {
            // Drafts can be edited even when the post's canEdit says no.
            return post.canEdit() || post.isDraft();
        }

        @Override
        boolean canSendNow(SbQueuedList.SbQueuedPostBean post) {
            return post.canSendNow();
        }
    }

    /** Posts awaiting approval, paused and rejected; only the approval list approves or rejects. */
    class ApprovalListAdapter extends PostsAdapter<SbApprovalList.ApprovalListBean> {
        @Override
        boolean canEdit(SbApprovalList.ApprovalListBean post) {
            return post.canEdit();
        }

        @Override
        boolean canApprove() {
            // Paused and rejected lists share this adapter but never show approve or reject.
            return activityType == SnChannels.PostActivityType.approval_list && canApprovePosts();
        }
    }

    class SentPostsAdapter extends PostsAdapter<SbSentList.SbSentPostsBean> {
        @Override
        String timeOf(SbSentList.SbSentPostsBean post) {
            // Sent rows show when the post went out rather than its schedule.
            return post.getSentAt();
        }
    }

    /** Failed posts; their notes screen shows the errors. */
    class FailedPostsAdapter extends PostsAdapter<SbFailedList.SbFailedPostsBean> {
    }

    /**
     * Opens the composer for a new post, on the list's channel or on the first channel that may
     * post.
     */
    static class AddPostClickListener implements View.OnClickListener {
        private final ActivityListFragment fragment;
        private final FloatingActionButton fab;

        AddPostClickListener(ActivityListFragment fragment, FloatingActionButton fab) {
            this.fragment = fragment;
            this.fab = fab;
        }

        @Override
        public void onClick(View v) {
            if (fragment.isUnavailable())
                return;
            if (!fragment.canCreatePosts()) {
                Snackbar.make(fab, R.string.planner_no_create_permission, Snackbar.LENGTH_LONG).show();
                return;
            }
            // Group-wide, the first channel in the create-permission list is used. canCreatePosts
            // has just checked that list is not empty.
            SnChannels channel = fragment.user != null ? fragment.user
                    : fragment.getAccount().getAllActiveAccountsWithPostCreatePermission().get(0);
            // No post is passed, so the composer starts a new post. RESULT_OK comes back with
            // request code 10010 and reloads the list.
            fragment.startActivityForResult(CreatePostActivity.newRepostIntent(fragment.getActivity(), channel, null, false, "Planner"), 10010);
        }
    }

    /**
     * The queue's shuffle: there is no reorder endpoint, so nothing is sent.
     */
    static class ShuffleClickListener implements View.OnClickListener {
        private final ActivityListFragment fragment;

        ShuffleClickListener(ActivityListFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            // Only logs. The queue's order on screen is left unchanged.
            Logger.log(TAG, "shuffle: no reorder endpoint for " + fragment.activityType);
        }
    }

    /**
     * Scroll loads go through loadData, so the loading flag and the skip offset apply to them as
     * well.
     */
    static class EndlessScrollLoader extends EndlessLoadMoreListener {
        private final ActivityListFragment fragment;

        EndlessScrollLoader(ActivityListFragment fragment, LinearLayoutManager layoutManager) {
            super(layoutManager);
            this.fragment = fragment;
        }

        @Override
        public void onLoadMore() {
            fragment.loadData();
        }
    }

    /** Answers the list loads and the row actions on the fragment, while it is there. */
    abstract static class ListCallback<T> implements Callback<T> {
        final ActivityListFragment fragment;
        final FragmentActivity activity;

        ListCallback(ActivityListFragment fragment, FragmentActivity activity) {
            this.fragment = fragment;
            this.activity = activity;
        }

        /**
         * Any list failure goes to loadFailed, which clears the loading flag so later loads can
         * run.
         */
        @Override
        public void failure(RetrofitError error) {
            fragment.loadFailed(error);
        }
    }

    static class QueuedPostsCallback extends ListCallback<SbQueuedList> {
        QueuedPostsCallback(ActivityListFragment fragment, FragmentActivity activity) {
            super(fragment, activity);
        }

        @Override
        public void success(SbQueuedList list, Response response) {
            if (fragment.isUnavailable())
                return;
            // The adapter is created on the first page, which is why the first request carried no
            // skip.
            if (fragment.queueAdapter == null)
                fragment.queueAdapter = fragment.new PostQueueAdapter();
            // Only the queue replaces its rows. Drafts and reminders share this callback but add
            // page by page.
            fragment.showPage(fragment.queueAdapter, list.getQueuedPosts(), fragment.activityType == SnChannels.PostActivityType.queue);
        }
    }

    static class ApprovalListCallback extends ListCallback<SbApprovalList> {
        ApprovalListCallback(ActivityListFragment fragment, FragmentActivity activity) {
            super(fragment, activity);
        }

        @Override
        public void success(SbApprovalList list, Response response) {
            if (fragment.isUnavailable())
                return;
            if (fragment.approvalAdapter == null)
                fragment.approvalAdapter = fragment.new ApprovalListAdapter();
            // Approval, paused and rejected pages are all added to the one adapter and paged by
            // size.
            fragment.showPage(fragment.approvalAdapter, list.getAllApprovalList(), false);
        }
    }

    static class SentPostsCallback extends ListCallback<SbSentList> {
        SentPostsCallback(ActivityListFragment fragment, FragmentActivity activity) {
            super(fragment, activity);
        }

        @Override
        public void success(SbSentList list, Response response) {
            if (fragment.isUnavailable())
                return;
            if (fragment.sentAdapter == null)
                fragment.sentAdapter = fragment.new SentPostsAdapter();
            // Sent pages are added to the rows already shown, and paging stops at the first page
            // shorter than PAGE_SIZE.
            fragment.showPage(fragment.sentAdapter, list.getSentPosts(), false);
        }
    }

    static class FailedPostsCallback extends ListCallback<SbFailedList> {
        FailedPostsCallback(ActivityListFragment fragment, FragmentActivity activity) {
            super(fragment, activity);
        }

        @Override
        public void success(SbFailedList list, Response response) {
            if (fragment.isUnavailable())
                return;
            if (fragment.failedAdapter == null)
                fragment.failedAdapter = fragment.new FailedPostsAdapter();
            // Failed posts page the same way as sent posts.
            fragment.showPage(fragment.failedAdapter, list.getFailedPosts(), false);
        }
    }

    /** Post now, delete and approve: the list loads again when the server has it. */
    static class ActionCallback<T> extends ListCallback<T> {
        ActionCallback(ActivityListFragment fragment, FragmentActivity activity) {
            super(fragment, activity);
        }

        @Override
        public void success(T t, Response response) {
            // reload dismisses the action's dialog, empties every adapter and loads the list from
            // its first page.
            fragment.reload();
        }

        @Override
        public void failure(RetrofitError error) {
            // A failed action shows planner_action_failed instead of the load-failure message and
            // does not reload.
            fragment.actionFailed(error);
        }
    }

    /**
     * The server answers post-now with the post. The body is not read, and success only reloads.
     */
    static class PostNowCallback extends ActionCallback<SbBasePost> {
        PostNowCallback(ActivityListFragment fragment, FragmentActivity activity) {
            super(fragment, activity);
        }
    }

    /**
     * The delete answer's body is ignored, so it is typed as Object.
     */
    static class DeletePostCallback extends ActionCallback<Object> {
        DeletePostCallback(ActivityListFragment fragment, FragmentActivity activity) {
            super(fragment, activity);
        }
    }

    /**
     * The approve answer's body is ignored, so it is typed as Object.
     */
    static class ApprovePostCallback extends ActionCallback<Object> {
        ApprovePostCallback(ActivityListFragment fragment, FragmentActivity activity) {
            super(fragment, activity);
        }
    }

    /**
     * A new order of the queue's posts within a schedule. Nothing sends it: there is no reorder
     * endpoint.
     */
    static class PostsReorder extends BaseBean {
        String[] posts;
        String scheduleId;

        PostsReorder(String[] posts, String scheduleId) {
            super();
            this.posts = posts;
            this.scheduleId = scheduleId;
        }
    }
}
