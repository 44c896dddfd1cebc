/*
 * Wraps a list of ImageItemData as a BaseModel, read and replaced whole through getList and
 * setList.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

import java.util.List;

public class ImageListData extends BaseModel {

    private List<ImageItemData> imgList;

    public List<ImageItemData> getList() {
        return imgList;
    }

    public void setList(List<ImageItemData> list) {
        this.imgList = list;
    }
}
