/*
 * Shows a screen for editing a cloud album's name and description. onCreate reads the album path
 * and description from the launching intent, fills the two text fields and loads a cover thumbnail
 * from the cached album rows. onClick validates the edited name before acting on confirm. Confirm
 * either broadcasts a request to rename the default album or shows a progress dialog on the
 * Gallery held in m_contextUsedinGalleryAttribute and sends a set-attribute request to the app
 * server. That static context must refer to a live Gallery when confirm is pressed, since the work
 * runs on it after this screen finishes.
 */
package com.huawei.gallery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.huawei.app.App;
import com.huawei.cloud.CloudDataTmp;
import com.huawei.gallery.datasource.service.DataSourceProvider;
import com.huawei.gallery.logic.request.SetAlbumAttributeRequest;
import com.huawei.gallery.provider.CloudGalleryConstants.CloudAlbumCacheDBItem;
import com.huawei.gallery.utils.DeviceInfoUtils;
import com.huawei.gallery.utils.Util;

import java.io.File;
import java.util.ArrayList;

public class GalleryAttribute extends Activity implements View.OnClickListener {
    private Button confrim;
    private Button cancel;
    private String mName;
    private ImageView imageAlbum;
    private String mDesc;
    private String originalPath;
    /**
     * Never assigned in this class; onClick casts it to Gallery and uses it for the broadcast, the
     * dialog and the request.
     */
    public static Context m_contextUsedinGalleryAttribute = null;

