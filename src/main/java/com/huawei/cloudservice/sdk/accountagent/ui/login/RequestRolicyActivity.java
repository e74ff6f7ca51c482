/*
 * Fetches the agreement in the user's language and returns the outcome through setResult. onCreate
 * sends a GetAgreementRequest whose reply arrives in mHandler on the main looper. On a successful
 * result the handler unzips PATH + language + ".zip" into PATH + language + ".html", deletes the
 * archive and saves the agreement version. Any failure yields RESULT_CANCELED, and the activity
 * finishes either way. PATH is a static field pointing at "privaces/" under the app's files
 * directory.
 */
package com.huawei.cloudservice.sdk.accountagent.ui.login;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Window;

import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetAgreementRequest;
import com.huawei.cloudservice.sdk.accountagent.facade.LoginBaseActivity;
import com.huawei.cloudservice.sdk.accountagent.util.LogX;
import com.huawei.cloudservice.sdk.accountagent.util.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class RequestRolicyActivity extends LoginBaseActivity
{
  private final static int AGREEN_MENT = 1;

  /**
   * Assigned in onCreate and read by the handler; static, so it stays visible across instances.
   */
  public static String PATH = null;

  public static final String ZIPNAME = ".zip";

  public static final String HTMLNAME = ".html";

  private GetAgreementRequest mAgreementRequest = null;

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    mAgreementRequest = new GetAgreementRequest(this);
    setCancelReqBackKey(true);
    SendAgreeMentRequest();
    // PATH is assigned after the request is sent; the reply is posted to the main looper, so
    // onCreate finishes before it is read.
    PATH = new StringBuilder(String.valueOf(getFilesDir().getAbsolutePath())).append("/privaces/").toString();
  }

  void SendAgreeMentRequest()
  {
    mAgreementRequest.setLanguageCode(Util.getLanguage(this));
    // All error codes are excluded, and IOEXCEPTION is then excluded explicitly as well.
    mAgreementRequest.setExcludeAllErrorCode(true);
    mAgreementRequest.addExcludeErrorCode(HttpStatusCode.IOEXCEPTION);
    sendRequestAsyn(mAgreementRequest, mHandler.obtainMessage(AGREEN_MENT));
  }

  private Handler mHandler = new Handler(Looper.getMainLooper())
  {
    public void handleMessage(Message msg)
    {
      switch (msg.what)
      {
      case AGREEN_MENT:
        if (mAgreementRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK)
        {
          boolean isHasFile = false;
          String language = Util.getLanguage(RequestRolicyActivity.this);
          // The archive name and the html name are both the language returned by Util.getLanguage.
          if (unZip(PATH + language + ZIPNAME, PATH, language))
            isHasFile = true;
          else
            isHasFile = false;

          if (isHasFile)
          {
            // The archive is deleted and the version saved only when unZip returned true.
            Util.deleteZipHtmlFile(PATH + language + ZIPNAME);
            Util.saveAgreementVersion(RequestRolicyActivity.this, mAgreementRequest.getVersion());
            setResult(RESULT_OK);
          }
          else
          {
            setResult(RESULT_CANCELED);
          }
        }
        else
        {
          setResult(RESULT_CANCELED);
        }

        finish();
        break;
      }
    }
  };

  /**
   * Returns true when every entry was copied and false on any exception or a failed directory
   * creation. An archive with no entries also returns true but writes no html file.
   */
  private static boolean unZip(String zipPath, String unZipPath, String unZipFileName)
  {
    BufferedOutputStream dest = null;
    int count;
    FileInputStream fis = null;
    ZipInputStream zis = null;
    byte data[];
    FileOutputStream fos = null;
    try
    {
      File targetDir = new File(zipPath);
      // If the archive is absent, its parent directory is created first; opening the missing
      // archive below then throws and the method returns false.
      if (!targetDir.exists())
      {
        File pathFile = new File(targetDir.getParent());
        boolean istofile = pathFile.mkdirs();
        if (!istofile)
          return false;
      }
      fis = new FileInputStream(zipPath);
      zis = new ZipInputStream(new BufferedInputStream(fis));
      ZipEntry entry;
      // every entry is written to the same html file named after the language
      while ((entry = zis.getNextEntry()) != null)
      {
        LogX.i("Unzip: ", new StringBuilder("=").append(entry).toString());
        int BUFFER = 4096;
        data = new byte[BUFFER];
        File htmlfile = new File(unZipPath + unZipFileName + HTMLNAME);
        File parentFile = new File(htmlfile.getParent());
        if ((!parentFile.exists()) && (!parentFile.mkdirs()))
        {
          return false;
        }
        fos = new FileOutputStream(htmlfile);
        dest = new BufferedOutputStream(fos, BUFFER);
        // Copies the current entry in 4096-byte reads until read returns -1 at the end of that
        // entry.
        while ((count = zis.read(data, 0, BUFFER)) != -1)
        {
          dest.write(data, 0, count);
        }
        dest.flush();
        dest.close();
      }
      zis.close();
    }
    catch (Exception ex)
    {
      ex.printStackTrace();
      return false;
    }
    finally
    {
      // Cleanup runs on success and failure; close errors are only printed and do not change the
      // returned value.
      try
      {
        if (fis != null)
          fis.close();

        if (dest != null)
          dest.close();

        if (zis != null)
          zis.close();

        if (fos != null)
          fos.close();
      }
      catch (IOException ex2)
      {
        ex2.printStackTrace();
      }
    }
    return true;
  }
}
