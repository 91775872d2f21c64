/*
 * Response wrapper whose data field holds a UfRootUser; it is filled only by JSON parsing, as no
 * setter exists.
 */
package me.bradera.droid.beans.base;

import me.bradera.droid.beans.SbBaseResponseBean;
import me.bradera.droid.beans.users.UfRootUser;

public class BaseUfRootUser extends SbBaseResponseBean {
    private UfRootUser data;

    public UfRootUser getData() {
        return this.data;
    }
}
