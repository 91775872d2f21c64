/*
 * Records how the app is used, whether by a business or an agency, and the company name.
 */
package me.bradera.droid.beans;

import me.bradera.droid.beans.base.BaseBean;

public class SbUsageBean extends BaseBean {

    private boolean isBusiness;
    private boolean isAgency;
    private String company;

    /**
     * Takes isAgency before isBusiness, the reverse of the field order, so callers must pass the
     * arguments in this order.
     */
    public SbUsageBean(boolean isAgency, boolean isBusiness, String company) {
        this.isAgency = isAgency;
        this.isBusiness = isBusiness;
        this.company = company;
    }
}
