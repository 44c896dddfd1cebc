/*
 * Holds one news record as a mutable bean extending BaseModel: identifiers, titles, media and
 * share URLs, layout size, flags and nested lists. Apart from getClone, each accessor only reads
 * or writes its own field, so every value is null, 0 or false until set. submenu and articlelist
 * hold this same class, so instances nest into trees. getClone returns the result of clone(), or a
 * blank instance when that call throws.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

import java.io.Serializable;
import java.util.List;

/**
 * No serialVersionUID is declared, so the JVM derives one from the class shape; adding, removing
 * or retyping a field changes it and makes previously serialized instances fail to load.
 * Serializing also writes the nested lists, so their elements must themselves be serializable when
 * present.
 */
public class NewsItemData extends BaseModel implements Serializable {
    private String columnsId; // 栏目id
    private String projectId;
    /**
     * Separate from menuid further down: the names differ only in case, and getMenuId/setMenuId
     * touch this field while getMenuid/setMenuid touch the other.
     */
    private String menuId;
    private String itemId;
    private String tagKey;
    private String url;
    /**
     * A long that reads 0 when never set, so 0 cannot be told apart from a missing value.
     */
    private long topicId;
    private String audioUrl;
    private String videoUrl;
    private String artUrl;
    private String bgUrl;
    private String iconUrl;
    /**
     * The accessors are isTransceiver and setTransceiver, so by the boolean bean convention the
     * property name is transceiver, not the field name.
     */
    private boolean isTransceiver;
    private String tag;
    /**
     * tags is one String, not a list, and this class does no splitting of it.
     */
    private String tags;
    private String columnName; //栏目名字
    private String topicvideoUrl;
    private String tagcolor;
    /**
     * Stored as a String, so any arithmetic needs parsing, and Integer.parseInt throws
     * NumberFormatException on a non-numeric value.
     */
    private String totalClickCount;
    private String menuTitle;
    /**
     * width and height both default to 0, so code that divides by either, for an aspect ratio for
     * instance, must check for zero first.
     */
    private int width;
    private int height;
    private String title;
    private String articleId;
    /**
     * contentType, newsType and type are three independent int fields, each 0 until set; this
     * class attaches no meaning to any value.
     */
    private int contentType;
    private String videoartUrl;
    private String content;
    private String menuid;
    private String sourceName;
    private String picLinks;
    private String editor;
    private String icon;
    private String shareContent;
    private String shareTitle;
    private String shareUrl;
    /**
     * A plain long with no unit enforced here; 0 when never set.
     */
    private long pubTime;
    private boolean isAudioPlay; //音频是否播放
    private int newsType;
    private String tagUrl;
    private String describe;
    private String menuName;
    private String shareImgUrl; //分享图片url
    private String filterTime;
    private int type;
    /**
     * submenu and articlelist are lists of this same class, so an item can contain child items to
     * any depth. Each is null, not empty, until set, and the setter keeps the caller's list
     * reference, so later changes to that list show through the getter.
     */
    private List<NewsItemData> submenu;
    private List<NewsItemData> articlelist;
    private String bodyUrl;//请求地址
    private String submenuId;
    private String videoline;
    private long position;
    private String location;
    /**
     * Exposed through setSelect and isSelect, so the bean property name is select.
     */
    private boolean isSelect;
    /**
     * currentMenuId, menuImage and menuUrl have getters below but no setters in this class.
     */
    private String currentMenuId;
    private String locationItem;
    private String menuImage;
    private String menuUrl;
    /**
     * imgList holds ImageItemData objects while images holds plain Strings; they are two separate
     * collections and nothing here keeps them in step.
     */
    private List<ImageItemData> imgList;
    private List<String> images;

    public String getFilterTime() {
        return filterTime;
    }

    public void setFilterTime(String filterTime) {
        this.filterTime = filterTime;
    }

    public String getSubmenuId() {
        return submenuId;
    }

    public void setSubmenuId(String submenuId) {
        this.submenuId = submenuId;
    }

    public String getVideoline() {
        return videoline;
    }

    public void setVideoline(String videoline) {
        this.videoline = videoline;
    }

    public List<NewsItemData> getSubmenu() {
        return submenu;
    }

