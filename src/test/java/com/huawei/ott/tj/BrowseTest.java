/*
 * Walks the browse path against the local EPG server while signed in as demo. The channel grid
 * opens a category list that loads 27 films at a time. The list pages on scrolling and re-filters
 * from a popup of second-level categories. Opening a series shows its detail and loads its
 * episodes. The server's request log shows which EPG paths each step fetched.
 */
package com.huawei.ott.tj;

import static com.huawei.ott.tj.OttTestSupport.await;
import static com.huawei.ott.tj.OttTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.ott.tj.activity.ChannelActivity;
import com.huawei.ott.tj.activity.EntListActivity;
import com.huawei.ott.tj.activity.VodDetailInfoActivity;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.server.EpgServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.util.ReflectionHelpers;

/** Channels -> category list with its filter rows and pages -> a series' detail with its episodes. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    private EpgServer server;

    @Before
    public void setUp() throws Exception {
        // Each test starts its own server and signs in, so the preferences hold a valid token
        // before any screen loads.
        server = OttTestSupport.startServer();
        OttTestSupport.signIn("demo", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Clicks a channel on the 13-entry grid, checks that the category list was started, and builds
     * that list from the same intent so it gets the channel's extras.
     */
    private EntListActivity openChannel(int position) {
        ChannelActivity channels = Robolectric.buildActivity(ChannelActivity.class).setup().get();
        GridView grid = channels.findViewById(R.id.channel_list);
        assertEquals(13, grid.getAdapter().getCount());
        grid.performItemClick(null, position, position);
        Intent intent = nextStarted();
        assertEquals(EntListActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(EntListActivity.class, intent).setup().get();
    }

    /**
     * A depth-first search returning the first TextView whose text matches exactly, or null when
     * no view in the tree does.
     */
    private static TextView findText(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void categoryListPagesAndFilters() {
        EntListActivity list = openChannel(0);
        GridView grid = list.findViewById(R.id.tv_list);
        TextView selected = list.findViewById(R.id.new_online);
        // The adapter is set only after the first page arrives, hence the null check; a page holds
        // 27 films.
        await("the first page", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 27);
        assertEquals("动作", selected.getText().toString());
        assertEquals("风暴之夜", ((VideoBO) grid.getAdapter().getItem(0)).getTitle());
        // Request-log entries read as method, space, path and query.
        assertTrue(server.getRequests().contains("GET /EPG/interEpg/category/1000/entry"));
        assertTrue(server.getRequests().contains("GET /EPG/interEpg/category/1100/categories?max-results=1000"));

        // Reaching the end of the grid asks for the next 27 (only one more film is in 动作).
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
        // Reports first visible 18 and 9 visible out of 27, so 18 + 9 reaches the end and the next
        // page is requested; one film remains, giving 28.
        scroll.onScroll(grid, 18, 9, 27);
        await("the second page", () -> grid.getAdapter().getCount() == 28);

        // The filter popup holds one row per second-level category; picking 喜剧 lists it.
        list.test(selected);
        PopupWindow popup = Shadows.shadowOf(OttTestSupport.app()).getLatestPopupWindow();
        assertTrue(findText(popup.getContentView(), "内地") != null);
        findText(popup.getContentView(), "喜剧").performClick();
        // Waits for both the new list of 10 and the label change, since the two need not arrive
        // together.
        await("the comedies", () -> grid.getAdapter().getCount() == 10 && "喜剧".equals(selected.getText().toString()));
        assertEquals("星光大道", ((VideoBO) grid.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void seriesDetailListsItsEpisodes() {
        EntListActivity list = openChannel(1);
        GridView grid = list.findViewById(R.id.tv_list);
        // Channel 1 holds a single series.
        await("the series", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        grid.performItemClick(null, 0, 0);
        Intent intent = nextStarted();
        assertEquals(VodDetailInfoActivity.class.getName(), intent.getComponent().getClassName());

        VodDetailInfoActivity detail = Robolectric.buildActivity(VodDetailInfoActivity.class, intent).setup().get();
        assertEquals("长河", ((TextView) detail.findViewById(R.id.movieTitle)).getText().toString());
        // The director line keeps a trailing space after the name.
        assertEquals("导演：赵六 ", ((TextView) detail.findViewById(R.id.movieDirector)).getText().toString());
        GridView episodes = detail.findViewById(R.id.tv_list);
        await("the episodes", () -> episodes.getAdapter() != null && episodes.getAdapter().getCount() == 5);
        assertEquals("1", ((TextView) episodes.getAdapter().getView(0, null, episodes)).getText().toString());
        // Either order of the two query parameters is accepted.
        assertTrue(server.getRequests().contains("GET /EPG/interEpg/series/200001/episodes?start-index=1&max-results=1000")
                || server.getRequests().contains("GET /EPG/interEpg/series/200001/episodes?max-results=1000&start-index=1"));
        // After the list toggle, the episode grid is expected to stay visible.
        detail.list(detail.findViewById(R.id.list));
        assertEquals(View.VISIBLE, episodes.getVisibility());
    }
}
