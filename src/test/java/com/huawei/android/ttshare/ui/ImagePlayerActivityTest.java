package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.GlobalVariables;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.player.localplayermanager.MediaPlayerManager;
import com.huawei.android.ttshare.util.DLNAInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** View photos, send the one shown to the TV and take it back, and delete one. */
@RunWith(RobolectricTestRunner.class)
public class ImagePlayerActivityTest {

    @Before
    public void media() throws Exception {
        PlayerTestSupport.newLaunch(ImagePlayerActivity.class);
        installMediaStore();
        addImage(file("DCIM/Camera/a.jpg"), 100);
        addImage(file("DCIM/Camera/b.jpg"), 200);
        addImage(file("DCIM/Camera/c.jpg"), 300);
    }

    @After
    public void closePlayers() {
        closeScreens();
        PlayerTestSupport.closeAll();
    }

    @Test
    public void swipesThroughThePhotosAndSendsOneToTheTv() throws Exception {
        PlayerTestSupport.startStackWithRenderer();
        List<DLNAListItemInfo> list = photoList();
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = PlayerTestSupport.openFromList(screen, list, 1);
        assertEquals(ImagePlayerActivity.class.getName(), intent.getComponent().getClassName());

        final ImagePlayerActivity player = PlayerTestSupport.<ImagePlayerActivity>start(intent).get();
        waitFor("index", () -> "2/3".equals(text(player, R.id.imagePlayer_TextView_fileIndex)));
        ((ViewPager) player.findViewById(R.id.imagePlayer_viewPager)).setCurrentItem(2);
        waitFor("swipe", () -> "3/3".equals(text(player, R.id.imagePlayer_TextView_fileIndex)));
        final String shown = list.get(2).getItemNode().getData();

        // one TV: the beam button sends the photo shown to it
        player.findViewById(R.id.imagePlayer_footer_beam).performClick();
        waitFor("photo on the TV", () -> PlayerTestSupport.stackCalls().toString().contains(shown)
                && "PLAYING".equals(PlayerTestSupport.tvState()));
        // the beam button turns into "take back" once the player knows the TV plays
        waitFor("take-back button", () -> org.robolectric.Shadows.shadowOf(((android.widget.ImageView) player
                .findViewById(R.id.imagePlayer_ImageView_beam)).getDrawable()).getCreatedFromResId()
                == R.drawable.imageplayer_imageview_cancelbeam);
        // a second tap takes it back
        player.findViewById(R.id.imagePlayer_footer_beam).performClick();
        waitFor("TV stopped", () -> "STOPPED".equals(PlayerTestSupport.tvState()));
        assertTrue(PlayerTestSupport.stackCalls().toString(), PlayerTestSupport.stackCalls().contains("DMCSendStop(2)"));
    }

    @Test
    public void deletesTheShownPictureFromTheOptionsMenuOnceConfirmed() throws Exception {
        runAudioService();
        // My phone -> pictures: the screen lists the three, newest first; a tap opens the player
        IShareHomeActivity home = open(IShareHomeActivity.class, null).get();
        home.findViewById(R.id.rl_item_picture).performClick();
        final LocalMediaContentActivity pictures = open(LocalMediaContentActivity.class,
                shadowOf(home).getNextStartedActivity()).get();
        final ListView grid = (ListView) pictures.findViewById(R.id.content_listV);
        waitFor("the pictures", () -> grid.getAdapter() != null && grid.getAdapter().getCount() > 0);
        // the last row (after the date headers) holds the three cells
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.imglayout2).performClick();
        final ImagePlayerActivity player = PlayerTestSupport
                .<ImagePlayerActivity>start(shadowOf(pictures).getNextStartedActivity()).get();
        waitFor("index", () -> "2/3".equals(text(player, R.id.imagePlayer_TextView_fileIndex)));
        PlayerTestSupport.settle();
        // the first-use tip, tapped away; its fade-out ends as a device's frames end it (Robolectric
        // draws none, and a hidden view still fading takes the touches)
        player.findViewById(R.id.image_player_helper_tip).performClick();
        player.findViewById(R.id.image_player_helper_tip).clearAnimation();
        File shown = new File(MediaPlayerManager.getInstance().getCurrentPlayingItem().getItemNode().getData());

        // options -> delete, cancelled: nothing goes
        deleteFromOptions(player).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertTrue(shown.exists());
        assertEquals(3, DLNAProvider.getImageCountFromMediaStore(app()));
        assertEquals("2/3", text(player, R.id.imagePlayer_TextView_fileIndex));

