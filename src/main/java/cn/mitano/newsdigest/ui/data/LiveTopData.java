/*
 * Holds the head of a live page: its title, description, picture link, stream address and
 * publication time. The class is Serializable, so the whole object can be put in an Intent or
 * Bundle.
 */
package cn.mitano.newsdigest.ui.data;

import java.io.Serializable;

/**
 * Head of a live page: title, description, picture and stream address.
 */
public class LiveTopData implements Serializable {
    private String title;
    private String describe;
    private String picLinks;
    private String videoUrl;
    /**
     * A primitive long, so it reads 0 when never set, while the String fields read null.
     */
    private long pubTime;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getPicLinks() {
        return picLinks;
    }

    public void setPicLinks(String picLinks) {
        this.picLinks = picLinks;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }
}
