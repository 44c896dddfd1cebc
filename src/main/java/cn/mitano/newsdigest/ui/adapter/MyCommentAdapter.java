/*
 * Lists the user's own comments from the comment SDK's Comment objects, one item_my_comment row
 * each, showing the comment text, the title of the article it was posted on and its time.
 */
package cn.mitano.newsdigest.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.mitano.newsdigest.R;

import com.sohu.cyan.android.sdk.entity.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的评论列表：评论内容、所评文章、时间
 */
public class MyCommentAdapter extends RecyclerView.Adapter<MyCommentAdapter.Holder> {

    private Context mContext;
    /**
     * Filled by refresh and addList; neither calls notify, so the rows change on screen when the
     * caller notifies the adapter.
     */
    private List<Comment> mList = new ArrayList<>();

    public MyCommentAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the rows; a null list leaves the adapter empty.
     */
    public void refresh(List<Comment> list) {
        mList.clear();
        addList(list);
    }

    /**
     * Appends after the rows already held; null adds nothing.
     */
    public void addList(List<Comment> list) {
        if (list != null) {
            mList.addAll(list);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.item_my_comment, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Comment comment = mList.get(position);
        holder.content.setText(comment.content);
        holder.topic.setText(comment.topic_title);
        // create_time is formatted as year-month-day and 24-hour hour:minute in the device's time
        // zone.
        holder.time.setText(DateFormat.format("yyyy-MM-dd HH:mm", comment.create_time));
    }

    static class Holder extends RecyclerView.ViewHolder {
        TextView content;
        TextView topic;
        TextView time;

        Holder(View itemView) {
            super(itemView);
            content = (TextView) itemView.findViewById(R.id.comment_content);
            topic = (TextView) itemView.findViewById(R.id.comment_topic);
            time = (TextView) itemView.findViewById(R.id.comment_time);
        }
    }
}
