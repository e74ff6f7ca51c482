/*
 * Covers search and favourites against the local server while signed in as demo. A keyword search
 * is scoped to the category given as the cid extra, and results open a detail screen. A two-word
 * keyword and a keyword with no match are also checked. Favourites are added from the detail
 * screen, listed on their own screen and removed in edit mode, and the server's per-user set shows
 * each change. The last tests cover edit mode on an empty list and the refusals from a full list
 * and a stale token.
 */
package com.huawei.ott.tj;

import static com.huawei.ott.tj.OttTestSupport.app;
import static com.huawei.ott.tj.OttTestSupport.await;
import static com.huawei.ott.tj.OttTestSupport.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.app.DlnaApplication;
import com.huawei.ott.tj.activity.MyFavoriteActivity;
import com.huawei.ott.tj.activity.SearchActivity;
import com.huawei.ott.tj.activity.VodDetailInfoActivity;
import com.huawei.ott.tj.entity.VideoBO;
import com.huawei.ott.tj.logic.impl.EpgFeedManagerImpl;
import com.huawei.ott.tj.server.EpgServer;
import com.huawei.ott.tj.util.SharedPreferencesUtils;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Searching a channel by name, and adding, listing and deleting favourites; the refusals of adding. */
@RunWith(RobolectricTestRunner.class)
public class SearchFavouritesTest {
    private EpgServer server;

    @Before
    public void setUp() throws Exception {
        server = OttTestSupport.startServer();
        OttTestSupport.signIn("demo", "demo1234");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void searchFindsFilmsByNameAndOpensOne() {
        // The cid extra limits the search; it reaches the server as categorys=1000.
        Intent intent = new Intent(app(), SearchActivity.class).putExtra("cid", "1000");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.phoneSearchKeyword)).setText("星");
        search.findViewById(R.id.phoneSearchSubmit).performClick();

