/*
 * A workspace group with its connected social channels and flags, plus the group-level API
 * requests. One set of methods walks snChannels and returns new lists filtered by network type,
 * disabled state, YouTube or Instagram, or the current member's post permission. The other set
 * forwards to the post or insights service from UfRootUser.getUfRootUser(), passing this group's
 * id or ids taken from beans along with the caller's callback; these return before any result
 * arrives. getSnChannels hands out a copy of the list, so callers can reorder or trim it without
 * changing the group.
 */
package me.bradera.droid.beans.v1;

import me.bradera.droid.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.BaseUser;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.contentpool.ContentPoolFilters;
import me.bradera.droid.beans.contentpool.ContentPoolItem;
import me.bradera.droid.beans.contentpool.ContentPoolList;
import me.bradera.droid.beans.insights.SbEngagementPostBean;
import me.bradera.droid.beans.posts.BrandedShortDomainResult;
import me.bradera.droid.beans.posts.SbApprovalList;
import me.bradera.droid.beans.posts.SbCreatePostBean;
import me.bradera.droid.beans.posts.SbFailedList;
import me.bradera.droid.beans.posts.SbMediaBean;
import me.bradera.droid.beans.posts.SbNotificationPostBean;
import me.bradera.droid.beans.posts.SbQueuedList;
import me.bradera.droid.beans.posts.SbScheduleList;
import me.bradera.droid.beans.posts.SbSentList;
import me.bradera.droid.beans.posts.SbTagList;
import me.bradera.droid.beans.posts.SbTimelinePostCount;
import me.bradera.droid.beans.graphs.BaseUfUserGraph;
import me.bradera.droid.beans.graphs.GraphBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.users.UfTwitterUser;

import retrofit.Callback;

public class Groups extends BaseBean {
    private static final String TAG = "Groups";
    private String id;
    private boolean isActive;
    private boolean isArchived;
    private String name;
    private String orgId;
    private String picture;
    /**
     * The order of this list is the order that getUserPosition reports and that decides which
     * match findUserFromId picks.
     */
    private List<SnChannels> snChannels;

    public void activateContentPoolItem(ContentPoolItem contentPoolItem, Callback<Object> callback) {
        // Activation and archiving send the same request shape: the item id and an empty string as
        // the second argument.
        UfRootUser.getUfRootUser().getPostApiService().activateContentPoolItem(contentPoolItem.getId(), "", callback);
    }

    public void addContentPoolItem(ContentPoolItem contentPoolItem, Callback<Object> callback) {
        UfRootUser.getUfRootUser().getPostApiService().addContentPoolItem(contentPoolItem, callback);
    }

    public void addNotes(SbBasePost sbBasePost, String noteText, Callback<Object> callback) {
        UfRootUser.getUfRootUser().getPostApiService().addNotes(sbBasePost.getPostId(), noteText, callback);
    }

    public void addPost(SbCreatePostBean sbCreatePostBean, Callback<Object> callback) {
        UfRootUser.getUfRootUser().getPostApiService().addPost(sbCreatePostBean, callback);
    }

    public void addSchedule(SbScheduleList.ScheduleBean scheduleBean, Callback<SbScheduleList.ScheduleBean> callback) {
        UfRootUser.getUfRootUser().getPostApiService().addSchedule(scheduleBean, callback);
    }

    public void addTag(SbTagList.TagBean tagBean, Callback<Object> callback) {
        UfRootUser.getUfRootUser().getPostApiService().addTag(tagBean, callback);
    }

    public void approvePost(SbBasePost sbBasePost, Callback<Object> callback) {
        // Approval uses the post's own group id, while deleteQueuedPost takes the group id from
        // its caller.
        UfRootUser.getUfRootUser().getPostApiService().approvePost(sbBasePost.getPostId(), sbBasePost.getGroupId(), callback);
    }

    public void archiveContentPoolItem(ContentPoolItem contentPoolItem, Callback<Object> callback) {
        UfRootUser.getUfRootUser().getPostApiService().archiveContentPoolItem(contentPoolItem.getId(), "", callback);
    }

    public void deleteQueuedPost(SbBasePost sbBasePost, String groupId, Callback<Object> callback) {
        UfRootUser.getUfRootUser().getPostApiService().deleteQueuedPost(sbBasePost.getPostId(), groupId, callback);
    }

