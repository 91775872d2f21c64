/*
 * Holds a list of saved replies together with the response meta of the call that produced them.
 * isSuccess reads the meta code, and each nested model exposes a reply's name, body and author.
 */
package me.bradera.droid.beans.engage;

import java.util.List;

import me.bradera.droid.beans.UfResponseBeanV1;
import me.bradera.droid.beans.base.BaseBean;

public class SavedReplyResult extends BaseBean {
    private UfResponseBeanV1.ResponseMeta meta;
    private List<SavedReplyModel> data;

    /**
     * Non-static inner class, so each instance is tied to an enclosing SavedReplyResult; only
     * body, createdBy and name have getters.
     */
    public class SavedReplyModel extends BaseBean {
        private String id;
        private String orgId;
        private boolean shareable;
        private String name;
        private String body;
        private String createdAt;
        private String createdBy;

        public String getBody() {
            return body;
        }

        public String getCreatedBy() {
            return createdBy;
        }

        public String getName() {
            return name;
        }
    }

    public SavedReplyResult(UfResponseBeanV1.ResponseMeta meta, List<SavedReplyModel> data) {
        this.meta = meta;
        this.data = data;
    }

    public List<SavedReplyModel> getData() {
        return data;
    }

    public UfResponseBeanV1.ResponseMeta getMeta() {
        return meta;
    }

    /**
     * True only for code 200; meta is read without a check, so it must be set before this is
     * called.
     */
    public boolean isSuccess() {
        return meta.code == 200;
    }
}
