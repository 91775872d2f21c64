package com.android.mentions.models;

import android.os.Parcelable;

/**
 * Stand-in for the mentions library's Mentionable, which no registry serves: the members that
 * the app's mention suggestions implement.
 */
public interface Mentionable extends Parcelable {

    String getImageUrl();

    String getSuggestiblePrimaryText();

    String getTextForDisplayMode(MentionDisplayMode displayMode);

    MentionDeleteStyle getDeleteStyle();

    String getSuggestibleId();

    enum MentionDeleteStyle {
        FULL_DELETE
    }

    enum MentionDisplayMode {
        FULL
    }
}
