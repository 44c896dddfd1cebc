// Stand-in for the comment service's client (com.sohu.cyan.android.sdk.api.CyanSdk), which no registry serves;
// the service itself cannot be had. This stand-in is the service: it keeps the topics (one per article, found by
// the article's id) and the comments it is given in a file of the app, so comment counts and a user's comment
// list are real. The user signs in with setAccountInfo; comments are written and listed for that user.
// Answers come on the main thread through the listener.
package com.sohu.cyan.android.sdk.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sohu.cyan.android.sdk.entity.Comment;
import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.CyanRequestListener;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;
import com.sohu.cyan.android.sdk.http.response.UserCommentResp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

public class CyanSdk {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static CyanSdk instance;

    private final File storeFile;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<Topic> topics = new ArrayList<>();
    private final List<Comment> comments = new ArrayList<>();
    private long nextTopicId = 1;
    private long nextCommentId = 1;
    private String accountId;
    private String accountName;
    private String accountAvatar;

    private static class Topic {
        long id;
        String sourceId;
        String title;
        String url;
    }

    private CyanSdk(Context context) {
        // Topics and comments exist only in this app-private file, so each install sees only the
        // comments written on that device, unlike the hosted service, where every reader of a
        // topic sees the same comments.
        storeFile = new File(context.getFilesDir(), "cyan_comment_store.json");
        load();
    }

    /** Opens the service for this app; later calls keep the first one. */
    public static synchronized void register(Context context) {
        if (instance == null) {
            instance = new CyanSdk(context.getApplicationContext());
        }
    }

    public static synchronized CyanSdk getInstance() {
        if (instance == null) {
            throw new IllegalStateException("CyanSdk.register(Context) has not been called");
        }
        return instance;
    }

    /** Signs a user of the app into the comment service. */
    public synchronized void setAccountInfo(String userId, String nickname, String avatar, CyanRequestListener<String> listener) {
        if (TextUtils.isEmpty(userId)) {
            fail(listener, new CyanException(CyanException.BAD_REQUEST, "no user id"));
            return;
        }
        // Any non-empty id counts as signed in and nothing is checked with a server, whereas the
        // real client sends the account to the comment service.
        accountId = userId;
        accountName = nickname;
        accountAvatar = avatar;
        if (save(listener)) {
            succeed(listener, userId);
        }
    }

    /** The signed-in user's id, or null. */
    public synchronized String getAccountId() {
        return accountId;
    }

    /** The topic of the article sourceId (made at its first load) with its comment count. */
    public synchronized void loadTopic(String sourceId, String title, String url, CyanRequestListener<TopicLoadResp> listener) {
        if (TextUtils.isEmpty(sourceId)) {
            fail(listener, new CyanException(CyanException.BAD_REQUEST, "no topic source id"));
            return;
        }
        Topic topic = null;
        for (Topic t : topics) {
            if (t.sourceId.equals(sourceId)) {
                topic = t;
            }
        }
        if (topic == null) {
            topic = new Topic();
            topic.id = nextTopicId++;
            topic.sourceId = sourceId;
            topics.add(topic);
        }
        if (!TextUtils.isEmpty(title)) {
            topic.title = title;
        }
        if (!TextUtils.isEmpty(url)) {
            topic.url = url;
        }
        if (!save(listener)) {
            return;
        }
        TopicLoadResp resp = new TopicLoadResp();
        resp.topic_id = topic.id;
        // The count covers only comments made on this device through submitComment, while the real
        // client gets the topic's count of all readers' comments from the service.
        for (Comment c : comments) {
            if (c.topic_id == topic.id) {
                resp.cmt_sum++;
            }
        }
        succeed(listener, resp);
    }

    /** Adds the signed-in user's comment to a loaded topic. */
    public synchronized void submitComment(long topicId, String content, CyanRequestListener<Comment> listener) {
        if (accountId == null) {
            fail(listener, new CyanException(CyanException.NOT_LOGGED_IN, "not signed in to the comment service"));
            return;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(content.trim())) {
            fail(listener, new CyanException(CyanException.BAD_REQUEST, "empty comment"));
            return;
        }
        Topic topic = null;
        for (Topic t : topics) {
            if (t.id == topicId) {
                topic = t;
            }
        }
        if (topic == null) {
            fail(listener, new CyanException(CyanException.NOT_FOUND, "no topic " + topicId));
            return;
        }
        Comment comment = new Comment();
        // The id comes from this device's counter and the time from its clock, not from the
        // service.
        comment.comment_id = nextCommentId++;
        comment.topic_id = topic.id;
        comment.topic_title = topic.title;
        comment.topic_url = topic.url;
        comment.content = content;
        comment.create_time = System.currentTimeMillis();
        comment.user_id = accountId;
        comment.nickname = accountName;
        comment.avatar = accountAvatar;
        comments.add(comment);
        if (save(listener)) {
            succeed(listener, comment);
        }
    }

