package cn.mitano.newsdigest.ui.contract;

import cn.mitano.newsdigest.ui.BaseView;
import cn.mitano.newsdigest.ui.data.NewsDetailData;

/**
 * The image gallery: the presenter loads an article's pictures, the view shows them with the
 * comment count.
 */
public class ImagesZoomContract {

    public interface View extends BaseView {
        void dataNetSuccess(NewsDetailData data);

        void showLoading();

        void hideLoading();

        void setCount(int count);
    }

    public interface ImagesZoomPresenter {
        void getDataNet(String articleId);
    }
}
