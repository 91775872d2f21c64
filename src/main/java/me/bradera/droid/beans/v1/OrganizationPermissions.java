/*
 * Collects the permission strings that OrgMember.hasPermission and hasAccessPermission compare, by
 * exact equality, against a member's permission lists. The constants are grouped by area: tags and
 * content sources, ads and rules, section access, posts, the content pool, conversations, team
 * administration, plans, and billing and business settings. Every value equals its constant's name
 * except MANAGE_TAGS, so code should use the constants rather than spelling out the strings.
 */
package me.bradera.droid.beans.v1;

public class OrganizationPermissions {
  /**
   * MANAGE_TAGS holds the string LABEL_MANAGE, so a permission list containing the text
   * MANAGE_TAGS would not match it.
   */
  public static final String MANAGE_TAGS                             = "LABEL_MANAGE";
  public static final String BRAND_KEYWORDS_MANAGE                   = "BRAND_KEYWORDS_MANAGE";
  public static final String CONTENT_SOURCES_VIEW                    = "CONTENT_SOURCES_VIEW";
  public static final String CONTENT_SOURCES_MANAGE                  = "CONTENT_SOURCES_MANAGE";

  public static final String ADMIN_FACEBOOK_AD_ACCOUNTS              = "ADMIN_FACEBOOK_AD_ACCOUNTS";
  public static final String CREATE_ADS                              = "CREATE_ADS";
  public static final String RULE_ENGINE_VIEW                        = "RULE_ENGINE_VIEW";
  public static final String RULE_ENGINE_MANAGE                      = "RULE_ENGINE_MANAGE";

  /**
   * Section-level grants. Passed to hasAccessPermission, such a string passes for a non-admin if
   * any channel role lists it.
   */
  public static final String ACCESS_PUBLISH                          = "ACCESS_PUBLISH";
  public static final String ACCESS_ENGAGE                           = "ACCESS_ENGAGE";
  public static final String ACCESS_REPORTS                          = "ACCESS_REPORTS";

  public static final String POST_CREATE                             = "POST_CREATE";
  /**
   * The _OWN and _ALL grants are separate strings. Because the checks match exact strings, holding
   * POST_EDIT_ALL does not by itself satisfy a check for POST_EDIT_OWN.
   */
  public static final String POST_EDIT_OWN                           = "POST_EDIT_OWN";
  public static final String POST_EDIT_ALL                           = "POST_EDIT_ALL";
  public static final String POST_DELETE_OWN                         = "POST_DELETE_OWN";
  public static final String POST_DELETE_ALL                         = "POST_DELETE_ALL";
  public static final String POST_APPROVE                            = "POST_APPROVE";

  /**
   * Content pool grants use the same own/all split as posts, with archive in place of delete.
   */
  public static final String CONTENT_POOL_VIEW                       = "CONTENT_POOL_VIEW";
  public static final String CONTENT_POOL_CREATE                     = "CONTENT_POOL_CREATE";
  public static final String CONTENT_POOL_EDIT_OWN                   = "CONTENT_POOL_EDIT_OWN";
  public static final String CONTENT_POOL_EDIT_ALL                   = "CONTENT_POOL_EDIT_ALL";
  public static final String CONTENT_POOL_ARCHIVE_OWN                = "CONTENT_POOL_ARCHIVE_OWN";
  public static final String CONTENT_POOL_ARCHIVE_ALL                = "CONTENT_POOL_ARCHIVE_ALL";

  public static final String ENGAGE_CONVERSATION_REPLY               = "ENGAGE_CONVERSATION_REPLY";
  public static final String ENGAGE_CONVERSATION_ASSIGN              = "ENGAGE_CONVERSATION_ASSIGN";
  public static final String ENGAGE_CONVERSATION_OPEN_CLOSE          = "ENGAGE_CONVERSATION_OPEN_CLOSE";
  public static final String ENGAGE_CONVERSATION_ADD_NOTES           = "ENGAGE_CONVERSATION_ADD_NOTES";

  /**
   * VIEW and MANAGE are separate strings, so a check for one is not met by holding the other.
   */
  public static final String ADMIN_TEAM_MEMBERS_VIEW                 = "ADMIN_TEAM_MEMBERS_VIEW";
  public static final String ADMIN_TEAM_MEMBERS_MANAGE               = "ADMIN_TEAM_MEMBERS_MANAGE";
  public static final String ADMIN_SOCIAL_PROFILES_MANAGE            = "ADMIN_SOCIAL_PROFILES_MANAGE";
  public static final String ADMIN_GROUPS_MANAGE                     = "ADMIN_GROUPS_MANAGE";
  public static final String ADMIN_INTEGRATIONS_VIEW                 = "ADMIN_INTEGRATIONS_VIEW";
  public static final String ADMIN_INTEGRATIONS_MANAGE               = "ADMIN_INTEGRATIONS_MANAGE";

  public static final String PLANS_VIEW                              = "PLANS_VIEW";
  public static final String PLANS_MANAGE                            = "PLANS_MANAGE";

  public static final String ADMIN_BILLING_MANAGE                    = "ADMIN_BILLING_MANAGE";
  public static final String ADMIN_BUSINESS_SETTINGS_VIEW            = "ADMIN_BUSINESS_SETTINGS_VIEW";
  public static final String ADMIN_BUSINESS_SETTINGS_MANAGE          = "ADMIN_BUSINESS_SETTINGS_MANAGE";
}
