/*
 * Plain holder pairing a contact string with feedback text, both public and null until assigned.
 */
package cn.mitano.newsdigest.ui.data;

public class FeedMsgModel {
    public String contact;
    public String feedbackMessage;
}