        // options -> delete, confirmed: the file and its row go; the player shows the next one of two
        deleteFromOptions(player).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor("the count to drop", () -> "2/2".equals(text(player, R.id.imagePlayer_TextView_fileIndex)));
        assertFalse(shown.exists());
        assertTrue(DLNAProvider.getImageFromMediaStoreByDataPath(app(), shown.getPath()).isEmpty());
        assertEquals(2, DLNAProvider.getImageCountFromMediaStore(app()));
        assertEquals(new File(shown.getParentFile(), "a.jpg").getPath(),
                MediaPlayerManager.getInstance().getCurrentPlayingItem().getItemNode().getData());
    }

    @Test
    public void aPhotoThatCannotBeLoadedShowsTheDefaultPicture() throws Exception {
        List<DLNAListItemInfo> list = photoList();
        // the first photo is a media server's that is gone: its download fails
        list.get(0).getItemNode().setData(goneAddress("gone.jpg"));
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        final ImagePlayerActivity player = PlayerTestSupport
                .<ImagePlayerActivity>start(PlayerTestSupport.openFromList(screen, list, 0)).get();
        waitFor("index", () -> "1/3".equals(text(player, R.id.imagePlayer_TextView_fileIndex)));
        final ViewPager pager = (ViewPager) player.findViewById(R.id.imagePlayer_viewPager);
        waitFor("the default picture", () -> shownResId(pager) == R.drawable.ic_image_playl_def);
        PlayerTestSupport.settle();
        assertEquals(R.drawable.ic_image_playl_def, shownResId(pager));
    }

    @Test
    public void cloudAndPhonePhotosStillShowAfterTheScreenIsMadeAgain() throws Exception {
        List<DLNAListItemInfo> list = photoList();
        // the cloud album opens the player on photos that are addresses on the net
        list.get(0).getItemNode().setData(goneAddress("cloud.jpg"));
        GlobalVariables.FROM_MODULE = 1;
        try {
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            ActivityController<ImagePlayerActivity> controller = PlayerTestSupport
                    .<ImagePlayerActivity>start(PlayerTestSupport.openFromList(screen, list, 0));
            waitFor("index", () -> "1/3".equals(text(controller.get(), R.id.imagePlayer_TextView_fileIndex)));
            // the phone is turned: the screen is made again and its pages come back from its saved state
            controller.recreate();
            final ImagePlayerActivity player = controller.get();
            waitFor("index again", () -> "1/3".equals(text(player, R.id.imagePlayer_TextView_fileIndex)));
            final ViewPager pager = (ViewPager) player.findViewById(R.id.imagePlayer_viewPager);
            // the cloud page shows its placeholder, the phone's photo beside it its picture
            waitFor("the pictures", () -> {
                for (int i = 0; i < pager.getChildCount(); i++) {
                    if (((ImageView) pager.getChildAt(i).findViewById(R.id.imageView)).getDrawable() == null) {
                        return false;
                    }
                }
                return pager.getChildCount() == 2;
            });
            assertEquals(R.drawable.ic_image_playl_def, shownResId(pager));
        } finally {
            GlobalVariables.FROM_MODULE = 0;
        }
    }

    /** The phone's photos as the list the player is opened on. */
    private static List<DLNAListItemInfo> photoList() {
        List<DLNAListItemInfo> list = new ArrayList<DLNAListItemInfo>();
        for (DLNAImageInfo image : DLNAProvider.getAllImagesFromMediaStore(app())) {
            list.add(DLNAInfoUtil.convert(image));
        }
        return list;
    }

    /** An address on the net whose server is gone, so that fetching it fails. */
    private static String goneAddress(String name) throws Exception {
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        return "http://127.0.0.1:" + closed.getLocalPort() + "/" + name;
    }

    /** The resource the current page's picture was made from, 0 if none, -1 while no page shows. */
    private static int shownResId(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.imageView);
            if (image != null && Integer.valueOf(pager.getCurrentItem())
                    .equals(image.getTag(R.string.imageplayer_position_tag_key))) {
                return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
            }
        }
        return -1;
    }

    /** A long press on the picture, then delete in the options it shows; returns the confirmation. */
    private static AlertDialog deleteFromOptions(ImagePlayerActivity player) throws Exception {
        long t = SystemClock.uptimeMillis();
        player.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, 300, 0));
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        player.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 200, 300, 0));
        waitFor("options", () -> player.findViewById(R.id.imagePlayer_RL_share_menu).getVisibility() == View.VISIBLE);
        player.findViewById(R.id.imagePlayer_sharemenu_delete_lay_BG).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue("the confirmation", confirm != null && confirm.isShowing());
        return confirm;
    }
}
