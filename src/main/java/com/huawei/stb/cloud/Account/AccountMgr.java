/*
 * Keeps one process-wide registry of cloud accounts, keyed by product type and then account name,
 * and tracks which account is current. The private constructor runs only through getSingleton. It
 * starts a Timer whose task posts a message to a Handler, and the Handler asks every registered
 * account to fetch its media list. autoLoad reads the saved accounts from the content provider,
 * obtains each through getAccountByType and logs it in. Accounts report back through
 * onStateChanged, which sets or clears the current account and drops logged-out accounts from the
 * registry. clearAllAccount and clearAccountInDB remove accounts and their media rows from the
 * databases.
 */
package com.huawei.stb.cloud.Account;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;
import android.os.Message;

import com.huawei.gallery.datasource.service.DataSourceServiceImpl;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.DataSourceException;
import com.huawei.gallery.exceptions.NetworkException;
import com.huawei.gallery.exceptions.ServerException;
import com.huawei.gallery.pojos.StoreInfo;
import com.huawei.gallery.utils.Util;
import com.huawei.stb.cloud.Account.HiCloud.HiCloudLogin;
import com.huawei.stb.cloud.PreCache.PreCacheMgr;
import com.huawei.stb.cloud.ProductAdapter.ENUMEVENTTYPE;
import com.huawei.stb.cloud.ProductAdapter.ENUMPRODUCTTYPE;
import com.huawei.stb.cloud.ProductAdapter.IProduct;
import com.huawei.stb.cloud.ProductAdapter.ProductFactory;
import com.huawei.stb.cloud.Provider.CloudProvider;
import com.huawei.stb.cloud.Provider.MediaDBHelper;
import com.huawei.stb.cloud.Util.CloseUtils;
import com.huawei.stb.cloud.Util.Constant;
import com.huawei.stb.cloud.Util.ContextUtil;
import com.huawei.stb.cloud.Util.DatabaseUtil;
import com.huawei.stb.cloud.Util.Log;
import com.huawei.stb.cloud.Util.StringUtils;

