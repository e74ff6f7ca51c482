/*
 * Grid screen for picking one of the device's images. The images come from a local media-store
 * provider on a background thread, are sorted by name, and are shown with thumbnails and a mark on
 * files that are being shared. Tapping an image opens ShowImageActivity with the item's data
 * string. When that activity returns RESULT_OK, its result is passed on to this screen's caller
 * and this screen closes. The list behind the grid is changed only on the main thread through
 * handler, and the ThumbnailUtil singleton is cleared when the screen is destroyed.
 */
package com.huawei.multi_screen.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.android.ttshare.db.LocalDBDataProvider;
import com.huawei.android.ttshare.info.DLNAImageInfo;
import com.huawei.android.ttshare.info.DLNAListItemInfo;
import com.huawei.android.ttshare.util.DLNAInfoUtil;
import com.huawei.android.ttshare.util.DataProviderUtil;
import com.huawei.android.ttshare.util.share.IShareFileManager;
import com.huawei.android.ttshare.util.share.ShareFileManagerEx;
import com.huawei.multi_screen.R;
import com.huawei.multi_screen.util.DebugLog;
import com.huawei.multi_screen.util.ThumbnailUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PhoDisplayActivity extends Activity {
    private Button                  backBtn;
    private TextView                numTv;
    private GridView                phoGrid;
    private GridAdapter             mAdapter;
    private final String            TAG         = "PhoDisplayActivity";
    private final String            providerTag = "LocalImageActivity";
    private LocalDBDataProvider     mLocalDBDataProvider;
    /**
     * Backing list for the grid; its contents are swapped only in the runnable that getData posts
     * to the main thread.
     */
    private ArrayList<DLNAListItemInfo> DLNAItemInfoList;
    private static final int LOADED_SUCESS = 0x0;
    private ProgressBar         barPb;  //等待进度条
    private IShareFileManager   mShareFileManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, and init needs the inflated layout
        // for its findViewById calls.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.choose_pho_lay);
        init();
        super.onCreate(savedInstanceState);
    }

    private void init() {
        DLNAItemInfoList = new ArrayList<DLNAListItemInfo>();
        mShareFileManager = new ShareFileManagerEx();
        
        Intent i = getIntent();
        if (null != i) {
            DataProviderUtil dataUtil = new DataProviderUtil(i);
            // The provider is built from the launching intent and later used by getData on the
            // worker thread.
            mLocalDBDataProvider = dataUtil.buildLocalDBDataProvider();
        }
        // The widgets must exist before setWidgetEvent attaches listeners and initData shows the
        // progress bar.
        initWidget();
        setWidgetEvent();
        initData();
    }

    /**
     * The handler is created on the main thread when the activity is constructed, so its messages
     * and posted runnables run on the UI thread.
     */
    private Handler handler = new Handler() {

                                @Override
                                public void handleMessage(Message msg) {
                                    // Hides the progress bar and shows the item count, for example
                                    // "(12)" for twelve images.
                                    if (msg.what == LOADED_SUCESS) {
                                        barPb.setVisibility(View.GONE);
                                        mAdapter.notifyDataSetChanged();
                                        numTv.setText("("+ mAdapter.getCount() + ")");
                                    }
                                    super.handleMessage(msg);
                                }
                            };

    private void initData() {
        barPb.setVisibility(View.VISIBLE);
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                getData();
                // getData posts its list swap before this message is sent, and the handler runs
                // them in that queued order, so the count shown already reflects the new list.
                handler.sendEmptyMessage(LOADED_SUCESS);
            }
        });

        thread.start();

    }

    private void initWidget() {
        backBtn = (Button) findViewById(R.id.btn_back);
        numTv = (TextView) findViewById(R.id.tv_num);
        phoGrid = (GridView) findViewById(R.id.pho_grid);
        barPb = (ProgressBar) findViewById(R.id.pb_bar);
        mAdapter = new GridAdapter();
        phoGrid.setAdapter(mAdapter);

    }

    private void setWidgetEvent() {
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
        phoGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                    long arg3) {
                // arg2 is the tapped position. The item's data string, which setShareIcon also
                // uses as the file path, is sent as "file_data", and request code 1 is matched in
                // onActivityResult.
                Intent intent =  new Intent(PhoDisplayActivity.this,ShowImageActivity.class);
                
                intent.putExtra("file_data",DLNAItemInfoList.get(arg2).getItemNode().getData());
                startActivityForResult(intent, 1);

            }
        });

    }

    private void getData() {
        // Runs on the worker thread; sorting happens on a local list, so the displayed list is
        // untouched until the main thread copies it in.
        List<DLNAImageInfo> tempList = mLocalDBDataProvider.getAllImagesFromMediaStore(this);
        final ArrayList<DLNAListItemInfo> loadedList = new ArrayList<DLNAListItemInfo>();

        for (DLNAImageInfo imageInfo : tempList) {
            loadedList.add(DLNAInfoUtil.convert(imageInfo));
        }
        /**
         * 对图片进行名称排序
         */
        Collections.sort(loadedList, comparator_DLNAListItemInfo);
        // The swap and adapter refresh are posted to the main thread, because adapter data must
        // only change on the UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                DLNAItemInfoList.clear();
                DLNAItemInfoList.addAll(loadedList);
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    /**
     * Adapter that reads DLNAItemInfoList directly; every item id is 0.
     */
    class GridAdapter extends BaseAdapter {
        ThumbnailUtil thumbnailUtil = ThumbnailUtil.getInstance();
        BitmapDrawable bitmapDrawable;

        public GridAdapter() {

        }

        @Override
        public int getCount() {
            return DLNAItemInfoList != null ? DLNAItemInfoList.size() : 0;
        }

        @Override
        public Object getItem(int position) {

            return DLNAItemInfoList.get(position);
        }

        @Override
        public long getItemId(int position) {

            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup arg2) {

            DLNAListItemInfo temp = DLNAItemInfoList.get(position);
            Holder mHolder;
            // View-holder pattern: a new cell inflates grid_item and stores its two image views in
            // the tag, and a recycled cell reads them back.
            if (convertView == null) {
                convertView = View.inflate(PhoDisplayActivity.this,R.layout.grid_item, null);
                mHolder = new Holder();
                mHolder.mainnIcon = (ImageView) convertView.findViewById(R.id.img_detail);
                mHolder.shareIcon = (ImageView) convertView.findViewById(R.id.img_share);
                convertView.setTag(mHolder);
            } else {
                mHolder = (Holder) convertView.getTag();
            }
            // 设置缩略图
            if (bitmapDrawable == null)  {
                bitmapDrawable = (BitmapDrawable) BitmapDrawable.createFromStream(getResources().openRawResource(R.drawable.ic_pho_default), "default_icon");
            }
            
            thumbnailUtil.setImageThumbnail(temp, mHolder.mainnIcon,
                    PhoDisplayActivity.this.getResources(), bitmapDrawable.getBitmap());
            setShareIcon(mHolder.shareIcon,temp);

            return convertView;
        }
        
        private void setShareIcon(ImageView shareIcon,DLNAListItemInfo temp) {
            // Cleared first, so a recycled cell never keeps the share mark of its previous item.
            shareIcon.setImageBitmap(null);
            String filePath = temp.getItemNode().getData();
            try {
                // 状态1表示文件正在共享
                boolean isSharing = mShareFileManager.getState(filePath)==1 ? true : false;
                if(isSharing) {
                    shareIcon.setImageResource(R.drawable.icon_file_share);
                }
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        class Holder {
            ImageView mainnIcon;
            ImageView shareIcon;
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with RESULT_OK is acted on: the viewer's result intent is returned
        // unchanged to this screen's caller and the screen closes. Any other result leaves this
        // screen open.
        switch (requestCode) {
        case 1:
            switch (resultCode) {
            case RESULT_OK:
                DebugLog.d(TAG, " onActivityResult --->> "+data.getStringExtra("file_data"));
                setResult(RESULT_OK, data);
                onBackPressed();
                break;

            default:
                break;
            }
            break;

        default:
            break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    /**
     * Orders items by name without the part from the last dot, ignoring case. "B.jpg" against
     * "a.png" compares "b" with "a", so "a.png" sorts first. A name with no dot is used whole, and
     * "x.tar.gz" becomes "x.tar".
     */
    protected Comparator<DLNAListItemInfo> comparator_DLNAListItemInfo = new Comparator<DLNAListItemInfo>() {

        @Override
        public int compare(DLNAListItemInfo lhs, DLNAListItemInfo rhs) {
            String str1 = lhs.getItemNode().getName();
            int index = str1.lastIndexOf(".");
            if(-1 != index) {
                str1 =  str1.substring(0,index);
            }
            String str2 = rhs.getItemNode().getName();
            
            index = str2.lastIndexOf(".");
            if(-1 != index) {
                str2 =  str2.substring(0,index);
            }
            
            return compareString(str1.toLowerCase(), str2.toLowerCase());
        }
        
    };
    
    /**
     * 字符比较 先比较数字、字母，最后比较汉字
     * 
     * @param str1
     * @param str2
     * @return
     */
    private int compareString(String str1,String str2) {
        // Compares the strings character by character, ranking digits before letters and letters
        // before all other characters; within one rank the char codes decide. For "2a" against
        // "a2", the first characters are a digit against a letter, so the result is -1.
        char[] char1 = str1.toCharArray();
        char[] char2 = str2.toCharArray();
        
        int len1 = char1.length;
        int len2 = char2.length;
        
        int minlen = Math.min(len1, len2);
        int j = 0;
        while (j < minlen) {
            
            if (Character.isDigit(char1[j])) {
                if (Character.isDigit(char2[j])) {
                    // Digits compare one character at a time, so "9" against "10" gives '9' - '1'
                    // = 8 and "10" sorts before "9".
                    int k = char1[j] - char2[j];
                    if (k != 0) {
                        return k;
                    }
                } else {
                    return -1;
                }
            } else if (Character.isLetter(char1[j])) {
                if (Character.isDigit(char2[j])) {
                    return 1;
                } else if (Character.isLetter(char2[j])) {
                    int k = char1[j] - char2[j];
                    if (k != 0) {
                        return k;
                    }

                } else {
                    return -1;
                }
            } else {
                if (Character.isDigit(char2[j]) || Character.isLetter(char2[j])) {
                    return 1;
                } else {
                    int k = char1[j] - char2[j];
                    if (k != 0) {
                        return k;
                    }
                }
            }
            j++;
        }
        // When one string is a prefix of the other, the shorter sorts first: "img" against "img1"
        // gives 3 - 4 = -1.
        return len1 -len2;
    }
    
    
    
    public void clear(){
        ThumbnailUtil.getInstance().clear();
    }
    
    
    
    @Override
    protected void onDestroy() {
        // Calls clear on the ThumbnailUtil singleton before the parent's destroy.
        clear();
        super.onDestroy();
    }

   
}
