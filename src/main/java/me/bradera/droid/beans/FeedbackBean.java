/*
 * Collects user feedback (mail, comment, rating, app version and a feedback type) together with
 * device details captured when the bean is built, and maps a numeric choice to a feedback type.
 */
package me.bradera.droid.beans;

import java.util.Map;

import me.bradera.droid.beans.base.BaseBean;

import me.bradera.droid.utils.AppUtils;

public class FeedbackBean extends BaseBean {
    public String mail;
    public String comment;

    public float ratings;

    public Map<String, String> device_details;
    public int app_version_code;
    public String app_version_name;

    public FeedbackType feedback_type;

    /**
     * Device details are read once here, so they describe the device at the moment of creation.
     */
    public FeedbackBean() {
        device_details = AppUtils.getDeviceDetails();
    }

    /**
     * Choices 0, 1 and 2 map to suggestion, complaint and help; any other value, such as -1 or 5,
     * falls to wtf.
     */
    public static FeedbackType getFeedbackType(int feedbackChoice) {
        switch (feedbackChoice) {
            case 0:
                return FeedbackType.suggestion;
            case 1:
                return FeedbackType.complaint;
            case 2:
                return FeedbackType.help;
            default:
                return FeedbackType.wtf;
        }
    }

    public void updateFeedbackType(int choice) {
        feedback_type = getFeedbackType(choice);
    }

    public enum FeedbackType {

        suggestion,
        complaint,
        help,
        wtf

    }
}
