/*
 * Represents an Instagram account shown in an activity list, built from JSON through BaseBean. It
 * carries a lazily created set of relationship flags.
 */
package me.bradera.droid.beans.users;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.BaseInstagramUser;

import org.json.JSONObject;

public class ActivityInstagramUser
		extends BaseInstagramUser {

	public Connections getConnections() {
		// Creates the flags on first access, so callers never get null. A new instance starts with
		// every flag false.
		if (mConnections == null) mConnections = new Connections();
		return mConnections;
	}

	public static ActivityInstagramUser fromJson (
			String jsonString) {
		return BaseBean.fromJson(jsonString, ActivityInstagramUser.class);
	}

	public static ActivityInstagramUser fromJson (
			JSONObject jsonObject) {
		// Turns the object back into a string and parses that, so both overloads share one path.
		return fromJson(jsonObject.toString());
	}

	private Connections mConnections;

	public static class Connections {
		public boolean whitelisted;
		public boolean followed;
		public boolean following;
	}


}
