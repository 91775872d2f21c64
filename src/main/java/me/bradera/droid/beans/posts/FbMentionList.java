/*
 * Holds a response meta and an untyped list of data items, and exposes only the list.
 */
package me.bradera.droid.beans.posts;

import java.util.List;

import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.BaseBean;

public class FbMentionList extends BaseBean {
	private UfResponseBean meta;
	private List<Object> data;
	public FbMentionList() {
	}

	public List<Object> getData() {
		return data;
	}


}
