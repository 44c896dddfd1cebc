/*
 * Carries a String type, an order flag, one SubscribeItemData recommendation and an int count as a
 * BaseModel; fields are declared between the accessors.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

public class SubscribeOrderData extends BaseModel {
     String type;

    public void setType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
    /**
     * isOrder and setOrder follow the boolean bean pattern, so the property name is order; false
     * until set.
     */
    boolean isOrder;
    public boolean isOrder() {
        return isOrder;
    }
    public void setOrder(boolean order) {
        isOrder = order;
    }
    SubscribeItemData recommendation;
    public SubscribeItemData getRecommendation() {
        return recommendation;
    }

    public void setRecommendation(SubscribeItemData recommendation) {
        this.recommendation = recommendation;
    }
    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

}
