/*
 * Carries the notification settings response: the shared meta block plus a data object of seven
 * boolean switches, each with a setter and an is-getter. The data class is inner and non-static,
 * so each instance is tied to an enclosing response bean. Flags that are never set stay false, the
 * Java default for boolean fields.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class NotificationStatusResponseBean extends SbBaseResponseBean {
    private NotificationResponseData data;

    public NotificationResponseData getData() {
        return data;
    }

    /**
     * Each flag covers one mobile notification category. If the bean is filled by a name-based
     * JSON mapper such as Gson, renaming a field changes which key fills it.
     */
    public class NotificationResponseData extends BaseBean {

        private boolean mobileEngageAssignedToMe;
        private boolean mobileEngageUnassigned;
        private boolean mobileMentions;
        private boolean mobilePostByMe;
        private boolean mobilePostForApproval;
        private boolean mobilePostQueueEmpty;
        private boolean mobileWatchers;

        /**
         * Setters only update this object in memory; nothing in this class sends the change
         * anywhere.
         */
        public void setMobileEngageAssignedToMe(boolean mobileEngageAssignedToMe) {
            this.mobileEngageAssignedToMe = mobileEngageAssignedToMe;
        }

        public void setMobileEngageUnassigned(boolean mobileEngageUnassigned) {
            this.mobileEngageUnassigned = mobileEngageUnassigned;
        }

        public void setMobileMentions(boolean mobileMentions) {
            this.mobileMentions = mobileMentions;
        }

        public void setMobilePostByMe(boolean mobilePostByMe) {
            this.mobilePostByMe = mobilePostByMe;
        }

        public void setMobilePostForApproval(boolean mobilePostForApproval) {
            this.mobilePostForApproval = mobilePostForApproval;
        }

        public void setMobilePostQueueEmpty(boolean mobilePostQueueEmpty) {
            this.mobilePostQueueEmpty = mobilePostQueueEmpty;
        }

        public void setMobileWatchers(boolean mobileWatchers) {
            this.mobileWatchers = mobileWatchers;
        }

        public boolean isMobileEngageAssignedToMe() {
            return mobileEngageAssignedToMe;
        }

        public boolean isMobileEngageUnassigned() {
            return mobileEngageUnassigned;
        }

        public boolean isMobileMentions() {
            return mobileMentions;
        }

        public boolean isMobilePostByMe() {
            return mobilePostByMe;
        }

        public boolean isMobilePostForApproval() {
            return mobilePostForApproval;
        }

        public boolean isMobilePostQueueEmpty() {
            return mobilePostQueueEmpty;
        }

        public boolean isMobileWatchers() {
            return mobileWatchers;
        }
    }
}
