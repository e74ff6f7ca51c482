/*
 * Reacts to media and account broadcasts. A scanned file whose bucket is not yet cached marks the
 * cache service dirty. Ejecting media closes the thumbnail and album caches and flushes the
 * skip-thumbnail ids. An account-state broadcast either clears the stored account preferences and
 * posts a logout message, or records the logged-in state.
 */
package com.huawei.cache;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.net.Uri;
import android.util.Log;

import com.huawei.app.Constant;
import com.huawei.gallery.LogoutHandler;
import com.huawei.gallery.datasource.LocalDataSource;
import com.huawei.gallery.datasource.PicasaDataSource;
import com.huawei.gallery.utils.Utils;

public class BootReceiver extends BroadcastReceiver {
    private static final String TAG = "BootReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        Log.i(TAG, "Got intent with action " + action);
        if (Intent.ACTION_MEDIA_SCANNER_FINISHED.equals(action) ||
                Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
            // Nothing to do for these actions.
        } else if (action.equals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)) {
            Uri url = intent.getData();
            // The scanned file's URI is resolved to its bucket id, and only a bucket the cache
            // does not know yet triggers markDirty, so rescanning an already cached bucket costs
            // nothing.
            long id = Utils.getBucketIdFromUri(context.getContentResolver(), url);
            if (!CacheService.isPresentInCache(id)) {
                CacheService.markDirty();
            }
        } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
            // Every thumbnail and album cache is closed, and then the skip-thumbnail id set is
            // flushed as the last step.
            LocalDataSource.sThumbnailCache.close();
            LocalDataSource.sThumbnailCacheVideo.close();
            PicasaDataSource.sThumbnailCache.close();
            CacheService.sAlbumCache.close();
            CacheService.sMetaAlbumCache.close();
            CacheService.sSkipThumbnailIds.flush();
        }else if(action.equals(Constant.AUTHER_TOKEN)){
            // -1 is the fallback when the extra is absent, so only 0 (logout) and 1 (logged in)
            // change anything.
            int flag=intent.getIntExtra("AccountState", -1);
            Log.d("jdoe","flag"+"===>"+flag);
            SharedPreferences sharedPreferences=context.getSharedPreferences(Constant.ACCOUNT, Context.MODE_PRIVATE);
            if(flag==0){
                Log.d(TAG," exit ok!");
                Editor editor=sharedPreferences.edit();
                // commit is synchronous, so the account preferences are empty before message 42 is
                // posted to the logout handler.
                editor.clear().commit();
                LogoutHandler logoutHandler = new LogoutHandler();
                logoutHandler.sendMessage(logoutHandler.obtainMessage(42));
            } else if(flag==1){
                Editor editor=sharedPreferences.edit();
                // The state is stored as the string "1", not as an int, so readers of this
                // preference must use getString.
                editor.putString("AccountState", "1").commit();
            }
        }
    }
}
