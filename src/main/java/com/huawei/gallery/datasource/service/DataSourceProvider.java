/*
 * Sends gallery requests to a server as JSON over HTTP POST and returns each response body as a
 * string. Each public API method turns its string map into a JSON object and wraps it under one
 * named key. It then picks a base URL, usually with combineAppServerHostName, which also stores
 * that host in NetworkConfigs for non-zero server numbers. Finally it hands off to one of three
 * private senders that differ only in read timeout and error-body handling. Methods with a
 * NetworkConfigs.JSONDataTest branch read a bundled raw resource instead, so getInstance must have
 * been called with a Context first.
 */
package com.huawei.gallery.datasource.service;

import android.content.Context;
import android.util.Log;

import com.huawei.gallery.R;
import com.huawei.gallery.datasource.configs.NetworkConfigs;
import com.huawei.gallery.datasource.utils.IOUtils;
import com.huawei.gallery.exceptions.IllegalAgumentException;
import com.huawei.gallery.exceptions.NetworkException;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class DataSourceProvider {

    /**
     * Static and overwritten on every getInstance call; it is read only to open raw resources in
     * the JSONDataTest branches.
     */
    private static Context mContext;

    /**
     * Lazily created on the first getInstance call and shared by all later callers.
     */
    private static DataSourceProvider dataSourceProvider;

    /**
     * Holds 200, the HTTP OK status code.
     */
    public static int Network_OK = 200;

    /**
     * Protected constructor
     */
    protected DataSourceProvider() {
    }

    /**
     * Get the shared instance of this {@link DataSourceProvider}
     * 
     * @return {@link DataSourceProvider} instance
     */
    public static DataSourceProvider getInstance(Context c) {
        // The Context is replaced even when the instance already exists, so test-data reads use
        // the Context from the most recent getInstance call.
        mContext = c;
        if (dataSourceProvider == null) {
            dataSourceProvider = new DataSourceProvider();
        }
        return dataSourceProvider;
    }

    /**
     * Delegates to sendRequest with the caller's read timeout in milliseconds; API methods here
     * pass 60 000, or 120 000 for thumbnails.
     */
    private String acessInternet(String accessUrl, String data, int readTimeout)
            throws NetworkException {
        return sendRequest(accessUrl, data, readTimeout);
    }

    /**
     * Used only by queryAlbumOrPhotoList; its sender fixes the read timeout at 60 seconds.
     */
    private String acessInternetAlbum(String accessUrl, String data)
            throws NetworkException {
        return sendRequestAlbum(accessUrl, data);
    }

    /**
     * Static, so queryClientAuth works without the instance state; it goes through sendRequest1,
     * which also returns bodies of non-200 responses.
     */
    private static String acessInternetAuth(String accessUrl, String data)
            throws NetworkException {
        System.out.println("accessUrl==>" + accessUrl);
        return sendRequest1(accessUrl, data);
    }

    /*
     * add a if beans param name for params string
     */
    public static String addIfBeansToJson(String param, String parameter) {
        // The parameter is inserted unquoted and must already be JSON text; for example, param x
        // and parameter {"a":"1"} give {"x" : {"a":"1"}}. The key is not escaped, so a quote
        // inside it would break the JSON.
        return "{\"" + param + "\" : " + parameter + "}";
    }

    /*
     * builds the app server base url for the given server number and, for a
     * non-zero number, stores it in NetworkConfigs
     */
    public static String combineAppServerHostName(int serialNumber) {
        // Server 0 is the default and is returned without touching NetworkConfigs. For
        // serialNumber 3, siteServer(3) is returned and also written to AppServerHostName, so the
        // last non-zero number requested is the one remembered.
        String combineUrl = NetworkConfigs.siteServer(0);
        if (serialNumber != 0) {
            System.out.println("combineUrl===>>" + serialNumber);
            combineUrl = NetworkConfigs.siteServer(serialNumber);
            NetworkConfigs.AppServerHostName = combineUrl;
            System.out
                    .println("NetworkConfigs.AppServerHostName==>" + NetworkConfigs.AppServerHostName);
        }
        return combineUrl;
    }

    /*
     * builds the authentication url for the given server number
     */
    public static String combineUrl(int serialNumber) {
        // Chooses the server the same way as combineAppServerHostName and appends the auth path,
        // but stores nothing in NetworkConfigs.
        String combineUrl = NetworkConfigs.siteServer(0) + "/auth/authuser";
        if (serialNumber != 0) {
            System.out.println("combineUrl===>>" + serialNumber);
            combineUrl = NetworkConfigs.siteServer(serialNumber) + "/auth/authuser";
        }
        return combineUrl;
    }

    /*
     * convert map to json string
     */
    public static String convertStr2Json(Map<String, String> map) {
        // Uses org.json; since the map values are Strings, every value is emitted as a JSON
        // string, and an empty map gives {}.
        JSONObject object = new JSONObject(map);
        return object.toString();
    }

    /**
     * Sends data as the POST body and concatenates the response lines with no separators, because
     * readLine strips line terminators. Any exception gives null, including the IOException that
     * getInputStream throws for an HTTP error status, so callers must expect null.
     */
    private String sendRequest(String accessUrl, String data, int readTimeout) {
        StringBuffer returnResult = new StringBuffer();
        BufferedReader reader = null;
        HttpURLConnection con = null;
        DataOutputStream dop = null;
        try {
            URL url = new URL(accessUrl);
            // HttpsURLConnection extends HttpURLConnection, so https URLs pass through this cast
            // too.
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setConnectTimeout(15 * 1000);
            // Connect time is capped at 15 seconds; the read limit is the caller's value.
            con.setReadTimeout(readTimeout);
            con.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            dop = new DataOutputStream(con.getOutputStream());
            // getBytes() encodes with the platform default charset, which on Android is UTF-8,
            // matching the declared content type.
            dop.write(data.getBytes());
            dop.flush();
            con.connect();

            // Reading the input stream waits for the response; it is decoded with the default
            // charset.
            reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                returnResult.append(line);
            }

        } catch (Exception e) {
            // The finally block still runs after this return, so the reader, stream and connection
            // are released on failure too.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            // Runs after the reader is closed, so the response stream is done before the
            // connection is dropped.
            release(dop, con);
        }
        return returnResult.toString();
    }

    /** Closes a request's output stream and drops its connection; either may be null. */
    private static void release(DataOutputStream dop, HttpURLConnection con) {
        // Each step is null-checked so release works even if the failure happened before the
        // stream or connection was created; a close error is printed and disconnect still runs.
        if (dop != null) {
            try {
                dop.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        if (con != null) {
            con.disconnect();
        }
    }

    /**
     * Public static sender with fixed 15-second connect and read timeouts. Unlike the other
     * senders, it returns the server's error body for non-200 responses instead of null. It
     * returns "" when an error status has no body, and null only on an exception.
     */
    public static String sendRequest1(String accessUrl, String data) {
        StringBuffer returnResult = new StringBuffer();
        BufferedReader reader = null;
        System.out.println("sendRequest  url" + accessUrl);
        HttpURLConnection con = null;
        DataOutputStream dop = null;
        try {
            URL url = new URL(accessUrl);
            con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setConnectTimeout(15 * 1000);
            con.setReadTimeout(15 * 1000);
            con.setDoOutput(true);
            con.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");

            dop = new DataOutputStream(con.getOutputStream());
            dop.write(data.getBytes());
            dop.flush();
            con.connect();
            // Only status 200 counts as success; for example, 201 or 404 falls through to the
            // error-stream branch.
            if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
                reader = new BufferedReader(new InputStreamReader(con.getInputStream()));
            } else if (con.getErrorStream() != null) {
                reader = new BufferedReader(new InputStreamReader(con.getErrorStream()));
            } else {
                // The finally block still runs after this early return and releases the output
                // stream and connection.
                return "";
            }
            String line = null;
            while ((line = reader.readLine()) != null) {
                returnResult.append(line);
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Null here means the request failed outright, as distinct from the empty string for
            // an error status with no body.
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            release(dop, con);
        }

        return returnResult.toString();
    }

    /**
     * Same flow as sendRequest, but with a fixed 60-second read timeout; failures, including HTTP
     * error statuses, also give null.
     */
    private String sendRequestAlbum(String accessUrl, String data) {
        StringBuffer returnResult = new StringBuffer();
        BufferedReader reader = null;
        HttpURLConnection con = null;
        DataOutputStream dop = null;
        try {
            URL url = new URL(accessUrl);
            con = (HttpURLConnection) url.openConnection();
            con.setRequestMethod("POST");
            con.setDoInput(true);
            con.setDoOutput(true);
            con.setConnectTimeout(15 * 1000);
            con.setReadTimeout(60 * 1000);
            con.setRequestProperty("Content-Type",
                    "application/json; charset=UTF-8");
            dop = new DataOutputStream(con.getOutputStream());
            dop.write(data.getBytes());
            dop.flush();
            con.connect();
            reader = new BufferedReader(new InputStreamReader(
                    con.getInputStream()));
            String line = null;
            while ((line = reader.readLine()) != null) {
                returnResult.append(line);
            }
        } catch (Exception e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
            release(dop, con);
        }
        return returnResult.toString();
    }

    // ALBUM INTERFACE IMPLEMENT API

    public String addAlbumOrPhoto(Map<String, String> map, int serialNumber)
            throws NetworkException {
        // The request goes to the host chosen by serialNumber plus /album/addalbum, while the log
        // line prints the NetworkConfigs.URL.addalbum constant.
        String param = addIfBeansToJson(Argument.IfBeans.addalbum, convertStr2Json(map));
        System.out.println("URL AddAlbumOrPhoto ==> " + NetworkConfigs.URL.addalbum);
        System.out.println("Paramet AddAlbumOrPhotoList ==> " + param);
        return acessInternet(
                combineAppServerHostName(serialNumber) + "/album/addalbum",
                param, 60 * 1000);
    }

    public String addMailShareInfo(Map<String, String> params) throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.addalbum, convertStr2Json(params));
        String result = "";
        // In test-data mode, the bundled raw resource is returned and no request is made; this
        // needs mContext from getInstance.
        if (NetworkConfigs.JSONDataTest) {
            InputStream rawStream = mContext.getResources().openRawResource(
                    R.raw.gallery_if02_gallerynew);
            result = IOUtils.convertStreamToString(rawStream);
        } else {
            System.out.println("URL AddMailShareInfo ==> " + NetworkConfigs.URL.addalbum);
            System.out.println("Paramet AddMailShareInfo ==> " + param);
            // Posts to the fixed NetworkConfigs.URL.addalbum address, so no server number is
            // involved.
            result = acessInternet(NetworkConfigs.URL.addalbum, param, 60 * 1000);
        }
        return result;
    }

    public String addShareLinkInfo(Map<String, String> params, int serialNumber)
            throws NetworkException, IllegalAgumentException {
        // Posts to /share/createlink on the selected host with a 60-second read timeout.
        String param = addIfBeansToJson(Argument.IfBeans.Createlink, convertStr2Json(params));
        return acessInternet(combineAppServerHostName(serialNumber)
                + "/share/createlink", param, 60 * 1000);
    }

    public String createMailLinkInfo(Map<String, String> params, int serialNumber)
            throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.createmailexpress, convertStr2Json(params));
        String result = "";
        System.out.println("URL createMailLinkInfo ==> " + NetworkConfigs.URL.createmailexpress);
        System.out.println("Paramet createMailLinkInfo ==> " + param);
        // The wrapper key is createmailexpress, and the target is /share/createmailexpress on the
        // host chosen by serialNumber.
        result = acessInternet(combineAppServerHostName(serialNumber)
                + "/share/createmailexpress", param, 60 * 1000);
        return result;
    }

    public String deleteAlbumOrPhoto(Map<String, String> params, int serialNumber)
            throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.delalbum, convertStr2Json(params));
        String result = "";
        System.out.println("URL DeleteAlbumOrPhoto ==> " + NetworkConfigs.URL.delalbum);
        System.out.println("Paramet DeleteAlbumOrPhoto ==> " + param);
        // The body is wrapped under the delalbum key and sent to /album/delalbum; the response
        // string is returned unparsed.
        result = acessInternet(
                combineAppServerHostName(serialNumber) + "/album/delalbum",
                param, 60 * 1000);
        return result;

    }

    public String queryAlbumInfo(Map<String, String> params, int serialNumber)
            throws NetworkException {

        String param = addIfBeansToJson(Argument.IfBeans.getattr, convertStr2Json(params));
        String result = "";
        System.out.println("URL queryAlbumInfo ==> " + NetworkConfigs.URL.getattr);
        System.out.println("Paramet queryAlbumInfo ==> " + param);
        // Builds the same request as queryAlbumOrPhotoInfo: a getattr wrapper sent to
        // /albumattr/getattr.
        result = acessInternet(combineAppServerHostName(serialNumber)
                + "/albumattr/getattr", param, 60 * 1000);
        return result;
    }

    public String queryAlbumOrPhotoInfo(Map<String, String> params, int serialNumber)
            throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.getattr, convertStr2Json(params));
        String result = "";
        System.out.println("URL QueryAlbumOrPhotoInfo ==> " + NetworkConfigs.URL.getattr);
        System.out.println("Paramet QueryAlbumOrPhotoInfo ==> " + param);
        result = acessInternet(combineAppServerHostName(serialNumber)
                + "/albumattr/getattr", param, 60 * 1000);
        return result;

    }

    public String queryAlbumOrPhotoList(Map<String, String> params, int serialNumber)
            throws NetworkException {
        // The wrapped parameter is written to the Android log before either branch runs, so it
        // appears in test-data mode as well.
        String param = addIfBeansToJson(Argument.IfBeans.getalbum, convertStr2Json(params));
        Log.d("DataSourceProvider", "DataSourceProvider-->queryAlbumOrPhotoList-->param"
                + param);
        String result = "";
        if (NetworkConfigs.JSONDataTest) {
            InputStream rawStream = mContext.getResources().openRawResource(
                    R.raw.gallery_if01_photolist);
            result = IOUtils.convertStreamToString(rawStream);
        } else {
            System.out.println("URL QueryAlbumOrPhotoList ==> " + NetworkConfigs.URL.getalbum);
            System.out.println("Paramet QueryAlbumOrPhotoList ==> " + param);
            // The only caller of the album sender, so an HTTP error or timeout here yields null.
            result = acessInternetAlbum(
                    combineAppServerHostName(serialNumber) + "/album/getalbum",
                    param);
        }
        return result;

    }

    public String queryAlbumOrPhotoMetadata(Map<String, String> params)
            throws NetworkException {
        // Builds an addalbum-wrapped body; outside test-data mode it posts to the fixed
        // NetworkConfigs.URL.addalbum address.
        String param = addIfBeansToJson(Argument.IfBeans.addalbum, convertStr2Json(params));
        String result = "";
        if (NetworkConfigs.JSONDataTest) {
            InputStream rawStream = mContext.getResources().openRawResource(
                    R.raw.gallery_if02_gallerynew);
            result = IOUtils.convertStreamToString(rawStream);
        } else {
            System.out.println("URL QueryAlbumOrPhotoMetadata ==> " + NetworkConfigs.URL.addalbum);
            System.out.println("Paramet QueryAlbumOrPhotoMetadata ==> " + param);
            result = acessInternet(NetworkConfigs.URL.addalbum, param, 60 * 1000);
        }
        return result;
    }

    public String queryClientAuth(Map<String, String> params, int serialNumber)
            throws NetworkException, IllegalAgumentException {
        String param = addIfBeansToJson(Argument.IfBeans.Getauth, convertStr2Json(params));
        // combineUrl is evaluated separately for logging and for the request; it has no side
        // effects, so both calls give the same URL.
        Log.d("DataSourceProvider", "conmbineUrl---->" + combineUrl(serialNumber));

        // Goes through sendRequest1, so the server's error body is returned for a non-200 status
        // instead of null.
        return acessInternetAuth(combineUrl(serialNumber), param);
    }

    public String queryMailLinkInfo(Map<String, String> params, int serialNumber)
            throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.addalbum, convertStr2Json(params));
        String result = "";
        if (NetworkConfigs.JSONDataTest) {
            InputStream rawStream = mContext.getResources().openRawResource(
                    R.raw.gallery_if08_maillinkinfo);
            result = IOUtils.convertStreamToString(rawStream);
        } else {
            // Building this log text already calls combineAppServerHostName, which stores the host
            // for non-zero numbers before the request is built.
            System.out.println("URL QueryMailLinkInfo ==> "
                    + combineAppServerHostName(serialNumber) + "/album/addalbum");
            System.out.println("Paramet QueryMailLinkInfo ==> " + param);
            // Posts to /album/addalbum on the selected host with the addalbum wrapper.
            result = acessInternet(combineAppServerHostName(serialNumber) + "/album/addalbum",
                    param, 60 * 1000);
        }
        return result;
    }

    public String queryPhotoMailShareInfo(Map<String, String> params, int serialNumber)
            throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.addalbum, convertStr2Json(params));
        String result = "";
        if (NetworkConfigs.JSONDataTest) {
            InputStream rawStream = mContext.getResources().openRawResource(
                    R.raw.gallery_if07_gallerysharemail);
            result = IOUtils.convertStreamToString(rawStream);
        } else {
            // As in queryMailLinkInfo, the log text calls combineAppServerHostName a second time;
            // both calls give the same URL.
            System.out.println("URL QueryPhotoMailShareInfo ==> "
                    + combineAppServerHostName(serialNumber)
                    + "/album/addalbum");
            System.out.println("Paramet QueryPhotoMailShareInfo ==> " + param);
            result = acessInternet(combineAppServerHostName(serialNumber) + "/album/addalbum",
                    param, 60 * 1000);
        }
        return result;
    }

    public String queryPhotoSNSShareInfo(Map<String, String> params, int serialNumber)
            throws NetworkException {
        // Uses the createmailexpress key and endpoint, the same request as createMailLinkInfo.
        String param = addIfBeansToJson(Argument.IfBeans.createmailexpress, convertStr2Json(params));
        String result = "";
        System.out.println("URL QueryPhotoSNSShareInfo ==> " + NetworkConfigs.URL.createmailexpress);
        System.out.println("Paramet QueryPhotoSNSShareInfo ==> " + param);
        result = acessInternet(combineAppServerHostName(serialNumber)
                + "/share/createmailexpress", param, 60 * 1000);
        return result;

    }

    public String queryPhotoShortcutInfo(Map<String, String> params, int serialNumber)
            throws NetworkException {
        // The body is wrapped under the getthumbnail key.
        String param = addIfBeansToJson(Argument.IfBeans.getthumbnail, convertStr2Json(params));
        String result = "";
        System.out.println("URL QueryPhotoShortcutInfo ==> "
                + combineAppServerHostName(serialNumber) + "/album/getthumbnail");
        System.out.println("Paramet QueryPhotoShortcutInfo ==> " + param);
        // The read timeout is 2 × 60 × 1000 = 120 000 ms, the longest used here.
        result = acessInternet(combineAppServerHostName(serialNumber)
                + "/album/getthumbnail", param, 2 * 60 * 1000);
        return result;
    }

    public String queryShareInfoList(Map<String, String> params, int serialNumber)
            throws NetworkException, IllegalAgumentException {
        String param = addIfBeansToJson(Argument.IfBeans.Getsharelist, convertStr2Json(params));
        String result = "";
        // Posts to /share/getsharelist with a 60-second read timeout.
        result = acessInternet(combineAppServerHostName(serialNumber)
                + "/share/getsharelist", param, 60 * 1000);
        return result;

    }

    public String queryStoreInfo(Map<String, String> params, int serialNumber)
            throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.getcapacity, convertStr2Json(params));
        String result = "";
        if (NetworkConfigs.JSONDataTest) {
            InputStream rawStream = mContext.getResources().openRawResource(
                    R.raw.gallery_if10_storeinfo);
            result = IOUtils.convertStreamToString(rawStream);
        } else {
            System.out.println("URL QueryStoreInfo ==> " + NetworkConfigs.URL.getcapacity);
            System.out.println("Paramet QueryStoreInfo ==> " + param);
            // In network mode, the getcapacity body goes to /albumattr/getcapacity on the selected
            // host.
            result = acessInternet(combineAppServerHostName(serialNumber)
                    + "/albumattr/getcapacity", param, 60 * 1000);
        }
        return result;
    }

    public String queryUpdataInfo(Map<String, String> params) throws NetworkException {
        String param = addIfBeansToJson(Argument.IfBeans.getupdataparams, convertStr2Json(params));
        String result = "";
        System.out.println("URL QueryUpdataInfo ==> " + NetworkConfigs.URL.getupdataparams);
        System.out.println("Paramet QueryUpdataInfo ==> " + param);
        // Posts to the fixed NetworkConfigs.URL.getupdataparams address, so no server number is
        // involved.
        result = acessInternet(NetworkConfigs.URL.getupdataparams, param,
                60 * 1000);
        return result;
    }

    public String updateFileInfo(Map<String, String> params, int serialNumber)
            throws NetworkException, IllegalAgumentException {

        String param = addIfBeansToJson(Argument.IfBeans.setattr, convertStr2Json(params));
        String result = "";
        System.out.println("URL updateFileInfo ==> " + NetworkConfigs.URL.setattr);
        System.out.println("Paramet updateFileInfo ==> " + param);
        // Posts the setattr-wrapped body to /albumattr/setattr on the host chosen by serialNumber.
        result = acessInternet(
                combineAppServerHostName(serialNumber) + "/albumattr/setattr",
                param, 60 * 1000);
        return result;
    }
}
