/*
 * Groups search-result users under the parameter string that produced them, one mutable list per
 * parameter. addSearchResult creates the list on first use and otherwise inserts at its front.
 * removeSearchResult drops a user from an existing list and does nothing for an unknown parameter.
 */
package me.bradera.droid.beans;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.users.UfTwitterSearchResultUser;

public class UfTwitterSearchResponseBean extends BaseBean {


    private HashMap<String, List<UfTwitterSearchResultUser>> userData = new HashMap<>();

    private List<UfTwitterSearchResultUser> data;


    /**
     * Inserting at index 0 keeps the latest result first: adding A and then B under "x" leaves [B,
     * A].
     */
    public void addSearchResult(String param, UfTwitterSearchResultUser user) {
        if (userData.containsKey(param)) {
            userData.get(param).add(0, user);
        } else {
            // mutable list so later results can be added or removed
            userData.put(param, new ArrayList<>(Collections.singletonList(user)));
        }
    }

    public List<UfTwitterSearchResultUser> getData() {
        return data;
    }

    public HashMap<String, List<UfTwitterSearchResultUser>> getUserData() {
        return userData;
    }

    public void removeSearchResult(String param, UfTwitterSearchResultUser user) {
        if (userData.containsKey(param)) {
            userData.get(param).remove(user);
        }
    }
}
