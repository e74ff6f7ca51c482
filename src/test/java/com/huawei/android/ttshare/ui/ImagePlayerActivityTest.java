package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.util.DLNAInfoUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 1: view photos, and send the one shown to the TV and take it back. */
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
        PlayerTestSupport.closeAll();
    }

    @Test
    public void swipesThroughThePhotosAndSendsOneToTheTv() throws Exception {
        PlayerTestSupport.startStackWithRenderer();
        List<DLNAListItemInfo> list = new ArrayList<DLNAListItemInfo>();
        for (DLNAImageInfo image : DLNAProvider.getAllImagesFromMediaStore(app())) {
            list.add(DLNAInfoUtil.convert(image));
        }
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
}
