/*
 * Parses the profile-chooser response: data is a list of profile entries, each with ids, a display
 * name, a picture and a ProfileType. ProfileType groups its network codes through predicates, so
 * callers branch on isFacebook, isPage and the like rather than on single constants. The entries
 * have no setters and are filled by JSON parsing.
 */
package me.bradera.droid.beans.base;

import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.SbBaseResponseBean;

public class ProfileChooserResponseBean extends SbBaseResponseBean {
    private List<ProfileChooserResponseData> data;

    public List<ProfileChooserResponseData> getData() {
        return this.data;
    }

    public enum ProfileType {
        ig_profile,
        tw_profile,
        fb_page,
        fb_ig_business,
        fb_profile,
        li_people,
        gplus_page,
        li_company,
        gmb_location,
        li_showcase,
        yt_channel,
        fb_page_backed_ig;

        public boolean isFacebook() {
            // Only fb_page and fb_profile count; fb_ig_business and fb_page_backed_ig answer false
            // here and have their own checks.
            return this.equals(fb_page) || this.equals(fb_profile);
        }

        public boolean isGooglePlus() {
            return this.equals(gplus_page);
        }

        public boolean isIGBusiness() {
            return this.equals(fb_ig_business);
        }

        public boolean isLinkedIn() {
            // Only li_company and li_people count; li_showcase answers false.
            return this.equals(li_company) || this.equals(li_people);
        }

        public boolean isPage() {
            // Four types count as pages; for enum constants == behaves the same as the equals
            // calls used elsewhere.
            return (this == fb_page || this == fb_ig_business || this == gplus_page || this == li_company);
        }

        public boolean isPageBackedIG() {
            return this.equals(fb_page_backed_ig);
        }
    }

    public class ProfileChooserResponseData extends BaseBean {
        private String category;
        private String channelGuid;
        private boolean exists;
        private String id;
        private String name;
        private String picture;
        private ProfileType profileType;

        public boolean exists() {
            return this.exists;
        }

        public String getChannelGuid() {
            return this.channelGuid;
        }

        public String getId() {
            return this.id;
        }

        public String getProfilePicture() {
            return this.picture;
        }

        public ProfileType getProfileType() {
            return this.profileType;
        }

        public String getUserName() {
            return this.name;
        }

        public int getDefaultPictureResId() {
            // Returns the same drawable for every entry, whatever its profileType.
            return R.drawable.user_profile_image_instagram_default;
        }
    }

}
