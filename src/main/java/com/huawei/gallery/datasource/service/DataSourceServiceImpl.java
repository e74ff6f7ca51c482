/*
 * Builds request parameter maps for a cloud gallery back end, sends them through
 * DataSourceProvider with the device's site id, and turns the JSON replies into album, photo,
 * share, storage and state objects through JSONChanger. getInstance has to run first, because it
 * fills the static context, token, device id, device type, terminal type and DeviceConfigs that
 * the provider lookup and the request methods read. Each request method starts from the
 * getCommParams map, adds its own keys such as files, fields, path or type, and passes the map on.
 * getAccountInfo can replace the token asynchronously through an AccountManager callback, and
 * mAuthInfo supplies the session id and secret that sign most calls.
 */
package com.huawei.gallery.datasource.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.huawei.comm.upload.pojos.FileInfo;
import com.huawei.gallery.datasource.DataSourceService;
import com.huawei.gallery.datasource.configs.DeviceConfigs;
import com.huawei.gallery.datasource.parse.JSONChanger;
import com.huawei.gallery.datasource.utils.GalleryUtils;
import com.huawei.gallery.datasource.utils.MD5;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.DataSourceException;
import com.huawei.gallery.exceptions.IllegalAgumentException;
import com.huawei.gallery.exceptions.NetworkException;
import com.huawei.gallery.exceptions.ServerException;
import com.huawei.gallery.pojos.Album;
import com.huawei.gallery.pojos.AuthInfo;
import com.huawei.gallery.pojos.BreviaryInfo;
import com.huawei.gallery.pojos.ListHolder;
import com.huawei.gallery.pojos.MailLinkInfo;
import com.huawei.gallery.pojos.Photo;
import com.huawei.gallery.pojos.PhotoOrAlbumInfo;
import com.huawei.gallery.pojos.ShareInfo;
import com.huawei.gallery.pojos.StateInfo;
import com.huawei.gallery.pojos.StoreInfo;
import com.huawei.gallery.utils.DeviceInfoUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Single shared implementation of DataSourceService. Most of its state is static, so every
 * getInstance call overwrites the context, token and device values seen by the one instance.
 */
