/*
 * Pairs the response meta with a list of domain strings and reports success from the meta code.
 */
package me.bradera.droid.beans.posts;

import java.util.List;

import me.bradera.droid.beans.UfResponseBeanV1;
import me.bradera.droid.beans.base.BaseBean;

public class BrandedShortDomainResult extends BaseBean {
    UfResponseBeanV1.ResponseMeta meta;
    List<String> data;

    public BrandedShortDomainResult(UfResponseBeanV1.ResponseMeta meta, List<String> data) {
        this.meta = meta;
        this.data = data;
    }

    public List<String> getData() {
        return data;
    }

    public UfResponseBeanV1.ResponseMeta getMeta() {
        return meta;
    }

    /**
     * True only for code 200; meta is dereferenced without a null check, so it must be set.
     */
    public boolean isSuccess() {
        return meta.code == 200;
    }
}
