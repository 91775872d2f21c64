package com.android.mentions.models;

import android.os.Parcelable;

/**
 * Stand-in for the mentions library's Mentionable, which no registry serves: the members that
 * the app's mention suggestions implement. a_2 is how a mention is deleted, b_2 how it is shown.
 */
public interface Mentionable extends Parcelable {

    String getImageUrl();

    String getSuggestiblePrimaryText();

    String getTextForDisplayMode(b_2 displayMode);

    a_2 getDeleteStyle();

    String getSuggestibleId();

    enum a_2 {
        FULL_DELETE
    }

    enum b_2 {
        FULL
    }
}
