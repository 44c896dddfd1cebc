/*
 * Saves channels and their articles for offline reading, in response to starts with action 0. Each
 * start adds its channels to total. A channel counts as done when its list request fails, when its
 * fresh list holds no article url, or when every article request has answered once. channelDone
 * raises done, posts the percentage and stops the service when done reaches total, so channels
 * from several starts are counted together.
 */
package cn.mitano.newsdigest.net.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import cn.mitano.newsdigest.net.callback.NetWorkCallBack;
import cn.mitano.newsdigest.net.data.ErrorConnectModel;
import cn.mitano.newsdigest.net.manager.VolleyManager;
import cn.mitano.newsdigest.net.volley.VolleyHttpHeaderParser;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.data.NewsListData;
import cn.mitano.newsdigest.ui.data.SubscribeItemData;
import cn.mitano.newsdigest.ui.event.OfflineEvent;
import cn.mitano.newsdigest.ui.model.DataSource;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * 离线下载：action 0 下载 data 里各频道的第一页列表和其中每篇文章的页面。列表走与频道页相同的
 * Volley 请求（DataSource.loadNewsList，写入缓存），所以断网时频道页从缓存打开。进度以
 * OfflineEvent 发出，type 为完成的百分比（0 开始，100 完成）。
 */
public class OfflineService extends Service {

    /**
     * Both counters live as long as the service instance, so starts that arrive before it stops
     * add to the same count.
     */
    private int total;
    private int done;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    @SuppressWarnings("unchecked")
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getIntExtra("action", -1) == 0) {
            List<SubscribeItemData> list = (List<SubscribeItemData>) intent.getSerializableExtra("data");
            if (list != null && list.size() > 0) {
                download(list);
            } else if (total == done) {
                stopSelf();
            }
        }
        return START_NOT_STICKY;
    }

    private void download(List<SubscribeItemData> list) {
        total += list.size();
        DataSource dataSource = new DataSource(this);
        for (final SubscribeItemData item : list) {
            dataSource.loadNewsList(item.getMenuId(), item, 0, true, new NetWorkCallBack() {
                @Override
                public void onSuccess(Object data) {
                    NewsListData listData = (NewsListData) data;
                    // A copy stored earlier comes first; the channel is done with the server's.
                    if (listData.isCache) {
                        return;
                    }
                    downloadArticles(listData.getList());
                }

                @Override
                public void onError(ErrorConnectModel error) {
                    channelDone();
                }
            });
        }
    }

    /**
     * Each article page goes into the same request cache; the channel counts as done when all of
     * them have answered.
     */
    private void downloadArticles(List<NewsItemData> items) {
        // Articles are counted first so the shared counter starts at the exact number of requests
        // sent; items without an artUrl are skipped in both loops.
        int count = 0;
        if (items != null) {
            for (NewsItemData item : items) {
                if (!TextUtils.isEmpty(item.getArtUrl())) {
                    count++;
                }
            }
        }
        // A null list or a list with no article url finishes the channel at once, since no request
        // would ever call articleDone for it.
        if (count == 0) {
            channelDone();
            return;
        }
        // A one-element array lets the anonymous request classes decrement one count shared by
        // this channel's articles; Volley delivers on the main thread, so the updates do not
        // overlap.
        final int[] left = {count};
        for (NewsItemData item : items) {
            if (TextUtils.isEmpty(item.getArtUrl())) {
                continue;
            }
            Request<byte[]> request = new Request<byte[]>(Request.Method.GET, item.getArtUrl(), new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    articleDone(left);
                }
            }) {
                /**
                 * A stale stored copy is delivered before the fresh one; the article counts once.
                 */
                private boolean counted;

                @Override
                protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                    // The page bytes are stored unparsed, and the cache entry comes from
                    // VolleyHttpHeaderParser, so the page is kept even when the server forbids
                    // caching.
                    return Response.success(response.data, VolleyHttpHeaderParser.volleyParseCacheHeaders(response));
                }

                @Override
                protected void deliverResponse(byte[] response) {
                    if (!counted) {
                        counted = true;
                        articleDone(left);
                    }
                }

                // Once a copy has been delivered, a later error is dropped, so articleDone runs
                // once per article whether a copy or an error arrives first.
                @Override
                public void deliverError(VolleyError error) {
                    if (!counted) {
                        counted = true;
                        super.deliverError(error);
                    }
                }
            };
            request.setShouldCache(true);
            VolleyManager.getInstance(this).getNormalQueue().add(request);
        }
    }

    private void articleDone(int[] left) {
        if (--left[0] == 0) {
            channelDone();
        }
    }

    private void channelDone() {
        done++;
        // Integer percentage: for example, 3 of 4 channels gives 75, and the last channel always
        // gives 100.
        EventBus.getDefault().post(new OfflineEvent(done * 100 / total));
        if (done == total) {
            stopSelf();
        }
    }
}
