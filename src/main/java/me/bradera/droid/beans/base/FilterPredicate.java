/*
 * One filter condition that is serialized to JSON: an attribute name, a value, a type tag and a
 * comparison that the constructor always sets to "is"; open starts false.
 */
package me.bradera.droid.beans.base;

import java.util.List;

public class FilterPredicate extends BaseBean {
    String attribute;
    String comparison;
    List<FilterPredicate> predicates;
    String type;
    Object value;
    boolean open = false;

    public FilterPredicate(String attribute, Object value, String type) {
        this.attribute = attribute;
        this.value = value;
        this.comparison = "is";
        this.type = type;
    }

    public static String getAttributeType(FilterPredicateAttribute attributeName) {
        // Only status is typed "integer"; any other attribute, such as tagIds, gets "string".
        return attributeName == FilterPredicateAttribute.status ? "integer" : "string";
    }

    public String getAttribute() {
        return this.attribute;
    }

    public Object getValue() {
        return this.value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
