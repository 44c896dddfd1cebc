package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;

/**
 * Reply of the code requests (send, check, reset): code and message only.
 */
public class CodeData extends BaseModel {
}
