/*
 * A test screen for the cloud photo client that wires a set of buttons to separate cloud actions.
 * One button records the user name and the encrypted password in fields. Another prepares the
 * context and download singletons and gives twenty sample media records to PreCache for thumbnail
 * and full-image caching. Others post a share notification, open the share-receive screen directly
 * or show a dialog. Two service connections bind to ICloudService, register the shared callback
 * and then log in or log out with the stored credentials; the callback unbinds the matching
 * connection once the service reports completion.
 */
package com.huawei.stb.cloud;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.huawei.cloudservice.sdk.accountagent.util.encrypt.PasswordEncrypter;
import com.huawei.gallery.R;
import com.huawei.stb.cloud.CSFadace.ICloud;
import com.huawei.stb.cloud.Download.DownloadMgr;
import com.huawei.stb.cloud.PreCache.PreCache;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.ENUMCURLECODE;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;
import com.huawei.stb.cloud.aidl.ICloudCallListener;
import com.huawei.stb.cloud.aidl.ICloudService;
import com.huawei.stb.cloud.aidl.MediaInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity whose fields are shared between the click handlers, the AIDL callback and the two
 * service connections.
 */
public class CloudServiceActivity extends Activity {
    
    protected static final String TAG = "CloudServiceActivity";
    private TextView mTextView;
    private Button mAccountBtn;
    private Button mLoginBtn;
    private Button mLogoutBtn;
    private EditText mUserNameEdit;
    private EditText mPasswordEdit;

    /**
     * Written by the account button and read when the login or logout connection is made; both
     * stay null until that button is clicked, and password holds the encrypted form, not the typed
     * text.
     */
    private String userName;
    private String password;
    private ICloud mCloud;

    /**
     * Proxy to the remote cloud service; both connections overwrite it on connect, and the login
     * connection clears it to null on disconnect.
     */
    private ICloudService mICloudConnection = null;

    /**
     * Binder stub the remote service calls back into; the same instance is registered by both
     * connections, so the login and logout results arrive here.
     */
    private ICloudCallListener mCloudCallback = new ICloudCallListener.Stub() {
        // A null account is only logged, and the call still goes on to unbind, so the login
        // connection is released whatever the result code.
        public void onLoginCompleted(String strAccount, int iRet) throws RemoteException {
            if (null == strAccount)
                Log.D(TAG, "onLoginComplete has got null strAccount !");

            Log.D(TAG, "strAccount" + strAccount);

            // Unbinding here ends the login connection once the service has answered, which ties
            // the binding's lifetime to one login round trip.
            unbindService(mLoginConnection);
        }

        // Shows the reported account in the text view; with a null account the text reads
        // "strAccountnull" through string concatenation.
        public void onLogoutCompleted(String strAccount, int iRet) throws RemoteException {
            if (null == strAccount)
                Log.D(TAG, "onLogoutCompleted has got null strAccount !");

            mTextView.setText("strAccount" + strAccount);

            // Releases the logout binding after the result arrives, as onLoginCompleted does for
            // login.
            unbindService(mLogoutConnection);
        }

        // iRet is logged as the product type; nothing else is done with the reported media info.
        public void onMediaInfo(String strAccount, int iRet) throws RemoteException {
            if (null == strAccount) {
                Log.D(TAG, "onMediaInfo has got null mediaList !");
            } else
                Log.D(TAG, "productType is = " + iRet);
        }

        public void onShare(String strAccount, String friend)
                throws RemoteException {
        }

        public void onDownloadFinished(MediaInfo mediaInfo, boolean isSucess)
                throws RemoteException {
        }

        public void onError(int iErrorType, String strErrDesc)
                throws RemoteException {
        }

        public void onDeleteFinished() throws RemoteException {
        }

        public void onUploadReflush(int iTotal, int iOffset, String mediaId)
                throws RemoteException {
        }

        public void onNextRequest(int productType) throws RemoteException {
        }
    };

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before any findViewById call below, or each lookup returns null
        // and the casts and listener calls fail.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloudcropimage);

        // Views are found by these resource ids; each cast has to match the widget type in the
        // layout, or a ClassCastException is thrown here.
        mTextView = (TextView) findViewById(R.color.white);
        mUserNameEdit = (EditText) findViewById(R.color.black);
        mPasswordEdit = (EditText) findViewById(R.color.transparent);

