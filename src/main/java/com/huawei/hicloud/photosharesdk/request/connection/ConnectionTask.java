/*
 * The pool calls runTask, which runs doTask and sends each kind of failure to its own handler; its
 * finally always stops the watchdog and disconnects. doTask opens an HttpURLConnection, writes the
 * body, wraps the answer in an Apache HttpResponse so subclasses read headers and entity one way,
 * and closes is and file afterwards. Cancel, pause and timeout are volatile flags set from other
 * threads. Cancel and timeout also disconnect the live connection, so a blocked read fails and is
 * taken as an interruption, not a connection error. The watchdog runs only after setTimer,
 * setTimeoutTask and a positive timeout.
 */
package com.huawei.hicloud.photosharesdk.request.connection;

import com.huawei.hicloud.photosharesdk.configure.CommonConstants;
import com.huawei.hicloud.photosharesdk.helper.LogHelper;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskHandle;
import com.huawei.hicloud.photosharesdk.request.threadpool.TaskObject;

import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

/**
 * HTTP engine of the SDK: one request run on a pool thread. requestType 0 posts (form parameters,
 * JSON text, or a multipart buffer), 1 gets. A 2xx answer goes to readResponseData, any other to
 * readErrorResponse; subclasses read the body from is.
 */
public abstract class ConnectionTask implements TaskObject {
    private static final String TAG = "ConnectionTask";

    /**
     * May be null; every report checks it first.
     */
    protected IHttpCallback httpCallback = null;
    protected String httpUrl = null;
    /** Watchdog time in ms for the whole task; 0 means none. */
    protected int timeout = 0;
    /** 0 POST, 1 GET. */
    protected int requestType = 0;

    /**
     * Form body, used only when dataBuf is null.
     */
    public List<NameValuePair> paramsters = null;
    /**
     * JSON body, used only when both dataBuf and paramsters are null.
     */
    public String Jsondata = null;
    public boolean toDbank = true;

    protected Hashtable<String, String> header = null;
    /**
     * Set by readResponseData or readErrorResponse and closed by doTask right after they return,
     * so a subclass must read the body inside those methods.
     */
    protected InputStream is = null;
    /**
     * Written from other threads (cancel, the timer) and read on the pool thread, hence volatile.
     */
    protected volatile boolean canceled = false;
    protected volatile boolean paused = false;
    protected volatile boolean isTimeOut = false;
    /**
     * A subclass may open it while reading; doTask's finally closes it.
     */
    protected RandomAccessFile file = null;
    protected long contentLen = 0;
    protected long fileLenght = 0;
    protected long downLen = 0;
    protected long breakpoint = 0;
    /**
     * Stays 0 until the server answers, so a failed connect reports code 0 to onConnError or
     * onError.
     */
    protected int responseCode = 0;

    protected byte[] dataBuf = null;
    /**
     * Must match the boundary written inside dataBuf, or the server cannot split the parts.
     */
    protected String randomStr = null;

    private Timer timer = null;
    private TimerTask timeoutTask = null;
    /**
     * Non-null while a watchdog is armed; startTimeoutTimer refuses to arm a second one.
     */
    private TimerTask scheduled = null;
    /**
     * Volatile so a cancelling thread sees the connection that the pool thread opened.
     */
    private volatile HttpURLConnection connection = null;

    public ConnectionTask(IHttpCallback httpCallback) {
        this.httpCallback = httpCallback;
    }

    /** Puts the task in its queue. */
    public abstract TaskHandle sendTaskReq();

    public void setRequestType(int type) {
        this.requestType = type;
    }

    public void setTimer(Timer timer) {
        this.timer = timer;
    }

    public void setHeader(Hashtable<String, String> header) {
        this.header = header;
    }

    public void setBreakPoint(long breakpoint) {
        this.breakpoint = breakpoint;
    }

    public void setDataBuf(byte[] data) {
        this.dataBuf = data;
    }

    public void setRandomStr(String random) {
        this.randomStr = random;
    }

