/*
 * Keeps debug settings in one text file on the SD card, holding the EPG server and a bit rate as
 * "server@bitrate". loadParas and saveParas read and overwrite the whole file. The save and get
 * methods for each field load the current text and split it on SPLITOR; a save rewrites both
 * fields, so changing one keeps the other. A missing SD card path or file reads as null, and the
 * save methods then write UrlUtils.DEFAULT_SERVER or DEFAULT_BIT_RATE for the field not being set.
 */
package com.huawei.ott.tj.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.CharBuffer;
import java.nio.charset.Charset;

public class DebugSetting {
    private static final String EPG_SERVER_CONF_PATH = "ott_server_path.conf";
    private static final int DEFAULT_BIT_RATE = 600000;
    public static final String SPLITOR = "@";
    public static final boolean DEBUG_MODE = false;
    public static final boolean USE_AUTH = false;
    /**
     * Negative values become 600000, but zero is stored as given; getBitRate later reads a stored
     * 0 back as 600000 because it only accepts values above zero.
     */
    public static void saveBitRate(int bitRate) {
        if(bitRate < 0) {
            bitRate = DEFAULT_BIT_RATE;
        }
        String serverInfo = loadParas();
        if(StringUtils.isEmpty(serverInfo)) {
            //config file not exist
            saveParas(new StringBuilder().append(UrlUtils.DEFAULT_SERVER).append(SPLITOR).append(bitRate).toString());
        }else {
            // Keeps only the server field: for example "srv@800000" with bitRate 700000 becomes
            // "srv@700000".
            String serverUrl = serverInfo.trim().split(SPLITOR)[0];
            saveParas(new StringBuilder().append(serverUrl).append(SPLITOR).append(bitRate).toString());
        }
    }
    
    /**
     * For "srv@800000" this returns 800000; a missing second field, or a parsed value that is not
     * above zero, yields DEFAULT_BIT_RATE.
     */
    public static int getBitRate() {
        String serverInfo = loadParas();
        if (StringUtils.isNotEmpty(serverInfo)) {
            String[] paras = serverInfo.trim().split(SPLITOR);
            if(paras.length > 1) {
                String bitrate = paras[1];
                int bit = NumberUtils.parseNonNagativeInt2(bitrate);
                if(bit > 0) {
                    return bit;
                }
            }
        }
        return DEFAULT_BIT_RATE;
    }
    
    public static void saveServer(String serverUrl) {
        String serverInfo = loadParas();
        if (StringUtils.isEmpty(serverInfo)) {
            //config file not exist
            saveParas(new StringBuilder().append(serverUrl).append(SPLITOR).append(DEFAULT_BIT_RATE).toString());
        } else {
            // Reuses the stored bit rate text as is, without parsing it again.
            String[] bitratearray = serverInfo.trim().split(SPLITOR);
            if(bitratearray.length > 1) {
                String bitrate = bitratearray[1];
                saveParas(new StringBuilder().append(serverUrl).append(SPLITOR).append(bitrate).toString());
            }else{
                saveParas(new StringBuilder().append(serverUrl).append(SPLITOR).append(DEFAULT_BIT_RATE).toString());
            }
            
        }
    }
    
    public static String getServer() {
        String serverInfo = loadParas();
        // Returns the text before the first separator, or the whole text when there is none.
        return StringUtils.isNotEmpty(serverInfo) ? serverInfo.trim().split(SPLITOR)[0] : null;
    }
    
    public static String loadParas(){
        String epgUrl = null;
        
        String sdCard = FileUtil.getSdcardPath();
        if(StringUtils.isEmpty(sdCard)){
            return epgUrl;
        }
        
        // The file name is appended directly to the SD card path, with no separator added here.
        File confFile = new File(new StringBuilder().append(sdCard).append(EPG_SERVER_CONF_PATH).toString());
        if(!confFile.exists()){
            return epgUrl;
        }
        
        FileInputStream inputStream = null;
        InputStreamReader isr = null;
        CharBuffer cb = null;
        try{
            inputStream = new FileInputStream(confFile);
            // The buffer is sized from available() and filled by one read, then the text is
            // trimmed; a read error is logged and leaves the result null.
            cb = CharBuffer.allocate(inputStream.available());
            isr = new InputStreamReader(inputStream, Charset.defaultCharset());
            if(cb != null){
                isr.read(cb);
            }
            
            epgUrl = new String(cb.array());
            epgUrl = epgUrl.trim();
            
        }catch(FileNotFoundException ex){
            Log.w("epg", "open epg config file failed.", ex);
        }catch(Exception ex){
            Log.w("epg", "load epg config failed.", ex);
        }finally{
            // Closing the reader also closes the file stream it wraps.
            if(isr != null){
                try{
                    isr.close();
                }catch(IOException ex){
                    
                }
            }
        }
        
        return epgUrl;
    }

    public static boolean saveParas(String epgUrl){
        boolean isOk = false;
        
        String sdCard = FileUtil.getSdcardPath();
        if(StringUtils.isEmpty(sdCard)){
            return isOk;
        }
        
        File confFile = new File(new StringBuilder().append(sdCard).append(EPG_SERVER_CONF_PATH).toString());
        
        FileOutputStream fos = null;
        
        try{
            //make it overwrite the file each time..
            fos = new FileOutputStream(confFile, false);
            fos.write(epgUrl.getBytes(Charset.defaultCharset()));
            fos.flush();
            // Reached only after the write and the flush both succeed; the file is replaced each
            // time, not appended to.
            isOk = true;
            
        }catch(FileNotFoundException ex){
            Log.w("epg", "create epg config file failed.", ex);
        }catch(IOException ex){
            Log.w("epg", "write epg config failed.", ex);
        }finally{
            if(fos != null){
                try{
                    fos.close();
                }catch(IOException ex){
                }
            }
        }
        
        return isOk;
    }
}
