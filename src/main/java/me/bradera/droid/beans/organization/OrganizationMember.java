/*
 * Holds one organization member's record: the organization id, an owner flag, a permission code
 * array and a nested user, whose id it reports as its own.
 */
package me.bradera.droid.beans.organization;

public class OrganizationMember extends OrganizationUser {

    private String org_id;
    private boolean is_owner;
    private int[] permissions;
    private OrganizationUser user;
    private long created_at;
    private long updated_at;

    @Override
    public String getId() {
        return user.getId();
    }

    public String getOrg_id() {
        return org_id;
    }

    public boolean isOwner() {
        return is_owner;
    }

    public int[] getPermissions() {
        return permissions;
    }

}
