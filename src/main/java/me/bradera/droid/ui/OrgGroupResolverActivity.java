/*
 * Opens the screen a push notification points to, after switching the session to the
 * notification's organisation. The factory methods pack the organisation id, type, entity id and a
 * JSON post or conversation into the intent. In onPostCreate, resolveNotification reads them back,
 * synchronizes the user first if no organisations are loaded, and calls resolveOrg. resolveOrg
 * fetches the organisation detail and then the member, saves both, and starts the target activity
 * chosen by the notification type. Any failed call or missing data goes to failed(), which shows a
 * message and closes the resolver.
 */
package me.bradera.droid.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import java.util.Map;

import me.bradera.droid.R;
import me.bradera.droid.UfApp;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.engage.EngageConversationsResult;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.CurrentMember;
import me.bradera.droid.beans.v1.OrgDetail;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.storage.UserStore;
import me.bradera.droid.ui.engage.EngageConversationDetailActivity;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class OrgGroupResolverActivity extends BaseToolbarActivity {

    /**
     * The four fields are set in resolveNotification and read in resolveOrg's member callback to
     * pick and fill the target intent.
     */
    private SbBasePost post;
    private EngageConversationsResult.EngageConversationModel conversation;
    private String notificationType;
    private String entityId;

    /**
     * The data map's "type" key becomes "notification_type" and its "id" key becomes "id". post
     * must be non-null because toJson() is called on it.
     */
    public static Intent createPostIntent(Context context, Map<String, String> data, SbBasePost post) {
        Intent intent = new Intent(context, OrgGroupResolverActivity.class);
        intent.putExtra("orgId", data.get("orgId"));
        intent.putExtra("notification_type", data.get("type"));
        intent.putExtra("id", data.get("id"));
        intent.putExtra("post", post.toJson());
        return intent;
    }

    /**
     * The same keys as createPostIntent, except the conversation is stored as JSON under
     * "conversation". model must be non-null.
     */
    public static Intent createConversationIntent(Context context, Map<String, String> data,
                                                  EngageConversationsResult.EngageConversationModel model) {
        Intent intent = new Intent(context, OrgGroupResolverActivity.class);
        intent.putExtra("orgId", data.get("orgId"));
        intent.putExtra("notification_type", data.get("type"));
        intent.putExtra("id", data.get("id"));
        intent.putExtra("conversation", model.toJson());
        return intent;
    }

    /**
     * The order matters: reset the audience service, load the org's groups, then load the member
     * for the same org id. The stored member is cleared and the org id, org detail and member are
     * saved together only after both responses arrive with data; otherwise the session stays as it
     * was and the resolver closes.
     */
    private void resolveOrg(String orgId) {
        UfRootUser.getUfRootUser().resetAudienceApiService();
        UfRootUser.getUfRootUser().getGroups(orgId, new Callback<OrgDetail>() {
            @Override
            public void success(final OrgDetail orgDetail, Response response) {
                UfRootUser.getUfRootUser().getCurrentMember(orgId, new Callback<CurrentMember>() {
                    @Override
                    public void success(CurrentMember currentMember, Response response) {
                        // Both payloads must carry data. A success response with null data counts
                        // as failure, and nothing is switched.
                        if (orgDetail.getData() != null && currentMember.getData() != null) {
                            // Stored member data is cleared with the switch, so the previous
                            // organisation's member is not kept alongside the new org.
                            CurrentMember.deleteCurrentMemberData();
                            UfRootUser.setCurrentOrgId(orgId);
                            OrgDetail.saveOrgDetailData(orgDetail);
                            CurrentMember.saveCurrentMemberData(currentMember);
                            UfRootUser.updateCurrentMember();
                            // For example, "postRejected" opens the notes for a rejected_list post
                            // with isReject true. "postNoteAdded" and "postApproved" both open
                            // schedule_list notes. The conversation types need the conversation
                            // extra, "instagramPostNow" passes entityId, and "plannerQueueEmpty"
                            // opens PostActivity. An unmatched type opens nothing, but the session
                            // switch is kept.
                            switch (notificationType) {
                                case "postQueuedForApproval":
                                    startActivity(NotesDetailActivity.newIntent(UfApp.getAppContext(),post,
                                            SnChannels.PostActivityType.approval_list, false));
                                    break;
                                case "postRejected":
                                    startActivity(NotesDetailActivity.newIntent(UfApp.getAppContext(),post,
                                            SnChannels.PostActivityType.rejected_list, true));
                                    break;
                                case "postFailed":
                                    startActivity(NotesDetailActivity.newIntent(UfApp.getAppContext(),post,
                                            SnChannels.PostActivityType.failed_posts, false));
                                    break;
                                case "conversationAssigned":
                                case "conversationNewMessage":
                                case "conversationNoteAdded":
                                    startActivity(EngageConversationDetailActivity.newIntent(
                                            UfApp.getAppContext(),conversation.getId()));
                                    break;
                                case "postNoteAdded":
                                    startActivity(NotesDetailActivity.newIntent(UfApp.getAppContext(),post,
                                            SnChannels.PostActivityType.schedule_list, false));
                                    break;
                                case "postApproved":
                                    startActivity(NotesDetailActivity.newIntent(UfApp.getAppContext(),
                                            post, SnChannels.PostActivityType.schedule_list, false));
                                    break;
                                case "instagramPostNow":
                                    startActivity(IGPublishActivity.createIntentWithPostId(OrgGroupResolverActivity.this, entityId));
                                    break;
                                case "plannerQueueEmpty":
                                    startActivity(new Intent(OrgGroupResolverActivity.this,PostActivity.class));
                                    break;
                            }
                            // The resolver closes whether or not a case matched. It exists only to
                            // switch the organisation and forward.
                            finish();
                        } else {
                            failed();
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        failed();
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                failed();
            }
        });
    }

    /**
     * The session stays in the organisation it was in: the next call builds the audience service
     * for it again. The user is told, and the resolver closes.
     */
    private void failed() {
        UfRootUser.getUfRootUser().resetAudienceApiService();
        Toast.makeText(this, R.string.switch_failed, Toast.LENGTH_LONG).show();
        finish();
    }

    /**
     * The post and conversation extras are parsed only when present, so for a given notification
     * at most one of them is normally set.
     */
    public void resolveNotification() {
        Intent intent = getIntent();
        final String orgId =intent.getStringExtra("orgId");
        entityId = intent.getStringExtra("id");
        notificationType = intent.getStringExtra("notification_type");
        String postStr = intent.getStringExtra("post");
        String conversationStr = intent.getStringExtra("conversation");
        if (postStr != null) {
            post = BaseBean.fromJson(postStr,SbBasePost.class);
        }
        if (conversationStr != null) {
            conversation = BaseBean.fromJson(conversationStr,
                    EngageConversationsResult.EngageConversationModel.class);
        }

        // With no organisations loaded, the user is synchronized and saved before resolving.
        // Without that, resolveOrg would run against an unsynchronized session. A failed sync goes
        // straight to failed().
        if (UfRootUser.getUfRootUser().getOrgs() == null) {
            UfRootUser.getUfRootUser().synchronize(new Callback<UfRootUser>() {
                @Override
                public void success(UfRootUser ufRootUser, Response response) {
                    UserStore.saveUser(UfApp.getAppContext(), ufRootUser);
                    resolveOrg(orgId);
                }

                @Override
                public void failure(RetrofitError error) {
                    failed();
                }
            });
        } else {
            resolveOrg(orgId);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_org_group_resolver_layout);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        resolveNotification();
    }
}