        Log.E(TAG, "EEEEEE:" + ENUMCURLECODE.CURLE_OK);

        mAccountBtn = (Button) findViewById(R.color.window_background);
        mAccountBtn.setOnClickListener(new OnClickListener() {
            // Stores the credentials for later use by the service connections; it neither binds
            // nor logs in by itself.
            public void onClick(View view) {

                 userName = mUserNameEdit.getText().toString();
                 // Only the encrypted result is kept, so the service receives the encrypted
                 // password and the plain text is never stored in a field.
                 password = PasswordEncrypter.encrypter(mPasswordEdit
                     .getText().toString());

                 // Empty input is only logged; the empty or encrypted values are still kept in the
                 // fields and used by a later login.
                 if (StringUtils.isEmpty(userName)
                 || StringUtils.isEmpty(password)) {
                 Log.D(TAG, "Illegal input !");
                 }
            }
        });

        mLoginBtn = (Button) findViewById(R.color.line_color);
        mLoginBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                // The context singleton is set up and the download thread started before PreCache
                // is used, so the caching calls below find both ready.
                ContextUtil.getSingleton()
                        .init(getApplicationContext());
                DownloadMgr.getSingleton().startThread();
                PreCache pc = new PreCache();
                List<MediaInfo> miList = new ArrayList<MediaInfo>();
                List<MediaInfo> miList1 = new ArrayList<MediaInfo>();
                MediaInfo mi = new MediaInfo();
                
                // urilist, namelist and thumurl are parallel arrays indexed by the same i; each
                // must hold at least 20 entries for the loop below.
                String[] urilist={"http://203.0.113.10/IMGP6072.JPG",
                        "http://203.0.113.10/IMGP6074.JPG",
                        "http://203.0.113.10/IMGP6079.JPG",
                        "http://203.0.113.10/IMGP6080.JPG",
                        "http://203.0.113.10/IMGP6082.JPG",
                        "http://203.0.113.10/IMGP6083.JPG",
                        "http://203.0.113.10/IMGP6085.JPG",
                        "http://203.0.113.10/IMGP6099.JPG",
                        "http://203.0.113.10/IMGP6100.JPG",
                        "http://203.0.113.10/IMGP6103.JPG",
                        "http://203.0.113.10/IMGP6104.JPG",
                        "http://203.0.113.10/IMGP6109.JPG",
                        "http://203.0.113.10/IMGP6105.JPG",
                        "http://203.0.113.10/IMGP6106.JPG",
                        "http://203.0.113.10/IMGP6107.JPG",
                        "http://203.0.113.10/IMGP6108.JPG",
                        "http://203.0.113.10/IMGP6276.JPG",
                        "http://203.0.113.10/IMGP6277.JPG",
                        "http://203.0.113.10/IMGP6278.JPG",
                        "http://203.0.113.10/IMGP6279.JPG"
                        };
                String[] namelist={"IMGP6072.JPG",
                        "IMGP6074.JPG",
                        "IMGP6079.JPG",
                        "IMGP6080.JPG",
                        "IMGP6082.JPG",
                        "IMGP6083.JPG",
                        "IMGP6085.JPG",
                        "IMGP6099.JPG",
                        "IMGP6100.JPG",
                        "IMGP6103.JPG",
                        "IMGP6104.JPG",
                        "IMGP6109.JPG",
                        "IMGP6105.JPG",
                        "IMGP6106.JPG",
                        "IMGP6107.JPG",
                        "IMGP6108.JPG",
                        "IMGP6276.JPG",
                        "IMGP6277.JPG",
                        "IMGP6278.JPG",
                        "IMGP6279.JPG"};
                // Several entries repeat the same thumbnail address, so different media names can
                // share one thumbnail.
                String[] thumurl={"http://203.0.113.10/Default/Desert.jpg",
                        "http://203.0.113.10/Default/Desert.jpg",
                        "http://203.0.113.10/Default/Hydrangeas.jpg",
                        "http://203.0.113.10/Default/Jellyfish.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Lighthouse.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Penguins.jpg",
                        "http://203.0.113.10/Default/Tulips.jpg",
                        "http://203.0.113.10/Default/WelcomeScan.jpg",
                        "http://203.0.113.10/iPhone/Chrysanthemum.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Koala.jpg",
                        "http://203.0.113.10/Default/Koala.jpg"};
                
                
                // Builds 20 thumbnail records for miList1 and, for indices 11 to 19, nine
                // full-size copies for miList.
                for (int i = 0; i < 20; i++) {
                    MediaInfo mitemp = new MediaInfo();
                    mitemp.setAccountId(5);
                    // The cast keeps only the low 32 bits of the millisecond clock, so the stored
                    // time can be negative and does not match the full value kept in the date
                    // string.
                    mitemp.setMediaCreateTime((int) System.currentTimeMillis());
                    mitemp.setMediaCreateDate(String.valueOf(System.currentTimeMillis()));
                    mitemp.setMediaDesc("dddd");
                    mitemp.setMediaModifyTime((int) System.currentTimeMillis());
                    mitemp.setMediaModifyDate(String.valueOf(System.currentTimeMillis()));
                    mitemp.setMediaThumbUrl(thumurl[i]);
                    mitemp.setMediaName(namelist[i]);
                    mitemp.setFolderName("my");
                    // Items after index 10 also get a full-size copy queued for caching
                    if (i > 10) {
                        MediaInfo mc;
                        try {
                            // Cloning after the thumbnail, name and times are set carries them
                            // into the copy; only the copy gets a media URL, so the thumbnail
                            // record keeps none.
                            mc = (MediaInfo) mitemp.clone();
                            mc.setMediaUrl(urilist[i]);
                            mc.setFolderName("he");
                            // The folder name is set on both objects because the copy was taken
                            // while the folder was still "my"; for i = 11 both end up in "he".
                            mitemp.setFolderName("he");
                            miList.add(mc);
                        } catch (CloneNotSupportedException e) {
                            // A clone failure is printed and the item skips the full-size list but
                            // is still added to miList1 below.
                            e.printStackTrace();
                        }
                    }
                    // Every record is added here whatever its index, so miList1 always ends with
                    // 20 entries.
                    miList1.add(mitemp);
                }
                
