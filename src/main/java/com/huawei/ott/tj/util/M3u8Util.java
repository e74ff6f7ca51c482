/*
 * Reads an HLS master playlist and picks variant stream URLs by bandwidth. The constructor
 * resolves the redirected location of the index URL, downloads the playlist, and fills a map
 * sorted by BANDWIDTH value with the URI line that follows each #EXT-X-STREAM-INF tag. The getters
 * choose a map entry and pass its URI to replaceUrl, which splices it into the redirected URL in
 * place of the last path segment. An exception during loading is only logged and keeps any entries
 * read so far; with none, every getter returns null.
 */
package com.huawei.ott.tj.util;

import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.ott.tj.entity.EpgHttpResult;

import java.io.BufferedReader;
import java.io.StringReader;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;
import java.util.concurrent.ConcurrentSkipListMap;

/**
 * M3u8 util
 * 
 */
public class M3u8Util {

    private final static String TAG = "IShare.m3u8";

    private final static String EXT_X_STREAM_INF = "#EXT-X-STREAM-INF";

    private final static String BANDWIDTH = "BANDWIDTH";

    private static final int BUFFER_SIZE = 1000;

    // index.m3u8 url
    private String indexUrl = null;

    // 重定向后的播放路径
    private String realUrl = null;

    // 存放m3u8的band width, 和对应的方位
    private SortedMap<Integer, String> m3u8Map = new ConcurrentSkipListMap<Integer, String>();

    public M3u8Util(String indexUrl) {
        this.indexUrl = indexUrl;
        buildM3u8List();
    }

    /**
     * 替换url
     */
    private String replaceUrl(String aUrl) {
        if (aUrl == null || aUrl.isEmpty()) {
            return null;
        }

        boolean isTransParams = false;

        if (aUrl.indexOf("?") != -1) {
            isTransParams = true;
        }

        StringBuilder sb = new StringBuilder(realUrl);

        int beginIndex = sb.lastIndexOf("/") + 1;
        int endIndex = sb.indexOf("?");

        if (endIndex == -1) {
            endIndex = sb.length();
        }

        // 新url带参数时，去掉realUrl的"?"，并用"&"连接两边的参数
        if (endIndex != -1) {
            if (isTransParams) {
                endIndex += 1;
                if (aUrl.indexOf("?") != -1 && aUrl.split("\\?").length >= 2) {
                    if (realUrl.indexOf("?") != -1 && realUrl.indexOf("?") != realUrl.length() - 1) {
                        aUrl += "&";
                    }
                }
            }
        }

        sb.delete(beginIndex, endIndex);
        sb.insert(beginIndex, aUrl);

        return sb.toString();
    }

    /**
     * 构建码流url列表
     */
    private final void buildM3u8List() {
        if (indexUrl == null || indexUrl.isEmpty()) {
            return;
        }

        // Later relative URIs are spliced into this redirected location, not into indexUrl.
        realUrl = URLRedirector.getRedirectedLocation2(indexUrl);

        BufferedReader bufferReader = null;
        try {

            String m3u8 = null;

            EpgHttpResult HttpResult = EpgHttpUtils.doHttpGet(realUrl);
            m3u8 = HttpResult.getHttpContent();

            StringReader sr = new StringReader(m3u8);
            bufferReader = new BufferedReader(sr);

            String line = null;
            while ((line = bufferReader.readLine()) != null) {
                if (line.startsWith(EXT_X_STREAM_INF)) {
                    line = line.substring(line.indexOf(":") + 1);
                    String[] tmps = line.split(",");
                    for (String s : tmps) {
                        String keyVal[] = s.split("=");
                        if (keyVal[0].toUpperCase().equals(BANDWIDTH)) {
                            // 获取码流大小
                            Integer bandWidth = Integer.parseInt(keyVal[1]);
                            // 获取码流对应的方位url
                            line = bufferReader.readLine();
                            if (line != null) {
                                m3u8Map.put(bandWidth, line);
                            }
                        }
                    }
                }
            }

        } catch (Exception e) {
            DebugLog.w(TAG, "", e);
        }
    }

    /**
     * 获得带宽最小的M3U8的url
     * 
     * @return url
     */
    public String getMinBandWidthUrl() {

        if (m3u8Map.size() == 0) {
            return null;
        }

        // firstKey is the lowest bandwidth because the map is sorted.
        return replaceUrl(m3u8Map.get(m3u8Map.firstKey()));
    }

    /**
     * 获得带宽最大的M3U8的url
     * 
     * @return url
     */
    public String getMaxBandWidthUrl() {

        if (m3u8Map.size() == 0) {
            return null;
        }

        return replaceUrl(m3u8Map.get(m3u8Map.lastKey()));
    }

    /**
     * 获得带宽限制下M3U8的url
     * 
     * @return url
     */
    public String getRestraintBandwidthUrl(int restraintBandwidth, boolean usedDefault) {

        if (m3u8Map.size() == 0) {
            return null;
        }

        String newUrl = null;

        Set<Map.Entry<Integer, String>> meu8s = m3u8Map.entrySet();
        Integer selectedBandwidth = 0;
        for (Map.Entry<Integer, String> entry : meu8s) {
            if (entry.getKey().intValue() <= restraintBandwidth) {
                selectedBandwidth = entry.getKey();
            }
        }

        if (!m3u8Map.containsKey(selectedBandwidth)) {
            if (usedDefault) {
                newUrl = replaceUrl(m3u8Map.get(m3u8Map.firstKey()));
                return newUrl;
            } else {
                return null;
            }
        }

        String maxBandwidthM3u8 = m3u8Map.get(selectedBandwidth);

        newUrl = replaceUrl(maxBandwidthM3u8);

        return newUrl;
    }

    /**
     * 获得带宽限制下M3U8的url
     * 
     * @return url
     */
    public String getRestraintBandwidthUrl(int restraintBandwidth) {
        return getRestraintBandwidthUrl(restraintBandwidth, false);
    }

}
