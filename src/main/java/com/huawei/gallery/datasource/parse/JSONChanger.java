/*
 * Turns server response strings into the gallery's data objects: share links, login credentials,
 * created albums and photos, operation states, storage quotas, thumbnail and mail-link lists, and
 * batch results. Every public converter takes the same path. isJSONFormat rejects text not wrapped
 * in braces with a ServerException, the text is parsed into a JSONObject, a missing return code is
 * read as "1", and codes "1" and "3" become ServerException and AuthenticateExcetion. Fields are
 * then copied, with a default for each key that is absent. Any org.json JSONException is rethrown
 * as DataSourceException carrying EXPTION_Service, and callers reach the converters through the
 * one instance from getInstance.
 */
package com.huawei.gallery.datasource.parse;

import com.huawei.gallery.datasource.utils.GDLog;
import com.huawei.gallery.exceptions.AuthenticateExcetion;
import com.huawei.gallery.exceptions.DataSourceException;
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
import com.huawei.gallery.utils.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Summary 数据转换基类
 */
public class JSONChanger
{
    /**
     * Shared instance, created on the first getInstance call and then kept for the life of the
     * class.
     */
    private static JSONChanger instance;
    
    /**
     * Protected so that subclasses can extend the converter, while other code obtains the shared
     * object through getInstance.
     */
    protected JSONChanger()
    {
    }
    
    /**
     * Lazily creates the single instance: the first call builds it and stores it, and every later
     * call returns that same stored object.
     */
    public static JSONChanger getInstance()
    {
        if (instance == null)
        {
            instance = new JSONChanger();
            return instance;
        }
        else
        {
            return instance;
        }
    }
    
    /**
     * 网络状态码 0表示服务器操作成功
     */
    private static String State_OK = "0";
    
    /**
     * 网络状态码 1表示服务器操作失败
     */
    private static String State_ServiceBusy = "1";
    
    /**
     * 网络状态码 3表示用户认证失败
     */
    private static String State_AuthenticateFail = "3";
    /**
     * 处理异常提示：服务器返回的不是JSON数据
     */
    public static String EXPTION_Service = "Data is not JSON Format,Something worng with service!";
    
    /**
     * 网络状态码 4表示用户权限不足
     */
    private static String State_InterfacesAuthenticateFail = "4";
    