    public void deleteSchedule(SbScheduleList.ScheduleBean scheduleBean, Callback<SbScheduleList.ScheduleBean> callback) {
        UfRootUser.getUfRootUser().getPostApiService().deleteSchedule(scheduleBean.getId(), callback);
    }

    /**
     * Fetches one graph of the Twitter channel with this guid in the group.
     */
    public void fetchGraph(BaseUfUserGraph.GraphType graphType, String channelGuid, Callback<GraphBean> callback) {
        // Serializes the found channel and parses the JSON as a UfTwitterUser, so fields with
        // matching JSON names carry over and the graph request goes through that user's own API
        // service, not the root user's post service.
        UfTwitterUser user = UfTwitterUser.fromJson(findUserFromChannelGuid(channelGuid).toJson());
        HashMap<String, String> request = new HashMap<>();
        request.put("twitter_uid", user.getSnId());
        // The graph type is sent by its enum constant name, and the request map carries the
        // channel's network id under twitter_uid.
        user.getApiService().fetchGraph(graphType.name(), request, callback);
    }

    /**
     * Matches the guid exactly and returns the first such channel in list order; a null guid
     * returns null without searching.
     */
    public SnChannels findUserFromChannelGuid(String channelGuid) {
        if (channelGuid == null) {
            return null;
        }
        for (SnChannels channel : getSnChannels()) {
            if (channelGuid.equals(channel.getChannelGuid())) {
                return channel;
            }
        }
        return null;
    }

    /**
     * Substring match: the first channel whose guid contains id wins, so the order of snChannels
     * decides between overlapping guids.
     */
    public SnChannels findUserFromId(String id) {
        for (SnChannels channel : getSnChannels()) {
            // With guids "tw_12" then "tw_123", id "12" returns "tw_12", id "123" returns
            // "tw_123", and id "tw" returns "tw_12".
            if (channel.getChannelGuid().contains(id)) {
                return channel;
            }
        }
        return null;
    }

    /**
     * The same, for a network named by the users' type.
     */
    public List<SnChannels> getActiveSnChannelsByType(BaseUser.UserType userType) {
        // Enum.valueOf needs a SnChannels.UserType constant with exactly the same name, or it
        // throws IllegalArgumentException.
        return getActiveSnChannelsByType(SnChannels.UserType.valueOf(userType.name()));
    }

    public List<SnChannels> getActiveSnChannelsByType(SnChannels.UserType userType) {
        ArrayList<SnChannels> activeChannels = new ArrayList<>();
        for (SnChannels channel : this.snChannels) {
            // Network types are enum constants, so == compares them; disabled channels are left
            // out even when the type matches.
            if (channel.getUfUserType() == userType && !channel.isDisabled()) {
                activeChannels.add(channel);
            }
        }
        return activeChannels;
    }

    public List<SnChannels> getAllActiveAccounts() {
        ArrayList<SnChannels> activeChannels = new ArrayList<>();
        for (SnChannels channel : this.snChannels) {
            // Skips YouTube and disabled channels whatever their network, so the result covers
            // every other active account.
            if (!channel.isDisabled() && !channel.getSnType().isYoutube()) {
                activeChannels.add(channel);
            }
        }
        return activeChannels;
    }

    public List<SnChannels> getAllActiveAccountsWithPostCreatePermission() {
        ArrayList<SnChannels> permittedChannels = new ArrayList<>();
        for (SnChannels channel : this.snChannels) {
            // The permission check runs last, so because && stops early it is made only for
            // enabled, non-YouTube channels, against each channel's guid.
            if (!channel.isDisabled() && !channel.getSnType().isYoutube() && UfRootUser.getCurrentMember().hasPermission("POST_CREATE", channel.getChannelGuid())) {
                permittedChannels.add(channel);
            }
        }
        return permittedChannels;
    }

    public void getAllScheduleList(Callback<SbScheduleList> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getAllScheduleList(getId(), callback);
    }

    public void getApprovalList(HashMap<String, String> queryParams, Callback<SbApprovalList> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getApprovalList(getId(), queryParams, callback);
    }