public class DataSourceServiceImpl
  implements DataSourceService
{
  /**
   * Root folder that album and photo names are placed under. The methods below spell out the same
   * "/Netdisk" prefix as a literal.
   */
  public static final String ROOTPATH = "/Netdisk";
  public static final String TAG = "G_D ";
  /**
   * Created lazily on the first getInstance call and returned by every later call.
   */
  private static DataSourceServiceImpl dataSourceServiceImpl;
  private static DeviceConfigs deviceConfigs;
  /**
   * Replaced on each getInstance call. The token prompt in getAuthToken is only issued when this
   * is an Activity.
   */
  private static Context mContext;
  public static String mDeviceId;
  public static String mDeviceType;
  public static String mAccountType;
  public static String mAuthAccount;
  /**
   * Set by getInstance and overwritten by AuthTokenCallBack. It goes into every common parameter
   * map, and a null value enters the signature input as the text "null" through String.valueOf.
   */
  public static String mAuthToken;
  /**
   * Constructed here and never set to null in this class, so getCommParams takes its sid branch
   * for every request except client auth.
   */
  public static AuthInfo mAuthInfo = new AuthInfo();
  public static String mTerminalType;
  /**
   * This initializer reads the static mContext, which is why getInstance assigns the statics
   * before it constructs the instance.
   */
  private DataSourceProvider dataSourceProvider = DataSourceProvider.getInstance(mContext);
  public AccountManager mAccountManager;
  private JSONChanger jsonChanger = JSONChanger.getInstance();
  /**
   * Filled by hasAccountInfo with the accounts of the cloud account type.
   */
  public Account[] account;

  /**
   * Asks AccountManager for a token of the cloud account type with one required feature. The
   * request goes out only when the context is an Activity, since that overload takes an Activity
   * to show account screens; otherwise nothing happens and mAuthToken keeps its value. The result
   * is delivered later to AuthTokenCallBack, on a Handler bound to the calling thread's looper.
   */
  private void getAuthToken()
  {
    String[] arrayOfString = { "hosted_or_google" };
    AccountManager localAccountManager = AccountManager.get(mContext);
    Bundle localBundle = new Bundle();
    System.out.println("mContext instanceof Activity==>" + (mContext instanceof Activity));
    if ((mContext instanceof Activity))
      localAccountManager.getAuthTokenByFeatures("com.huawei.cloud", "cloud", arrayOfString, (Activity)mContext, localBundle, null, new AuthTokenCallBack(), new Handler());
  }
  /**
   * Receives the asynchronous token result and copies it into the static token, account name and
   * account type fields.
   */
  private class AuthTokenCallBack 
  implements AccountManagerCallback<Bundle>{

	@Override
	public void run(AccountManagerFuture<Bundle> paramAccountManagerFuture) {
	    try
	    {
	      // The future is already complete when the callback runs, so getResult returns at once or
	      // throws the failure.
	      Bundle localBundle = paramAccountManagerFuture.getResult();
	      // Replacing mAuthToken changes the token and the token-based key sent by every later
	      // getCommParams call.
	      mAuthToken = (String)localBundle.get("authtoken");
	      mAuthAccount = (String)localBundle.get("authAccount");
	      mAccountType = (String)localBundle.get("accountType");
	      Log.i("G_D ", "AuthTokenCallBack/mAuthtoken received == " + (mAuthToken != null) + ", mAuthAccount = " + mAuthAccount + ", mAccountType = " + mAccountType);
	      return;
	    }
	    catch (OperationCanceledException localOperationCanceledException)
	    {
	      // On cancellation, authenticator failure or IO failure the static fields stay as they
	      // were, so requests keep using the previous token.
	      System.gc();
	      localOperationCanceledException.printStackTrace();
	      System.err.print(localOperationCanceledException);
	      return;
	    }
	    catch (AuthenticatorException localAuthenticatorException)
	    {
	      System.gc();
	      localAuthenticatorException.printStackTrace();
	      System.err.print(localAuthenticatorException);
	      return;
	    }
	    catch (IOException localIOException)
	    {
	      System.gc();
	      localIOException.printStackTrace();
	      System.err.print(localIOException);
	    }
	}
	  
  }
  /**
   * Builds the map shared by all requests: token, device id, timestamp, key, language, device type
   * and terminal type. isClientAuth chooses which signature the key holds.
   */
  private Map<String, String> getCommParams(boolean isClientAuth)
  {
    Map localMap = new HashMap();
    // The millisecond timestamp is taken once, so the ts parameter and both signature inputs use
    // the same value.
    String str = String.valueOf(System.currentTimeMillis());
    System.out.println("getCommParams token set: " + (mAuthToken != null));
    localMap.put(Argument.TOKEN, mAuthToken);
    localMap.put(Argument.DEVICEID, mDeviceId);
    localMap.put(Argument.TS, str);

    // Token-based key. For example, token "abc", device id "123" and ts "42" give the input
    // "abc12342" to GalleryUtils.getSignature.
    localMap.put(Argument.KEY, GalleryUtils.getSignature(new StringBuilder(String.valueOf(mAuthToken)).append(mDeviceId).append(str).toString()));

    // Reads deviceConfigs, so this needs getInstance to have run.
    localMap.put(Argument.LANGUAGE, deviceConfigs.language);
    localMap.put(Argument.DEVICETYPE, mDeviceType);
    localMap.put(Argument.TERMINALTYPE, mTerminalType);
    // Outside the client-auth request, sign with the session id and secret instead of the token
    if ((!(isClientAuth)) && (mAuthInfo != null))
    {
      localMap.put("sid", mAuthInfo.sid);
      String str2 = (String)localMap.get(Argument.TS);
      String str3 = mAuthInfo.sid;
      String str4 = mAuthInfo.secret;
      // Replaces the token-based key with a hash of ts, sid and secret joined together. For
      // example, ts "42", sid "s" and secret "k" give the input "42sk"; a null sid or secret is
      // appended as "null".
      localMap.put(Argument.KEY, getSignature(new StringBuilder(String.valueOf(str2)).append(str3).append(str4).toString()));
    }

    return localMap;
  }

  /**
   * Reads the device identifier from the telephony service; getInstance stores the result in
   * mDeviceId.
   */
  public static String getDeviceId(Context paramContext)
  {
    return ((TelephonyManager)paramContext.getSystemService("phone")).getDeviceId();
  }

  /**
   * Returns "2" when the phone type is CDMA and "0" for every other phone type, including GSM and
   * no radio.
   */
  private static String getDeviceType(Context paramContext)
  {
	  if (TelephonyManager.PHONE_TYPE_CDMA == ((TelephonyManager)paramContext.getSystemService("phone")).getPhoneType())
	  return "2";
    return "0";

  }

  /**
   * Refreshes every static value on each call, even when the instance already exists. The existing
   * instance keeps the provider it obtained with the context of its first creation.
   */
  public static DataSourceService getInstance(Context paramContext, String paramString1, String paramString2, String paramString3)
  {
    mContext = paramContext;
    mAuthToken = paramString1;
    mDeviceType = getDeviceType(paramContext);
    mDeviceId = getDeviceId(paramContext);
    mTerminalType = paramString3;

    // Rebuilt on each call; getLanguage and getCommParams read its language field.
    deviceConfigs = new DeviceConfigs(paramContext);
    if (dataSourceServiceImpl == null)
      dataSourceServiceImpl = new DataSourceServiceImpl();

    return dataSourceServiceImpl;
  }

  /**
   * deviceConfigs is only set by getInstance, so this must not be called before it.
   */
  public static String getLanguage()
  {
    return deviceConfigs.language;
  }

  /**
   * Hashes the input with the MD5 helper class and returns the string from getMD5ofStr. Only the
   * input length is logged.
   */
  public static String getSignature(String paramString)
  {
    MD5 localMD5 = new MD5();
    System.out.println("Signature Before ==> (" + (paramString == null ? 0 : paramString.length()) + " chars)");
    System.out.println("Signature After ==>" + localMD5.getMD5ofStr(paramString));
    // The hash is computed a second time for the return value, so it has to be deterministic for
    // the logged and returned values to match.
    return localMD5.getMD5ofStr(paramString);
  }

  /**
   * Creates one directory entry named "/Netdisk/" plus the first argument, with the second
   * argument as its gallery description. It returns the create reply parsed as a list of
   * PhotoOrAlbumInfo.
   */
  public ListHolder<PhotoOrAlbumInfo> createAlbumOrPhoto(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5) throws IllegalAgumentException, DataSourceException, NetworkException, ServerException, AuthenticateExcetion
  {
    Date localDate = Calendar.getInstance().getTime();
    // Create, modify and access times share this one formatted value. Locale.US keeps the digits
    // ASCII whatever the device locale.
    String localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(localDate);
    JSONObject localJSONObject = new JSONObject();
    JSONArray localJSONArray = new JSONArray();
    try
    {
      localJSONObject.put("type", "Directory");
      localJSONObject.put("name", "/Netdisk/" + paramString1);
      // With Android's JSONObject, a null value removes the key, so a null description leaves
      // galleryDesc out of the entry.
      localJSONObject.put("galleryDesc", paramString2);
      localJSONObject.put("createTime", localTime);
      localJSONObject.put("modifyTime", localTime);
      localJSONObject.put("accessTime", localTime);
      localJSONArray.put(localJSONObject);
    }
    catch (JSONException localJSONException)
    {
      // If any put fails, the object is never added to the array, and the files parameter goes out
      // as "[]".
      localJSONException.printStackTrace();
    }

    Map localMap = getCommParams(false);
    localMap.put(Argument.FILES, localJSONArray.toString());
    // The site id chosen from the context is passed to the provider with every request.
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.addAlbumOrPhoto(localMap, i);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2PhotoOrAlbumCreateInfo(str);
  }

  /**
   * Sends the same single-directory payload as createAlbumOrPhoto, but parses the reply only as a
   * StateInfo.
   */
  public StateInfo createAlbums(String paramString1, String paramString2)
    throws IllegalAgumentException, DataSourceException, NetworkException, ServerException, AuthenticateExcetion
  {
    JSONObject localJSONObject = new JSONObject();
    JSONArray localJSONArray = new JSONArray();
    try
    {
      localJSONObject.put("type", "Directory");
      localJSONObject.put("name", "/Netdisk/" + paramString1);
      localJSONObject.put("galleryDesc", paramString2);
      String localTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Calendar.getInstance().getTime());
      localJSONObject.put("createTime", localTime);
      localJSONObject.put("modifyTime", localTime);
      localJSONObject.put("accessTime", localTime);
      localJSONArray.put(localJSONObject);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }

    Map localMap = getCommParams(false);
    localMap.put(Argument.FILES, localJSONArray.toString());
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.addAlbumOrPhoto(localMap, i);
    System.out.println("CreateAlbums JSON ==>" + str);

    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2State(str);
  }

  /**
   * Sends fixed title, text, recipient and file values through createMailLinkInfo, logs the reply
   * and returns null, so callers get no parsed result.
   */
  public ListHolder<PhotoOrAlbumInfo> createMailShareInfo()
    throws NetworkException
  {
    Map localMap = getCommParams(false);
    localMap.put("title", "user@mail.example");
    localMap.put("text", "user@mail.example");
    localMap.put("mailTo", "[\"user@mail.example\"]");
    localMap.put("files", "[\"/Netdisk/hh.java\"]");
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.createMailLinkInfo(localMap, i);
    System.out.println("JSON == >" + str);
    return null;
  }

  public ShareInfo createShareBatchLink(ArrayList<FileInfo> paramArrayList, String paramString1, String paramString2, String paramString3, String paramString4) throws DataSourceException, NetworkException, IllegalAgumentException, ServerException, AuthenticateExcetion
  {
    new ShareInfo();
    return null;
  }

  public ShareInfo createShareLink(ArrayList<FileInfo> paramArrayList, String paramString) throws DataSourceException, NetworkException, IllegalAgumentException, ServerException, AuthenticateExcetion
  {
    new ArrayList();
    new JSONArray();

    return null;
  }

  /**
   * The token arrives asynchronously, so a request made right after this call can still carry the
   * previous token.
   */
  public void getAccountInfo()
  {
    getAuthToken();
  }

  /**
   * Requests one entry, "/Netdisk/" plus the path, with size, createTime, url and galleryDesc
   * fields. For example, path "Trip" sends files ["/Netdisk/Trip"].
   */
  public Album getAlbumInfo(String paramString) throws DataSourceException, NetworkException, ServerException, AuthenticateExcetion
  {
    System.out.println("getAlbumInfo path ==>" + paramString);
    JSONArray localJSONArray1 = new JSONArray();
    localJSONArray1.put("/Netdisk/" + paramString);

    JSONArray localJSONArray2 = new JSONArray();
    localJSONArray2.put("size");
    localJSONArray2.put("createTime");
    localJSONArray2.put("url");
    localJSONArray2.put("galleryDesc");
    Map localMap = getCommParams(false);
    localMap.put(Argument.FILES, localJSONArray1.toString());
    localMap.put("fields", localJSONArray2.toString());
    int i = DeviceInfoUtils.getSiteId(mContext);
    String json = this.dataSourceProvider.queryAlbumInfo(localMap, i);

    Album album = this.jsonChanger.changeJSON2AlbumInfo(json);

    Log.d("devlog", "getAlbumInfo---->album--->" + album);
    Log.d("devlog", "getAlbumInfo--->jason--->" + json);
    return album;
  }

  /**
   * Lists the contents of "/Netdisk" with recursive "3" and type "2", asking for size, times, url,
   * file count, path and hidden flag. It ignores its arguments and returns the reply parsed as a
   * list of PhotoOrAlbumInfo.
   */
  public ListHolder<PhotoOrAlbumInfo> getAlbumList(String paramString1, String paramString2, String paramString3, String paramString4) throws IllegalAgumentException, NetworkException, DataSourceException, ServerException, AuthenticateExcetion
  {
    JSONArray localJSONArray = new JSONArray();
    localJSONArray.put("size");
    localJSONArray.put("createTime");
    localJSONArray.put("url");
    localJSONArray.put("fileCount");
    localJSONArray.put("path");
    localJSONArray.put("isHidden");
    Map localMap = getCommParams(false);
    localMap.put("recursive", "3");
    localMap.put("fields", localJSONArray.toString());
    localMap.put("path", "/Netdisk");
    // Type "2" is also sent by getAlbumOrPhotoList, while getPhotoList sends "1".
    localMap.put("type", "2");
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryAlbumOrPhotoList(localMap, i);
    System.out.println("JSON == >" + str);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    Log.d("devlog", "getAlbumList--->json--->" + str);
    return this.jsonChanger.changeJSON2PhotoOrAlbumListInfo(str);
  }

  /**
   * Same one-entry query as getAlbumInfo but without galleryDesc, sent through
   * queryAlbumOrPhotoInfo and parsed as an Album.
   */
  public Album getAlbumOrPhotoInfo(String paramString) throws DataSourceException, NetworkException, ServerException, AuthenticateExcetion
  {
    JSONArray localJSONArray1 = new JSONArray();
    System.out.println("getAlbumOrPhotoInfo path ==>" + paramString);
    localJSONArray1.put("/Netdisk/" + paramString);

    JSONArray localJSONArray2 = new JSONArray();
    localJSONArray2.put("size");
    localJSONArray2.put("createTime");
    localJSONArray2.put("url");
    Map localMap = getCommParams(false);
    localMap.put(Argument.FILES, localJSONArray1.toString());
    localMap.put("fields", localJSONArray2.toString());
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryAlbumOrPhotoInfo(localMap, i);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2AlbumInfo(str);
  }

  /**
   * Lists "/Netdisk" with recursive "2" and type "2", asking for size, the three times and url.
   */
  public ListHolder<PhotoOrAlbumInfo> getAlbumOrPhotoList(String paramString1, String paramString2, String paramString3, String paramString4)
    throws IllegalAgumentException, NetworkException, DataSourceException, ServerException, AuthenticateExcetion
  {
    JSONArray localJSONArray = new JSONArray();
    localJSONArray.put("size");
    localJSONArray.put("createTime");
    localJSONArray.put("modifyTime");
    localJSONArray.put("accessTime");
    localJSONArray.put("url");
    Map localMap = getCommParams(false);
    localMap.put("recursive", "2");
    localMap.put("fields", localJSONArray.toString());
    localMap.put("path", "/Netdisk");
    localMap.put("type", "2");
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryAlbumOrPhotoList(localMap, i);
    System.out.println("JSON == >" + str);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2PhotoOrAlbumListInfo(str);
  }

  /**
   * Uses getCommParams(true), so the request carries the token-based key and no sid. The parsed
   * AuthInfo is returned to the caller and not stored in mAuthInfo here.
   */
  public AuthInfo getClientAuth()
    throws DataSourceException, NetworkException, IllegalAgumentException, ServerException, AuthenticateExcetion
  {
    int i = DeviceInfoUtils.getSiteId(mContext);
    String json = this.dataSourceProvider.queryClientAuth(getCommParams(true), i);

    Log.d("devlog", "AuthInfo json received =================>" + (json != null));
    Log.d("devlog", "jsonChanger" + jsonChanger);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2AuthInfo(json);
  }

  /**
   * Sends only the common parameters and parses the reply as a list of MailLinkInfo.
   */
  public ListHolder<MailLinkInfo> getMailLinkInfo()
    throws DataSourceException, NetworkException, ServerException, AuthenticateExcetion
  {
    Map localMap = getCommParams(false);
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryMailLinkInfo(localMap, i);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2MailLinkInfo(str);
  }

  /**
   * Queries one photo, "/Netdisk/" plus the path, through the same queryAlbumInfo call as
   * getAlbumInfo, but asks for description and location fields and parses the reply as a Photo.
   */
  public Photo getPhotoInfo(String paramString) throws DataSourceException, NetworkException, ServerException, AuthenticateExcetion
  {
    System.out.println("getPhotoInfo path ==>" + paramString);
    JSONArray localJSONArray1 = new JSONArray();
    localJSONArray1.put("/Netdisk/" + paramString);

    JSONArray localJSONArray2 = new JSONArray();
    localJSONArray2.put("size");
    localJSONArray2.put("createTime");
    localJSONArray2.put("url");
    localJSONArray2.put("desc");
    localJSONArray2.put("url");
    localJSONArray2.put("location_x");
    localJSONArray2.put("location_y");
    localJSONArray2.put("location_z");
    Map localMap = getCommParams(false);
    localMap.put(Argument.FILES, localJSONArray1.toString());
    localMap.put("fields", localJSONArray2.toString());
    int i = DeviceInfoUtils.getSiteId(mContext);
    String json = this.dataSourceProvider.queryAlbumInfo(localMap, i);
    return this.jsonChanger.changeJSON2PhotoInfo(json);
  }

  /**
   * Lists the photos in the album "/Netdisk/" plus the name, using type "1". The same full path is
   * given to the parser along with the reply.
   */
  public ListHolder<Photo> getPhotoList(String paramString)
    throws IllegalAgumentException, NetworkException, DataSourceException, ServerException, AuthenticateExcetion
  {
    JSONArray localJSONArray = new JSONArray();
    localJSONArray.put("size");
    localJSONArray.put("createTime");
    localJSONArray.put("modifyTime");
    localJSONArray.put("accessTime");
    localJSONArray.put("url");
    localJSONArray.put("path");
    localJSONArray.put("location_x");
    localJSONArray.put("location_y");
    localJSONArray.put("location_z");
    Map localMap = getCommParams(false);
    localMap.put("recursive", "2");
    localMap.put("fields", localJSONArray.toString());
    localMap.put("path", "/Netdisk/" + paramString);
    localMap.put("type", "1");
    System.out.println("alexmorgan");
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryAlbumOrPhotoList(localMap, i);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    Log.d("devlog", "getPhotoList--->" + str);
    return this.jsonChanger.changeJSON2Photo(str, "/Netdisk/" + paramString);
  }

  public ListHolder<ShareInfo> getPhotoMailShareInfo()
    throws DataSourceException, NetworkException, ServerException, AuthenticateExcetion
  {
    Map localMap = getCommParams(false);
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryPhotoMailShareInfo(localMap, i);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2MailShareInfo(str);
  }

  public ShareInfo getPhotoSNSShareInfo()
    throws DataSourceException, NetworkException, ServerException, AuthenticateExcetion
  {
    Map localMap = getCommParams(false);
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryPhotoSNSShareInfo(localMap, i);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2SNSShareInfo(str);
  }

  /**
   * A null array sends files as "[]". The requested thumbnail size is fixed at width 100 and
   * height 120.
   */
  public ListHolder<BreviaryInfo> getPhotoShortcutInfo(String[] paramArrayOfString) throws DataSourceException, NetworkException, ServerException, AuthenticateExcetion
  {
    JSONArray localJSONArray = new JSONArray();
    if (paramArrayOfString != null)
    {
      for (int i = 0; i < paramArrayOfString.length; ++i)
        localJSONArray.put(paramArrayOfString[i]);

    }

    Map localMap = getCommParams(false);
    localMap.put("width", "100");
    localMap.put("height", "120");
    localMap.put("files", localJSONArray.toString());
    int j = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryPhotoShortcutInfo(localMap, j);
    System.out.println("PhotoShortcutInfo JSON ==>" + str);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2BreviaryInfo(str);
  }

  /**
   * Sends only the common parameters and parses the reply as a list of ShareInfo.
   */
  public ListHolder<ShareInfo> getShareInfoList()
    throws DataSourceException, NetworkException, IllegalAgumentException, ServerException, AuthenticateExcetion
  {
    Map localMap = getCommParams(false);
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryShareInfoList(localMap, i);
    return this.jsonChanger.changeJSON2ShareInfoList(str);
  }

  /**
   * Sends only the common parameters and parses the reply into a StoreInfo with JSONChanger.
   */
  public StoreInfo getStoreInfo()
    throws NetworkException, DataSourceException, ServerException, AuthenticateExcetion
  {
    Map localMap = getCommParams(false);
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.queryStoreInfo(localMap, i);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2StroeInfo(str);
  }

  /**
   * Stores the AccountManager and the accounts of the cloud account type in instance fields.
   * Returns true when at least one such account exists and false when there are none.
   */
  public boolean hasAccountInfo(Context paramContext)
  {
    this.mAccountManager = AccountManager.get(paramContext);
    this.account = this.mAccountManager.getAccountsByType("com.huawei.cloud");

    return (this.account.length != 0);
  }

  /**
   * Deletes "/Netdisk/" plus the name through deleteAlbumOrPhoto, the same call removePhoto uses,
   * and returns the parsed state.
   */
  public StateInfo removeAlbum(String paramString)
    throws NetworkException, DataSourceException, ServerException, AuthenticateExcetion
  {
    JSONArray localJSONArray = new JSONArray();
    localJSONArray.put("/Netdisk/" + paramString);
    Map localMap = getCommParams(false);
    localMap.put(Argument.FILES, localJSONArray.toString());
    localMap.put(Argument.FILES, localJSONArray.toString());
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.deleteAlbumOrPhoto(localMap, i);
    System.out.println("JSON == >" + str);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2State(str);
  }

  /**
   * Identical request to removeAlbum; the single files entry is "/Netdisk/" plus the given path.
   */
  public StateInfo removePhoto(String paramString)
    throws NetworkException, DataSourceException, ServerException, AuthenticateExcetion
  {
    JSONArray localJSONArray = new JSONArray();
    localJSONArray.put("/Netdisk/" + paramString);

    Map localMap = getCommParams(false);
    localMap.put(Argument.FILES, localJSONArray.toString());
    localMap.put(Argument.FILES, localJSONArray.toString());
    int i = DeviceInfoUtils.getSiteId(mContext);
    String str = this.dataSourceProvider.deleteAlbumOrPhoto(localMap, i);
    System.out.println("JSON == >" + str);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2State(str);
  }

  /**
   * Sends an update keyed by the first argument. For example, "X", "B" and "C" give files
   * {"X":{"name":"B","galleryDesc":"C"}}.
   */
  public StateInfo setAlbumOrPhotoMetadata(String paramString1, String paramString2, String paramString3, String paramString4, String paramString5, String paramString6)
    throws NetworkException, IllegalAgumentException, DataSourceException, ServerException, AuthenticateExcetion
  {
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("name", paramString2);
      localJSONObject.put("galleryDesc", paramString3);
    }
    catch (JSONException localJSONException1)
    {
      localJSONException1.printStackTrace();
    }
    JSONObject localJSONObject1 = new JSONObject();
    try
    {
      // If the inner puts failed earlier, the key still maps to an empty object.
      localJSONObject1.put(paramString1, localJSONObject);
    }
    catch (JSONException localJSONException2)
    {
      localJSONException2.printStackTrace();
    }

    Map localMap = getCommParams(false);
    localMap.put(Argument.FILES, localJSONObject1.toString());
    int i = DeviceInfoUtils.getSiteId(mContext);
    // The update reply is logged and then parsed as a StateInfo.
    String str = this.dataSourceProvider.updateFileInfo(localMap, i);
    System.out.println("SetAlbumOrPhotoMetadata JSON ===>" + str);
    if (this.jsonChanger == null)
      this.jsonChanger = JSONChanger.getInstance();

    return this.jsonChanger.changeJSON2State(str);
  }
  
}
