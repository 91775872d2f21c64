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

/**
 * Organisation details, cached in memory and persisted as JSON under KEY_ORG_DETAIL_DATA, in the
 * same way as CurrentMember.
 */
public class OrgDetail extends BaseBean {
  private static final String CONTENT_POOL_FEATURE_KEY = "contentPool";
  private static final String ENGAGE_FEATURE_KEY = "engage";
  private static final String KEY_ORG_DETAIL_DATA = "org_detail_data";
  private static final String NOTES_KEY = "notes";
  private static final String TAGS_FEATURE_KEY = "label";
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

  /**
   * Loads lazily from preferences. Returns null when nothing was saved or after
   * deleteOrgDetailData.
   */
  public static synchronized Data getOrgDetails() {
    if (mOrgDetailInstance == null) {
      String str = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext()).getString(KEY_ORG_DETAIL_DATA, null);
      if (str != null) {
        mOrgDetailInstance = fromJson(str);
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
     * isPremium treats only the value 1 (SUB_ACTIVE) as an active subscription.
     */
    public static final int SUB_ACTIVE = 1;
    public static final int SUB_INACTIVE = 0;
    private String methodId;
    private String orgId;
    public SkuBeanV3 plan;
    public int status;
  }

  public class Data extends BaseBean {
    private HashMap<String, Integer> features;
    private List<Groups> groups;
    private String id;
    private boolean isLocked;
    private List<OrgMember> members;
    private Subscription subscription;

    public SnChannels findChannelByChannelGuid(final String str) {
      for (Groups groups : getAllGroups()) {
        // indexOf guards the find, so get() is reached only when a match exists. Only active
        // groups are searched, and the first group holding the guid wins.
        if (ListUtils.indexOf(groups.getSnChannels(), snChannels -> snChannels.getChannelGuid().equals(str)) != -1) {
          return (SnChannels) ListUtils.find(groups.getSnChannels(), snChannels -> snChannels.getChannelGuid().equals(str)).get();
        }
      }
      return null;
    }

    public Groups findGroup(String str) {
      if (str == null) {
        return null;
      }
      // Searches every group, including inactive ones, unlike findGroupIndex.
      for (Groups groups : this.groups) {
        if (groups.getId().equals(str)) {
          return groups;
        }
      }
      return null;
    }

    /**
     * The index refers to getAllGroups, which lists active groups only, not this.groups. That list
     * is rebuilt on every loop step.
     */
    public int findGroupIndex(String str) {
      for (int i = 0; i < getAllGroups().size(); i++) {
        if (str.equals(getAllGroups().get(i).getId())) {
          return i;
        }
      }
      return -1;
    }

    public OrgMember findMemberById(String str) {
      for (OrgMember orgMember : getMembers()) {
        if (orgMember.getUserId().equals(str)) {
          return orgMember;
        }
      }
      return null;
    }

    public List<OrgMember> getActiveMembers() {
      return ListUtils.filter(getMembers(), orgMember -> orgMember.isActive());
    }

    public List<Groups> getAllGroups() {
      ArrayList arrayList = new ArrayList();
      for (Groups groups : this.groups) {
        if (groups.isActive()) {
          arrayList.add(groups);
        }
      }
      return arrayList;
    }

    public List<Groups> getAllValidGroups() {
      ArrayList arrayList = new ArrayList();
      for (Groups groups : getAllGroups()) {
        // Groups with no channels are dropped. The isActive check repeats the filter already
        // applied by getAllGroups.
        if (groups.isActive() && groups.getSnChannels().size() != 0) {
          arrayList.add(groups);
        }
      }
      return arrayList;
    }

    public List<OrgMember> getMembers() {
      return this.members;
    }

    public String getSubscriptionMethod() {
      // The subscription must be set here. isPremium is the only accessor that tolerates a null
      // subscription.
      return this.subscription.methodId;
    }

    public String getSubscriptionTitle() {
      return this.subscription.plan.title;
    }

    /**
     * A feature is on only when its key maps to exactly 1. A missing map, a missing key or any
     * other value means off.
     */
    public boolean hasContentPoolFeature() {
      return this.features != null && this.features.containsKey(OrgDetail.CONTENT_POOL_FEATURE_KEY) && this.features.get(OrgDetail.CONTENT_POOL_FEATURE_KEY).intValue() == 1;
    }

    public boolean hasEngageFeature() {
      return this.features != null && this.features.containsKey(OrgDetail.ENGAGE_FEATURE_KEY) && this.features.get(OrgDetail.ENGAGE_FEATURE_KEY).intValue() == 1;
    }

    public boolean hasNotesFeature() {
      // The literals "notes" and "label" have the same values as NOTES_KEY and TAGS_FEATURE_KEY.
      return this.features != null && this.features.containsKey("notes") && this.features.get("notes").intValue() == 1;
    }

    public boolean hasTagsFeature() {
      return this.features != null && this.features.containsKey("label") && this.features.get("label").intValue() == 1;
    }

    public boolean isLocked() {
      return this.isLocked;
    }

    public boolean isPremium() {
      Subscription subscription = this.subscription;
      // No subscription means not premium.
      return subscription != null && subscription.status == 1;
    }
  }
}
