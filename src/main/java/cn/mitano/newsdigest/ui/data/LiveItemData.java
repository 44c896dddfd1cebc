/*
 * Holds one entry of a live feed as a Serializable bean: publish time, text, editor, share fields,
 * media URLs and a type code. Each accessor only reads or writes its own field, so values stay
 * null or 0 until set. images holds further LiveItemData, so entries can nest inside one another
 * to any depth.
 */
package cn.mitano.newsdigest.ui.data;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it, and older serialized instances then fail to deserialize.
 */
public class LiveItemData implements Serializable{
    private long pubTime;
    private String content;
    private String editor;
    private String icon;
    private String picLinks;
    private String shareContent;
    private String shareImgUrl;
    private String shareTitle;
    private String shareUrl;
    private String sourceName;
    private String videoUrl;
   /**
    * newsType is a long here but an int in NewsItemData, so copying one into the other needs a
    * narrowing cast. This field and the four below are package-private, so classes in this package
    * can assign them without the setters.
    */
   long  newsType;

    List<LiveItemData> images;
    String describe;
    String imgUrl;
    /**
     * size is a String, not a number, so any numeric use has to parse it first.
     */
    String  size;


    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getEditor() {
        return editor;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIcon() {
        return icon;
    }

    public void setPicLinks(String picLinks) {
        this.picLinks = picLinks;
    }

    public String getPicLinks() {
        return picLinks;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setNewsType(long newsType) {
        this.newsType = newsType;
    }

    public long getNewsType() {
        return newsType;
    }

    public void setImages(List<LiveItemData> images) {
        this.images = images;
    }

    public List<LiveItemData> getImages() {
        return images;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getDescribe() {
        return describe;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public String getSize() {
        return size;
    }
}
