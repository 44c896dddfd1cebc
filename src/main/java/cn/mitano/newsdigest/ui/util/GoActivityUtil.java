/*
 * Turns a NewsItemData into a screen launch. goActivity switches on the item's content type and
 * picks the target activity. It packs the item into intent extras under "data", adding a URL,
 * article id or ad flag for some types, and starts the activity from the given context. Type 3
 * rewrites fields on the passed item first, and type 6 sends a stored SubscribeItemData found by
 * menu id instead of the item.
 */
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
    /**
     * Cases cover content types 0 to 9; any other value falls through the switch and no activity
     * is started.
     */
    public static void goActivity(Context mContext, NewsItemData newsItemData) {
        switch (newsItemData.getContentType()) {
            case 0: {
                // A single-image topic inside type 0 opens the topic screen the same way type 4
                // does; the break leaves the whole switch, so the detail launch below is skipped.
                if (newsItemData.getNewsType() == Constant.NEWS_TYPE_SINGLE_IMAGE_TOPIC) {
                    Intent intent = new Intent(mContext, SpecialTopicActivity.class);
                    intent.putExtra("data", newsItemData);
                    mContext.startActivity(intent);
                    break;
                }
                // Other type 0 items open the same detail screen as type 2, with the article URL
                // passed beside the serialized item.
                Intent intent = new Intent(mContext, CommonNewsDetailActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", newsItemData.getArtUrl());
                bundle.putSerializable("data", newsItemData);
                intent.putExtras(bundle);
                mContext.startActivity(intent);
                break;
            }
            // Gallery items also pass the article id as a separate string extra next to the
            // serialized item.
            case 1://图集
                Intent imagesIntent = new Intent(mContext, ImagesZoomActivity.class);
                Bundle imagesBundle = new Bundle();
                imagesBundle.putSerializable("data", newsItemData);
                imagesBundle.putString("articleId", newsItemData.getArticleId());
                imagesIntent.putExtras(imagesBundle);
                mContext.startActivity(imagesIntent);
                break;
            case 2:
                Intent articleIntent = new Intent(mContext, CommonNewsDetailActivity.class);
                Bundle articleBundle = new Bundle();
                articleBundle.putString("url", newsItemData.getArtUrl());
                articleBundle.putSerializable("data", newsItemData);
                articleIntent.putExtras(articleBundle);
                mContext.startActivity(articleIntent);
                break;
            case 3:
                Intent transceiverIntent = new Intent(mContext, TransceiverActivity.class);
                // These setters change the caller's own object before it is serialized, so the
                // caller sees the transceiver flag and the new icon and background URLs
                // afterwards. The icon becomes the first image only when the list is non-null and
                // non-empty; otherwise the old icon stays.
                newsItemData.setTransceiver(true);
                if (newsItemData.getImages() != null && newsItemData.getImages().size() > 0) {
                    newsItemData.setIconUrl(newsItemData.getImages().get(0));
                }

                newsItemData.setBgUrl(newsItemData.getShareImgUrl());
                transceiverIntent.putExtra("data", newsItemData);
                mContext.startActivity(transceiverIntent);
                break;
            case 4:
                Intent topicIntent = new Intent(mContext, SpecialTopicActivity.class);
                topicIntent.putExtra("data", newsItemData);
                mContext.startActivity(topicIntent);
                break;
            case 5:
                Intent adIntent = new Intent(mContext, CommonNewsDetailActivity.class);
                Bundle adBundle = new Bundle();
                adBundle.putString("url", newsItemData.getArtUrl());
                adBundle.putSerializable("data", newsItemData);
                // The ad type opens the ordinary detail screen and differs only by the TYPE extra
                // set to TYPE_AD.
                adBundle.putInt(CommonNewsDetailActivity.TYPE, CommonNewsDetailActivity.TYPE_AD);
                adIntent.putExtras(adBundle);
                mContext.startActivity(adIntent);
                break;
            case 6:
                Intent subScribeIntent=new Intent(mContext, SubscribeActivity.class);
                // The item's menu id is looked up in stored subscription data; when no entry is
                // found, nothing is started and the tap has no effect.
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
                // Types 7, 8 and 9 share one path. The stored mode flag picks between the live
                // screen and the test web view screen, and both receive the same serialized item.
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
