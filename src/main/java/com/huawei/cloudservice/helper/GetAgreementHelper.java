/*
 * Requests the agreement package for the device language and handles the reply on the handler
 * thread. On success it unpacks the downloaded zip from the app's private privaces folder into one
 * html file, deletes the zip if extraction succeeded, saves the returned version and calls
 * onFinish. getAgreement must run first, because it sets the folder path and the request object
 * that the handler later reads. A failed response skips the file work and passes the request's
 * error code and description to onError.
 */
package com.huawei.cloudservice.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.huawei.cloudservice.CloudRequestHandler;
import com.huawei.cloudservice.ErrorStatus;
import com.huawei.cloudservice.sdk.accountagent.biz.http.HttpStatusCode;
import com.huawei.cloudservice.sdk.accountagent.biz.http.request.GetAgreementRequest;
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

public class GetAgreementHelper extends BaseHelper {
    private String path = null;
    private GetAgreementRequest mAgreementRequest;

    private final String ZIPNAME = ".zip";
    private final String HTMLNAME = ".html";

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * constructs the helper. The message contents are ignored and the outcome is read from
     * mAgreementRequest.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (mRequestHandler != null) {
                if (mAgreementRequest.getResultCode() == HttpStatusCode.RESPONSE_RESULT_OK) {

                    String language = Util.getLanguage(mContext);

                    // The zip and html names both come from path plus language, so for a language
                    // "en" the archive <path>en.zip becomes <path>en.html. The version is saved
                    // and onFinish is called even when unzipping fails.
                    if (unZip(path + language + ZIPNAME, path, language)) {/**解压成功删除ZIP压缩包*/
                        Util.deleteZipHtmlFile(path + language + ZIPNAME);
                    }
                    /**保存协议版本号*/
                    Util.saveAgreementVersion(mContext, mAgreementRequest.getVersion());
                    mRequestHandler.onFinish(null);
                } else {
                    ErrorStatus returnError = new ErrorStatus(mAgreementRequest.getErrorCode(),
                            mAgreementRequest.getErrorDesc());
                    mRequestHandler.onError(returnError);
                }
            }
        }

    };

    public GetAgreementHelper(Context mContext) {
        super(mContext);
    }

    public GetAgreementHelper(Context context, int appType, String appID) {
        super(context, appType, appID);
    }

    public void getAgreement(CloudRequestHandler requestHandler) {
        // The trailing slash lets the handler append file names directly.
        path = mContext.getFilesDir().getAbsolutePath() + "/privaces/";
        mAgreementRequest = new GetAgreementRequest(mContext);
        mAgreementRequest.setLanguageCode(Util.getLanguage(mContext));
        mAgreementRequest.setExcludeAllErrorCode(true);
        mAgreementRequest.addExcludeErrorCode(HttpStatusCode.IOEXCEPTION);
        // The obtained message is the one later delivered to mHandler, and the result is reported
        // from there.
        sendRequestAsyn(mContext, mAgreementRequest, mHandler.obtainMessage(), requestHandler);
    }


    /**
     * 解压缩功能.
     * 将zipFile文件解压到folderPath目录下.
     */
    private boolean unZip(String zipFile, String folderPath, String typefiletype) {
        // Returns true only when every entry was copied; any exception, or a folder that cannot be
        // made, gives false.
        int count;
        int BUFFER = 4096;
        BufferedOutputStream dest = null;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        FileOutputStream fos = null;
        try {
            File file = new File(zipFile);
            if (!file.exists()) {
                // mkdirs also returns false when the folder already exists, so a missing archive
                // in an existing folder ends here with false.
                File fileParent = new File(file.getParent());
                if (!fileParent.mkdirs()) {
                    return false;
                }
            }
            fis = new FileInputStream(zipFile);
            zis = new ZipInputStream(new BufferedInputStream(fis));
            ZipEntry entry;

            while ((entry = zis.getNextEntry()) != null) {
                LogX.i("Unzip: ", "=" + entry);
                byte data[] = new byte[BUFFER];
                // Every entry is written to the same file named after typefiletype, so with
                // several entries it ends up holding the last entry's bytes.
                File unzipFile = new File(folderPath + typefiletype  + HTMLNAME);   // 解压缩文件
                File fileParent = new File(unzipFile.getParent());
                if (!fileParent.exists()) {
                    if (!fileParent.mkdirs()) {
                        return false;
                    }
                }
                fos = new FileOutputStream(unzipFile);// 输出文件
                dest = new BufferedOutputStream(fos, BUFFER);
                // read returns -1 at the end of the current entry, not of the archive.
                while ((count = zis.read(data, 0, BUFFER)) != -1) {
                    dest.write(data, 0, count);
                }
                //关闭流
                dest.flush();
                dest.close();
            }

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (dest != null) {
                    dest.close();
                }
                if (zis != null) {
                    zis.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException io) {
                io.printStackTrace();
            }
        }
        return false;
    }

}
