package cn.mitano.newsdigest.ui.data;

import java.io.Serializable;

/**
 * A news channel (menu): its id, title, the address of its list when it has its own, and its column id.
 */
public class SubscribeItemData implements Serializable {
    private String menuId;
    private String title;
    private String url;
    private String columnsId;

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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getColumnsId() {
        return columnsId;
    }

    public void setColumnsId(String columnsId) {
        this.columnsId = columnsId;
    }
}
