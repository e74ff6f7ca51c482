/*
 * Writes log messages to two append-mode files under the SD card path while the inherited isDebug
 * flag is set, and can also echo them to the Android system log. The constructor opens both
 * streams and reads the current file sizes. printLog keeps a running byte count for each file, and
 * deletes and reopens a file once its count passes its cap. Every message goes to the main file,
 * warnings and above also go to the error file, and clearResource closes both streams.
 */
package com.huawei.ott.tj.util.log;

import com.huawei.android.ttshare.util.DebugLog;
import com.huawei.ott.tj.util.FileUtil;
import com.huawei.ott.tj.util.Log;
import com.huawei.ott.tj.util.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdcardLog extends Log {
	private static final String TAG = "IShare.log";
	private final String LOG_PATH = "ishare3.txt";
	private final String ERROR_LOG_PATH = "ishare3_error.txt";
	/**
	 * 5 << 20 is 5,242,880 bytes, and the error cap of 2 << 20 is 2,097,152 bytes.
	 */
	private static final int FILE_MAX_SIZE = 5 << 20;
	private static final int ERROR_FILE_MAX_SIZE = 2 << 20;
	private FileOutputStream fileOutput = null;
	private FileOutputStream errorFileOutput = null;
	/**
	 * Seeded from the files already on disk so the caps include existing content, then raised only
	 * by bytes written through this object.
	 */
	private int mFileSize = 0;
	private int mErrorFileSize = 0;
	private String logPath;
	private String errorLogPath;
	private boolean isSystemLogEither = true;
	private boolean isSDcardExists = false;

	public SdcardLog() {

		try {
			String sdCardPath = FileUtil.getSdcardPath();
			// Without an SD card path, the paths and streams stay null and printLog reaches only
			// the system log.
			isSDcardExists = sdCardPath != null;
			if (isSDcardExists) {
				logPath = sdCardPath + LOG_PATH;
				errorLogPath = sdCardPath + ERROR_LOG_PATH;

				mFileSize = getFileSizes(logPath);
				mErrorFileSize = getFileSizes(errorLogPath);

				fileOutput = new FileOutputStream(logPath, true);
				errorFileOutput = new FileOutputStream(errorLogPath, true);
			}
		} catch (FileNotFoundException e) {
			DebugLog.w(TAG, "", e);
		} catch (Exception e) {
			DebugLog.w(TAG, "", e);
		}
	}

	@Override
	protected int printLog(int level, String tag, String msg) {
		if (!isDebug) {
			return -1;
		}

		try {
			if (isSystemLogEither) {
				android.util.Log.println(level, tag, msg);
			}
			if (isSDcardExists) {
				// The count checked is the one from before this message, so a file can pass its
				// cap by one message before the next call deletes it.
				if (mFileSize > FILE_MAX_SIZE) {
					closeLogs();
					fileOutput = null;
					new File(logPath).delete();
				}

				if (mErrorFileSize > ERROR_FILE_MAX_SIZE) {
					closeErrorLogs();
					errorFileOutput = null;
					new File(errorLogPath).delete();
				}

				// After a delete, the stream creates an empty file, so re-reading the size resets
				// the count to 0; a stream that failed to open earlier is retried here too.
				if (fileOutput == null) {
					fileOutput = new FileOutputStream(logPath, true);
					mFileSize = getFileSizes(logPath);
				}
				if (errorFileOutput == null) {
					errorFileOutput = new FileOutputStream(errorLogPath, true);
					mErrorFileSize = getFileSizes(errorLogPath);
				}

				StringBuilder sb = new StringBuilder(
						StringUtils.getSystemTimeText());
				sb.append("\t");
				appendPriority(sb, level);
				sb.append("\t");
				sb.append(tag);
				sb.append("\t");
				sb.append(msg);
				sb.append("\n");
				// getBytes uses the platform default charset, so the counters grow by the encoded
				// length rather than the character count.
				byte[] bytes = sb.toString().getBytes();
				if (fileOutput != null) {
					fileOutput.write(bytes);
					mFileSize += bytes.length;
				}
				/*
				 * save Error msg
				 */
				if (level >= android.util.Log.WARN) {
					if (errorFileOutput != null) {
						errorFileOutput.write(bytes);
						mErrorFileSize += bytes.length;
					}
				}

			}

		} catch (IOException e) {
			DebugLog.w(TAG, "", e);
		} catch (Exception e) {
			DebugLog.w(TAG, "", e);
		}
		return 0;
	}

	@Override
	protected void clearResource() {
		closeLogs();
		closeErrorLogs();
	}

	private void closeLogs() {
		if (fileOutput != null) {
			try {
				fileOutput.close();
			} catch (Exception eE) {
				DebugLog.w(TAG, "", eE);
			}

		}
	}

	private void closeErrorLogs() {
		if (errorFileOutput != null) {
			try {
				errorFileOutput.close();
			} catch (Exception eE) {
				DebugLog.w(TAG, "", eE);
			}
		}
	}

	/**
	 * INFO and WARN are padded to five characters to match DEBUG and ERROR; ASSERT and unknown
	 * levels add nothing, which leaves two adjacent tabs in the line.
	 */
	private void appendPriority(StringBuilder sb, int level) {
		switch (level) {
		case android.util.Log.ASSERT:
			break;
		case android.util.Log.DEBUG:
			sb.append("DEBUG");
			break;
		case android.util.Log.ERROR:
			sb.append("ERROR");
			break;
		case android.util.Log.INFO:
			sb.append("INFO ");
			break;
		case android.util.Log.VERBOSE:
			sb.append("VERBOSE");
			break;
		case android.util.Log.WARN:
			sb.append("WARN ");
			break;
		}
	}

	/**
	 * Reads the byte count of an existing file through available(), and returns 0 when the file is
	 * missing or cannot be opened.
	 */
	private int getFileSizes(String strFilePath) {
		int iFileSize = 0;
		File fileCheck = new File(strFilePath);

		if (fileCheck == null || !fileCheck.exists()) {
			return 0;
		}

		FileInputStream fis = null;

		try {
			fis = new FileInputStream(fileCheck);
			iFileSize = fis.available();
		} catch (FileNotFoundException e) {
			DebugLog.w(TAG, "", e);
			return 0;
		} catch (IOException e) {
			DebugLog.w(TAG, "", e);
			return 0;
		} catch (Exception e) {
			DebugLog.w(TAG, "", e);
			return 0;
		} finally {
			if (fis != null) {
				try {
					fis.close();
				} catch (IOException e) {
					DebugLog.w(TAG, "", e);
				}
			}
		}
		return iFileSize;
	}
}
