/*
 * Builds the curl command line from a properties file. The path comes from the cloud.curl.conf
 * system property, with a default. getConfigFile creates the file with the built-in template when
 * it is missing. getCurlCmdArrayOfConfig reads the curlpara key and splits it on ';' into argv
 * elements. Callers find the placeholder elements with isRemoteTag and isLocalTag.
 */
package com.huawei.stb.cloud.Util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Properties;

public class ConfigUtil {
	private static final String WGET_CMD_CONFIG_FILE = "/data/download/wget.conf";
	private static final String CURL_CMD_CONFIG_FILE = System.getProperty("cloud.curl.conf", "/data/download/curl.conf");
	private static final String CURL_CMD_CONFIG_DEFAULT = 
			"#________________________________________________________________________________________|\n"+
			"#/system/bin/curl, --retry, 3, --retry-max-time, 5, -S, -O, @REMOTE, @LOCAL|\n"+
			"#----------------------------------------------------------------------------------------|\n"+
			"#  @REMOTE -->url tag, @LOCAL --> local tag\n"+
			"curlpara=/system/bin/curl;-C;--retry;3;--retry-max-time;5;-s;-O;@REMOTE;-o;@LOCAL\n";
	private static final String CURL_CMD_PARA = "curlpara";
	private static final String CURL_CMD_PARA_SPLIT = ";";
	private static final String CURL_CMD_PARA_REMOTE_TAG = "@REMOTE";
	private static final String CURL_CMD_PARA_LOCAL_TAG = "@LOCAL";
	/**
	 * The default text is written only when the file did not exist. An existing file missing the
	 * curlpara key is left as it is, so the reader returns null.
	 */
	private static File getConfigFile(String configFile, String defConfig) throws IOException{
		File config = new File(configFile);
		if(!config.exists()){
			config.createNewFile();
			if(!StringUtils.isEmpty(defConfig)){
				OutputStream outputStream = new FileOutputStream(config);
				outputStream.write(defConfig.getBytes());
				outputStream.close();
			}
		}
		FileBuilderUtil.chmod(configFile, "644", false);
		return config;
	}
	
	
	public static boolean isRemoteTag(String cmdPara){
		return !cmdPara.isEmpty() && cmdPara.equalsIgnoreCase(CURL_CMD_PARA_REMOTE_TAG);
	}
	
	public static boolean isLocalTag(String cmdPara){
		return !cmdPara.isEmpty() && cmdPara.equalsIgnoreCase(CURL_CMD_PARA_LOCAL_TAG);
	}

	/**
	 * Get in curl command parameters in the configuration file
	 * @return String[]
	 */
	public static String[] getCurlCmdArrayOfConfig(){
		// Returns null if the file cannot be created or opened, cannot be parsed, or has no
		// curlpara key.
		InputStream in = null;
		try {
			in  = new FileInputStream(getConfigFile(CURL_CMD_CONFIG_FILE, CURL_CMD_CONFIG_DEFAULT));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		Properties properties = new Properties();
		try {
			properties.load(in);
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		String strpara = properties.getProperty(CURL_CMD_PARA);
		if (strpara == null) {
			return null;
		}
		// With the default template this yields 11 elements, from "/system/bin/curl" through "-o"
		// and "@LOCAL". Lines starting with '#' are comments to Properties, so only the curlpara
		// line counts.
		String[] strparaArray = strpara.split(CURL_CMD_PARA_SPLIT);

		FileBuilderUtil.chmod(CURL_CMD_CONFIG_FILE, "644", false);
		return strparaArray;

	}
}
