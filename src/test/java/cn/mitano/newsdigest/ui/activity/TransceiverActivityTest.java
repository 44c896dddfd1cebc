/*
 * Checks the radio screen. An audio item (content type 3) opened through GoActivityUtil starts
 * TransceiverActivity, whose list loads from the server. A click on the "Evening concert" row
 * plays it through AudioPlayUitl and marks the row as playing.
 */
package cn.mitano.newsdigest.ui.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import cn.mitano.newsdigest.R;
import cn.mitano.newsdigest.StandIns;
import cn.mitano.newsdigest.Wait;
import cn.mitano.newsdigest.ui.data.NewsItemData;
import cn.mitano.newsdigest.ui.util.AudioPlayUitl;
import cn.mitano.newsdigest.ui.util.GoActivityUtil;

@RunWith(RobolectricTestRunner.class)
public class TransceiverActivityTest {

    /** N11: an audio item opens the radio, which lists the radio's items; a tap plays one. */
    @Test
    public void radioListsAndPlaysAnItem() {
        String base = StandIns.server().baseUrl();
        NewsItemData item = new NewsItemData();
        item.setContentType(3);
        item.setTitle("Radio: the morning news hour");
        item.setImages(Collections.singletonList(base + "/img/a1009-0.png"));
        Activity from = Robolectric.setupActivity(Activity.class);
        GoActivityUtil.goActivity(from, item);
        TransceiverActivity radio = Robolectric.buildActivity(TransceiverActivity.class, shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = radio.findViewById(R.id.recycler_view);
        Wait.until(() -> ChannelTexts.text(list).contains("Book hour"), "radio list");
        assertTrue(ChannelTexts.text(list).contains("Evening concert"));

        // ShadowMediaPlayer plays a data source only after media info is registered for it. This
        // gives the row's audio URL a duration of 1000 ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(base + "/media/2101.wav"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Only rows laid out as children can be clicked; every visible child whose text names the
        // concert gets a click.
        for (int i = 0; i < list.getChildCount(); i++)
            if (ChannelTexts.text(list.getChildAt(i)).contains("Evening concert")) list.getChildAt(i).performClick();
        Wait.until(AudioPlayUitl.getInstance()::isPlaying, "audio playing");
        // The playing row's text switches to the radio_pause label.
        Wait.until(() -> ChannelTexts.text(list).contains(radio.getString(R.string.radio_pause)), "row shows it plays");
    }
}
