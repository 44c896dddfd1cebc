/*
 * Holds three separate lists of SubscribeItemData, named strong, subscribed and noSubscribed, in
 * one BaseModel. Nothing here keeps them disjoint, so one item may appear in several lists, and
 * each list stays null until its setter runs.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

import java.util.List;

public class SubscribeData extends BaseModel {
    private List<SubscribeItemData> strong;
    private List<SubscribeItemData> subscribed;
    private List<SubscribeItemData> noSubscribed;

    public List<SubscribeItemData> getStrong() {
        return strong;
    }

    public void setStrong(List<SubscribeItemData> strong) {
        this.strong = strong;
    }

    public List<SubscribeItemData> getSubscribed() {
        return subscribed;
    }

    public void setSubscribed(List<SubscribeItemData> subscribed) {
        this.subscribed = subscribed;
    }

    public List<SubscribeItemData> getNoSubscribed() {
        return noSubscribed;
    }

    public void setNoSubscribed(List<SubscribeItemData> noSubscribed) {
        this.noSubscribed = noSubscribed;
    }
}
