/*
 * Models one part of an engage conversation: the actor, the creator, the post content, tags,
 * capability flags and an optional log entry. Nested inner classes describe the actor, the log
 * text, a Twitter user, the post and its attachments. A post can hold another post through
 * attachedTweet. Nearly everything is read-only, and isActive is the only outer field with a
 * setter. ConversationPartType maps part type codes to matching strings.
 */
package me.bradera.droid.beans.engage;

import java.util.HashMap;
import java.util.List;

import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.posts.SbTagList;

public class EngageConversationPartModel extends BaseBean {

	private String id;
	private String type;
	private EngageConversationPartActorModel actor;
	/**
	 * Reuses the minimal user model, which is an inner class of EngageConversationsResult, so a
	 * creator object is tied to an instance of that class.
	 */
	private EngageConversationsResult.EngageConversationMinimalUserModel createdBy;
	private EngageConversationPartPostModel post;
	private SbBasePost publishPost;
    private List<SbTagList> tags;
	private String sticker;
	private String permalink;
	private String conversationId;

	private String createdAt;
	private String updatedAt;

	/**
	 * isReply, isNote and isComment are independent booleans; nothing here stops several from
	 * being true or all from being false.
	 */
	private boolean isReply;
	private boolean isNote;
	private boolean isComment;

	private boolean isLog;
	private boolean isPublishPost;
	private boolean isFbSticker;
	private boolean isActive;

	/**
	 * Capability flags are primitives that default to false when unassigned, so a missing value
	 * reads as not allowed.
	 */
	private boolean canDelete;
	private boolean canPrivateReply;
	private boolean canRetweet;
	private boolean canTag;
	private boolean canHide;
	private boolean isDeleted;
	private boolean isShadowPost;
	private boolean canFavorite;
	private boolean canLike;
	private boolean canBlock;

	/**
	 * A reference field that stays null unless assigned; getLog returns it unchanged.
	 */
	private EngageConversationPartLogModel log;

	public boolean canDelete() {
		return canDelete;
	}

	public boolean canFavorite() {
		return canFavorite;
	}

	public boolean canHide() {
		return canHide;
	}

	public boolean canLike() {
		return canLike;
	}

	public boolean canRetweet() {
		return canRetweet;
	}

	public EngageConversationPartActorModel getActor() {
		return actor;
	}

	public String getConversationId() {
		return conversationId;
	}

	public String getCreatedAt() {
		return createdAt;
	}

	public EngageConversationsResult.EngageConversationMinimalUserModel getCreatedBy() {
		return createdBy;
	}

	public String getId() {
		return id;
	}

	public EngageConversationPartLogModel getLog() {
		return log;
	}

	public String getPermalink() {
		return permalink;
	}

	public EngageConversationPartPostModel getPost() {
		return post;
	}

	public SbBasePost getPublishPost() {
		return publishPost;
	}

	public String getType() {
		return type;
	}

	public boolean isActive() {
		return isActive;
	}

	public boolean isComment() {
		return isComment;
	}

	public boolean isDeleted() {
		return isDeleted;
	}

	public boolean isFbSticker() {
		return isFbSticker;
	}

	public boolean isLog() {
		return isLog;
	}

	public boolean isNote() {
		return isNote;
	}

	public boolean isPublishPost() {
		return isPublishPost;
	}

    public boolean isReply() {
        return isReply;
    }

	public boolean isShadowPost() {
		return isShadowPost;
	}

	/**
	 * The only setter on the outer model, so the active flag can change on an existing part
	 * without rebuilding it.
	 */
	public void setActive(boolean active) {
		isActive = active;
	}

	/**
	 * Each partType string equals its constant name; for example, gmb_review gives "gmb_review",
	 * which can be compared with getType().
	 */
	public enum ConversationPartType {
		tweet("tweet"),
		gmb_review("gmb_review"),
		yt_video("yt_video");

		String partType;

		ConversationPartType(String val) {
			this.partType = val;
		}

		public String getPartType() {
			return partType;
		}
	}

	/**
	 * Actor fields are display strings, each null unless assigned.
	 */
	public class EngageConversationPartActorModel extends BaseBean {

		private String initials;
		private String name;
		private String picture;
		private String username;

		public EngageConversationPartActorModel() {
			super();
		}

		public String getInitials() {
			return initials;
		}

		public String getName() {
			return name;
		}

