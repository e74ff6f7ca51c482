/*
 * Runs an external command synchronously and returns its exit code, or -1 if the process cannot be
 * started or the wait is interrupted.
 */
package com.huawei.stb.cloud.Util;

import java.io.IOException;

/**
 * The system command executed the class
 */
public class CMDUtil {
	private static final String TAG = "CMDUtil";

	 /**
	  * Because the method is static synchronized, only one command runs at a time across all
	  * callers.
	  */
	 public static synchronized int execSync(String[] cmd) {
		 Runtime runtime = Runtime.getRuntime();
		 int exitValue = -1;
		 try {
			 Process proc = runtime.exec(cmd);
			 Log.I(TAG, "EXE:"+cmd[0]);
			 exitValue = proc.waitFor();
			 Log.I(TAG, "EXE:"+cmd[0]+" exit:"+exitValue);
		 } catch (IOException e) {
			 e.printStackTrace();
		 }catch (InterruptedException e) {
			 e.printStackTrace();
		 }
		 return exitValue;
	 }
}