        GridView grid = search.findViewById(R.id.tv_list);
        // Two films match, in the order asserted below.
        await("the results", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 2);
        assertEquals("星河远航", ((VideoBO) grid.getAdapter().getItem(0)).getTitle());
        assertEquals("星光大道", ((VideoBO) grid.getAdapter().getItem(1)).getTitle());
        // The keyword is sent UTF-8 percent-encoded in search_name.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.startsWith("GET /EPG/interEpg/feeds/search/contents?")
                && r.contains("search_name=%E6%98%9F") && r.contains("categorys=1000")));

        // Opening position 1 passes that film, cid 100021, on as the videoBO extra.
        grid.performItemClick(null, 1, 1);
        Intent detail = nextStarted();
        assertEquals(VodDetailInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("100021", ((VideoBO) detail.getSerializableExtra("videoBO")).getCid());

        // Two words (a credit) reach the server and find its films; a word that matches nothing shows "Nothing found".
        ((EditText) search.findViewById(R.id.phoneSearchKeyword)).setText("Fia Lund");
        search.findViewById(R.id.phoneSearchSubmit).performClick();
        // Polls on the first title rather than the count, because the adapter still holds the
        // previous two results until the new ones land.
        await("the credit's films", () -> grid.getAdapter() != null
                && "北方来客".equals(((VideoBO) grid.getAdapter().getItem(0)).getTitle()));
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals("南方小镇", ((VideoBO) grid.getAdapter().getItem(1)).getTitle());

        ((EditText) search.findViewById(R.id.phoneSearchKeyword)).setText("zzz");
        search.findViewById(R.id.phoneSearchSubmit).performClick();
        String nothing = app().getString(R.string.no_search_result);
        await("nothing found", () -> nothing.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(null, grid.getAdapter());
        // The request log shows this keyword went out as a credit query.
        assertTrue(server.getRequests().stream().anyMatch(r -> r.contains("credit=zzz")));
    }

    @Test
    public void favouritesAreAddedListedAndDeleted() throws Exception {
        // The entry is fetched directly so the detail screen opens with a complete film.
        VideoBO film = new EpgFeedManagerImpl().getVideoInfo(app(), "100003");
        Intent intent = new Intent(app(), VodDetailInfoActivity.class).putExtra("videoBO", film);
        VodDetailInfoActivity detail = Robolectric.buildActivity(VodDetailInfoActivity.class, intent).setup().get();
        detail.findViewById(R.id.addFavorBtn).performClick();
        String added = app().getString(R.string.collect_suc);
        await("the added toast", () -> added.equals(ShadowToast.getTextOfLatestToast()));
        // The server's set for demo now holds exactly this one id.
        assertEquals(new HashSet<String>(Arrays.asList("100003")), server.getFavorites("demo"));

        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        GridView grid = favourites.findViewById(R.id.phoneFavorGridView);
        await("the favourites", () -> grid.getAdapter() != null && grid.getAdapter().getCount() == 1);
        assertEquals("山城往事", ((VideoBO) grid.getAdapter().getItem(0)).getTitle());
        assertEquals(app().getString(R.string.phone_my_favor_count, 1),
                ((TextView) favourites.findViewById(R.id.phoneMyFavorCount)).getText().toString());

        // Edit mode: tick the film, delete, confirm.
        favourites.findViewById(R.id.phoneMyFavorRemove).performClick();
        // In edit mode, an item click ticks the film instead of opening it.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        favourites.findViewById(R.id.phoneRemoveMenu).performClick();
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String deleted = app().getString(R.string.delete_success);
        await("the deleted toast", () -> deleted.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.getFavorites("demo").isEmpty());
        // The delete path joins the user name and the cid with a comma.
        assertTrue(server.getRequests().contains("DELETE /EPG/interEpg/favorite/demo,100003/entry"));
        // Removing the last favourite shows the empty-list view.
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.noData).getVisibility());
    }

    @Test
    public void editModeOpensWithNoFavourites() {
        MyFavoriteActivity favourites = Robolectric.buildActivity(MyFavoriteActivity.class).setup().get();
        await("the empty list", () -> favourites.findViewById(R.id.noData).getVisibility() == View.VISIBLE);
        // Edit mode opens its menu even when there is nothing to tick.
        favourites.findViewById(R.id.phoneMyFavorRemove).performClick();
        assertEquals(View.VISIBLE, favourites.findViewById(R.id.phoneMenuLayout).getVisibility());
    }

    @Test
    public void aFullListAndAStaleTokenAreRefused() throws Exception {
        EpgFeedManagerImpl feeds = new EpgFeedManagerImpl();
        // Fills the list up to the server's limit; each add returns 1.
        for (int i = 1; i <= EpgServer.FAVORITE_LIMIT; i++) {
            assertEquals(1, feeds.addFavorite(app(), String.valueOf(100000 + i)));
        }
        VideoBO film = feeds.getVideoInfo(app(), "100030");
        Intent intent = new Intent(app(), VodDetailInfoActivity.class).putExtra("videoBO", film);
        VodDetailInfoActivity detail = Robolectric.buildActivity(VodDetailInfoActivity.class, intent).setup().get();
        detail.findViewById(R.id.addFavorBtn).performClick();
        String full = app().getString(R.string.favorite_list_limit);
        // One more add from the detail screen is refused with the list-limit toast.
        await("the full-list toast", () -> full.equals(ShadowToast.getTextOfLatestToast()));

        // Replaces the stored token, so later calls carry one the server does not accept.
        SharedPreferencesUtils.setLastAccessToken(app(), "stale-token");
        // This removal goes out with the stale token; the final count shows that it removed
        // nothing.
        feeds.removeFavorites(app(), Arrays.asList("100001"));
        // The button is re-enabled so that a second press is handled whatever state the first one
        // left it in.
        detail.findViewById(R.id.addFavorBtn).setEnabled(true);
        detail.findViewById(R.id.addFavorBtn).performClick();
        String timeout = app().getString(R.string.user_timeout_tips);
        await("the time-out toast", () -> timeout.equals(ShadowToast.getTextOfLatestToast()));
        // A rejected token signs the app out.
        assertEquals(false, DlnaApplication.IS_LOGINED);
        // Neither the removal nor the second add changed the server's list, which is still at the
        // limit.
        assertEquals(EpgServer.FAVORITE_LIMIT, server.getFavorites("demo").size());
    }
}
