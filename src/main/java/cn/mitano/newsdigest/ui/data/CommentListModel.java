/*
 * Holds a page of comments or a page of replies, each as a list of CommentItemModel. The nested
 * item describes one entry: its id, text, author id, name and avatar, creation time, upvote count,
 * whether it is upvoted (zan) and its number of replies.
 */
package cn.mitano.newsdigest.ui.data;

import cn.mitano.newsdigest.net.data.BaseModel;
import java.util.List;

/**
 * A page of comments (commentList), or of replies (replyList).
 */
public class CommentListModel extends BaseModel {
    /**
     * Both lists are null until set, so a reader must check for null before iterating either one.
     */
    private List<CommentItemModel> commentList;
    private List<CommentItemModel> replyList;

    public List<CommentItemModel> getCommentList() {
        return commentList;
    }

    public void setCommentList(List<CommentItemModel> commentList) {
        this.commentList = commentList;
    }

    public List<CommentItemModel> getReplyList() {
        return replyList;
    }

    public void setReplyList(List<CommentItemModel> replyList) {
        this.replyList = replyList;
    }

    /**
     * One comment or reply. The same shape answers publish and upvote (status "success") and the
     * comment count of an article (count).
     */
    public static class CommentItemModel extends BaseModel {
        private String _id;
        private String content;
        private String userId;
        private String userName;
        private String avatar;
        /**
         * A primitive, like upvoteCount, replyCount, zan and count, so it reads 0 or false when
         * never set, while the String fields read null.
         */
        private long createTime;
        private int upvoteCount;
        /**
         * Independent of upvoteCount: setZan does not change the count, so a caller toggling an
         * upvote must update both.
         */
        private boolean zan;
        /**
         * A plain number that is not tied to the size of any replyList; it changes only through
         * setReplyCount.
         */
        private int replyCount;
        private String status;
        private int count;

        public String get_id() {
            return _id;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

        public int getUpvoteCount() {
            return upvoteCount;
        }

        public void setUpvoteCount(int upvoteCount) {
            this.upvoteCount = upvoteCount;
        }

        public boolean isZan() {
            return zan;
        }

        public void setZan(boolean zan) {
            this.zan = zan;
        }

        public int getReplyCount() {
            return replyCount;
        }

        public void setReplyCount(int replyCount) {
            this.replyCount = replyCount;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }
}