                // Thumbnails for all 20 records are requested first, then the nine full images,
                // both reporting through the shared callback.
                pc.cacheThum(miList1, mCloudCallback);
                pc.cache(miList,mCloudCallback);
            }
        });

        mLogoutBtn = (Button) findViewById(R.color.bubble_dark_background);

        // Handler body is empty, so clicking logout does nothing.
        mLogoutBtn.setOnClickListener(new OnClickListener() {

            public void onClick(View v) {

            }

        });

        Button bGetToken = (Button) findViewById(R.color.download_progress_bar);
        Button bUpload01 = (Button) findViewById(R.color.download_selected_bar);

        bGetToken.setText(com.huawei.vademo.R.color.contact_list_item_index_normal);
        bGetToken.setOnClickListener(new OnClickListener() {

            // Posts a status-bar notification that opens the share-receive screen with fixed
            // sample extras.
            public void onClick(View v) {
                NotificationManager nm = (NotificationManager) getApplicationContext().
                getSystemService(Context.NOTIFICATION_SERVICE);
                Notification n = new Notification(R.drawable.alert_dialog_icon, "Cloud Photo share"
                , System.currentTimeMillis());
                // The extras name the folder, friend account, display name and media that the
                // receiving activity reads by these keys.
                Intent i = new Intent(getApplicationContext(), InfoCShareReceiveActivity.class);
                
                i.putExtra("FOLDERNAME", "hehe");
                i.putExtra("FRIENDACCOUNTNAME", "123456789");
                i.putExtra("DISPLAYNAME", "王小明");
                i.putExtra("MEDIANAME","dsljflsdfj");
                // NEW_TASK is needed to start an activity from outside an activity context such as
                // a notification; CLEAR_TOP reuses an existing instance and closes the screens
                // above it.
                i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
                
                RemoteViews contentView =  new RemoteViews(getPackageName(),
                R.layout.application); 
                n.contentView = contentView; 
                // FLAG_UPDATE_CURRENT replaces the extras of any pending intent already made with
                // the same request code, so a later tap delivers the newest extras.
                PendingIntent contentIntent = 
                  PendingIntent.getActivity(getApplicationContext(),
                  R.string.app_name, i, PendingIntent.FLAG_UPDATE_CURRENT);
                n.setLatestEventInfo(getApplicationContext(), 
                    getApplicationContext().getResources().
                    getString(R.string.CS_share_infocm_title), 
                    "王小明"+getApplicationContext().getResources().
                    getString(R.string.CS_share_infocm_msg),
                  contentIntent);
                // A fixed notification id is used, so clicking again replaces the posted
                // notification instead of adding a second one.
                nm.notify(R.string.CS_share_title, n);
            }
        });
        
        Button bCancel = (Button) findViewById(R.color.list_item_black);
        bCancel.setOnClickListener(new OnClickListener() {

            // Handler body is empty, so clicking this button does nothing.
            public void onClick(View v) {
                
            }
        });

        Button bQueryDB = (Button) findViewById(R.color.delete_color_filter);
        bQueryDB.setOnClickListener(new OnClickListener() {

            // Shows a dialog whose single button only closes it; no other state is touched.
            public void onClick(View v) {
                (new AlertDialog.Builder(CloudServiceActivity.this))
                .setTitle("xxxx")
                .setMessage("sljdfklsdjf")
                .setPositiveButton(
                        "ok",
                        new DialogInterface.OnClickListener() {
                            public void onClick(
                                    DialogInterface dialog,
                                    int whichButton) {

                            }
                        })                        
                .create().show();

            }
        });
        
        Button btnTestCurlDownload = (Button) findViewById(R.color.list_item_gray);
        btnTestCurlDownload.setOnClickListener(new OnClickListener() {
            // Starts the share-receive screen straight away with the same extras and flags used by
            // the notification, without going through the status bar.
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), InfoCShareReceiveActivity.class);
                
                i.putExtra("FOLDERNAME", "hehe");
                i.putExtra("FRIENDACCOUNTNAME", "123456789");
                i.putExtra("DISPLAYNAME", "王小明");
                i.putExtra("MEDIANAME","dsljflsdfj");
                i.setFlags(i.FLAG_ACTIVITY_NEW_TASK | i.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        });

    }

    @Override
    protected void onResume() {
        // Only logs; no binding or callback state is changed on resume.
        super.onResume();
        Log.D(TAG, "Enter in resume,unbind service !");

    }

    /**
     * Builds the same 20 sample records as the login button, but each record gets its full media
     * URL and stays in folder "my", with no thumbnail-only split.
     */
    private void TestCurlDownload() {
        
        // Uses the activity itself as the context, where the button handler passes the application
        // context.
        ContextUtil.getSingleton()
            .init(this);
        DownloadMgr.getSingleton().startThread();
        PreCache pc = new PreCache();
        List<MediaInfo> miList = new ArrayList<MediaInfo>();
        MediaInfo mi = new MediaInfo();
        
        String[] urilist={"http://203.0.113.10/IMGP6072.JPG",
                "http://203.0.113.10/IMGP6074.JPG",
                "http://203.0.113.10/IMGP6079.JPG",
                "http://203.0.113.10/IMGP6080.JPG",
                "http://203.0.113.10/IMGP6082.JPG",
                "http://203.0.113.10/IMGP6083.JPG",
                "http://203.0.113.10/IMGP6085.JPG",
                "http://203.0.113.10/IMGP6099.JPG",
                "http://203.0.113.10/IMGP6100.JPG",
                "http://203.0.113.10/IMGP6103.JPG",
                "http://203.0.113.10/IMGP6104.JPG",
                "http://203.0.113.10/IMGP6109.JPG",
                "http://203.0.113.10/IMGP6105.JPG",
                "http://203.0.113.10/IMGP6106.JPG",
                "http://203.0.113.10/IMGP6107.JPG",
                "http://203.0.113.10/IMGP6108.JPG",
                "http://203.0.113.10/IMGP6276.JPG",
                "http://203.0.113.10/IMGP6277.JPG",
                "http://203.0.113.10/IMGP6278.JPG",
                "http://203.0.113.10/IMGP6279.JPG"
                };
        String[] namelist={"IMGP6072.JPG",
                "IMGP6074.JPG",
                "IMGP6079.JPG",
                "IMGP6080.JPG",
                "IMGP6082.JPG",
                "IMGP6083.JPG",
                "IMGP6085.JPG",
                "IMGP6099.JPG",
                "IMGP6100.JPG",
                "IMGP6103.JPG",
                "IMGP6104.JPG",
                "IMGP6109.JPG",
                "IMGP6105.JPG",
                "IMGP6106.JPG",
                "IMGP6107.JPG",
                "IMGP6108.JPG",
                "IMGP6276.JPG",
                "IMGP6277.JPG",
                "IMGP6278.JPG",
                "IMGP6279.JPG"};
        String[] thumurl={"http://203.0.113.10/Default/Desert.jpg",
                "http://203.0.113.10/Default/Desert.jpg",
                "http://203.0.113.10/Default/Hydrangeas.jpg",
                "http://203.0.113.10/Default/Jellyfish.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Lighthouse.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Penguins.jpg",
                "http://203.0.113.10/Default/Tulips.jpg",
                "http://203.0.113.10/Default/WelcomeScan.jpg",
                "http://203.0.113.10/iPhone/Chrysanthemum.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Koala.jpg",
                "http://203.0.113.10/Default/Koala.jpg"};
        
        // Each index yields one record with the same name, URL and thumbnail index, so the three
        // arrays must stay in step.
        for (int i = 0; i < 20; i++) {
            MediaInfo mitemp = new MediaInfo();
            mitemp.setAccountId(5);
            mitemp.setFolderName("my");
            mitemp.setMediaCreateTime((int) System.currentTimeMillis());
            mitemp.setMediaCreateDate(String.valueOf(System.currentTimeMillis()));
            mitemp.setMediaDesc("dddd");
            mitemp.setMediaModifyTime((int) System.currentTimeMillis());
            mitemp.setMediaModifyDate(String.valueOf(System.currentTimeMillis()));
            mitemp.setMediaThumbUrl(thumurl[i]);
            mitemp.setMediaUrl(urilist[i]);
            mitemp.setMediaName(namelist[i]);
            miList.add(mitemp);
        }
    }

    @Override
    protected void onStop() {
        // Nothing is unbound here, so a binding still open when the activity stops is left in
        // place.
        super.onStop();
    }

    /**
     * Login binding: on connect it registers the callback and starts a login with the stored
     * credentials; the callback ends the binding.
     */
    private ServiceConnection mLoginConnection = new ServiceConnection() {
        // Runs on each connect and replaces the shared proxy, so the last connection to come up
        // owns mICloudConnection.
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.I(TAG, "-----connect service------");
            mICloudConnection = ICloudService.Stub.asInterface(service);

            try {
                // The callback must be registered before login is called, or the service has no
                // listener to report onLoginCompleted to.
                mICloudConnection.registerCloudCallback(mCloudCallback);

                // Uses the fields set by the account button; if that button was never clicked,
                // null credentials are sent.
                mICloudConnection.login(
                        1,
                        userName, password,
                        1001);

            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        public void onServiceDisconnected(ComponentName name) {
            // Clearing the proxy stops later code from using a dead binder through this field.
            Log.D(TAG, "Enter in mLoginConnection onServiceDisconnected!");
            mICloudConnection = null;
        }

    };

    /**
     * Logout binding: registers the same callback and logs out the stored user name;
     * onLogoutCompleted unbinds it.
     */
    private ServiceConnection mLogoutConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName className, IBinder service) {
            Log.I(TAG, "-----connect service------");
            mICloudConnection = ICloudService.Stub.asInterface(service);

            try {

                // As with login, registration comes first so onLogoutCompleted can reach this
                // activity.
                mICloudConnection.registerCloudCallback(mCloudCallback);

                // Only the user name is sent; the password field is not needed to log out.
                mICloudConnection.logout(userName,
                        1001);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }

        // Unlike the login connection, this one keeps the proxy field as it is and unbinds on
        // disconnect instead.
        public void onServiceDisconnected(ComponentName name) {
            Log.D(TAG, "Enter in mLogoutConnection onServiceDisconnected!");

            unbindService(mLogoutConnection);

        }
    };

}
