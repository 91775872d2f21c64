/*
 * Holds an organization's name and id, which are read through the getters getOrganizationName and
 * getOrganizationId.
 */
package me.bradera.droid.beans.v1;

import me.bradera.droid.beans.base.BaseBean;

public class Orgs extends BaseBean {
    private String name;
    private String id;

    public String getOrganizationName() {
        return name;
    }

    public String getOrganizationId() {
        return id;
    }
}
