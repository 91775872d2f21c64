/*
 * User record held in private fields that always reports the uf user type. Getters expose its ids,
 * names, picture and premium flag. getUidEntity builds a new UidEntity from uuid and uuid_type on
 * every call.
 */
package me.bradera.droid.beans.base;

public class BaseChannelUser extends BaseUser {

    private String uuid;
    private String channel_guid;
    private int uuid_type;
    private int disabled;
    private int premium_user;
    private String id_str;
    private String name;
    private String username;
    private String picture;
    private String sn_type;

    /**
     * Only the value 1 counts as disabled; 0 or any other number reads as enabled.
     */
    public boolean isDisabled() {
        return disabled == 1;
    }

    @Override
    public UserType getUserType() {
        return UserType.uf;
    }

    @Override
    public String getIdStr() {
        return id_str;
    }

    public void setIdStr(String idStr){
        this.id_str = idStr;
    }

    public String getChannelGuid() {
        return channel_guid;
    }

    public UidEntity getUidEntity() {
        return new UidEntity(uuid, uuid_type);
    }

    public String getAuthName() {
        return name;
    }

    public String getAuthUserName() {
        return username;
    }

    public int getPremiumFlg() {
        return premium_user;
    }

    public String getAuthIdStr() {
        return getIdStr();
    }

    public String getPicture() {
        return picture;
    }
}
