/*
 * Holds the name, mail and picture of an organization member's user in private fields filled by
 * deserialization, read through getters and never set here.
 */
package me.bradera.droid.beans.v1;

import me.bradera.droid.beans.base.BaseBean;

/**
 * The user behind an organization member.
 */
public class OrgUser extends BaseBean {

    private String name;
    private String mail;
    private String picture;

    public String getName() {
        return name;
    }

    public String getMail() {
        return mail;
    }

    public String getPicture() {
        return picture;
    }
}
