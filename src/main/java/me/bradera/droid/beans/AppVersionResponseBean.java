/*
 * Carries an app version response: the shared meta block plus a data object with the current
 * version, the last critical version and a version description, all read through getters only.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class AppVersionResponseBean extends SbBaseResponseBean {
    private AppVersionResponseData data;

    public AppVersionResponseData getData() {
        return data;
    }

    public class AppVersionResponseData extends BaseBean {

        int criticalVersion;
        int currentVersion;

        String versionDescription;

        public int getCurrentVersion() {
            return currentVersion;
        }

        public String getDescription() {
            return versionDescription;
        }

        /**
         * Returns the criticalVersion field; like getDescription, the getter name differs from the
         * field it reads.
         */
        public int getLastCriticalVersion() {
            return criticalVersion;
        }

    }
}
