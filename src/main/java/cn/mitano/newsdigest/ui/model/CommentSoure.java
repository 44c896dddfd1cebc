/*
 * Wraps the server's comment endpoints, reached through getK1Url(), plus one read-time upload, as
 * Volley requests. Lists and counts use GET, with paging placed in the query string. Publishing,
 * upvoting and read time use POST, with form parameters returned from getParams. Unlike the like
 * calls, replies go to onSuccess without any code check, and only transport errors reach onError
 * through VolleyErrorUtil.disposeError. getCommentList chooses among the list methods using a
 * CommentListActivity type constant. Every request is sent uncached, and getMyCommentList also
 * clears the queue's cache before sending.
 */
package cn.mitano.newsdigest.ui.model;

import android.content.Context;
import android.widget.Toast;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.util.LogUtil;
import cn.mitano.newsdigest.net.volley.VolleyErrorUtil;
import cn.mitano.newsdigest.net.volley.VolleyGetRequest;
import cn.mitano.newsdigest.net.volley.VolleyPostRequest;
import cn.mitano.newsdigest.ui.activity.CommentListActivity;
import cn.mitano.newsdigest.ui.data.CommentListModel;
import cn.mitano.newsdigest.ui.sharedpreferences.SettingUtil;

import com.android.volley.AuthFailureError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

public class CommentSoure extends Source {

    public CommentSoure(Context context){
        super(context);
    }

