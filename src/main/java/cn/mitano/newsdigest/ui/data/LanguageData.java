package cn.mitano.newsdigest.ui.data;

/**
 * A language the app offers: its locale code (local), its name, and whether it is the chosen one.
 */
public class LanguageData {
    private String local;
    private String name;
    private boolean selected;

    public String getLocal() {
        return local;
    }

    public void setLocal(String local) {
        this.local = local;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
