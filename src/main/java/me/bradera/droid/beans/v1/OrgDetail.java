/*
 * Organization details cached statically from one key in the app's default SharedPreferences.
 * getOrgDetails parses the stored JSON on first use, saveOrgDetailData stores the response's data
 * and replaces the cache, and deleteOrgDetailData clears both. Data holds the organization's
 * groups, members, feature flags and subscription. Its group lookups mostly work on the active
 * groups from getAllGroups, while findGroup searches every group. Subscription names the payment
 * method ids and the status values that isPremium reads.
 */
package me.bradera.droid.beans.v1;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.bradera.droid.utils.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.UfApp;
import me.bradera.droid.beans.SkuBeanV3;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class OrgDetail extends BaseBean {
  /**
   * These are keys into Data.features; a feature counts as on only when its entry is present and
   * equals exactly 1.
   */
  private static final String CONTENT_POOL_FEATURE_KEY = "contentPool";
  private static final String ENGAGE_FEATURE_KEY = "engage";
  private static final String KEY_ORG_DETAIL_DATA = "org_detail_data";
  private static final String NOTES_KEY = "notes";
  private static final String TAGS_FEATURE_KEY = "label";
  /**
   * Null until the first load or save, and set back to null by deleteOrgDetailData.
   */
  private static Data mOrgDetailInstance = null;
  private Data data;
  private UfResponseBean meta;

  public static void deleteOrgDetailData() {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext()).edit();
    editor.remove(KEY_ORG_DETAIL_DATA);
    editor.apply();
    mOrgDetailInstance = null;
  }

  public static Data fromJson(String json) {
    return BaseBean.fromJson(json, Data.class);
  }

  public static synchronized Data getOrgDetails() {
    // When nothing is stored, the cache stays null, so each call reads preferences again.
    if (mOrgDetailInstance == null) {
      String json = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext()).getString(KEY_ORG_DETAIL_DATA, null);
      if (json != null) {
        mOrgDetailInstance = fromJson(json);
      }
    }
    return mOrgDetailInstance;
  }

  public static void saveOrgDetailData(OrgDetail orgDetail) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext()).edit();
    editor.putString(KEY_ORG_DETAIL_DATA, orgDetail.getData().toJson());
    editor.apply();
    mOrgDetailInstance = orgDetail.getData();
  }

  public Data getData() {
    return this.data;
  }

  public static class Subscription extends BaseBean {
    public static final String METHOD_ID_ANDROID = "android_iap";
    public static final String METHOD_ID_CARDLESS_TRIAL = "cardless_trial";
    public static final String METHOD_ID_IOS = "ios_iap";
    public static final String METHOD_ID_STRIPE = "stripe";
    /**
     * isPremium treats a status of 1, the value of SUB_ACTIVE, as premium.
     */
    public static final int SUB_ACTIVE = 1;
    public static final int SUB_INACTIVE = 0;
    private String methodId;
    private String orgId;
    public SkuBeanV3 plan;
    public int status;
  }

  /**
   * The data payload of the organization response, which is what gets stored and cached.
   */
  public class Data extends BaseBean {
    private HashMap<String, Integer> features;
    private List<Groups> groups;
    private String id;
    private boolean isLocked;
    private List<OrgMember> members;
    private Subscription subscription;

    public SnChannels findChannelByChannelGuid(final String channelGuid) {
      for (Groups group : getAllGroups()) {
        // Searches only active groups, in order, and returns the first match. Each channel list is
        // scanned twice, once to test and once to fetch, so get() is reached only when a match
        // exists.
        if (ListUtils.indexOf(group.getSnChannels(), snChannels -> snChannels.getChannelGuid().equals(channelGuid)) != -1) {
          return ListUtils.find(group.getSnChannels(), snChannels -> snChannels.getChannelGuid().equals(channelGuid)).get();
        }
      }
      return null;
    }

    /**
     * Unlike findGroupIndex, this searches every group, including inactive ones.
     */
    public Groups findGroup(String groupId) {
      if (groupId == null) {
        return null;
      }
      for (Groups group : this.groups) {
        if (group.getId().equals(groupId)) {
          return group;
        }
      }
      return null;
    }

    public int findGroupIndex(String groupId) {
      // The index is taken within the active groups, not this.groups, and getAllGroups is rebuilt
      // at each step. With groups [A inactive, B active], B gives 0.
      for (int i = 0; i < getAllGroups().size(); i++) {
        if (groupId.equals(getAllGroups().get(i).getId())) {
          return i;
        }
      }
      return -1;
    }

    public OrgMember findMemberById(String userId) {
      for (OrgMember orgMember : getMembers()) {
        if (orgMember.getUserId().equals(userId)) {
          return orgMember;
        }
      }
      return null;
    }

    public List<OrgMember> getActiveMembers() {
      return ListUtils.filter(getMembers(), orgMember -> orgMember.isActive());
    }

    public List<Groups> getAllGroups() {
      ArrayList<Groups> activeGroups = new ArrayList<>();
      for (Groups group : this.groups) {
        if (group.isActive()) {
          activeGroups.add(group);
        }
      }
      return activeGroups;
    }

    public List<Groups> getAllValidGroups() {
      ArrayList<Groups> validGroups = new ArrayList<>();
      for (Groups group : getAllGroups()) {
        // A valid group is an active group with at least one channel.
        if (group.isActive() && group.getSnChannels().size() != 0) {
          validGroups.add(group);
        }
      }
      return validGroups;
    }

    public List<OrgMember> getMembers() {
      return this.members;
    }

    public String getSubscriptionMethod() {
      return this.subscription.methodId;
    }

    public String getSubscriptionTitle() {
      return this.subscription.plan.title;
    }

    public boolean hasContentPoolFeature() {
      // For features {"contentPool": 1} this returns true; a value of 0, a missing entry or a null
      // map gives false.
      return this.features != null && this.features.containsKey(OrgDetail.CONTENT_POOL_FEATURE_KEY) && this.features.get(OrgDetail.CONTENT_POOL_FEATURE_KEY).intValue() == 1;
    }

    public boolean hasEngageFeature() {
      return this.features != null && this.features.containsKey(OrgDetail.ENGAGE_FEATURE_KEY) && this.features.get(OrgDetail.ENGAGE_FEATURE_KEY).intValue() == 1;
    }

    public boolean hasNotesFeature() {
      return this.features != null && this.features.containsKey(OrgDetail.NOTES_KEY) && this.features.get(OrgDetail.NOTES_KEY).intValue() == 1;
    }

    public boolean hasTagsFeature() {
      return this.features != null && this.features.containsKey(OrgDetail.TAGS_FEATURE_KEY) && this.features.get(OrgDetail.TAGS_FEATURE_KEY).intValue() == 1;
    }

    public boolean isLocked() {
      return this.isLocked;
    }

    public boolean isPremium() {
      Subscription subscription = this.subscription;
      // A missing subscription counts as not premium.
      return subscription != null && subscription.status == 1;
    }
  }
}
