/*
 * Activity whose content view is a Slideshow fed by a new RandomDataSource. The source is attached
 * before the view becomes the content, and no other state is kept.
 */
package com.huawei.gallery;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.wallpaper.RandomDataSource;
import com.huawei.wallpaper.Slideshow;

public class ActiveWallpaper extends Activity {

    /*
     * (non-Javadoc)
     * 
     * @see android.app.Activity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Slideshow slideshow = new Slideshow(this);
        slideshow.setDataSource(new RandomDataSource());
        setContentView(slideshow);
    }

}
