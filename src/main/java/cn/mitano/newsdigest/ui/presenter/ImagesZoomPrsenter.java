/*
 * Loads an article's detail for the image-zoom screen, then its comment topic. getDataNet shows
 * loading and fetches the detail through ImagesZoomDataSouce. When the response code is 0, it
 * passes the detail to the view, asks CommentUtil to load the topic for the article's info so the
 * view can show the comment count, and keeps that info for getData. Any other code only shows the
 * response's message.
 */
package cn.mitano.newsdigest.ui.presenter;

import android.content.Context;
import android.widget.Toast;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.ui.contract.ImagesZoomContract;
import cn.mitano.newsdigest.ui.data.NewsDetailData;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.model.ImagesZoomDataSouce;
import cn.mitano.newsdigest.ui.util.CommentUtil;

import com.sohu.cyan.android.sdk.exception.CyanException;
import com.sohu.cyan.android.sdk.http.response.TopicLoadResp;

public class ImagesZoomPrsenter implements ImagesZoomContract.ImagesZoomPresenter {


    private Context mContext;
    private ImagesZoomDataSouce dataSouce;
    private ImagesZoomContract.View imageview;
    /**
     * Null until a response with code 0 arrives; getData returns whatever was stored last.
     */
    private NewsItemData itemData;

    public ImagesZoomPrsenter(Context mContext, ImagesZoomContract.View view) {
        this.mContext = mContext;
        dataSouce = new ImagesZoomDataSouce(mContext);
        imageview = view;
    }

    @Override
    public void getDataNet(String articleId) {
        imageview.showLoading();
        dataSouce.getImageDaetail(articleId, new NetWorkCallBack() {
            @Override
            public void onSuccess(Object data) {
                // Loading is hidden before the code is checked, so it clears for both accepted and
                // rejected responses.
                imageview.hideLoading();
                NewsDetailData model = (NewsDetailData) data;
                if (model.getCode() == 0) {
                    imageview.dataNetSuccess(model);
                    CommentUtil.getInstance(mContext).loadTopic(model.getInfo(), new CommentUtil.CallBack() {

                        // The callback receives either a TopicLoadResp or a CyanException in the
                        // same Object parameter, hence the instanceof checks; any other type is
                        // ignored.
                        @Override
                        public void getIdSuccess(Object obj) {
                            if (obj instanceof TopicLoadResp) {
                                TopicLoadResp topicLoadResp = (TopicLoadResp) obj;
                                imageview.setCount(topicLoadResp.cmt_sum);
                            } else if (obj instanceof CyanException) {
                                CyanException e = (CyanException) obj;
                                Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        }

                    });
                    // Set only on code 0, so a rejected response keeps the earlier value.
                    itemData = model.getInfo();
                } else {
                    Toast.makeText(mContext, model.getMessage(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(ErrorConnectModel error) {
                // A network failure only hides loading and shows no message.
                imageview.hideLoading();
            }

        });

    }

    public NewsItemData getData() {
        return itemData;
    }

}
