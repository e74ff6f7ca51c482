package com.huawei.android.ttshare.ui;

import static com.huawei.android.ttshare.ui.ShareTestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.db.DLNAProvider;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.util.DLNAInfoUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Job 1: view photos. */
@RunWith(RobolectricTestRunner.class)
public class ImagePlayerActivityTest {

    @Before
    public void media() throws Exception {
        installMediaStore();
        addImage(file("DCIM/Camera/a.jpg"), 100);
        addImage(file("DCIM/Camera/b.jpg"), 200);
        addImage(file("DCIM/Camera/c.jpg"), 300);
    }

    @Test
    public void swipesThroughThePhotosItWasGiven() throws Exception {
        List<DLNAListItemInfo> list = new ArrayList<DLNAListItemInfo>();
        for (DLNAImageInfo image : DLNAProvider.getAllImagesFromMediaStore(app())) {
            list.add(DLNAInfoUtil.convert(image));
        }
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        Intent intent = PlayerTestSupport.openFromList(screen, list, 1);
        assertEquals(ImagePlayerActivity.class.getName(), intent.getComponent().getClassName());

        final ImagePlayerActivity player = PlayerTestSupport.<ImagePlayerActivity>start(intent).get();
        waitFor("index", () -> "2/3".equals(text(player, R.id.imagePlayer_TextView_fileIndex)));
    }
}