    /**
     * The caller builds reqMap, which is logged in full and then sent as the form body exactly as
     * given. This method adds no keys of its own.
     */
    public void submitComment(final HashMap<String,String> reqMap,final NetWorkCallBack callBack){
        LogUtil.LogDebug("comment net body="+reqMap);
        VolleyPostRequest<CommentListModel.CommentItemModel> request =new VolleyPostRequest<CommentListModel.CommentItemModel>(getK1Url() + "/newchina/app/comment/publish", CommentListModel.CommentItemModel.class
                , new Response.Listener<CommentListModel.CommentItemModel>() {
            @Override
            public void onResponse(CommentListModel.CommentItemModel response) {
              // Any reply that parses reaches onSuccess. No response code is checked here.
              callBack.onSuccess(response);
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The callback runs first. Then, if the error carries a server response,
                        // its raw body is shown as a short toast, decoded with the platform
                        // default charset. Errors that have no response show no toast.
                        callBack.onError(VolleyErrorUtil.disposeError(mContext,error));
                        if(error!=null&&error.networkResponse!=null){
                            Toast.makeText(mContext,new String(error.networkResponse.data),Toast.LENGTH_SHORT).show();
                        }
                    }
                },mContext) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                 return reqMap;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * articleId goes into the path, and listType, page and a fixed size of 20 go into the query.
     * They are joined without URL encoding, so the values must already be URL-safe.
     */
    public void getArticleCommentList(String articleId,String listType, int page, final NetWorkCallBack callBack){
        VolleyGetRequest<CommentListModel> request =new VolleyGetRequest<CommentListModel>(getK1Url() + "/newchina/app/comment/list/"+articleId+"?listType="+listType+"&page="+page+"&size=20", CommentListModel.class
                , new Response.Listener<CommentListModel>() {
            @Override
            public void onResponse(CommentListModel response) {

                callBack.onSuccess(response);
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onError( VolleyErrorUtil.disposeError(mContext,error));
                    }
                },mContext);
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }


    /**
     *  获取我的评论
     */
    public void getMyCommentList(int page,final NetWorkCallBack callBack){
        // Uses the same 20-item paging as the article list but sends no article id.
        VolleyGetRequest<CommentListModel> request =new VolleyGetRequest<CommentListModel>(getK1Url() + "/newchina/app/comment/mylist?page="+page+"&size=20", CommentListModel.class
                , new Response.Listener<CommentListModel>() {
            @Override
            public void onResponse(CommentListModel response) {
                callBack.onSuccess(response);
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onError(VolleyErrorUtil.disposeError(mContext,error));

                    }

                },mContext);
        request.setShouldCache(false);
        RequestQueue  queue=  VolleyManager.getInstance(mContext).getNormalQueue();
        // Clears the entire cache of the shared normal queue, not only this request's entry.
        // Cached replies of every other request on that queue are dropped as well.
        queue.getCache().clear();
        queue.add(request);
    }
    /**
     * 获取评论/回复的回复
     * @param type type=1 ：获取评论的回复列表 type=2：获取回复的回复列表
     */
    public void getAskReplyList(String asksId,int type,int page,final NetWorkCallBack callBack){
        // asksId goes into the path, and type selects what kind of replies are listed, with pages
        // of 20.
        VolleyGetRequest<CommentListModel> request =new VolleyGetRequest<CommentListModel>(getK1Url() + "/newchina/app/comment/replylist/" +asksId+"?type="+type+"&page="+page+"&size=20", CommentListModel.class
                , new Response.Listener<CommentListModel>() {
            @Override
            public void onResponse(CommentListModel response) {
                // Replies arrive in replyList. Copying them into commentList lets callers read all
                // four list kinds through one field. When replyList is null, commentList keeps
                // whatever was parsed.
                if(response.getReplyList()!=null) {
                    response.setCommentList(response.getReplyList());
                }
                callBack.onSuccess(response);
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onError(VolleyErrorUtil.disposeError(mContext,error));
                    }
                },mContext);
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * 获取评论列表
     * @param type 列表页面类型
     * @param articleId 文章id
     * @param listType 评论列表类型
     */
    public void getCommentList(int type,final String commentId, String articleId,final String listType, int page, final NetWorkCallBack callBack){
        // Only one branch runs per call. A type matching none of the four constants sends no
        // request and never calls back. commentId is used only by the two reply types, and
        // articleId and listType only by the article type.
        if(type==CommentListActivity.TYPE_MY){  //获取我的评论
            getMyCommentList(page,callBack);
        }else if(type==CommentListActivity.TYPE_ARTICLE){  //文章评论列表
            getArticleCommentList(articleId,listType,page,callBack);
        }else if(type==CommentListActivity.TYPE_REPLAY_ASK){  //获取评论的回复列表
            // Type 1 lists the replies to a comment and type 2 the replies to a reply, matching
            // the meaning given on getAskReplyList.
            getAskReplyList(commentId,1,page,callBack);
        }else if(type==CommentListActivity.TYPE_REPLAY_COMENT){ //获取回复的回复列表
            getAskReplyList(commentId,2,page,callBack);
        }
    }

    /**
     * 给评论或者回复点赞
     * @param commentId  评论id
     */
    public void upvoteNet(String commentId, String type, final NetWorkCallBack callBack){
        // Final so that the anonymous request can return it from getParams. Both commentId and
        // type are sent as form fields, with type passed through as given.
        final Map<String,String> reqMap = new HashMap<String, String>();
        reqMap.put("commentId",commentId);
        reqMap.put("type",type);
        VolleyPostRequest<CommentListModel.CommentItemModel> request =new VolleyPostRequest<CommentListModel.CommentItemModel>(getK1Url() + "/newchina/app/comment/upvote", CommentListModel.CommentItemModel.class
                , new Response.Listener<CommentListModel.CommentItemModel>() {
            @Override
            public void onResponse(CommentListModel.CommentItemModel response) {
                callBack.onSuccess(response);
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onError(VolleyErrorUtil.disposeError(mContext,error));
                    }
                },mContext){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return reqMap;
            }
        };
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * 获取文章评论数
     */
    public void getCommentCount(String articleId, final NetWorkCallBack callBack){
        // Has no paging. The reply is parsed as a CommentItemModel and handed on as it is.
        VolleyGetRequest<CommentListModel.CommentItemModel> request =new VolleyGetRequest<CommentListModel.CommentItemModel>(getK1Url() + "/newchina/app/comment/count/"+articleId, CommentListModel.CommentItemModel.class
                , new Response.Listener<CommentListModel.CommentItemModel>() {
            @Override
            public void onResponse(CommentListModel.CommentItemModel response) {
                callBack.onSuccess(response);
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onError(VolleyErrorUtil.disposeError(mContext,error));
                    }
                },mContext);
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }
    public void getTopicCommentList(int page,String articleId,final NetWorkCallBack callBack){
        // Topic comments use a larger page of 50 and add the saved language from SettingUtil. That
        // language is read at each call, so a change takes effect on the next request.
        VolleyGetRequest<CommentListModel> request =new VolleyGetRequest<CommentListModel>(getK1Url() + "/newchina/app/comment/intopic/list/"+articleId+"?page="+page+"&size=50&language="+SettingUtil.getLanguage(mContext), CommentListModel.class
                , new Response.Listener<CommentListModel>() {
            @Override
            public void onResponse(CommentListModel response) {

                callBack.onSuccess(response);
            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        callBack.onError(VolleyErrorUtil.disposeError(mContext,error));
                    }
                },mContext);
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }

    /**
     * 上传阅读详情
     */
    public void submiitReadTime( final HashMap<String,String> reqMap){
        // Nothing is reported in either direction: both listeners are empty, so no caller learns
        // whether the upload worked. It posts to an /app/activity path instead of the /newchina
        // paths used above.
        VolleyPostRequest<CommentListModel.CommentItemModel> request =new VolleyPostRequest<CommentListModel.CommentItemModel>(getK1Url() + "/app/activity/share/read-time", CommentListModel.CommentItemModel.class
                , new Response.Listener<CommentListModel.CommentItemModel>() {
            @Override
            public void onResponse(CommentListModel.CommentItemModel response) {

            }
        },
                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                },mContext) {

            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                return reqMap;
            }
        };
        // Uncached like the rest. Repeating the call posts the same map again.
        request.setShouldCache(false);
        VolleyManager.getInstance(mContext).getNormalQueue().add(request);
    }


}
