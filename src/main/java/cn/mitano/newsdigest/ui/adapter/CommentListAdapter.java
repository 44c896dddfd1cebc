/*
 * Shows a comment list in a RecyclerView, one item_comment row per CommentItemModel. refresh and
 * addList fill the adapter's own list and redraw it. onBindViewHolder fills a row and, for a
 * comment with replies, wires a link that opens CommentListActivity again for that comment. The
 * listType given at construction decides which reply type the opened screen gets, so nested reply
 * lists chain through the same activity.
 */
package cn.mitano.newsdigest.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.ui.activity.CommentListActivity;
import cn.mitano.newsdigest.ui.data.CommentListModel;
import cn.mitano.newsdigest.ui.view.ZanTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of CommentListActivity: author, time, text, upvotes (ZanTextView) and, when a comment has
 * replies, a link to them.
 */
public class CommentListAdapter extends RecyclerView.Adapter<CommentListAdapter.ViewHolder> {

    private final Context mContext;
    /**
     * The CommentListActivity type of the list these rows sit in; it is read only when a reply
     * link is tapped.
     */
    private final int listType;
    /**
     * Owned by the adapter: incoming lists are copied in, so later changes to a caller's list do
     * not reach the rows.
     */
    private final List<CommentListModel.CommentItemModel> list = new ArrayList<>();

    public CommentListAdapter(Context context, int listType) {
        mContext = context;
        this.listType = listType;
    }

    /**
     * Replaces the rows; a null list leaves the adapter empty, and the redraw comes from addList.
     */
    public void refresh(List<CommentListModel.CommentItemModel> data) {
        list.clear();
        addList(data);
    }

    /**
     * Appends after the rows already held; null adds nothing but still redraws the whole list.
     */
    public void addList(List<CommentListModel.CommentItemModel> data) {
        if (data != null) {
            list.addAll(data);
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final CommentListModel.CommentItemModel item = list.get(position);
        holder.userText.setText(item.getUserName());
        // A time of zero or less shows blank; otherwise the value is read as epoch milliseconds
        // and shown relative to now, such as a few minutes ago.
        holder.timeText.setText(item.getCreateTime() > 0 ? DateUtils.getRelativeTimeSpanString(item.getCreateTime()) : "");
        holder.contentText.setText(item.getContent());
        holder.zanText.setData(item);
        // Rows are recycled, so both branches set visibility and the listener; without the else
        // branch a reused row would keep an earlier comment's link.
        if (item.getReplyCount() > 0) {
            holder.replyText.setVisibility(View.VISIBLE);
            holder.replyText.setText(mContext.getString(R.string.comment_reply_count, item.getReplyCount()));
            holder.replyText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Replies of a comment, or (inside a reply list) replies of a reply.
                    boolean inReplies = listType == CommentListActivity.TYPE_REPLAY_ASK
                            || listType == CommentListActivity.TYPE_REPLAY_COMENT;
                    // From a list of TYPE_REPLAY_ASK or TYPE_REPLAY_COMENT the new screen gets
                    // TYPE_REPLAY_COMENT; from any other type it gets TYPE_REPLAY_ASK, and
                    // COMMENT_ID carries this comment's id.
                    Intent intent = new Intent(mContext, CommentListActivity.class);
                    intent.putExtra(CommentListActivity.TYPE,
                            inReplies ? CommentListActivity.TYPE_REPLAY_COMENT : CommentListActivity.TYPE_REPLAY_ASK);
                    intent.putExtra(CommentListActivity.COMMENT_ID, item.get_id());
                    mContext.startActivity(intent);
                }
            });
        } else {
            holder.replyText.setVisibility(View.GONE);
            holder.replyText.setOnClickListener(null);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the item_comment views once per inflated row, so binding does not search the view
     * tree again.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView userText;
        TextView timeText;
        TextView contentText;
        ZanTextView zanText;
        TextView replyText;

        ViewHolder(View itemView) {
            super(itemView);
            userText = (TextView) itemView.findViewById(R.id.comment_user);
            timeText = (TextView) itemView.findViewById(R.id.comment_time);
            contentText = (TextView) itemView.findViewById(R.id.comment_content);
            zanText = (ZanTextView) itemView.findViewById(R.id.comment_zan);
            replyText = (TextView) itemView.findViewById(R.id.comment_reply);
        }
    }
}
