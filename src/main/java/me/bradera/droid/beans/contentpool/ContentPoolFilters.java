/*
 * Builds and edits the paging and predicate filter for content pool items.
 * getDefaultContentPoolFilters starts at skip 0 with limit 50 and one status predicate for active
 * items, and the group overload also sets the group id. updateFilter and
 * updateStatusAttributeValue change the predicate list in place and return that same list, and
 * hasAttributeValue reports whether a given attribute value is already selected.
 */
package me.bradera.droid.beans.contentpool;

import java.util.ArrayList;
import java.util.List;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.FilterPredicate;
import me.bradera.droid.beans.base.FilterPredicateAttribute;
import me.bradera.droid.beans.v1.Groups;

public class ContentPoolFilters extends BaseBean {
    String groupId;
    /**
     * Page size and offset; the defaults ask for 50 items starting at 0.
     */
    int limit;
    List<FilterPredicate> predicates;
    int skip;

    public static ContentPoolFilters getDefaultContentPoolFilters() {
        ContentPoolFilters filter = new ContentPoolFilters();
        filter.skip = 0;
        filter.limit = 50;

        List<FilterPredicate> predicateList = new ArrayList<>();

        // The default filter shows active items only.
        FilterPredicate statusFilterPredicate = new FilterPredicate(FilterPredicateAttribute.status.name(), new Integer(ContentPoolItem.STATUS_ACTIVE), "integer");

        predicateList.add(statusFilterPredicate);

        filter.predicates = predicateList;

        return filter;
    }

    public List<FilterPredicate> getPredicates() {
        return this.predicates;
    }

    /**
     * Scans the predicates in order; for a non-status attribute it returns true at the first
     * predicate with that attribute and an equal value, so tagIds "t1" matches only a stored value
     * equal to "t1".
     */
    public boolean hasAttributeValue(FilterPredicateAttribute attribute, Object value) {
        for (FilterPredicate p : this.predicates) {
            if (p.getAttribute().equals(attribute.name())) {
                // status values may come back from JSON as Double, so compare them as ints
                if (attribute == FilterPredicateAttribute.status && value instanceof Integer) {
                    // The first status predicate decides the result and later ones are not
                    // checked; -1 stays when the stored value is neither Double nor Integer.
                    // Example: stored 1.0 as a Double and a lookup of 1 give true.
                    int val = -1;
                    if (p.getValue() instanceof Double) {
                        val = ((Double) p.getValue()).intValue();
                    } else if (p.getValue() instanceof Integer) {
                        val = ((Integer) p.getValue()).intValue();
                    }
                    return val == ((Integer) value).intValue();
                } else if (p.getValue().equals(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPredicates(List<FilterPredicate> predicates) {
        this.predicates = predicates;
    }

    public void setSkip(int skip) {
        this.skip = skip;
    }

    /**
     * Toggles a selection: the first predicate with the same attribute and an equal value is
     * removed, otherwise a new one is appended, so calling it twice with tagIds "t1" adds it and
     * then removes it.
     */
    public List<FilterPredicate> updateFilter(FilterPredicateAttribute attribute, Object attributeValue) {
        FilterPredicate applicablePredicate = null;
        for (FilterPredicate f : this.predicates) {
            if (f.getAttribute().equals(attribute.name()) && f.getValue().equals(attributeValue)) {
                applicablePredicate = f;
                break;
            }
        }

        if (applicablePredicate == null) {
            // The new predicate takes its type from getAttributeType, so only status is sent as
            // integer.
            this.predicates.add(new FilterPredicate(attribute.name(), attributeValue, FilterPredicate.getAttributeType(attribute)));
        } else {
            this.predicates.remove(applicablePredicate);
        }
        return this.predicates;
    }

    /**
     * Overwrites the value of the first status predicate only; if the list has no status
     * predicate, nothing changes.
     */
    public List<FilterPredicate> updateStatusAttributeValue(Object attributeValue) {
        for (FilterPredicate f : this.predicates) {
            if (f.getAttribute().equals(FilterPredicateAttribute.status.name())) {
                f.setValue(attributeValue);
                break;
            }
        }
        return this.predicates;
    }

    public static ContentPoolFilters getDefaultContentPoolFilters(Groups group) {
        // Same defaults as the no-argument version, plus the id of the given group.
        ContentPoolFilters defaultFilter = getDefaultContentPoolFilters();
        defaultFilter.setGroupId(group.getId());
        return defaultFilter;
    }
}