    /**
     * Queries the thumbnail cache paths of rows for the current account whose file path starts
     * with the album's last path segment plus a slash, and takes the first one. Falls back to the
     * default image when nothing decodes. Called from onCreate only when mName is non-null, after
     * setContentView so the ImageView exists.
     */
    @SuppressWarnings("deprecation")
    private void SetImage() {
        imageAlbum = (ImageView) findViewById(R.id.imageAlbum);
        // For mName "a/b/Trip", albumName is "Trip" and the LIKE pattern becomes "Trip/%"; without
        // a slash lastIndexOf returns -1 and the whole name is kept.
        String albumName = mName.substring(mName.lastIndexOf("/") + 1);
        String album = albumName + '/';

        String columns[] = new String[] { CloudAlbumCacheDBItem.THUMBNAILCACHEPATH };

        String query = CloudAlbumCacheDBItem.ACCOUNTNAME + "=? AND " + CloudAlbumCacheDBItem.FILEPATH + " LIKE(?)";

        String[] selectionArgs = { Gallery.strAccountName, album + '%' };

        Cursor cursor = this.getContentResolver().query(CloudAlbumCacheDBItem.CONTENT_URI, columns, query,
                selectionArgs, null);

        ArrayList<String> listthumb = new ArrayList<String>();
        listthumb.ensureCapacity(4);

        // A null cursor leaves the list empty, which ends in the default image.
        while (cursor != null && cursor.moveToNext()) {
            String p = cursor.getString(cursor.getColumnIndexOrThrow(CloudAlbumCacheDBItem.THUMBNAILCACHEPATH));
            listthumb.add(p);
        }
        if (cursor != null) {
            cursor.close();
        }

        // Only the first matching thumbnail is used; with no rows netPath is empty, no such file
        // exists, and decoding is skipped.
        String netPath = listthumb.size() == 0 ? "" : listthumb.get(0);
        Log.d("GalleryAttribute", "netPath-->" + netPath);
        Bitmap bp = null;
        if (netPath == null) {
            bp = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
        } else if (new File(netPath).exists()) {
            try {

                Options localOptions = new Options();
                // Decodes at full size in 32-bit colour, without density scaling or dithering.
                localOptions.inScaled = false;
                localOptions.inPreferredConfig = Bitmap.Config.ARGB_8888;
                localOptions.inDither = false;
                localOptions.inJustDecodeBounds = false;
                bp = BitmapFactory.decodeFile(netPath, localOptions);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Covers a missing file, a failed decode and a thrown exception alike.
        if (bp == null) {
            bp = BitmapFactory.decodeResource(getResources(), R.drawable.default_image);
        }

        imageAlbum.setImageBitmap(bp);

    }

    /**
     * Static, so onDestroy clears them only while they still belong to this instance.
     */
    public static EditText albumName;
    public static EditText albumDesc;

    private void modified(String albumName, String albumDesc) {

        this.albumName.setText(albumName);
        this.albumDesc.setText(albumDesc);
    }



    @Override
    public void onClick(View v) {
        // Cancel returns RESULT_OK with a "result" extra of "cancel"; confirm validates the name
        // and starts the update.
        switch (v.getId()) {
        case R.id.cancel:
            Intent cancel = new Intent();
            cancel.putExtra("result", "cancel");
            /* 创建一个新的Intent作为Result */
            setResult(RESULT_OK, cancel);
            this.finish();
            break;
        case R.id.confrim:
            String albumNameText = albumName.getText().toString();
            if (null!=CloudDataTmp.mMediaSets) {
            	// Rejects a name already used by another cached album; matching the album's own
            	// current name, Gallery.albumAttribute.myName, is allowed so an unchanged name
            	// passes.
            	for (int i=0;i < CloudDataTmp.mMediaSets.size();i++) {
            		if (CloudDataTmp.mMediaSets.get(i).mName.equals(albumNameText)&&!CloudDataTmp.mMediaSets.get(i).mName.equals(Gallery.albumAttribute.myName)) {
           			 App.get(GalleryAttribute.this).showToast(getResources().getString(R.string.album_name_exist),
                                Toast.LENGTH_SHORT);
           			 return;
           		 }			}
               
            
            }
            
            
            // The empty-name and illegal-character checks break without finishing, so the user can
            // correct the name.
            if (TextUtils.isEmpty(albumNameText)) {
                App.get(GalleryAttribute.this).showToast(getResources().getString(R.string.input_album_name_tip),
                        Toast.LENGTH_SHORT);
                break;
            }

            if (Util.containIllegalChar(albumNameText)) {
                App.get(GalleryAttribute.this).showToast(getResources().getString(R.string.album_name_invalide),
                        Toast.LENGTH_SHORT);
                break;
            }
            String alubmDescText = albumDesc.getText().toString();
            Log.i("ml", "GalleryAttribute--->onClick--->albumNameText=" + albumNameText + "<---->alubmDescText="
                    + alubmDescText);
            // Blocks further taps on confirm while the activity finishes.
            confrim.setClickable(false);
            finish();
            // Renaming the album named "Default" to any other name is handed to the AutoUpload
            // receiver by broadcast, with the old name as extra; setAction replaces the
            // "refresh_gallery" action passed to the constructor.
            if(Gallery.albumAttribute.myName.equals("Default")&& !albumNameText.equals("Default")){
                Log.i("进入修改", "进入修改");
                    Intent intent = new Intent("refresh_gallery");
                    intent.setAction("com.huawei.android.modify.default.album");
                    intent.setClassName("com.huawei.gallery", "com.huawei.gallery.AutoUpload");
                    intent.putExtra("name", Gallery.albumAttribute.myName);
                    m_contextUsedinGalleryAttribute.sendBroadcast(intent);
            }else{
                // The dialog and request use the Gallery context because finish() has already been
                // called on this activity.
                String strProgCancel = m_contextUsedinGalleryAttribute.getResources().getString(R.string.modifing);
                ((Gallery) m_contextUsedinGalleryAttribute).ShowDialog(strProgCancel); 
                int siteId = DeviceInfoUtils.getSiteId(m_contextUsedinGalleryAttribute);
                // originalPath is the unedited name from the intent and identifies the album; the
                // endpoint joins the site-specific host with /albumattr/setattr.
                SetAlbumAttributeRequest request = new SetAlbumAttributeRequest(((Gallery) m_contextUsedinGalleryAttribute).GetUserHandler(),
                        originalPath, albumNameText, alubmDescText, m_contextUsedinGalleryAttribute, 
                        DataSourceProvider.combineAppServerHostName(siteId) + "/albumattr/setattr");
                request.setFusionCode(520);
                Log.d("YZ", "FusionCode=====520") ;
                request.getJSONResponse(); 
            }

            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in App.listActivites and removed again in onDestroy.
        App.listActivites.add(this);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        new App(GalleryAttribute.this);
        Intent intent = getIntent();
        // 得到相册名字
        mName = intent.getStringExtra("name");
        Log.d("GalleryAttribute", "mName===>" + mName);
        // Kept unchanged for the request, while the text field shows only the last path segment.
        originalPath = mName;
        // 得到相册描述
        mDesc = intent.getStringExtra("description");
        setContentView(R.layout.gallery_attribute);
        // Without a name, neither the image nor albumDesc is set up, so albumDesc keeps whatever
        // it referred to before.
        if (mName != null) {
            SetImage();
        }
        albumName = (EditText) findViewById(R.id.newAlbum);
        if (mName != null) {
            int index = mName.lastIndexOf("/");
            if (index == -1) {
                albumName.setText(mName);
            } else {
                albumName.setText(mName.substring(index + 1));
            }
            albumDesc = (EditText) findViewById(R.id.description);
            if (mDesc != null && !"".equals(mDesc)) {
                albumDesc.setText(mDesc);
            }
        }
        confrim = (Button) findViewById(R.id.confrim);
        confrim.setOnClickListener(this);
        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        App.listActivites.remove(this);
        // The fields are static, so a newer instance may already own them; only references to this
        // activity's views are dropped.
        if (albumName != null && albumName.getContext() == this) {
            albumName = null;
        }
        if (albumDesc != null && albumDesc.getContext() == this) {
            albumDesc = null;
        }
    }
}
