/*
 * Holds one organization member's identity and permission data, and lets the member act as a
 * mention suggestion. Permission checks look at the admin flag first, then at either the
 * member-wide permission list or the per-channel role lists. The mention callbacks all draw on the
 * nested user's name, mail and picture. Parceling keeps only userId and the user, so a restored
 * member still answers mention calls but carries no permission data.
 */
package me.bradera.droid.beans.v1;

import android.os.Parcel;
import android.os.Parcelable;

import com.android.mentions.models.Mentionable;

import me.bradera.droid.utils.ListUtils;

import java.util.List;

import me.bradera.droid.beans.base.BaseBean;

public class OrgMember extends BaseBean implements Mentionable {

  private String              userId;
  private String              groupId;
  private OrgUser             user;
  private List<String>        teams;
  private String              orgId;
  private boolean             isAdmin;
  private boolean             isArchived;
  private List<String>        permissions;
  /**
   * Per-channel permission sets. hasPermission searches them by channelGuid, and
   * hasAccessPermission scans the whole list.
   */
  private List<ChannelRoles>  channelRoles;
  private boolean             isActive;
  private String              createdAt;
  private boolean             isOwner;

  public String getGroupId() {
    return groupId;
  }

  public String getOrgId() {
    return orgId;
  }

  public OrgUser getUser () {
    return user;
  }

  public String getUserId () {
    return userId;
  }

  /**
   * Falls back to the mail address when the user's name is null or empty, so a name of "" yields
   * the mail. Requires user to be set.
   */
  public String getName () {
    OrgUser user = getUser();
    if(user.getName() != null && !user.getName().isEmpty())
      return user.getName();
    return user.getMail();
  }

  public boolean isActive () {
    return isActive;
  }

  public boolean isOwner () {
    return isOwner;
  }

  // Admins have every permission; a null channel checks the member-wide permissions.
  public boolean hasPermission (String permission, String channelGuid) {
    List<String> perms = null;
    if(isAdmin)
      return true;
    if(channelGuid == null)
      perms = permissions;
    else {
      // Uses the role that ListUtils.find returns for the matching channelGuid. With no match,
      // perms stays null and the method returns false. Example: if a role for channel c1 holds
      // POST_CREATE, then ("POST_CREATE", "c1") is true and ("POST_CREATE", "c2") is false.
      ChannelRoles roles = ListUtils.find(channelRoles,
                               role -> role.channelGuid.equals(channelGuid))
                              .orElse(null);
      if (roles != null)
        perms = roles.permissions;
    }

    if (perms == null || perms.size() == 0)
      return false;
    return perms.contains(permission);
  }

  // True when any channel role grants the permission.
  public boolean hasAccessPermission (String permission) {
    if(isAdmin)
      return true;

    if(channelRoles == null)
      return false;
    // A single channel role that lists the permission is enough, and the channel it belongs to is
    // not checked.
    List<ChannelRoles> roles = ListUtils.filter(channelRoles,
                                     role -> role.permissions.contains(permission));

    if(roles == null || roles.size() == 0)
      return false;
    return true;
  }

  private class ChannelRoles extends BaseBean {
    private String        channelGuid;
    private String        orgId;
    private List<String>  permissions;
    private String        userId;
  }

  @Override
  public String getImageUrl() {
    return getUser().getPicture();
  }

  @Override
  public String getSuggestiblePrimaryText() {
    return getName();
  }

  @Override
  public String getTextForDisplayMode(MentionDisplayMode displayMode) {
    return getName();
  }

  @Override
  public Mentionable.MentionDeleteStyle getDeleteStyle() {
    return Mentionable.MentionDeleteStyle.FULL_DELETE;
  }

  @Override
  public String getSuggestibleId() {
    // Prefixes userId with @, so a userId of u42 gives the id @u42.
    return "@" + userId;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // userId and the user (as JSON) are written, so a mention shows its name and picture again. The
    // constructor below must read in the same order; every other field comes back null or false.
    dest.writeString(this.userId);
    dest.writeString(this.user == null ? null : this.user.toJson());
  }

  /**
   * Reads userId first and the user JSON second, matching the write order in writeToParcel.
   */
  public OrgMember(Parcel in) {
    this.userId = in.readString();
    this.user = BaseBean.fromJson(in.readString(), OrgUser.class);
  }

  /**
   * Android finds this public static field by the name CREATOR to rebuild OrgMember objects from a
   * Parcel. newArray only sizes the array.
   */
  public static final Parcelable.Creator<OrgMember> CREATOR = new Parcelable.Creator<OrgMember>() {
    @Override
    public OrgMember createFromParcel(Parcel source) {
      return new OrgMember(source);
    }

    @Override
    public OrgMember[] newArray(int size) {
      return new OrgMember[size];
    }
  };
}
