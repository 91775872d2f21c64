/*
 * Represents a Twitter account shown in an activity list, built from JSON through BaseBean. It
 * stores follow, unfollow, tweet and refresh times, plus scoring fields and a lazily created set
 * of relationship flags. For each time there is a getter for the raw stored value and one that
 * formats it as text relative to now for display.
 */
package me.bradera.droid.beans.users;

import android.text.format.DateUtils;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.BaseTwitterUser;

import org.json.JSONObject;

public class ActivityTwitterUser
		extends BaseTwitterUser {

	/**
	 * Stored times are multiplied by 1000, so they must be in seconds. The output is rounded to
	 * whole days at minimum and uses abbreviated wording. For example, 172800 seconds before now
	 * becomes 172800000 ms and reads as two days ago. An unset value of 0 is read as the epoch,
	 * not as blank.
	 */
	public CharSequence getFollowedAt () {
		return DateUtils.getRelativeTimeSpanString(followed_at * 1000,
				System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE);
	}

	public CharSequence getUnfollowedAt () {
		return DateUtils.getRelativeTimeSpanString(unfollowed_at * 1000,
				System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE);
	}

	public CharSequence getUnfollowAt () {
		return DateUtils.getRelativeTimeSpanString(unfollow_at * 1000,
				System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE);
	}

	public CharSequence getFollowAt () {
		return DateUtils.getRelativeTimeSpanString(follow_at * 1000,
				System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE);
	}

	public CharSequence getLastTweeted () {
		return DateUtils.getRelativeTimeSpanString(last_tweeted * 1000,
				System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS,
				DateUtils.FORMAT_ABBREV_RELATIVE);
	}

	public boolean hasUrl () {
		return has_url;
	}

	/**
	 * Writes has_url, which hasUrl reads.
	 */
	public void setHasUrl (boolean hasUrl) {
		has_url = hasUrl;
	}

	public boolean isEgghead () {
		return egghead;
	}

	public void setEgghead (boolean egghead) {
		this.egghead = egghead;
	}

	public float getUserRatio () {
		return user_ratio;
	}

	public void setUserRatio (float user_ratio) {
		this.user_ratio = user_ratio;
	}

	public float getTweetFrequency () {
		return tweet_frequency;
	}

	public void setTweetFrequency (float tweet_frequency) {
		this.tweet_frequency = tweet_frequency;
	}

	public int getSpamScore () {
		return spam_score;
	}

	public void setSpamScore (int spam_score) {
		this.spam_score = spam_score;
	}

	public long getLastRefresh () {
		return last_refresh;
	}

	public void setLastRefresh (long last_refresh) {
		this.last_refresh = last_refresh;
	}

	/**
	 * Returns the stored value unscaled, in the seconds unit that the relative getters multiply by
	 * 1000.
	 */
	public long getFollowedTimestamp () {
		return followed_at;
	}

	public void setFollowedTimestamp (long followed_at) {
		this.followed_at = followed_at;
	}

	public long getUnfollowedTimestamp () {
		return unfollowed_at;
	}

	public void setUnfollowedTimestamp (long unfollowed_at) {
		this.unfollowed_at = unfollowed_at;
	}

	public long getUnfollowTimestamp () {
		return unfollow_at;
	}

	public void setUnfollowTimestamp (long unfollow_at) {
		this.unfollow_at = unfollow_at;
	}

	public long getFollowTimestamp () {
		return follow_at;
	}

	public void setFollowTimestamp (long follow_at) {
		this.follow_at = follow_at;
	}

	public void setLastTweeted (long last_tweeted) {
		this.last_tweeted = last_tweeted;
	}

	/**
	 * Starts true, so the primary action shows unless something turns it off.
	 */
	public boolean shouldShowPrimaryAction = true;
	public long follow_at;
	public long unfollow_at;
	public long followed_at;
	public long unfollowed_at;
	public long last_tweeted;
	public long last_refresh;
	public int spam_score;
	public float tweet_frequency;
	public float user_ratio;
	public boolean egghead;
	public boolean has_url;
	public boolean suspended;
	private Connections mConnections;

	/**
	 * Both overloads lead to BaseBean.fromJson. The JSONObject version serializes first and then
	 * parses the text again.
	 */
	public static ActivityTwitterUser fromJson (
			final String jsonString) {
		return BaseBean.fromJson(jsonString, ActivityTwitterUser.class);
	}

	public static ActivityTwitterUser fromJson (
			final JSONObject jsonObject) {
		return fromJson(jsonObject.toString());
	}

	/**
	 * Created on first call and then reused, so changes to the returned flags persist on this
	 * user.
	 */
	public Connections getConnections () {
		if (mConnections == null) mConnections = new Connections();
		return mConnections;
	}

	/**
	 * Every flag defaults to false until set.
	 */
	public static class Connections {
		public boolean whitelisted;
		public boolean followed;
		public boolean following;
		public boolean muted;
		public boolean blocked;
		public boolean fout;
	}
}
