/*
 * Groups the permission identifiers used for organization members. Some are string names and the
 * rest are integer codes, so each check must compare against the kind that matches its source.
 */
package me.bradera.droid.beans.organization;

public class OrganizationPermissions {

    public static final String CONTENT_POOL_VIEW = "CONTENT_POOL_VIEW";
    public static final String CONTENT_POOL_CREATE = "CONTENT_POOL_CREATE";
    public static final String CONTENT_POOL_EDIT_OWN = "CONTENT_POOL_EDIT_OWN";
    public static final String CONTENT_POOL_EDIT_ALL = "CONTENT_POOL_EDIT_ALL";
    public static final String CONTENT_POOL_ARCHIVE_OWN = "CONTENT_POOL_ARCHIVE_OWN";
	public static final String CONTENT_POOL_ARCHIVE_ALL = "CONTENT_POOL_ARCHIVE_ALL";

    /**
     * The string value is APPROVE_POST, not the constant's name, so comparisons use that value.
     */
    public static final String POST_APPROVE = "APPROVE_POST";

    /**
     * The value is LABEL_MANAGE, which also differs from the constant's name.
     */
    public static final String MANAGE_TAGS = "LABEL_MANAGE";

    /**
     * Integer codes are separate from the string constants above. The numbers are grouped by
     * leading digit, but nothing here ties a group to a string permission.
     */
    public static final int ORGANIZATION_ADMIN_MEMBER = 20;
    public static final int ORGANIZATION_ADMIN_SN = 21;

    public static final int POST_CREATE = 11;

    public static final int SN_ACTIVITY_ACTIONS = 30;
    public static final int SN_REPORTS = 31;
    public static final int SN_RULE_ADMIN = 32;
    public static final int SN_SOURCE_ADMIN = 33;

    public static final int SCHEDULE_ADMIN = 50;
}