    /**
     * Only a cheap shape check: null gives false, surrounding whitespace is trimmed, and just the
     * first and last characters are tested. For example, "  {\"a\":1} " passes, while "[1]" and ""
     * fail. Text such as "{oops}" passes here but then fails in the JSONObject constructor, which
     * surfaces as a DataSourceException rather than a ServerException.
     */
    private static boolean isJSONFormat(String data)
    {
        if (data != null && data.trim().startsWith("{") && data.trim().endsWith("}"))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Name of the folder that changeJSON2PhotoOrAlbumListInfo drops from its results; the
     * comparison ignores case, so "RecycleBin" is dropped as well.
     */
    private static String RECYCLEBIN = "Recyclebin";
    
    /**
     * Reads a single share link. Codes "3" and "4" both raise AuthenticateExcetion. Only code "0"
     * fills id, name (from "title") and url, each defaulting to "" when its key is absent. Any
     * other code, for example "2", returns a ShareInfo whose fields were never set here.
     */
    public ShareInfo changeJSON2ShareInfo(String json) throws DataSourceException, ServerException,
            AuthenticateExcetion
    {
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        ShareInfo shareInfo = new ShareInfo();
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            String returnCode = null;
            // A response without a return code is given "1", so the next check treats it as a
            // server failure instead of parsing its fields.
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            // This check must come before the field reads: it is the only place that turns a "1"
            // code, or a missing code, into an exception.
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (State_InterfacesAuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (State_OK.equals(returnCode))
            {
                // The server's "title" key is stored in the name field.
                shareInfo.id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                shareInfo.name = jsonObject.has("title") ? jsonObject.getString("title") : "";
                shareInfo.url = jsonObject.has("url") ? jsonObject.getString("url") : "";
            }
        }
        catch (org.json.JSONException e)
        {
            // Every converter ends its try block this way: the stack trace is printed, a garbage
            // collection is requested, and the parse error is rethrown as a DataSourceException.
            // Callers therefore only ever see the three declared exception types.
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        return shareInfo;
    }
    
    /**
     * Reports only whether an SNS share succeeded, through shareInfo.state. Unlike
     * changeJSON2ShareInfo, code "4" is not an authentication error here; it simply gives state
     * false.
     */
    public ShareInfo changeJSON2SNSShareInfo(String json) throws DataSourceException, ServerException,
            AuthenticateExcetion
    {
        // Logs the raw response before validating it, so malformed input is still recorded.
        GDLog.i("JSON ===>" + json);
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        ShareInfo shareInfo = new ShareInfo();
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            
            System.out.println("ReturnCode ==>" + returnCode);
            
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (!jsonObject.has(JSONKeys.ReturnCode))
            {
                GDLog.e("changeJSON2UpdataInfo: JSON String has no [returnCode]");
                throw new DataSourceException(EXPTION_Service);
            }
            else
            {
                
                // Only "0" counts as success. For example, a returnCode of "7", or "4", gives
                // state false, and the caller receives no message explaining why.
                if (State_OK.equalsIgnoreCase(returnCode))
                {
                    shareInfo.state = true;
                }
                else
                {
                    shareInfo.state = false;
                }
                
            }
            
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        return shareInfo;
    }
    
    /**
     * 
     * @Summary 返回认证信息。
     * @param json
     * @return 返回一个AuthInfo对象
     */
    public AuthInfo changeJSON2AuthInfo(String json) throws DataSourceException, ServerException,
            AuthenticateExcetion
    {
        // Reads the session credentials. Code "4" raises a DataSourceException with no message
        // here, rather than AuthenticateExcetion. Any code other than 0, 1, 3 and 4 returns an
        // AuthInfo whose fields were never set.
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        AuthInfo authInfo = new AuthInfo();
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            
            if (State_InterfacesAuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new DataSourceException();
            }
            
            if (State_OK.equalsIgnoreCase(returnCode))
            {
                // sid and secret default to null rather than "" when absent, so callers must
                // null-check them before use.
                authInfo.sid = jsonObject.has("sid") ? jsonObject.getString("sid") : null;
                authInfo.secret = jsonObject.has("secret") ? jsonObject.getString("secret") : null;
                
            }
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        return authInfo;
    }
    
    /**
     * 
     * @Summary 返回album创建信息。
     * @param json
     * @return 返回一个album对象
     */
    public Album changeJSON2AlbumInfo(String json) throws DataSourceException, ServerException, AuthenticateExcetion
    {
        // Reads the album that the server reports as created, using only the first entry of the
        // success list. A code other than "0", "1" or "3" returns a blank Album rather than
        // raising an error.
        System.out.println("ChangeJSON2AlbumInfo JSON :\n" + json);
        // Built before the format check; if the check fails, this object is discarded along with
        // the exception.
        Album album = new Album();
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            
            JSONArray jsonArray = null;
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            System.out.println("ReturnCode ==>" + returnCode);
            
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            
            if (State_OK.equalsIgnoreCase(returnCode))
            {
                // A missing success list is treated as empty rather than as an error, which leaves
                // every album field unset.
                if (jsonObject.has(JSONKeys.SuccessList))
                {
                    jsonArray = jsonObject.getJSONArray(JSONKeys.SuccessList);
                }
                else
                {
                    jsonArray = new JSONArray();
                }
                
                // Only element 0 is read; any further created entries in the list are ignored.
                if (jsonArray.length() > 0)
                {
                    
                    album.name = jsonArray.getJSONObject(0).has("name") ? jsonArray.getJSONObject(0).getString("name")
                            : "";
                    
                    album.createTime = (jsonArray.getJSONObject(0).has("createTime"))
                            ? jsonArray.getJSONObject(0).getString("createTime")
                            : "";
                    
                    // The type falls back to "Directory" when the entry gives none, while name and
                    // createTime fall back to "".
                    album.type = (jsonArray.getJSONObject(0).has("type")) ? jsonArray.getJSONObject(0).getString("type")
                            : "Directory";
                    // The server's "galleryDesc" key is stored in the desc field, defaulting to
                    // "".
                    album.desc =  ((jsonArray.getJSONObject(0).has("galleryDesc")) ?
                                    jsonArray.getJSONObject(0).getString("galleryDesc"):"") ;
                }
            }
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        
        return album;
    }
    
    /**
     * 
     * @Summary 返回Photo创建信息。
     * @param json
     * @return 返回一个photo对象
     */
    public Photo changeJSON2PhotoInfo(String json) throws DataSourceException, ServerException, AuthenticateExcetion
    {
        // Reads the first created photo the same way changeJSON2AlbumInfo reads an album, and also
        // picks up coordinates. A code other than "0", "1" or "3" yields a blank Photo.
        System.out.println("ChangeJSON2AlbumInfo JSON :\n" + json);
        Photo photo = new Photo();
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            JSONArray jsonArray = null;
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            System.out.println("ReturnCode ==>" + returnCode);
            
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            
            if (State_OK.equalsIgnoreCase(returnCode))
            {
                if (jsonObject.has(JSONKeys.SuccessList))
                {
                    jsonArray = jsonObject.getJSONArray(JSONKeys.SuccessList);
                }
                else
                {
                    jsonArray = new JSONArray();
                }
                
                // An empty or missing success list returns the Photo with none of these fields
                // assigned.
                if (jsonArray.length() > 0)
                {
                    photo.name = jsonArray.getJSONObject(0).has("name") ? jsonArray.getJSONObject(0).getString("name")
                            : "";
                    
                    photo.createTime = (jsonArray.getJSONObject(0).has("createTime"))
                            ? jsonArray.getJSONObject(0).getString("createTime")
                            : "";
                    
                    // The type default is "Directory" here too, so a photo entry with no "type"
                    // key comes back labelled as a directory.
                    photo.type = (jsonArray.getJSONObject(0).has("type")) ? jsonArray.getJSONObject(0).getString("type")
                                    : "Directory";
                    
                    // location_x is stored in latitude and location_y in longitude; both default
                    // to "" in this method, whereas changeJSON2Photo uses null.
                    photo.latitude = (jsonArray.getJSONObject(0).has("location_x")) ? jsonArray.getJSONObject(0)
                            .getString("location_x") : "";
                    
                    photo.longitude = (jsonArray.getJSONObject(0).has("location_y")) ? jsonArray.getJSONObject(0)
                            .getString("location_y") : "";
                    System.out.println("Latitude ==>" + photo.latitude);
                    
                }
            }
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        
        return photo;
    }
    
    /**
     * 
     * @Summary 根据JSON数据格式构建StateInfo.
     * @param json
     * @return 返回协议规定的StateInfo对象
     */
    public StateInfo changeJSON2State(String json) throws DataSourceException, ServerException, AuthenticateExcetion
    {
        // Derives success from the contents of the lists rather than from the return code, so code
        // "0" alone does not set a state. A non-empty success list means true. Otherwise a
        // non-empty fail list means false, with the first failure's message in tips.
        GDLog.i("ChangeJSON2State JSON ===>" + json);
        StateInfo stateInfo = new StateInfo();
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            String[] Keys = new String[]
            {
                    JSONKeys.AlbumOrPhotoInfoKeys.Name, JSONKeys.AlbumOrPhotoInfoKeys.Type
            };
            
            JSONArray jsonArrayList = new JSONArray();
            
            ArrayList<PhotoOrAlbumInfo> albumOrPhotoInfoInfos = new ArrayList<PhotoOrAlbumInfo>();
            JSONArray jsonArray = null;
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            System.out.println("ReturnCode ==>" + returnCode);
            
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            // Missing lists are replaced by empty arrays, so a response with neither list falls
            // through both branches. The state is then left as StateInfo set it.
            if (jsonObject.has(JSONKeys.SuccessList))
            {
                jsonArray = jsonObject.getJSONArray(JSONKeys.SuccessList);
            }
            else
            {
                jsonArray = new JSONArray();
            }
            // For example, {"returnCode":"0","successList":[{}]} is enough to give state true,
            // because the entry's contents are not inspected.
            if (jsonArray.length() > 0)
            {
                stateInfo.state = true;
            }
            else
            {
                if (jsonObject.has(JSONKeys.FailList))
                {
                    // jsonArray is reused to hold the fail list once the success list is known to
                    // be empty.
                    jsonArray = jsonObject.getJSONArray(JSONKeys.FailList);
                }
                else
                {
                    jsonArray = new JSONArray();
                }
                
                if (jsonArray.length() > 0)
                {
                    stateInfo.state = false;
                    // Only the first failure's errMsg is kept; it becomes "" when that entry has
                    // no errMsg. Later failures are not reported.
                    stateInfo.tips = jsonArray.getJSONObject(0).has("errMsg") ? jsonArray.getJSONObject(0).getString(
                            "errMsg") : "";
                }
                
            }
            
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        return stateInfo;
    }
    
    /**
     * 
     * @Summary 根据JSON数据格式构建StoreInfo.
     * @param json
     * @return 返回协议规定的StoreInfo对象
     */
    public StoreInfo changeJSON2StroeInfo(String json) throws DataSourceException, ServerException,
            AuthenticateExcetion
    {
        // Reads storage quota figures. Unlike the create converters, any code other than "0" is an
        // error here: a DataSourceException that names the code and the server's description.
        GDLog.i("JSON ===>" + json);
        
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        StoreInfo storeInfo = new StoreInfo();
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            
            System.out.println("ReturnCode ==>" + returnCode);
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (!jsonObject.has(JSONKeys.ReturnCode))
            {
                GDLog.e("changeJSON2StroeInfo: JSON String has no [returnCode]");
                throw new DataSourceException(EXPTION_Service);
            }
            else
            {
                if (!State_OK.equalsIgnoreCase(returnCode))
                {
                    // getString throws JSONException when the description key is missing. In that
                    // case the catch below replaces this detailed message with the generic
                    // EXPTION_Service.
                    throw new DataSourceException("changeJSON2StroeInfo: returnCode = " + returnCode
                            + "; returnDesc = " + jsonObject.getString(JSONKeys.ReturnDesc));
                }
                else
                {
                    // Index order matters for the lookups below: 0 is total, 1 is used and 2 is
                    // free.
                    String[] positionKey = new String[]
                    {
                            JSONKeys.StoreKeys.Total, JSONKeys.StoreKeys.Used, JSONKeys.StoreKeys.Free
                    };
                    // Each figure is copied as the server's string only when present; an absent
                    // key leaves that StoreInfo field untouched rather than setting it to "" or
                    // "0".
                    if (jsonObject.has(positionKey[0]))
                    {
                        storeInfo.total = jsonObject.getString(positionKey[0]);
                    }
                    if (jsonObject.has(positionKey[1]))
                    {
                        storeInfo.used = jsonObject.getString(positionKey[1]);
                    }
                    if (jsonObject.has(positionKey[2]))
                    {
                        storeInfo.free = jsonObject.getString(positionKey[2]);
                    }
                }
            }
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        return storeInfo;
    }
    
    /**
     * 
     * @Summary 根据JSON数据格式构建BreviaryInfoList.
     * @param json
     * @return 返回协议规定的BreviaryInfo对象
     */
    public ListHolder<BreviaryInfo> changeJSON2BreviaryInfo(String json) throws DataSourceException, ServerException,
            AuthenticateExcetion
    {
        // Builds the thumbnail list. Code "0" is required, and any other code raises a
        // DataSourceException with the code and description. The result is returned from inside
        // the try block, so the catch below is the only other exit.
        GDLog.i("JSON ===>" + json);
        JSONObject jsonObject = null;
        ListHolder<BreviaryInfo> listHolder = new ListHolder<BreviaryInfo>();
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        try
        {
            jsonObject = new JSONObject(json);
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            System.out.println("ReturnCode ==>" + returnCode);
            
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (!jsonObject.has(JSONKeys.ReturnCode))
            {
                GDLog.e("changeJSON2BreviaryInfo: JSON String has no [returnCode]");
                throw new DataSourceException(EXPTION_Service);
            }
            else
            {
                // Error reporting on a non-"0" code depends on the description key, just as in
                // changeJSON2StroeInfo.
                if (!State_OK.equalsIgnoreCase(returnCode))
                {
                    throw new DataSourceException("changeJSON2StroeInfo: returnCode = " + returnCode
                            + "; returnDesc = " + jsonObject.getString(JSONKeys.ReturnDesc));
                }
                else
                {
                    // Without a List key, responseData is never assigned and the holder comes back
                    // as ListHolder left it, rather than with an empty list.
                    if (jsonObject.has(JSONKeys.List))
                    {
                        // Index 0 holds the thumbnail URL key and index 1 the path key.
                        String[] BreviaryInfoKeys = new String[]
                        {
                                JSONKeys.PhotoShortcutKeys.BreviaryUrl, JSONKeys.PhotoShortcutKeys.Path
                        };
                        JSONArray jsonArray = jsonObject.getJSONArray(JSONKeys.List);
                        ArrayList<BreviaryInfo> breviaryInfoList = new ArrayList<BreviaryInfo>();
                        // Every element must be a JSON object; a string or number in the array
                        // makes getJSONObject throw, and that becomes a DataSourceException. One
                        // BreviaryInfo is added per element, even when both keys are absent.
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            BreviaryInfo breviaryInfo = new BreviaryInfo();
                            if (jsonArray.getJSONObject(i).has(BreviaryInfoKeys[0]))
                            {
                                breviaryInfo.url = jsonArray.getJSONObject(i).getString(BreviaryInfoKeys[0]);
                            }
                            if (jsonArray.getJSONObject(i).has(BreviaryInfoKeys[1]))
                            {
                                breviaryInfo.path = jsonArray.getJSONObject(i).getString(BreviaryInfoKeys[1]);
                            }
                            breviaryInfoList.add(breviaryInfo);
                        }
                        listHolder.responseData = breviaryInfoList;
                    }
                }
            }
            return listHolder;
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
    }
    
    /**
     * 
     * @Summary 根据JSON数据格式构建MailLinkInfoList.
     * @param json
     * @return 返回协议规定的mailLinkInfo对象
     */
    public ListHolder<MailLinkInfo> changeJSON2MailLinkInfo(String json) throws DataSourceException, ServerException,
            AuthenticateExcetion
    {
        // Builds the mail-link list. It has the same contract as changeJSON2BreviaryInfo: code "0"
        // is required, List is optional, and an entry that is not an object fails the whole call.
        GDLog.i("JSON ===>" + json);
        JSONObject jsonObject = null;
        ListHolder<MailLinkInfo> listHolder = new ListHolder<MailLinkInfo>();
        // Allocated before validation, but it is only attached to the holder when the List key
        // exists.
        ArrayList<MailLinkInfo> mailLinkInfoInfos = new ArrayList<MailLinkInfo>();
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        try
        {
            jsonObject = new JSONObject(json);
            
            String returnCode = null;
            
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            
            System.out.println("ReturnCode ==>" + returnCode);
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (!jsonObject.has(JSONKeys.ReturnCode))
            {
                GDLog.e("changeJSON2BreviaryInfo: JSON String has no [returnCode]");
                throw new DataSourceException(EXPTION_Service);
            }
            else
            {
                if (!State_OK.equalsIgnoreCase(returnCode))
                {
                    throw new DataSourceException("changeJSON2MailLinkInfo: returnCode = " + returnCode
                            + "; returnDesc = " + jsonObject.getString(JSONKeys.ReturnDesc));
                }
                
                else
                {
                    if (jsonObject.has(JSONKeys.List))
                    {
                        JSONArray jsonArray = jsonObject.getJSONArray(JSONKeys.List);
                        
                        // Index mapping for the loop below: 0 is type, 1 is name, 2 is the
                        // thumbnail URL and 3 is the link URL. Each is copied only when present.
                        String[] mailLinkPositionKey = new String[]
                        {
                                JSONKeys.MailLinkKeys.Type, JSONKeys.MailLinkKeys.Name,
                                JSONKeys.MailLinkKeys.BreviaryUrl, JSONKeys.MailLinkKeys.Url
                        };
                        for (int i = 0; i < jsonArray.length(); i++)
                        {
                            MailLinkInfo mailLinkInfo = new MailLinkInfo();
                            if (jsonArray.getJSONObject(i).has(mailLinkPositionKey[0]))
                            {
                                mailLinkInfo.type = jsonArray.getJSONObject(i).getString(mailLinkPositionKey[0]);
                            }
                            if (jsonArray.getJSONObject(i).has(mailLinkPositionKey[1]))
                            {
                                mailLinkInfo.name = jsonArray.getJSONObject(i).getString(mailLinkPositionKey[1]);
                            }
                            if (jsonArray.getJSONObject(i).has(mailLinkPositionKey[2]))
                            {
                                mailLinkInfo.breviaryUrl = jsonArray.getJSONObject(i).getString(mailLinkPositionKey[2]);
                            }
                            if (jsonArray.getJSONObject(i).has(mailLinkPositionKey[3]))
                            {
                                mailLinkInfo.url = jsonArray.getJSONObject(i).getString(mailLinkPositionKey[3]);
                            }
                            mailLinkInfoInfos.add(mailLinkInfo);
                        }
                        listHolder.responseData = mailLinkInfoInfos;
                    }
                }
            }
            return listHolder;
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
    }
    
    /**
     * 
     * @Summary 根据JSON数据格式构建the response data after sharing the photo to mailboxes.
     * @param json
     * @return 返回协议规定的ShareInfo对象列表
     */
    public ListHolder<ShareInfo> changeJSON2MailShareInfo(String json) throws DataSourceException, ServerException,
            AuthenticateExcetion
    {
        // Reports the outcome of sharing to several mailboxes as one combined list. All successes
        // come first with state true, followed by all failures with state false. Return codes
        // other than "1" and "3" are not checked.
        GDLog.i("JSON ===>" + json);
        JSONObject jsonObject = null;
        ListHolder<ShareInfo> listHolder = new ListHolder<ShareInfo>();
        ArrayList<ShareInfo> shareInfo = new ArrayList<ShareInfo>();
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        try
        {
            jsonObject = new JSONObject(json);
            String returnCode = null;
            
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            System.out.println("ReturnCode ==>" + returnCode);
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            JSONArray jsonArrayCurrent = null;
            // The success list is optional; each of its entries becomes a ShareInfo with state
            // true and, when present, its Email value in mail.
            if (jsonObject.has(JSONKeys.SuccessList))
            {
                jsonArrayCurrent = jsonObject.getJSONArray(JSONKeys.SuccessList);
                String[] SuccessMailKeys = new String[]
                {
                    JSONKeys.ShareInfoKeys.Email
                };
                for (int i = 0; i < jsonArrayCurrent.length(); i++)
                {
                    ShareInfo ShareMailInfo = new ShareInfo();
                    ShareMailInfo.state = true;
                    if (jsonArrayCurrent.getJSONObject(i).has(SuccessMailKeys[0]))
                    {
                        ShareMailInfo.mail = jsonArrayCurrent.getJSONObject(i).getString(SuccessMailKeys[0]);
                    }
                    shareInfo.add(ShareMailInfo);
                }
            }
            // The fail list is required. For example, {"returnCode":"0","successList":[{...}]}
            // with no fail list raises DataSourceException, even though the successes were already
            // parsed.
            if (jsonObject.has(JSONKeys.FailList))
            {
                jsonArrayCurrent = jsonObject.getJSONArray(JSONKeys.FailList);
                String[] FailMailKeys = new String[]
                {
                    JSONKeys.ShareInfoKeys.Email
                };
                for (int i = 0; i < jsonArrayCurrent.length(); i++)
                {
                    // A fresh ShareInfo is built for each failure, so a mailbox that appears in
                    // both lists yields two entries with opposite states.
                    ShareInfo ShareMailInfo = new ShareInfo();
                    ShareMailInfo.state = false;
                    if (jsonArrayCurrent.getJSONObject(i).has(FailMailKeys[0]))
                    {
                        ShareMailInfo.mail = jsonArrayCurrent.getJSONObject(i).getString(FailMailKeys[0]);
                    }
                    shareInfo.add(ShareMailInfo);
                }
                listHolder.responseData = shareInfo;
            }
            else
            {
                // This exception is thrown inside the try block, but it is a DataSourceException
                // rather than a JSONException, so it passes straight to the caller.
                throw new DataSourceException(EXPTION_Service);
            }
            listHolder.responseData = shareInfo;
            return listHolder;
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
    }
    
    /**
     * 
     * @Summary 批量创建Photo对象
     * @param json json格式的请求返回数据。
     * @param path photo的路径。
     * @return 返回一个photo对象的list。
     */
    public ListHolder<Photo> changeJSON2Photo(String json, String path) throws DataSourceException, ServerException,
            AuthenticateExcetion
    {
        // Lists the photos inside one folder. Each child entry becomes a Photo, but only entries
        // whose name passes Util.checkImage are kept. The path argument is the folder that is
        // prefixed to each kept name. Return codes other than "1" and "3" are not checked, and a
        // missing child list yields an empty list.
        GDLog.i("ChangeJSON2Photo JSON ===>" + json);
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        ListHolder<Photo> listHolder = new ListHolder<Photo>();
        String[] AlbumOrPhotoKeys = new String[]
        {
                JSONKeys.AlbumOrPhotoKeys.Type, JSONKeys.AlbumOrPhotoKeys.Name, JSONKeys.AlbumOrPhotoKeys.Size,
                JSONKeys.AlbumOrPhotoKeys.Url, JSONKeys.AlbumOrPhotoKeys.Md5, JSONKeys.AlbumOrPhotoKeys.IsShare,
                JSONKeys.AlbumOrPhotoKeys.CreateTime, JSONKeys.AlbumOrPhotoKeys.ModifyTime,
                JSONKeys.AlbumOrPhotoKeys.AccessTime
        };
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            
            String returnCode = null;
            
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            System.out.println("ReturnCode ==>" + returnCode);
            
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            JSONArray jsonArray = null;
            if (jsonObject.has(JSONKeys.ChildList))
            {
                jsonArray = jsonObject.getJSONArray(JSONKeys.ChildList);
            }
            else
            {
                jsonArray = new JSONArray();
            }
            
            ArrayList<Photo> photoArrayList = new ArrayList<Photo>();
            
            for (int i = 0; i < jsonArray.length(); i++)
            {
                Photo photo = new Photo();
                
                // The name defaults to "", and it is read before the filter because
                // Util.checkImage decides on it.
                photo.name = jsonArray.getJSONObject(i).has("name") ? jsonArray.getJSONObject(i).getString("name") : "";
                
                //为了过滤非图片的文件加入下列代码
                
                if (Util.checkImage(photo.name))
                {
                    // The path is joined with a single "/" and no normalisation. For example, path
                    // "/Gallery/Trip" and name "a.jpg" give "/Gallery/Trip/a.jpg".
                    photo.path = path + "/" + photo.name;
                    
                    photo.url = (jsonArray.getJSONObject(i).has("url")) ? jsonArray.getJSONObject(i).getString("url")
                            : "";
                    
                    // The size stays a string and defaults to "0", not "", so that numeric parsing
                    // by callers has a value.
                    photo.size = (jsonArray.getJSONObject(i).has("size")) ? jsonArray.getJSONObject(i).getString("size")
                            : "0";
                    
                    // The three timestamps are copied as raw strings, each defaulting to "" when
                    // absent.
                    photo.createTime = (jsonArray.getJSONObject(i).has("createTime")) ? jsonArray.getJSONObject(i)
                            .getString("createTime") : "";
                    
                    photo.modifyTime = (jsonArray.getJSONObject(i).has("modifyTime")) ? jsonArray.getJSONObject(i)
                            .getString("modifyTime") : "";
                    
                    photo.accessTime = (jsonArray.getJSONObject(i).has("accessTime")) ? jsonArray.getJSONObject(i)
                            .getString("accessTime") : "";
                    
                    // location_x goes to latitude and location_y to longitude, both null when
                    // absent.
                    photo.latitude = (jsonArray.getJSONObject(i).has("location_x")) ? jsonArray.getJSONObject(i)
                            .getString("location_x") : null;
                    
                    photo.longitude = (jsonArray.getJSONObject(i).has("location_y")) ? jsonArray.getJSONObject(i)
                            .getString("location_y") : null;
                    photoArrayList.add(photo);
                }
            }
            
            // Always assigned, even when every entry was filtered out, so callers get an empty
            // list rather than the holder's default.
            listHolder.responseData = photoArrayList;
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        return listHolder;
    }
    
    /**
     * 
     * @Summary Album 创建数据批量处理。
     * @param json 批量返回用户请求的结果。
     * @return 批量album对象
     */
    public ListHolder<PhotoOrAlbumInfo> changeJSON2PhotoOrAlbumCreateInfo(String json) throws DataSourceException,
            ServerException, AuthenticateExcetion
    {
        // Reports the outcome of a batch create. Each success entry becomes a PhotoOrAlbumInfo
        // with state true and each failure one with state false, carrying name and type when
        // present. Successes come first. Return codes other than "1" and "3" are not consulted.
        GDLog.i("JSON ===>" + json);
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        ListHolder<PhotoOrAlbumInfo> listHolder = new ListHolder<PhotoOrAlbumInfo>();
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            // Index 0 is the name key and index 1 the type key, used by both loops below.
            String[] Keys = new String[]
            {
                    JSONKeys.AlbumOrPhotoInfoKeys.Name, JSONKeys.AlbumOrPhotoInfoKeys.Type
            };
            ArrayList<PhotoOrAlbumInfo> albumOrPhotoInfo = new ArrayList<PhotoOrAlbumInfo>();
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            System.out.println("ReturnCode ==>" + returnCode);
            
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            JSONArray jsonArray = null;
            // The success list is optional; if it is absent, only failures can appear in the
            // result.
            if (jsonObject.has(JSONKeys.SuccessList))
            {
                System.out.println("===>SuccessList");
                jsonArray = jsonObject.getJSONArray(JSONKeys.SuccessList);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    PhotoOrAlbumInfo dataCreateBatchInfoInfo = new PhotoOrAlbumInfo();
                    dataCreateBatchInfoInfo.state = true;
                    if (jsonArray.getJSONObject(i).has(Keys[0]))
                    {
                        dataCreateBatchInfoInfo.name = jsonArray.getJSONObject(i).getString(Keys[0]);
                    }
                    if (jsonArray.getJSONObject(i).has(Keys[1]))
                    {
                        dataCreateBatchInfoInfo.type = jsonArray.getJSONObject(i).getString(Keys[1]);
                    }
                    albumOrPhotoInfo.add(dataCreateBatchInfoInfo);
                }
            }
            // As in changeJSON2MailShareInfo, the fail list must be present even when it is empty.
            // Without it, the call raises DataSourceException and the parsed successes are
            // discarded.
            if (jsonObject.has(JSONKeys.FailList))
            {
                System.out.println("===>FailList");
                jsonArray = jsonObject.getJSONArray(JSONKeys.FailList);
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    PhotoOrAlbumInfo dataCreateBatchInfo = new PhotoOrAlbumInfo();
                    dataCreateBatchInfo.state = false;
                    if (jsonArray.getJSONObject(i).has(Keys[0]))
                    {
                        dataCreateBatchInfo.name = jsonArray.getJSONObject(i).getString(Keys[0]);
                    }
                    if (jsonArray.getJSONObject(i).has(Keys[1]))
                    {
                        dataCreateBatchInfo.type = jsonArray.getJSONObject(i).getString(Keys[1]);
                    }
                    albumOrPhotoInfo.add(dataCreateBatchInfo);
                }
                listHolder.responseData = albumOrPhotoInfo;
            }
            else
            {
                // Passes to the caller directly, because the catch below only handles
                // JSONException.
                throw new DataSourceException(EXPTION_Service);
            }
            listHolder.responseData = albumOrPhotoInfo;
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        return listHolder;
    }
    
    /**
     * 
     * @Summary 根据JSON数据格式构建PhotoListInfo.
     * @param json
     * @return 返回协议规定的PhotoOrAlbumInfo对象列表
     */
    public ListHolder<PhotoOrAlbumInfo> changeJSON2PhotoOrAlbumListInfo(String json) throws DataSourceException,
            ServerException, AuthenticateExcetion
    {
        // Lists the folders and photos under a location. Code "0" parses the child list, "9005"
        // yields an empty holder, and every other code raises DataSourceException. Folders named
        // Recyclebin in any letter case are skipped. Fields are copied only when present, apart
        // from the coordinates, which default to "".
        GDLog.i("ChangeJSON2PhotoOrAlbumListInfo JSON ===>" + json);
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        ListHolder<PhotoOrAlbumInfo> listHolder = new ListHolder<PhotoOrAlbumInfo>();
        // Index mapping: 0 is type, 1 name, 2 size, 3 url, 4 md5, 5 isShare, 6 to 8 the create,
        // modify and access times, and 9 isHidden. The reads below use these indexes out of order,
        // so the mapping matters rather than the sequence.
        String[] AlbumOrPhotoKeys = new String[]
        {
                JSONKeys.AlbumOrPhotoKeys.Type, JSONKeys.AlbumOrPhotoKeys.Name, JSONKeys.AlbumOrPhotoKeys.Size,
                JSONKeys.AlbumOrPhotoKeys.Url, JSONKeys.AlbumOrPhotoKeys.Md5, JSONKeys.AlbumOrPhotoKeys.IsShare,
                JSONKeys.AlbumOrPhotoKeys.CreateTime, JSONKeys.AlbumOrPhotoKeys.ModifyTime,
                JSONKeys.AlbumOrPhotoKeys.AccessTime, JSONKeys.AlbumOrPhotoKeys.IsHidden
        };
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
                
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (State_OK.equalsIgnoreCase(returnCode))
            {
                // On code "0" the child list is mandatory: getJSONArray throws when the key is
                // missing, and that surfaces as DataSourceException.
                JSONArray jsonArray = jsonObject.getJSONArray(JSONKeys.ChildList);
                ArrayList<PhotoOrAlbumInfo> albumOrPhotolist = new ArrayList<PhotoOrAlbumInfo>();
                for (int i = 0; i < jsonArray.length(); i++)
                {
                    PhotoOrAlbumInfo albumOrPhotoInfo = new PhotoOrAlbumInfo();
                    
                    // The file count is read with a literal key rather than from the
                    // AlbumOrPhotoKeys array, and it is kept as the server's string.
                    if (jsonArray.getJSONObject(i).has("fileCount"))
                    {
                        albumOrPhotoInfo.fileCount = jsonArray.getJSONObject(i).getString("fileCount");
                    }
                    
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[0]))
                    {
                        albumOrPhotoInfo.type = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[0]);
                    }
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[1]))
                    {
                        albumOrPhotoInfo.name = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[1]);
                        // 回收站不出现在列表中
                        if (RECYCLEBIN.equalsIgnoreCase(albumOrPhotoInfo.name))
                        {
                            continue;
                        }
                    }
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[2]))
                    {
                        albumOrPhotoInfo.size = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[2]);
                    }
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[3]))
                    {
                        albumOrPhotoInfo.url = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[3]);
                    }
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[4]))
                    {
                        albumOrPhotoInfo.md5 = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[4]);
                    }
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[6]))
                    {
                        albumOrPhotoInfo.createTime = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[6]);
                    }
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[7]))
                    {
                        albumOrPhotoInfo.modifyTime = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[7]);
                    }
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[8]))
                    {
                        albumOrPhotoInfo.accessTime = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[8]);
                    }
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[5]))
                    {
                        albumOrPhotoInfo.isShare = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[5]);
                    }
                    if (jsonArray.getJSONObject(i).has(AlbumOrPhotoKeys[9]))
                    {
                        albumOrPhotoInfo.isHidden = jsonArray.getJSONObject(i).getString(AlbumOrPhotoKeys[9]);
                    }
                    
                    // Coordinates use "" as the default here, matching changeJSON2PhotoInfo but
                    // not changeJSON2Photo.
                    albumOrPhotoInfo.latitude = (jsonArray.getJSONObject(i).has("location_x")) ? jsonArray
                            .getJSONObject(i).getString("location_x") : "";
                    
                    albumOrPhotoInfo.longitude = (jsonArray.getJSONObject(i).has("location_y")) ? jsonArray
                            .getJSONObject(i).getString("location_y") : "";
                    
                    albumOrPhotolist.add(albumOrPhotoInfo);
                }
                listHolder.responseData = albumOrPhotolist;
            }
            else if ("9005".equals(returnCode))
            {
                // This code is treated as a non-error, with responseData left unassigned, so
                // callers must handle a holder without a list.
                return listHolder;
            }
            else
            {
                GDLog.e("changeJSON2UpdataInfo: JSON String has no [returnCode]");
                throw new DataSourceException(EXPTION_Service);
            }
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        return listHolder;
    }
    
    /**
     * 
     * @Summary 根据JSON数据格式构建ShareInfoList.
     * @param json
     * @return 返回协议规定的shareInfo对象
     */
    public ListHolder<ShareInfo> changeJSON2ShareInfoList(String json) throws DataSourceException, ServerException,
            AuthenticateExcetion
    {
        // Lists the user's share links. Codes "3" and "4" raise AuthenticateExcetion. The code is
        // compared with JSONKeys.ReturnStateOK rather than State_OK, and any mismatch raises
        // DataSourceException with the code and description. Entries without an "id" are skipped,
        // and a missing List key yields an empty list.
        if (!isJSONFormat(json))
        {
            throw new ServerException("No JSON Data Received !");
        }
        ListHolder<ShareInfo> listHolder = new ListHolder<ShareInfo>();
        
        try
        {
            JSONObject jsonObject = new JSONObject(json);
            String returnCode = null;
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                returnCode = jsonObject.getString(JSONKeys.ReturnCode);
            }
            else
            {
                returnCode = State_ServiceBusy;
            }
            if (State_ServiceBusy.equalsIgnoreCase(returnCode))
            {
                throw new ServerException("No JSON Data Received !");
            }
            if (State_AuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (State_InterfacesAuthenticateFail.equalsIgnoreCase(returnCode))
            {
                throw new AuthenticateExcetion();
            }
            if (jsonObject.has(JSONKeys.ReturnCode))
            {
                // As in the other strict converters, a missing description key turns this detailed
                // error into the generic EXPTION_Service one.
                if (!JSONKeys.ReturnStateOK.equalsIgnoreCase(returnCode))
                {
                    throw new DataSourceException("changeJSON2StroeInfo: returnCode = " + returnCode
                            + "; returnDesc = " + jsonObject.getString(JSONKeys.ReturnDesc));
                }
                // Only indexes 2 to 4 (start time, end time and access count) are looked up
                // through this array; name and URL are read with literal keys below.
                String[] shareInfoKeys = new String[]
                {
                        JSONKeys.ShareInfoListKeys.Name, JSONKeys.ShareInfoListKeys.LinkUrl,
                        JSONKeys.ShareInfoListKeys.StartTime, JSONKeys.ShareInfoListKeys.EndTime,
                        JSONKeys.ShareInfoListKeys.AccessTimes
                };
                JSONArray jsonArrayList = new JSONArray();
                System.out.println("   jsonArrayList test  ==>" + jsonArrayList.length());
                
                if (jsonObject.has(JSONKeys.List))
                {
                    jsonArrayList = jsonObject.getJSONArray(JSONKeys.List);
                }
                else
                {
                    jsonArrayList = new JSONArray();
                }
                
                ArrayList<ShareInfo> shareInfoList = new ArrayList<ShareInfo>();
                for (int i = 0; i < jsonArrayList.length(); i++)
                {
                    ShareInfo shareInfo = new ShareInfo();
                    // A missing "id" leaves null here, and the check below uses that null to drop
                    // the whole entry from the result.
                    shareInfo.id = jsonArrayList.getJSONObject(i).has("id") ? jsonArrayList.getJSONObject(i).getString(
                            "id") : null;
                    if (shareInfo.id != null)
                    {
                        shareInfo.name = jsonArrayList.getJSONObject(i).has("title") ? jsonArrayList.getJSONObject(i)
                                .getString("title") : "";
                        // The URL comes from "linkurl" in this list, whereas changeJSON2ShareInfo
                        // reads "url".
                        shareInfo.url = jsonArrayList.getJSONObject(i).has("linkurl") ? jsonArrayList.getJSONObject(i)
                                .getString("linkurl") : "";
                        // The start time, end time and access count are copied only when present,
                        // with no "" default, unlike name and url.
                        if (jsonArrayList.getJSONObject(i).has(shareInfoKeys[2]))
                        {
                            shareInfo.startTime = jsonArrayList.getJSONObject(i).getString(shareInfoKeys[2]);
                        }
                        if (jsonArrayList.getJSONObject(i).has(shareInfoKeys[3]))
                        {
                            shareInfo.endTime = jsonArrayList.getJSONObject(i).getString(shareInfoKeys[3]);
                        }
                        if (jsonArrayList.getJSONObject(i).has(shareInfoKeys[4]))
                        {
                            shareInfo.accessTimes = jsonArrayList.getJSONObject(i).getString(shareInfoKeys[4]);
                        }
                        shareInfoList.add(shareInfo);
                    }
                }
                // Assigned even when no entries qualified, so a successful call always returns a
                // list, possibly empty.
                listHolder.responseData = shareInfoList;
            }
        }
        catch (org.json.JSONException e)
        {
            e.printStackTrace();
            System.gc();
            throw new DataSourceException(EXPTION_Service);
        }
        return listHolder;
    }
}
