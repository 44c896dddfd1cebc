package cn.mitano.newsdigest.ui.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.mitano.newsdigest.ui.activity.CommonNewsDetailActivity;
import cn.mitano.newsdigest.ui.activity.ImagesZoomActivity;
import cn.mitano.newsdigest.ui.activity.LiveActivity;
import cn.mitano.newsdigest.ui.activity.SpecialTopicActivity;
import cn.mitano.newsdigest.ui.activity.SubscribeActivity;
import cn.mitano.newsdigest.ui.activity.TestWebViewActivity;
import cn.mitano.newsdigest.ui.activity.TransceiverActivity;
import cn.mitano.newsdigest.ui.constant.Constant;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.sharedpreferences.CrashSharePre;
import cn.mitano.newsdigest.ui.sharedpreferences.SubscribeUtil;

public class GoActivityUtil {
    public static void goActivity(Context mContext, NewsItemData newsItemData) {
        switch (newsItemData.getContentType()) {
            case 0: {
                if (newsItemData.getNewsType() == Constant.NEWS_TYPE_SINGLE_IMAGE_TOPIC) {
                    Intent intent = new Intent(mContext, SpecialTopicActivity.class);
                    intent.putExtra("data", newsItemData);
                    mContext.startActivity(intent);
                    break;
                }
                Intent intent = new Intent(mContext, CommonNewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", newsItemData.getArtUrl());
                bundle.putSerializable("data", newsItemData);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            }
            case 1://图集
                Intent intent1 = new Intent(mContext, ImagesZoomActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putSerializable("data", newsItemData);
                bundle1.putString("articleId", newsItemData.getArticleId());
                intent1.putExtras(bundle1);
                mContext.startActivity(intent1);
                break;
            case 2:
                Intent intent2 = new Intent(mContext, CommonNewsDetailActivity.class);
                Bundle bundle2 = new Bundle();
                bundle2.putString("url", newsItemData.getArtUrl());
                bundle2.putSerializable("data", newsItemData);
                intent2.putExtras(bundle2);
                mContext.startActivity(intent2);
                break;
            case 3:
                Intent intent3 = new Intent(mContext, TransceiverActivity.class);
                newsItemData.setTransceiver(true);
                if (newsItemData.getImages() != null && newsItemData.getImages().size() > 0) {
                    newsItemData.setIconUrl(newsItemData.getImages().get(0));
                }

                newsItemData.setBgUrl(newsItemData.getShareImgUrl());
                intent3.putExtra("data", newsItemData);
                mContext.startActivity(intent3);
                break;
            case 4:
                Intent intent4 = new Intent(mContext, SpecialTopicActivity.class);
                intent4.putExtra("data", newsItemData);
                mContext.startActivity(intent4);
                break;
            case 5:
                Intent intent5 = new Intent(mContext, CommonNewsDetailActivity.class);
                Bundle bundle3 = new Bundle();
                bundle3.putString("url", newsItemData.getArtUrl());
                bundle3.putSerializable("data", newsItemData);
                bundle3.putInt(CommonNewsDetailActivity.TYPE, CommonNewsDetailActivity.TYPE_AD);
                intent5.putExtras(bundle3);
                mContext.startActivity(intent5);
                break;
            case 6:
                Intent subScribeIntent=new Intent(mContext, SubscribeActivity.class);
                SubscribeItemData subscribeItemData= SubscribeUtil.getItemData(mContext,newsItemData.getMenuId());
                if(subscribeItemData!=null){
                    Bundle bundle=new Bundle();
                    bundle.putSerializable("data",subscribeItemData);
                    subScribeIntent.putExtras(bundle);
                    mContext.startActivity(subScribeIntent);
                }
                break;

            case 7:
            case 8:
            case 9:
                if (CrashSharePre.getMode(mContext)) {
                    Intent liveIntent = new Intent(mContext, LiveActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", newsItemData);
                    liveIntent.putExtras(bundle);
                    mContext.startActivity(liveIntent);
                } else {
                    Intent testIntent = new Intent(mContext, TestWebViewActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", newsItemData);
                    testIntent.putExtras(bundle);
                    mContext.startActivity(testIntent);
                }
                break;
        }
    }
}