    /** Reports a failed request to the callback. */
    public void setError(String error) {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "error " + httpUrl + " " + error);
        }
        if (httpCallback != null) {
            httpCallback.onError(responseCode, error);
        }
    }

    public void cancelTask() {
        canceled = true;
        // Before a connection exists this does nothing; doTask's first canceled check then stops
        // the task.
        disconnect();
    }

    @Override
    public void onCancelTask() {
        canceled = true;
        disconnect();
    }

    @Override
    public void runTask() throws InterruptedException {
        try {
            doTask();
        } catch (InterruptedIOException e) {
            handlerInterruptedIOException(e);
        } catch (InterruptedException e) {
            handlerInterruptedException(e);
        } catch (IOException e) {
            // An IOException caused by our own disconnect counts as an interruption: after
            // cancelTask the failed read leads to no onConnError.
            if (canceled || paused || isTimeOut) {
                handlerInterruptedIOException(e);
            } else {
                handlerConnError(e);
            }
        } catch (Exception e) {
            hanlderException(e);
        } catch (Error e) {
            handlerError(e);
        } finally {
            // Stopping the watchdog here keeps it from firing after the task has finished.
            stopTimeoutTimer();
            disconnect();
        }
    }

    /** Sends the request and hands the answer to readResponseData or readErrorResponse. */
    protected void doTask() throws Exception, Error {
        if (canceled) {
            throw new InterruptedException("canceled");
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(httpUrl).openConnection();
        // Published before connecting so cancelTask or the watchdog can disconnect it at any later
        // point.
        connection = conn;
        // These limits apply per connect and per read, apart from the whole-task watchdog.
        conn.setConnectTimeout(CommonConstants.MAX_CONNECTION_TIMEOUT);
        conn.setReadTimeout(CommonConstants.MAX_SO_TIMEOUT);
        conn.setUseCaches(false);
        if (header != null) {
            for (Map.Entry<String, String> h : header.entrySet()) {
                if (h.getValue() != null) {
                    conn.setRequestProperty(h.getKey(), h.getValue());
                }
            }
        }
        byte[] body = null;
        // Any requestType other than 1 is sent as POST.
        if (requestType == 1) {
            conn.setRequestMethod("GET");
        } else {
            conn.setRequestMethod("POST");
            if (dataBuf != null) {
                body = dataBuf;
                // the body's parts open with "------------" + randomStr, that is "--" + boundary
                conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=----------" + randomStr);
            } else if (paramsters != null) {
                body = encodeForm(paramsters).getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            } else if (Jsondata != null) {
                body = Jsondata.getBytes("UTF-8");
                conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            } else {
                // A POST with no body still goes out, with Content-Length 0.
                body = new byte[0];
            }
            conn.setDoOutput(true);
            // Fixed-length streaming needs exactly body.length bytes written below, or the request
            // fails.
            conn.setFixedLengthStreamingMode(body.length);
        }
        // body stays null for GET, so no output stream is opened.
        if (body != null) {
            OutputStream os = conn.getOutputStream();
            try {
                os.write(body);
                os.flush();
            } finally {
                os.close();
            }
        }
        // Blocks until the status line arrives; a cancel during the wait is caught just below.
        responseCode = conn.getResponseCode();
        if (canceled) {
            // Reaches handlerInterruptedException, which only logs, so a canceled task sends no
            // callback.
            throw new InterruptedException("canceled");
        }
        HttpResponse response = toHttpResponse(conn);
        try {
            if (responseCode >= 200 && responseCode < 300) {
                readResponseData(response);
            } else {
                readErrorResponse(response);
                // With an IRequestCallback, the error answer is left to readErrorResponse;
                // otherwise the IOException reaches handlerConnError, so a 404 gives
                // onConnError(404, url).
                if (!(httpCallback instanceof IRequestCallback)) {
                    throw new IOException("HTTP " + responseCode);
                }
            }
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    // closing only
                }
            }
            if (file != null) {
                try {
                    file.close();
                } catch (IOException e) {
                    // closing only
                }
            }
        }
    }

    private static HttpResponse toHttpResponse(HttpURLConnection conn) throws IOException {
        int code = conn.getResponseCode();
        String reason = conn.getResponseMessage();
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(HttpVersion.HTTP_1_1, code, reason == null ? "" : reason));
        for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
            // HttpURLConnection lists the status line under a null key; it is already in the
            // status line built above.
            if (h.getKey() == null) {
                continue;
            }
            for (String v : h.getValue()) {
                response.addHeader(h.getKey(), v);
            }
        }
        BasicHttpEntity entity = new BasicHttpEntity();
        // Bodies of codes 400 and up come from the error stream, others including 3xx from the
        // input stream; a null stream becomes an empty one.
        InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
        if (in == null) {
            in = new java.io.ByteArrayInputStream(new byte[0]);
        }
        entity.setContent(in);
        // -1 when the server sends no length, and fileLenght then holds -1.
        entity.setContentLength(conn.getContentLengthLong());
        response.setEntity(entity);
        return response;
    }

    /**
     * Example: ("a","x y") and ("b",null) give "a=x+y&b=", since URLEncoder writes a space as '+'
     * and a null value becomes empty.
     */
    private static String encodeForm(List<NameValuePair> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (NameValuePair p : params) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(p.getName(), "UTF-8")).append('=');
            sb.append(URLEncoder.encode(p.getValue() == null ? "" : p.getValue(), "UTF-8"));
        }
        return sb.toString();
    }

    protected void readResponseData(HttpResponse httpResponse) throws Exception {
        is = httpResponse.getEntity().getContent();
        // The base class only keeps the stream and length; subclasses read the body.
        fileLenght = httpResponse.getEntity().getContentLength();
    }

    protected void readErrorResponse(HttpResponse httpResponse) throws Exception {
        is = httpResponse.getEntity().getContent();
        fileLenght = httpResponse.getEntity().getContentLength();
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "error response " + responseCode + " " + httpUrl);
        }
    }

    protected void handlerConnError(Exception e) {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "connection error " + httpUrl + " " + e);
        }
        if (httpCallback != null) {
            httpCallback.onConnError(responseCode, httpUrl);
        }
    }

    protected void handlerInterruptedIOException(Exception e) {
        // A cancel or timeout has already been reported elsewhere, so only a pause reaches
        // handlerConnError.
        if (canceled || isTimeOut) {
            // a cancel is reported by onCancelTask, a timeout by onTaskResponse
            return;
        }
        handlerConnError(e);
    }

    protected void handlerInterruptedException(InterruptedException e) {
        if (LogHelper.IS_LOG_OPEN) {
            LogHelper.i(TAG, "interrupted " + httpUrl);
        }
    }

    protected void hanlderException(Exception e) {
        // Any other exception becomes onError with its toString as the message.
        LogHelper.e(TAG, "request failed " + httpUrl, e);
        setError(e.toString());
    }

    protected void handlerError(Error e) {
        LogHelper.e(TAG, "request failed " + httpUrl, e);
        setError(e.toString());
    }

    @Override
    public void onTaskResponse(int rspCode) {
        // Other response codes are ignored.
        if (rspCode == RESPONSE_TIMEOUT_ONRUN || rspCode == RESPONSE_TIMEOUT_RUNNING) {
            isTimeOut = true;
            // Disconnecting unblocks the pool thread; the IOException it then gets finds isTimeOut
            // set and is not reported again.
            disconnect();
            if (httpCallback != null) {
                httpCallback.onTimeOut(rspCode, httpUrl);
            }
        }
    }

    @Override
    public void setTimeoutTask(TimerTask timeoutTask) {
        this.timeoutTask = timeoutTask;
    }

    @Override
    public synchronized void startTimeoutTimer() {
        // Arms only when timer, task and a positive timeout are all set and no watchdog is already
        // running.
        if (timer == null || timeoutTask == null || timeout <= 0 || scheduled != null) {
            return;
        }
        final TimerTask task = timeoutTask;
        scheduled = new TimerTask() {
            @Override
            public void run() {
                // The flag is set before the given task runs, so the pool thread's failing read is
                // taken as a timeout.
                isTimeOut = true;
                task.run();
            }
        };
        // Fires once, timeout ms after arming.
        timer.schedule(scheduled, timeout);
    }

    @Override
    public synchronized void stopTimeoutTimer() {
        if (scheduled != null) {
            scheduled.cancel();
            // Cleared so a later startTimeoutTimer can arm again; cancel does not stop a run
            // already under way.
            scheduled = null;
        }
    }

    private void disconnect() {
        // A local copy, so a concurrent change of the field between the check and the call cannot
        // cause a null dereference.
        HttpURLConnection conn = connection;
        if (conn != null) {
            conn.disconnect();
        }
    }
}
