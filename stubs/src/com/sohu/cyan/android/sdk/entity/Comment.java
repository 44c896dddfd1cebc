// Stand-in for the comment service's comment (com.sohu.cyan.android.sdk.entity.Comment), which no registry
// serves: one comment, the topic (article) it belongs to, its author and its time (ms since the epoch).
package com.sohu.cyan.android.sdk.entity;

public class Comment {
    public long comment_id;
    public long topic_id;
    public String topic_title;
    public String topic_url;
    public String content;
    public long create_time;
    public String user_id;
    public String nickname;
    public String avatar;
}
