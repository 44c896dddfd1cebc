package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

/**
 * Reply of the radio detail request: code and message.
 */
public class TraceiverDetailModle extends BaseModel {
}