    /** Page pageNo (from 1) of the signed-in user's comments, newest first. */
    public synchronized void getUserComments(int pageNo, int pageSize, CyanRequestListener<UserCommentResp> listener) {
        if (accountId == null) {
            fail(listener, new CyanException(CyanException.NOT_LOGGED_IN, "not signed in to the comment service"));
            return;
        }
        if (pageNo < 1 || pageSize < 1) {
            fail(listener, new CyanException(CyanException.BAD_REQUEST, "bad page " + pageNo + "/" + pageSize));
            return;
        }
        List<Comment> mine = new ArrayList<>();
        for (int i = comments.size() - 1; i >= 0; i--) {
            if (accountId.equals(comments.get(i).user_id)) {
                mine.add(comments.get(i));
            }
        }
        UserCommentResp resp = new UserCommentResp();
        resp.total_number = mine.size();
        int from = (pageNo - 1) * pageSize;
        for (int i = from; i < mine.size() && i < from + pageSize; i++) {
            resp.comments.add(mine.get(i));
        }
        succeed(listener, resp);
    }

    private <T> void succeed(final CyanRequestListener<T> listener, final T response) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestSucceeded(response);
            }
        });
    }

    private void fail(final CyanRequestListener<?> listener, final CyanException e) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onRequestFailed(e);
            }
        });
    }

    private void load() {
        if (!storeFile.exists()) {
            return;
        }
        try {
            InputStream in = new FileInputStream(storeFile);
            byte[] data = new byte[(int) storeFile.length()];
            int read = 0;
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            in.close();
            JSONObject store = new JSONObject(new String(data, 0, read, UTF8));
            nextTopicId = store.getLong("nextTopicId");
            nextCommentId = store.getLong("nextCommentId");
            accountId = store.isNull("accountId") ? null : store.optString("accountId");
            accountName = store.optString("accountName", null);
            accountAvatar = store.optString("accountAvatar", null);
            JSONArray topicArray = store.getJSONArray("topics");
            for (int i = 0; i < topicArray.length(); i++) {
                JSONObject o = topicArray.getJSONObject(i);
                Topic t = new Topic();
                t.id = o.getLong("id");
                t.sourceId = o.getString("sourceId");
                t.title = o.optString("title", null);
                t.url = o.optString("url", null);
                topics.add(t);
            }
            JSONArray commentArray = store.getJSONArray("comments");
            for (int i = 0; i < commentArray.length(); i++) {
                JSONObject o = commentArray.getJSONObject(i);
                Comment c = new Comment();
                c.comment_id = o.getLong("comment_id");
                c.topic_id = o.getLong("topic_id");
                c.topic_title = o.optString("topic_title", null);
                c.topic_url = o.optString("topic_url", null);
                c.content = o.getString("content");
                c.create_time = o.getLong("create_time");
                c.user_id = o.getString("user_id");
                c.nickname = o.optString("nickname", null);
                c.avatar = o.optString("avatar", null);
                comments.add(c);
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("comment store " + storeFile + " cannot be read", e);
        }
    }

    /** Writes the store; a failure is answered to the listener and gives false. */
    private boolean save(CyanRequestListener<?> listener) {
        try {
            JSONObject store = new JSONObject();
            store.put("nextTopicId", nextTopicId);
            store.put("nextCommentId", nextCommentId);
            store.put("accountId", accountId == null ? JSONObject.NULL : accountId);
            store.put("accountName", accountName);
            store.put("accountAvatar", accountAvatar);
            JSONArray topicArray = new JSONArray();
            for (Topic t : topics) {
                JSONObject o = new JSONObject();
                o.put("id", t.id);
                o.put("sourceId", t.sourceId);
                o.put("title", t.title);
                o.put("url", t.url);
                topicArray.put(o);
            }
            store.put("topics", topicArray);
            JSONArray commentArray = new JSONArray();
            for (Comment c : comments) {
                JSONObject o = new JSONObject();
                o.put("comment_id", c.comment_id);
                o.put("topic_id", c.topic_id);
                o.put("topic_title", c.topic_title);
                o.put("topic_url", c.topic_url);
                o.put("content", c.content);
                o.put("create_time", c.create_time);
                o.put("user_id", c.user_id);
                o.put("nickname", c.nickname);
                o.put("avatar", c.avatar);
                commentArray.put(o);
            }
            store.put("comments", commentArray);
            OutputStream out = new FileOutputStream(storeFile);
            out.write(store.toString().getBytes(UTF8));
            out.close();
            return true;
        } catch (IOException | JSONException e) {
            fail(listener, new CyanException(CyanException.STORE_ERROR, "comment store cannot be written: " + e.getMessage()));
            return false;
        }
    }
}