		public String getPicture() {
			return picture;
		}

		public String getUsername() {
			return username;
		}

	}

	/**
	 * Does not extend BaseBean, unlike the other nested models; it holds a single text field.
	 */
	public class EngageConversationPartLogModel {

		private String text;

		public EngageConversationPartLogModel() {
		}

		public String getText() {
			return text;
		}

	}

	/**
	 * Only name, picture and username have getters, so description and id cannot be read from
	 * outside this class.
	 */
	public class TwitterUser extends BaseBean {

		private String description;
		private String id;
		private String name;
		private String picture;
		private String username;

		public String getName() {
			return name;
		}

		public String getPicture() {
			return picture;
		}

		public String getUsername() {
			return username;
		}
	}

	/**
	 * Holds the post content of a part. attachedTweet has this same type, so posts can nest, and
	 * code that walks the chain must stop at a null. starRating is an int that defaults to 0.
	 */
	public class EngageConversationPartPostModel extends BaseBean {

		private String type;
		private boolean liked;
		private String text;
		private String sticker;
		/**
		 * The getters return these HashMap references directly, so a caller that edits a returned
		 * map changes this post's state.
		 */
		private HashMap<String, Boolean> favoritedAs;
		private boolean priority;
		/**
		 * Recursive reference: an attached post can carry its own attached post.
		 */
		private EngageConversationPartPostModel attachedTweet;
		private String snoozeUntil;
		private String sentiment;
		private HashMap<String, Boolean> retweetedAs;
		private int starRating;
		private String recommendationType;
		private TwitterUser twitterUser;
		private List<ConversationPostAttachment> attachments;
		private boolean isRetweetedTweet;
		private boolean isQuotedTweet;
        private boolean shared;
        private boolean isPrivate;
        private boolean isHidden;
        private boolean isPublished;
        private String ytVideoId;

		public EngageConversationPartPostModel() {
			super();
		}

		public EngageConversationPartPostModel getAttachedTweet() {
			return attachedTweet;
		}

		public List<ConversationPostAttachment> getAttachments() {
			return attachments;
		}

		public HashMap<String, Boolean> getFavoritedAs() {
			return favoritedAs;
		}

		public String getRecommendationType() {
			return recommendationType;
		}

		public HashMap<String, Boolean> getRetweetedAs() {
			return retweetedAs;
		}

		public String getSentiment() {
			return sentiment;
		}

		public String getSnoozeUntil() {
			return snoozeUntil;
		}

		public int getStarRating() {
			return starRating;
		}

		public String getSticker() {
			return sticker;
		}

		public String getText() {
			return text;
		}

		public TwitterUser getTwitterUser() {
			return twitterUser;
		}

		public boolean isHidden() {
			return this.isHidden;
		}

		public boolean isLiked() {
			return liked;
		}

		public boolean isPriority() {
			return priority;
		}

		public boolean isQuotedTweet() {
			return isQuotedTweet;
		}

		public boolean isRetweetedTweet() {
			return isRetweetedTweet;
		}

		public String getYtVideoId() {
			return ytVideoId;
		}

	}

	/**
	 * The media-kind flags are separate booleans with no rule that exactly one is set.
	 */
	public class ConversationPostAttachment extends BaseBean {

        private String title;
        private String url;
        private boolean isVideo;
        private boolean isAudio;
        private boolean isPhoto;
        private boolean isLink;
        private boolean isFile;
        private boolean isDocument;
        private boolean isLocation;
        private boolean isGif;
        private String description;
        private String thumbUrl;

		public ConversationPostAttachment() {
			super();
		}

		public String getTitle() {
			return title;
		}

		public String getUrl() {
			// Falls back to thumbUrl only when url is null. A url of "x" returns "x", a null url
			// with thumbUrl "t" returns "t", and if both are null the method returns null.
			return url == null ? thumbUrl : url;
		}

        public boolean isAudio() {
            return isAudio;
        }

        public boolean isDocument() {
            return isDocument;
        }

        public boolean isFile() {
            return isFile;
        }

        public boolean isGif() {
            return isGif;
        }

        public boolean isLink() {
            return isLink;
        }

        public boolean isLocation() {
            return isLocation;
        }

		public boolean isPhoto() {
			return isPhoto;
		}

		public boolean isVideo() {
			return isVideo;
		}

	}
}
