/*
 * Keeps the signed-in organization member in a static cache backed by one key in the app's default
 * SharedPreferences. getCurrentMember parses the stored JSON on first use, saveCurrentMemberData
 * stores the response's data and replaces the cache, and deleteCurrentMemberData clears both. All
 * three are synchronized on the class, so a lazy load cannot interleave with a save or delete.
 */
package me.bradera.droid.beans.v1;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import me.bradera.droid.UfApp;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class CurrentMember extends BaseBean {
  private static final String KEY_CURRENT_MEMBER_DATA = "current_member";
  private static OrgMember currentMember = null;
  private OrgMember data;
  private UfResponseBean meta;

  public static synchronized void deleteCurrentMemberData() {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext()).edit();
    editor.remove(KEY_CURRENT_MEMBER_DATA);
    editor.apply();
    currentMember = null;
  }

  public static OrgMember fromJson(String json) {
    return BaseBean.fromJson(json, OrgMember.class);
  }

  public static synchronized OrgMember getCurrentMember() {
    // A null cache is also the state when nothing is stored, so until a member is saved every call
    // reads preferences again and returns null.
    if (currentMember == null) {
      String json = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext()).getString(KEY_CURRENT_MEMBER_DATA, null);
      if (json != null) {
        currentMember = fromJson(json);
      }
    }
    return currentMember;
  }

  public static synchronized void saveCurrentMemberData(CurrentMember member) {
    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(UfApp.getAppContext()).edit();
    editor.putString(KEY_CURRENT_MEMBER_DATA, member.getData().toJson());
    editor.apply();
    currentMember = member.getData();
  }

  public OrgMember getData() {
    return this.data;
  }
}