    public void setSubmenu(List<NewsItemData> submenu) {
        this.submenu = submenu;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public List<NewsItemData> getArticlelist() {
        return articlelist;
    }

    public void setArticlelist(List<NewsItemData> articlelist) {
        this.articlelist = articlelist;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBodyUrl() {
        return bodyUrl;
    }

    public void setBodyUrl(String bodyUrl) {
        this.bodyUrl = bodyUrl;
    }

    public String getMenuTitle() {
        return menuTitle;
    }

    public void setMenuTitle(String menuTitle) {
        this.menuTitle = menuTitle;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getContent() {
        return content;
    }


    public long getTopicId() {
        return topicId;
    }

    public void setTopicId(long topicId) {
        this.topicId = topicId;
    }


    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }


    public boolean isSelect() {
        return isSelect;
    }


    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }


    public String getTagKey() {
        return tagKey;
    }

    public void setTagKey(String tagKey) {
        this.tagKey = tagKey;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }


    public String getTopicvideoUrl() {
        return topicvideoUrl;
    }

    public void setTopicvideoUrl(String topicvideoUrl) {
        this.topicvideoUrl = topicvideoUrl;
    }


    public String getTagcolor() {
        return tagcolor;
    }

    public void setTagcolor(String tagcolor) {
        this.tagcolor = tagcolor;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }


    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public String getShareContent() {
        return shareContent;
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

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }


    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public List<ImageItemData> getImgList() {
        return imgList;
    }

    public void setImgList(List<ImageItemData> imgList) {
        this.imgList = imgList;
    }


    public String getShareImgUrl() {
        return shareImgUrl;
    }

    public void setShareImgUrl(String shareImgUrl) {
        this.shareImgUrl = shareImgUrl;
    }

    public boolean isTransceiver() {
        return isTransceiver;
    }

    public void setTransceiver(boolean transceiver) {
        isTransceiver = transceiver;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getColumnsId() {
        return columnsId;
    }

    public void setColumnsId(String columnsId) {
        this.columnsId = columnsId;
    }


    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    /**
     * Paired with setAudioPlay, so the bean property name is audioPlay, not isAudioPlay.
     */
    public boolean isAudioPlay() {
        return isAudioPlay;
    }

    public void setAudioPlay(boolean audioPlay) {
        isAudioPlay = audioPlay;
    }


    public int getContentType() {
        return contentType;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }


    public int getNewsType() {
        return newsType;
    }

    public void setNewsType(int newsType) {
        this.newsType = newsType;
    }

    public List<String> getImages() {
        return images;
    }

    public void setImages(List<String> images) {
        this.images = images;
    }

    public String getTagUrl() {
        return tagUrl;
    }

    public void setTagUrl(String tagUrl) {
        this.tagUrl = tagUrl;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    public void setAudioUrl(String audioUrl) {
        this.audioUrl = audioUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getArtUrl() {
        return artUrl;
    }

    public void setArtUrl(String artUrl) {
        this.artUrl = artUrl;
    }

    public String getEditor() {
        return editor;
    }

    public void setEditor(String editor) {
        this.editor = editor;
    }

    public String getSourceName() {
        return sourceName;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public long getPubTime() {
        return pubTime;
    }

    public void setPubTime(long pubTime) {
        this.pubTime = pubTime;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getArticleId() {
        return articleId;
    }

    public void setArticleId(String articleId) {
        this.articleId = articleId;
    }

    public String getPicLinks() {
        return picLinks;
    }

    public void setPicLinks(String picLinks) {
        this.picLinks = picLinks;
    }

    public String getColumnName() {
        return columnName;
    }

    public void setColumnName(String columnName) {
        this.columnName = columnName;
    }


    public String getVideoartUrl() {
        return videoartUrl;
    }

    public void setVideoartUrl(String videoartUrl) {
        this.videoartUrl = videoartUrl;
    }

    public String getLocationItem() {
        return locationItem;
    }

    public void setLocationItem(String locationItem) {
        this.locationItem = locationItem;
    }

    public String getTotalClickCount() {
        return totalClickCount;
    }

    public void setTotalClickCount(String totalClickCount) {
        this.totalClickCount = totalClickCount;
    }

    public String getMenuImage() {
        return menuImage;
    }

    public String getCurrentMenuId() {
        return currentMenuId;
    }

    public String getMenuUrl() {
        return menuUrl;
    }

    /**
     * NewsItemData declares neither Cloneable nor clone(), so whether clone() succeeds depends on
     * what BaseModel provides.
     */
    public NewsItemData getClone() {
        NewsItemData data = null;
        // The catch takes any Exception and discards it, leaving data null for the fallback below.
        try {
            // A ClassCastException from this cast is also caught and ends in the fallback. If
            // clone() resolves to Object.clone the copy is shallow, so nested lists such as
            // submenu are shared: adding to getSubmenu() on the copy also changes the original.
            data = (NewsItemData) clone();
        } catch (Exception e) {

        }
        // fall back to an empty instance when cloning fails
        if (data == null) {
            // This blank instance carries none of this object's values (strings null, numbers 0,
            // booleans false), yet getClone never returns null.
            data = new NewsItemData();
        }
        return data;
    }

}
