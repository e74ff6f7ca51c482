/*
 * Follows HTTP 3xx redirects from a starting URL and returns the last location it reached, making
 * at most five requests. getRedirectedLocation uses HttpURLConnection with automatic following
 * turned off. getRedirectedLocation2 does the same through EpgHttpUtils and an Apache HttpClient.
 * Both return null for a null or empty input and, after a handled error, whatever location string
 * they held at that moment.
 */
package com.huawei.ott.tj.util;

import android.text.TextUtils;

import com.huawei.ott.tj.entity.EpgHttpResult;

import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;

public class URLRedirector {
    public static String getRedirectedLocation(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }

        String testedURLString = url;

        HttpURLConnection connection = null;

        boolean isRedirect = false;

        // Caps the loop at five requests; with a chain of six redirects the fifth Location is
        // returned without being fetched.
        int testTimes = 5;

        try
        {
            URL testedURL = new URL(testedURLString);

            do
            {
                isRedirect = false;

                connection = (HttpURLConnection) testedURL.openConnection();
                // Without this the connection would follow the redirect itself and the 3xx code
                // would never be seen.
                connection.setInstanceFollowRedirects(false);

                isRedirect = connection.getResponseCode() >= 300 && connection.getResponseCode() < 400;
                if (isRedirect)
                {
                    // The string is replaced before parsing, so a missing or malformed Location is
                    // what gets returned once the exception is caught.
                    testedURLString = connection.getHeaderField("LOCATION");
                    testedURL = new URL(testedURLString);
                }

                connection.disconnect();
                // Nulling the reference tells the finally block this hop is already closed; it
                // only disconnects a connection left open by an exception.
                connection = null;

                testTimes = testTimes - 1;
            } while (null != testedURLString && testTimes > 0 && isRedirect);
        }
        catch (MalformedURLException e)
        {
            Log.w("Url", "Url format error!");
        }
        catch (Exception e)
        {
            Log.w("Url", "Url.openConnection() error!");
        }
        finally
        {
            if (connection != null)
            {
                connection.disconnect();
            }
        }

        return testedURLString;
    }


    public static String getRedirectedLocation2(String url)
    {
        if (TextUtils.isEmpty(url))
        {
            return null;
        }

        String testedURLString = url;

        HttpClient httpClient = EpgHttpUtils.getThreadSafeHttpClient();

        boolean isRedirect = false;

        int testTimes = 5;

        try
        {
            do
            {
                isRedirect = false;

                HttpGet httpGet = new HttpGet(testedURLString);
                EpgHttpResult result = EpgHttpUtils.doHttpUriRequest(httpClient, httpGet);

                // Any status from 300 to 399 counts, so the loop goes on only while the server
                // keeps redirecting and a Location is present.
                isRedirect = result.getHttpStatus() >= 300 && result.getHttpStatus() < 400;
                if (isRedirect)
                {
                    testedURLString = result.getHeaders().get("Location");
                }

                testTimes--;
            } while (null != testedURLString && testTimes > 0 && isRedirect);
        }
        catch (EpgHttpException e)
        {
            Log.e("ottClient", "get getRedirectedLocation url failed", e);
        }

        // The connection manager is shut down once the loop ends, whether it finished normally or
        // through EpgHttpException.
        httpClient.getConnectionManager().shutdown();

        return testedURLString;
    }
}