    public void getBrandedDomain(Callback<BrandedShortDomainResult> callback) {
        // Uses the current group's id, not this group's, so calling it on any group asks for the
        // current group's branded domain.
        UfRootUser.getUfRootUser().getPostApiService().getBrandedDomain(UfRootUser.getCurrentGroup().getId(), callback);
    }

    public void getContentPoolItems(ContentPoolFilters contentPoolFilters, Callback<ContentPoolList> callback) {
        // The filters bean is sent as is; no group id is added here.
        UfRootUser.getUfRootUser().getPostApiService().getContentPoolItems(contentPoolFilters, callback);
    }

    public List<SnChannels> getDisabledSnChannels() {
        ArrayList<SnChannels> disabledChannels = new ArrayList<>();
        for (SnChannels channel : this.snChannels) {
            if (channel.isDisabled()) {
                disabledChannels.add(channel);
            }
        }
        return disabledChannels;
    }

    public void getDraftPosts(HashMap<String, String> queryParams, Callback<SbQueuedList> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getDraftPosts(getId(), queryParams, callback);
    }

    public void getFailedPosts(HashMap<String, String> queryParams, Callback<SbFailedList> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getFailedPosts(getId(), queryParams, callback);
    }

    public List<SnChannels> getIGMissingPermissionChannels() {
        ArrayList<SnChannels> channels = new ArrayList<>();
        for (SnChannels channel : this.snChannels) {
            // Because && stops early, the profile type is read only for Instagram channels; all
            // three conditions must hold.
            if (channel.getSnType().isInstagram() && channel.getProfileType().isIGBusiness() && channel.hasMissingPermission()) {
                channels.add(channel);
            }
        }
        return channels;
    }

    public String getId() {
        return this.id;
    }

    public String getName() {
        return this.name;
    }

    public void getPausedPosts(HashMap<String, String> queryParams, Callback<SbApprovalList> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getPausedPosts(getId(), queryParams, callback);
    }

    public String getPicture() {
        // An empty string is turned into null, so callers need only one check for "no picture".
        if (this.picture == null || this.picture.equals("")) {
            return null;
        }
        return this.picture;
    }

    public void getPostDetails(String postId, Callback<SbNotificationPostBean> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getPostDetails(postId, callback);
    }

    public void getPostsQueueList(HashMap<String, String> queryParams, Callback<SbQueuedList> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getPostsQueueList(getId(), queryParams, callback);
    }

    public List<SnChannels> getPublishSnChannels() {
        // Returns null rather than an empty list when the group has no channel list.
        if (this.snChannels == null) {
            return null;
        }
        // YouTube channels cannot be published to
        return ListUtils.filter(this.snChannels, channel -> !channel.getSnType().isYoutube());
    }

    public void getQueuedPostsCount(Callback<SbTimelinePostCount> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getQueuedPostsCount(getId(), callback);
    }

    public void getRejectedPosts(HashMap<String, String> queryParams, Callback<SbApprovalList> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getRejectedPosts(getId(), queryParams, callback);
    }

    public void getReminderPosts(HashMap<String, String> queryParams, Callback<SbQueuedList> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getReminderPosts(getId(), queryParams, callback);
    }

    public void getSentPosts(HashMap<String, String> queryParams, Callback<SbSentList> callback) {
        UfRootUser.getUfRootUser().getPostApiService().getSentPosts(getId(), queryParams, callback);
    }

    public List<SnChannels> getSnChannels() {
        if (this.snChannels == null) {
            return null;
        }
        // A shallow copy: the list is new, but the channel objects are shared with the group.
        return new ArrayList(this.snChannels);
    }

    /**
     * The same, for a network named by the users' type.
     */
    public List<SnChannels> getSnChannelsByType(BaseUser.UserType userType) {
        return getSnChannelsByType(SnChannels.UserType.valueOf(userType.name()));
    }

    public List<SnChannels> getSnChannelsByType(SnChannels.UserType userType) {
        ArrayList<SnChannels> channels = new ArrayList<>();
        for (SnChannels channel : this.snChannels) {
            // Unlike getActiveSnChannelsByType, disabled channels are included.
            if (channel.getUfUserType() == userType) {
                channels.add(channel);
            }
        }
        return channels;
    }

    public int getSnChannelsCountByType(SnChannels.UserType userType) {
        // Counts disabled channels too, so hasAccount is true even when every channel of that type
        // is disabled.
        return getSnChannelsByType(userType).size();
    }

