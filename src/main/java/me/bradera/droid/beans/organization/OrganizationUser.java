/*
 * A read-only view of an organization user whose private fields are filled from JSON. Callers read
 * the id, mail, uid and gravatar URL through getters.
 */
package me.bradera.droid.beans.organization;

/**
 * There are no setters, so values change only through deserialization or reflection.
 */
public class OrganizationUser {

    private String id;
    private String mail;
    private long uid;
    private long access;
    private long created;
    private String gravatar_url;

    public String getId() {
        return id;
    }

    public String getMail() {
        return mail;
    }

    public long getUid() {
        return uid;
    }

    public String getGravatar_url() {
        return gravatar_url;
    }

}
