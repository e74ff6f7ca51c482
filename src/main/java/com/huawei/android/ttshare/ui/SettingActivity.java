/*
 * Runs the settings screen, which edits the device name and the sharing switch, shows an about
 * dialog and opens the help guide. It loads both settings from the default shared preferences,
 * using Build.MODEL when the stored name is empty. Edits change only the fields and the dirty
 * flags at first. When the back key is released, or a touch goes down on the blank area,
 * savePreferencesAndQuit persists what changed. The name is committed on the UI thread, and a
 * background thread applies the name and the share state through DlnaUniswitch while the activity
 * finishes without waiting.
 */
package com.huawei.android.ttshare.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnShowListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.ttshare.R;
import com.huawei.android.ttshare.base.BaseActivity;
import com.huawei.android.ttshare.jni.DlnaUniswitch;
import com.huawei.android.ttshare.util.DLNAServiceManager;
import com.huawei.android.ttshare.util.DebugLog;

import java.util.Locale;

/**
 * Also serves as the click listener for the help and about rows, which onClick tells apart by view
 * identity.
 */
public class SettingActivity extends BaseActivity implements OnClickListener{
    // debug flag
    public final static String TAG = "IShare.Setting";
    // default device name
    public final static String DEFALT_NAME = Build.MODEL;
    // keys of the settings stored in the preference file
    public static final String       HELP = "help";
    /**
     * Preference key for the device name, written only when isNameDidSetting is true.
     */
    public static final String       DEVICE_NAME = "device_name";
    public static final String       SHARE_ON_OFF = "share_on_off";
    public static final String       MY_SHARED_FILES = "my_shared_files";
    /**
     * Ids handed to showDialog and switched on in onCreateDialog; the only rule is that the two
     * values differ.
     */
    private static final int         NAME_EDIT_DIALOG = 33;
    private static final int         ABOUT_DIALOG     = 619;
    private String mDeviceName = null;
    /**
     * In-memory share state that the row toggles. It is written back only if isShareDidSetting is
     * set.
     */
    private boolean mShareSwitch = true;
    private View mDialogLayout = null;
    private EditText mEditName = null;
    private TextView mCurrentName = null;
    private TextView mDisplayName = null;
    private CheckBox shareCheckBox = null;
    private LinearLayout helpLinearLayout;//help
    private LinearLayout aboutLinearLayout;//about
    private LinearLayout mDeviceNameLinearLayout = null;
    private LinearLayout mShareLinearLayout = null;
    private Dialog mDialog = null;
    private AlertDialog mNameEditDialog = null;
    private AlertDialog mAboutDialog = null;
    private SharedPreferences mSharedPreferences = null;
    //Editor to update config file.
    private Editor editorIsStop = null;
    /**
     * Dirty flags that decide what savePreferencesAndQuit persists. Once set they stay true, so
     * toggling sharing twice still rewrites the same value.
     */
    private boolean isNameDidSetting = false;
    private boolean isShareDidSetting = false;
    private LinearLayout blankAarea;//blank area
    private ImageView mBlankView = null;
    private BlankOnTouchListener blankTouchListener = new BlankOnTouchListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.setting);

        initialData();
    }

    /**
     * initialize infomation
     */
    private void initialData() {
        //editor to operation configfile
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // One editor is kept and used both on the UI thread and inside the save thread.
        editorIsStop = mSharedPreferences.edit();
        //initialize the name member
        mDeviceName = mSharedPreferences.getString(DEVICE_NAME,"");
        //initial device name
        if(("").equals(mDeviceName) || mDeviceName == null){
            mDeviceName = DEFALT_NAME;
        }
        //file sharing state
        mShareSwitch = mSharedPreferences.getBoolean(SHARE_ON_OFF,true);

        // create modify device name layout
        mDialogLayout = getLayoutInflater().inflate(R.layout.setting_edit_dialog, null);
        // The dialog layout is inflated once, so mEditName and mCurrentName stay the same views
        // across every showing of the name dialog.
        mEditName = (EditText) mDialogLayout.findViewById(R.id.setting_edit_name);
        mCurrentName = (TextView) mDialogLayout.findViewById(R.id.setting_current_name);
        mDisplayName = (TextView) findViewById(R.id.detail_name);
        mDisplayName.setText(mDeviceName);
        mDeviceNameLinearLayout =  (LinearLayout)findViewById(R.id.device_name_setting);
        mDeviceNameLinearLayout.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // This clear is overwritten by the dialog's show listener, which fills in the
                // current name.
                mEditName.setText("");
                mEditName.setFocusable(true);
                mCurrentName.setText(getString(R.string.setting_current_device_name)+mDeviceName);
                showDialog(NAME_EDIT_DIALOG);
            }
        });
        // sharing on/off 
        mShareLinearLayout = (LinearLayout)findViewById(R.id.share_switch);
        mShareLinearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips only the field and the box; nothing is saved until quitting.
                mShareSwitch = !mShareSwitch;
                shareCheckBox.setChecked(mShareSwitch);
                isShareDidSetting = true;
            }
        });
        shareCheckBox = (CheckBox)findViewById(R.id.share_check_box);
        shareCheckBox.setChecked(mShareSwitch);
        // Taps reach the row listener instead. A clickable box could change its check without
        // updating mShareSwitch or the dirty flag.
        shareCheckBox.setClickable(false);
        //setting layout
        helpLinearLayout = (LinearLayout)findViewById(R.id.setting_help);
        helpLinearLayout.setOnClickListener(this);
        aboutLinearLayout = (LinearLayout)findViewById(R.id.setting_about);
        aboutLinearLayout.setOnClickListener(this);

        //blank area
        blankAarea = (LinearLayout)findViewById(R.id.blank);
        // Touching the blank area saves and closes, the same path as the back key.
        blankAarea.setOnTouchListener(blankTouchListener);
        //hint imageview
        mBlankView = (ImageView)findViewById(R.id.setting_promote);
        // Only an English locale gets the English hint image; every other language uses the
        // default image.
        if(Locale.getDefault().getLanguage().equalsIgnoreCase("en")){
            mBlankView.setBackgroundResource(R.drawable.setting_imageview_tosave_bg_english);
        }
        else {
            mBlankView.setBackgroundResource(R.drawable.setting_imageview_tosave_bg);
        }

    }
    
    @Override
    public void onClick(View v) {
        if(v == aboutLinearLayout){
            showDialog(ABOUT_DIALOG);
        }
        if(v == helpLinearLayout){
            Intent helpIntent = new Intent();
            helpIntent.setClass(SettingActivity.this, HelpGuideActivity.class);
            helpIntent.putExtra("Record_from_which_activity", 1);
            startActivity(helpIntent);
        }
    }

    /**
     *  create dialog
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        // For an unknown id, whatever the superclass returns is passed back unchanged.
        mDialog  = super.onCreateDialog(id);;
        switch (id) {
        case NAME_EDIT_DIALOG:
            // Managed dialogs are built once per id and then reused, so these listeners serve
            // every later showing.
            mNameEditDialog = new AlertDialog.Builder(this).setView(mDialogLayout)
            .setTitle(getString(R.string.setting_device_name))
            .setIcon(getResources().getDrawable(android.R.drawable.ic_menu_more))
            .setPositiveButton(getString(R.string.common_dialog_btn_text_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    String editname = mEditName.getText().toString();
                    // Empty input is ignored, and so is a name equal to the current one. For a
                    // current name "Phone", entering "Phone" sets no flag, while "TV" updates the
                    // field and label and marks the name dirty.
                    if (!("").equals(editname)) {
                        if (!mDeviceName.equals(editname)) {
                            mDeviceName = editname;
                            mDisplayName.setText(mDeviceName);
                            isNameDidSetting = true;
                        }
                    }
                }
            }).setNegativeButton(getString(R.string.common_dialog_btn_text_cancel), null).create();
            mNameEditDialog.setOnShowListener(new OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    // Prefills the current name and puts the cursor at its end; for "TV" the
                    // selection is at index 2.
                    mEditName.setText(mDeviceName);
                    mEditName.setSelection(mDeviceName.length());// set cursor
                    InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
                    imm.showSoftInputFromInputMethod(mEditName.getWindowToken(), 0);
                    // Toggles the soft keyboard, which shows it when it is hidden as the dialog
                    // opens.
                    imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); 
                }
            });
            mDialog = mNameEditDialog;
            break;
        case ABOUT_DIALOG:
            mAboutDialog = new AlertDialog.Builder(this)
            .setTitle(getString(R.string.setting_about))
            .setMessage(getString(R.string.setting_current_version)+" "+DLNAServiceManager.getVersionName())
            .setPositiveButton(getString(R.string.common_dialog_btn_text_ok),null).create();
            mDialog = mAboutDialog;
            break;
        default:
            break;
        }
        return mDialog;
    }

    /**
     * save data to preference file
     */

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back is consumed by the save path and returns false; every other key is passed to the
        // superclass.
        boolean ret = false;
        switch(keyCode){
        case KeyEvent.KEYCODE_BACK:
            savePreferencesAndQuit();
            break;
        default:
            ret = super.onKeyUp(keyCode, event);
            break;
        }
        return ret;
    }

    /**
     * save configuration and quit
     */

    private void savePreferencesAndQuit(){

        // With no dirty flag set, the activity just finishes.
        if(isNameDidSetting || isShareDidSetting){
            //save device name first
            if(isNameDidSetting){
                // The name is committed synchronously, before the background thread starts.
                editorIsStop.putString(DEVICE_NAME, mDeviceName);
                editorIsStop.commit();
            }
            //new thread for dlna related operation(set name and sharing state)
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    if (isNameDidSetting) {
                        DlnaUniswitch.getInstance().DlnaApiSetDeviceName(mDeviceName);
                    }
                    if (isShareDidSetting) {
                        //save sharing state first
                        editorIsStop.putBoolean(SHARE_ON_OFF, mShareSwitch);
                        editorIsStop.commit();
                        DlnaUniswitch.getInstance().DlnaApiDmsEnableShare(mShareSwitch);
                    }
                }
            });
            thread.start();
        }
        finish();
    }
    /**
     * click blank area,start to save configuration and close setting activity
     */
    class BlankOnTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
                // Logs the raw action code of each touch.
                DebugLog.d(TAG, "" + event.getAction());

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Only ACTION_DOWN triggers the save; move and up events fall through.
                    savePreferencesAndQuit(); //save configuration and close setting activity
                    break;
                default:
                    break;
            }
            // Returns false, so the touch is not consumed.
            return false;
        }
    }

}