    /**
     * The active channels whose network has insights to show: Twitter and Instagram.
     */
    public List<SnChannels> getSnChannelsForInsights() {
        ArrayList<SnChannels> channels = new ArrayList<>();
        for (SnChannels channel : this.snChannels) {
            // The parentheses make the disabled check apply to both networks.
            if (!channel.isDisabled() && (channel.getSnType().isTwitter() || channel.getSnType().isInstagram())) {
                channels.add(channel);
            }
        }
        return channels;
    }

    public void getTags(int status, Callback<SbTagList> callback) {
        // The status is passed through unchanged, and the request carries no group id.
        UfRootUser.getUfRootUser().getPostApiService().getTags(status, callback);
    }

    public void getTopEngagementInsights(HashMap<String, String> queryParams, Callback<SbEngagementPostBean> callback) {
        // The query parameters are the only scope sent to the insights service.
        UfRootUser.getUfRootUser().getInsightsApiService().getEngagementInsights(queryParams, callback);
    }

    /**
     * Matches by network id rather than guid, and returns the index within getSnChannels' order.
     * For channels with ids "1" and "2", a channel with id "2" gives 1; a null argument or no
     * match gives -1.
     */
    public int getUserPosition(SnChannels snChannels) {
        if (snChannels != null) {
            List<SnChannels> channels = getSnChannels();
            for (int i = 0; i < channels.size(); i++) {
                if (snChannels.getSnId().equals(channels.get(i).getSnId())) {
                    return i;
                }
            }
            return -1;
        }
        return -1;
    }

    public boolean hasAccount(SnChannels.UserType userType) {
        return getSnChannelsCountByType(userType) > 0;
    }

    /**
     * A personal workspace: the group's organization has no member but its owner.
     */
    public boolean isPersonal() {
        // Reads the static org cache, not this group. It is also true when no org details are
        // cached, when the member list is null, or when it is empty.
        return OrgDetail.getOrgDetails() == null || OrgDetail.getOrgDetails().getMembers() == null
                || OrgDetail.getOrgDetails().getMembers().size() <= 1;
    }

    public boolean isActive() {
        return this.isActive;
    }

    public void postNow(SbBasePost sbBasePost, Callback<SbBasePost> callback) {
        // Sends the post id together with the whole post, and the callback receives the post back.
        UfRootUser.getUfRootUser().getPostApiService().postNow(sbBasePost.getPostId(), sbBasePost, callback);
    }

    public void rejectPost(SbBasePost sbBasePost, String rejectMessage, Callback<Object> callback) {
        UfRootUser.getUfRootUser().getPostApiService().rejectPost(sbBasePost.getPostId(), rejectMessage, callback);
    }

    public void sendUploadSuccess(HashMap<String, String> fields, Callback<SbMediaBean> callback) {
        // The upload fields map is sent as is, with no group id added.
        UfRootUser.getUfRootUser().getPostApiService().sendUploadSuccess(fields, callback);
    }

    public void updateContentPoolItem(ContentPoolItem contentPoolItem, Callback<Object> callback) {
        UfRootUser.getUfRootUser().getPostApiService().updateContentPoolItem(contentPoolItem.getId(), contentPoolItem, callback);
    }

    public void updatePost(SbQueuedList.SbQueuedPostBean sbQueuedPostBean, Callback<Object> callback) {
        // Updates by post id and sends the full queued-post bean as the body.
        UfRootUser.getUfRootUser().getPostApiService().updatePost(sbQueuedPostBean.getPostId(), sbQueuedPostBean, callback);
    }

    public void updateSchedule(SbScheduleList.ScheduleBean scheduleBean, Callback<SbScheduleList.ScheduleBean> callback) {
        UfRootUser.getUfRootUser().getPostApiService().updateSchedule(scheduleBean.getId(), scheduleBean, callback);
    }

    public void updateTag(SbTagList.TagBean tagBean, Callback<Object> callback) {
        UfRootUser.getUfRootUser().getPostApiService().updateTag(tagBean.getId(), tagBean, callback);
    }

    public void uploadMediaByUrl(String mediaUrl, Callback<SbMediaBean> callback) {
        UfRootUser.getUfRootUser().getPostApiService().uploadMediaByUrl(mediaUrl, callback);
    }
}
