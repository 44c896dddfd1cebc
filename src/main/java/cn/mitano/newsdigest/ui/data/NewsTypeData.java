package cn.mitano.newsdigest.ui.data;

import java.io.Serializable;

/**
 * A news type of the bundled list: its id and title.
 */
public class NewsTypeData implements Serializable {
    private String menuId;
    private String title;

    public String getMenuId() {
        return menuId;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
