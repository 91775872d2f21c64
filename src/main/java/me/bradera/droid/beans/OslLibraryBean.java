/*
 * Lists the open-source libraries the app credits, as name and site pairs. getOslLibrariesList
 * builds a fresh mutable list on each call, so a caller can sort or change its copy without
 * affecting other callers. Each entry also has plain getters and setters for both values.
 */
package me.bradera.droid.beans;

import java.util.ArrayList;
import java.util.List;

public class OslLibraryBean {
    /**
     * These fields are package-private, so other classes in this package can read and write them
     * directly as well as through the accessors.
     */
    String name;
    String site;

    /**
     * Stores both values as given, without checking either for null or format.
     */
    public OslLibraryBean(String name, String site) {
        this.name = name;
        this.site = site;
    }

    /**
     * Adds fifteen entries in a fixed order, and callers receive them in that order. Crediting
     * another library means adding one more line here.
     */
    public static List<OslLibraryBean> getOslLibrariesList() {
        List<OslLibraryBean> list = new ArrayList<>();

        list.add(new OslLibraryBean("gson", "https://code.google.com/p/google-gson/"));
        list.add(new OslLibraryBean("universal-image-loader", "https://github.com/nostra13/Android-Universal-Image-Loader"));
        list.add(new OslLibraryBean("crouton", "https://github.com/keyboardsurfer/Crouton"));
        list.add(new OslLibraryBean("eventbus", "https://github.com/greenrobot/EventBus"));
        list.add(new OslLibraryBean("retrofit", "https://github.com/square/retrofit"));
        list.add(new OslLibraryBean("crashlytics", "http://try.crashlytics.com/sdk-android/"));
        list.add(new OslLibraryBean("android-floating-action-button", "https://github.com/futuresimple/android-floating-action-button"));
        list.add(new OslLibraryBean("material-dialogs", "https://github.com/afollestad/material-dialogs"));
        list.add(new OslLibraryBean("org.apache.commons:commons-lang3", "https://github.com/apache/commons-lang"));
        list.add(new OslLibraryBean("com.twitter:twitter-text", "https://github.com/twitter/twitter-text"));
        list.add(new OslLibraryBean("okhttp", "https://github.com/square/okhttp"));
        list.add(new OslLibraryBean("Calligraphy", "https://github.com/chrisjenx/Calligraphy"));
        list.add(new OslLibraryBean("PhotoView", "https://github.com/chrisbanes/PhotoView"));
        list.add(new OslLibraryBean("Cropper", "https://github.com/edmodo/cropper"));
        list.add(new OslLibraryBean("AppIntro", "https://github.com/apl-devs/AppIntro"));

        return list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

}