import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class AccountMgr implements LoginListenerInterface
{
    private static final String                  TAG                 = "AccountMgr";
    
    public static boolean mbPhone = false;

    private static AccountMgr                    mAccountMgr         = null;

    /**
     * The outer key is ENUMPRODUCTTYPE.toInt() and the inner key is the account name.
     * getAccountByType creates the inner maps on demand. Entries leave on logout, and the whole
     * map is emptied by clearAllAccount.
     */
    private HashMap<Integer, HashMap<String, ICloudAccount>> mCloudAccountList   = new HashMap<Integer, HashMap<String, ICloudAccount>>();

    /**
     * onStateChanged sets this on a login event and clears it when that same instance logs out.
     * getSpace reads it to find the token.
     */
    private ICloudAccount                        mCurrentAccout       = null;

    private final Timer timer = new Timer();
    private Context                              mContext            = null;

    /**
     * Runs on the Timer's own thread and only posts REFRESH_PHOTO_DB. The account work happens in
     * handler's handleMessage.
     */
    private TimerTask task = new  TimerTask() {
        public void run() {
            Message message = new Message();
            message.what = Constant.TimerConstant.REFRESH_PHOTO_DB;
            handler.sendMessage(message);
        }
    };

    /**
     * Created without a Looper argument, so it is bound to the looper of the thread that
     * constructs the singleton. getMediaList runs on that thread, not on the Timer thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg == null || Constant.TimerConstant.REFRESH_PHOTO_DB != msg.what ) {
                Log.D(TAG, "Timer null pointer ! ");
                return;
            }
            Log.D(TAG, "Timer refresh message received! ");
            // Iterates over a clone so the outer key iteration is not tied to the live map.
            // HashMap.clone is shallow, so each inner per-product map walked below is still the
            // live one.
            HashMap<Integer, HashMap<String, ICloudAccount>> currentAccountList = (HashMap<Integer, HashMap<String, ICloudAccount>>) mCloudAccountList.clone();
            Set<Integer> productSet = currentAccountList.keySet();
            if (productSet == null || productSet.size() == 0) {
                return;
            }
            
           for (int productType : productSet) {
                // 切换产品
                HashMap<String, ICloudAccount> accountListByType = currentAccountList.get(productType);
                for (String accountName : accountListByType.keySet()) {
                    // 切换账号
                    ICloudAccount currentAccount = accountListByType.get(accountName);
                    // Every account under every product reloads its media list once per timer
                    // tick.
                    currentAccount.getMediaList();
                }
            }
        }
    };

    private AccountMgr()
    {
        // Products are initialised before the timer starts. The first refresh fires 5 seconds
        // later, then every REFRESH_TIME milliseconds.
        ProductFactory.initProduct();
        timer.schedule(task, 5*1000, Constant.TimerConstant.REFRESH_TIME);
        Log.D(TAG, "Timer begin !");
        // autoLoad checks mContext before querying. If ContextUtil had no context at construction
        // time, autoLoad does nothing.
        mContext = ContextUtil.getSingleton().getContext();
    }
    /**
     * 
     * getSpace 获取账户容量
     * 
     */    
    public StoreInfo getSpace(Context context)
    {
        
        Log.D(TAG, "getSpace");
        // The account comes from the singleton's current account. The context argument is only
        // passed on to DataSourceServiceImpl.
        AccountMgr am = AccountMgr.getSingleton();
        ICloudAccount ica = am.getCurrentAccout();
        if (null == ica)
        {
        	Log.D(TAG, "icloudaccount is null");
        	return null;
        }
        AccountInfo ai = ica.getAccountInfo(); 
        if (null == ai)
        {
        	Log.D(TAG, "AccountInfo is null");
        	return null;
        }
        String token = ai.getStrToken();
        Log.D(TAG, "----token ==" + (null == token ? "null" : "***"));
        String appID = Constant.HicloudLoginMsg.PICASA_APP_ID;
        DataSourceServiceImpl datasource = null;
        // Without a token no data source is created, and the method returns null.
        if (null != token && null != appID)
        {
            datasource = (DataSourceServiceImpl) DataSourceServiceImpl.getInstance(context, token, appID, Util.getDeviceModel());
        }
        StoreInfo storeInfo = null;
        if(null != datasource)
        {
            // Each of the four service exceptions is only printed. A failed request therefore
            // returns null, the same as a missing account or token.
            try
            {
                storeInfo = datasource.getStoreInfo();
            }
            catch (NetworkException e)
            {
                e.printStackTrace();
            }
            catch (DataSourceException e)
            {
                e.printStackTrace();
            }
            catch (ServerException e)
            {
                e.printStackTrace();
            }
            catch (AuthenticateExcetion e)
            {
                e.printStackTrace();
            }
        }
        return storeInfo;
    }
    
    public void autoLoad()
    {
        if (null == mContext)
        {
            Log.D(TAG, "null == mContext !");
            return;
        }
        IProduct product = null;
        // Reads every saved account row from the account provider URI, with no selection or sort
        // order.
        Cursor queryResult = mContext.getContentResolver().query(Constant.CloudProvider.ACCOUNTURI, null, null, null, null);

        if (queryResult == null)
        {
            Log.D(TAG, " queryResult failed =" + queryResult);
            return;
        }

        if (queryResult.getCount() == 0)
        {
            Log.D(TAG, " queryResult failed =" + queryResult);
            queryResult.close();
            return;
        }

        int logintype = 0;
        if (queryResult.moveToFirst())
        {
            Log.D(TAG, "Init Product and excute login process !");
            while (!queryResult.isAfterLast())
            {
                // A LOGINTYPE of 0, the manual code in ENUMLOGINTYPE, ends the whole scan through
                // break. Rows after it are not logged in, even automatic ones.
                logintype = queryResult.getInt(queryResult.getColumnIndex("LOGINTYPE"));
                if (logintype == 0)
                {
                    break;
                }
                String accountName = queryResult.getString(queryResult.getColumnIndex("NAME"));
                String password = queryResult.getString(queryResult.getColumnIndex("ENCRYPTPASSWORD"));
                int productType = queryResult.getInt(queryResult.getColumnIndex("PRODUCTTYPE"));
                // An empty stored password also ends the whole scan rather than skipping just this
                // row.
                if (StringUtils.isEmpty(password))
                {
                    Log.D(TAG, "The account : " + accountName + " has no password ! ");
                    break;
                }
                product = ProductFactory.getIProduct(ENUMPRODUCTTYPE.valueOf(productType));
                // Fetches or creates the account object for this product and name. Only HICLOUD
                // produces an object, so rows of other products are skipped and the scan
                // continues.
                ICloudAccount cloudAccount = getAccountByType(ENUMPRODUCTTYPE.valueOf(productType), accountName);
                if (null == cloudAccount)
                {
                    Log.D(TAG, "No account produced for product type : " + productType);
                    queryResult.moveToNext();
                    continue;
                }
                // The adapter is set before login. Login's own setIProductAdapter does nothing
                // unless a subclass overrides it.
                cloudAccount.setIProductAdapter(product);
                // The stored ENCRYPTPASSWORD value is passed as the password. getAccountByType
                // registered this manager as the login listener, so the resulting state changes
                // arrive at onStateChanged.
                cloudAccount.login(logintype, accountName, password);
                Log.D(TAG, "login accountName = " + accountName);
                queryResult.moveToNext();
            }
            // The normal end of the loop and both break paths lead here. In each case the cursor
            // is closed and the timer schedule is attempted.
            CloseUtils.closeCursor(queryResult);
            try
            {
                timer.schedule(task, 1000*10, Constant.TimerConstant.REFRESH_TIME);
            }
            catch (IllegalStateException e)
            {
                // the task was already scheduled by the constructor
                Log.D(TAG, "Timer already scheduled !");
            }
            Log.D(TAG, "Timer begin !");
            return;

        } 
        else
        {
            Log.D(TAG, " queryResult moveToFirst failed ! ");
        }
        queryResult.close();
    }

    /**
     * Creates the single instance lazily, under the class lock. The first call also starts the
     * refresh timer through the constructor.
     */
    public static synchronized AccountMgr getSingleton()
    {
        if (mAccountMgr == null)
        {
            mAccountMgr = new AccountMgr();
        }
        return mAccountMgr;
    }
    
    public void setPreCacheMgr(PreCacheMgr preCacheMgr)
    {
    }

    /**
     * Returns the cached account for a product and name, creating it on the first request.
     * Example: the first call with HICLOUD and "a" adds an empty HICLOUD map, builds a
     * HiCloudLogin wired to this manager and stores it under "a". A second identical call returns
     * that same object. Other product types get an empty inner map, but the method returns null.
     */
    public ICloudAccount getAccountByType(ENUMPRODUCTTYPE productType, String strAccount)
    {
        ICloudAccount ica = null;

        // A null product or an empty name returns null before any map is touched.
        if (productType == null || StringUtils.isEmpty(strAccount))
        {
            Log.D(TAG, "getAccountByType meet null pointer !");
            return null;
        }

        int productionType = productType.toInt();
        HashMap<String, ICloudAccount> hashmapIca = mCloudAccountList.get(productionType);
        if (null == hashmapIca)
        {
            hashmapIca = new HashMap<String, ICloudAccount>(); 
            mCloudAccountList.put(productionType, hashmapIca);
        }

        ica = hashmapIca.get(strAccount);
        if (null != ica)
        {
            return ica;
        }
        
        switch (productType)
        {
            case HICLOUD:
                HiCloudLogin hicloudLogin = new HiCloudLogin();
                hicloudLogin.setLoginListener(this);
                ica = hicloudLogin;
                Log.D(TAG, "Hicloud Account produced ! ");
                hashmapIca.put(strAccount, ica);
                break;
            default:
                break;
        }
        return ica;
    }
    
    
    /**
     * Empties the in-memory registry first. It then walks every saved account row and passes each
     * name and product type to clearAccountInDB, which deletes that account's media rows and its
     * account row.
     */
    public void clearAllAccount()
    {
        if (null != mCloudAccountList)
        {
            mCloudAccountList.clear();
        }
        Cursor queryCursor = ContextUtil.getSingleton().getContext().getContentResolver().query(Constant.CloudProvider.ACCOUNTURI, null, null, null, null);
        if (queryCursor == null)
        {
            Log.D(TAG, " queryResult cursor null ");
            return;
        }
        
        if (queryCursor.getCount() == 0)
        {
            Log.D(TAG, " queryCursor.getCount() == 0 ");
            queryCursor.close();
            return;
        }
        
        if (queryCursor.moveToFirst())
        {
            while (!queryCursor.isAfterLast())
            {
                String accountName = queryCursor.getString(queryCursor.getColumnIndex("NAME"));
                int productType = queryCursor.getInt(queryCursor.getColumnIndex("PRODUCTTYPE"));
                clearAccountInDB(ENUMPRODUCTTYPE.valueOf(productType),accountName);
                queryCursor.moveToNext();
            }
            queryCursor.close();
            return;
        } 
        else
        {
            Log.D(TAG, " queryResult moveToFirst failed ! ");
        }
        queryCursor.close();
    }
    
    /**
     * Returns early for an empty name, for an id of 0 from DatabaseUtil (taken to mean not stored)
     * or for an empty media table name. Otherwise it deletes the media rows first and then the
     * account row.
     */
    public void clearAccountInDB(ENUMPRODUCTTYPE enumProductType,String strAccount)
    {
        if (StringUtils.isEmpty(strAccount))
        {
            Log.D(TAG, "clear Account is null !");
            return;
        }

        int accountID = DatabaseUtil.getAccountIDInDB(enumProductType,strAccount);
        if (accountID == 0)
        {
            Log.D(TAG, "The Account :" + strAccount + " is not in DB !");
            return;
        }
        String mediaTableName = DatabaseUtil.getMediaTableName(strAccount, enumProductType.toString());
        if(StringUtils.isEmpty(mediaTableName))
        {
            Log.E(TAG, "No such account !");
            return;
        }
        
        // Opens its own helper on media.db at CloudProvider.version, and closes both the database
        // and the helper right after the delete.
        MediaDBHelper mediaDBHelper = new MediaDBHelper(ContextUtil.getSingleton().getContext(), "media.db", null, CloudProvider.version);
        SQLiteDatabase mediaDB = mediaDBHelper.getWritableDatabase();
        // A null where clause deletes every row of the per-account media table. The table itself
        // remains.
        mediaDB.delete(mediaTableName, null, null);
        mediaDB.close();
        mediaDBHelper.close();
        Log.D(TAG, "Deleted media colums =" + mediaTableName);

        // Matches on name and product type, so only this product's row is deleted.
        int deleteResult = ContextUtil.getSingleton().getContext().getContentResolver()
                .delete(Constant.CloudProvider.ACCOUNTURI, "Name = ? AND PRODUCTTYPE = ?", new String[]
                {
                    strAccount, String.valueOf(enumProductType.toInt()),
                });
        Log.D(TAG, "The result of delete user in DB" + strAccount + " is " + deleteResult);
        if (-1 == deleteResult)
        {
            Log.D(TAG, "Delete account " + strAccount + " failed !");
        }
    }
    
    /**
     * LOGIN makes the mapped account current, which may be null if the name is not in the map.
     * LOGOUT clears the current account if it is the logged-out one and drops the account from the map.
     */
    @Override
    public void onStateChanged(ENUMEVENTTYPE event, AccountInfo accountInfo)
    {
        if (null == event)
        {
            Log.D(TAG, "onStateChanged 's event == null");
            return;
        }
        
        if (null == accountInfo || null == accountInfo.getEnuProductType() || null == accountInfo.getAccountName())
        {
            Log.D(TAG, "onStateChanged 's accountInfo is null ! ");
            return;
        }
        
        String account = accountInfo.getAccountName();
        ENUMPRODUCTTYPE enumProductType = accountInfo.getEnuProductType();
        
        if (ENUMEVENTTYPE.EVENTTYPE_LOGIN == event)
        {
            // A login for a product with no inner map leaves the current account untouched.
            if (mCloudAccountList.get(enumProductType.toInt()) != null)
            {
                AccountMgr.getSingleton().setCurrentAccout(mCloudAccountList.get(enumProductType.toInt()).get(account));
                Log.D(TAG, "User has been set as active account with the name of : " + account);
            }
        }
        else if (ENUMEVENTTYPE.EVENTTYPE_LOGOUT == event)
        {
            Log.D(TAG, "onStateChanged 's account == " + account);
            if (mCloudAccountList.get(enumProductType.toInt()) != null)
            {
                // Cleared only when the logged-out account is the current one.
                if (AccountMgr.getSingleton().getCurrentAccout() == mCloudAccountList.get(enumProductType.toInt()).get(account))
                {
                    AccountMgr.getSingleton().setCurrentAccout(null);
                }
                // Every logout for a known product removes the name from the map. The next
                // getAccountByType for that name therefore builds a new account object.
                mCloudAccountList.get(enumProductType.toInt()).remove(account);
                Log.D(TAG, "User has been moved out of active account list with the name of : " + account);
            }

        }
    }

    public ICloudAccount getCurrentAccout()
    {
        return mCurrentAccout;
    }

    /**
     * Public setter, also used by onStateChanged. While the value is null, getSpace returns null.
     */
    public void setCurrentAccout(ICloudAccount currentAccount)
    {
        this.mCurrentAccout = currentAccount;
    }

}
