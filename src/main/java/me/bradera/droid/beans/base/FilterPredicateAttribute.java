/*
 * Filter attribute names; callers use each constant's name() as the predicate's attribute string,
 * so status becomes "status".
 */
package me.bradera.droid.beans.base;

public enum FilterPredicateAttribute {
    channelGuids,
    conversationTypes,
    assignedTo,

    keywordIds,
    tagIds,
    gmbWithComment,
    gmbStarRatings,
    priority,
    sentiment,
    status,
    type,
    createdBy,
    teamId,
    source
}
