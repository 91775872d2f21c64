/*
 * Plain public-field holder for one direct message: both parties' ids and screen names, its
 * creation time, id string and text.
 */
package me.bradera.droid.beans;

public class TwitterDirectMessageBean {
    public String created_at;
    public long id;
    public long recipient_id;
    public long sender_id;
    public String recipient_screen_name;
    public String sender_screen_name;
    public String id_str;
    public String text;

}
