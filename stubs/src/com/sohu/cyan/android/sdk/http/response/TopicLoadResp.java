// Stand-in for the comment service's topic answer (com.sohu.cyan.android.sdk.http.response.TopicLoadResp),
// which no registry serves: the topic of one article and the number of comments it holds.
package com.sohu.cyan.android.sdk.http.response;

public class TopicLoadResp {
    public long topic_id;
    public int cmt_sum;
}
