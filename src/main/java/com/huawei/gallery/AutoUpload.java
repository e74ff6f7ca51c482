/*
 * Turns upload, download, storage and album notices, sent as broadcast actions, into Toast
 * messages. The action is matched against fixed strings in a single if-else chain, so each
 * broadcast shows at most one toast, and an unmatched action shows none. Some branches show a
 * string resource, two format the "file" extra into a resource pattern, and others show text
 * carried in the "msg", "errorstring" or "imagePath" extras unchanged. After the chain the
 * receiver always pauses for 500 ms.
 */
package com.huawei.gallery;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.Log;
import android.widget.Toast;

public class AutoUpload extends BroadcastReceiver{
    @Override
    public void onReceive(Context context, Intent intent) {
        // Each test calls equals on the literal, so a null action matches no branch instead of
        // throwing.
        String upAction = intent.getAction();
        // The file name is read for every action but used only by the success and failure
        // branches; a missing extra is passed to String.format as null.
        String fileName = intent.getStringExtra("file");
        
        Log.i("###", "AutoUpload broadcast = " + upAction + "\r\n");
        if ("com.huawei.android.upload.suc".equals(upAction)) {
            // The resource string is the format pattern and fileName its only argument. A pattern
            // without a specifier shows the text alone, because String.format ignores extra
            // arguments.
            Toast.makeText(
                    context,
                    String.format(context.getResources().getString(R.string.upload_successfully),
                            fileName), Toast.LENGTH_LONG).show();
        } else if ("com.huawei.android.upload.fail".equals(upAction)) {
            Toast.makeText(
                    context,
                    String.format(context.getResources().getString(R.string.upload_failed),
                            fileName), Toast.LENGTH_LONG).show();
    
        } else if ("com.huawei.android.upload.checkintent".equals(upAction)) {
            Toast.makeText(context, context.getResources().getString(R.string.checkintent),
                    Toast.LENGTH_LONG).show();
        } else if("com.huawei.android.upload.checkintentnotshare".equals(upAction)){
            Toast.makeText(context, context.getResources().getString(R.string.cloudnotshare),
                    Toast.LENGTH_LONG).show();
        } else if ("com.huawei.android.error.notify".equals(upAction)){
            // The toast text is whatever the sender put in "errorstring"; no resource is looked
            // up.
            Toast.makeText(context, intent.getStringExtra("errorstring"), Toast.LENGTH_LONG).show();
        } else if ("com.huawei.android.please.select.album".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.please_select_item), Toast.LENGTH_SHORT).show();
        } else if ("com.huawei.android.bitmap.size.exceeds".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.Bitmap_size_exceeds), Toast.LENGTH_SHORT).show();
        }else if("com.huawei.android.sdcard.lowmemory".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.download_sdcard_lowmemory), Toast.LENGTH_LONG).show();
        }else if("com.huawei.android.modify.default.album".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.can_not_modify_default), Toast.LENGTH_SHORT).show();
        }else if("com.huawei.android.local.album.import.image".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.local_album_import_image), Toast.LENGTH_SHORT).show();
        }else if("com.huawei.android.src.file.not.exist".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.src_file_not_exist), Toast.LENGTH_SHORT).show();
        }else if("com.huawei.android.SD.card.not.exist".equals(upAction)){
            // Same message as the no.sdcard download action further down, but shown with
            // LENGTH_LONG instead of LENGTH_SHORT.
            Toast.makeText(context,context.getResources().getString(R.string.no_sd_card), Toast.LENGTH_LONG).show();
        }else if("com.huawei.android.show.image.save.path".equals(upAction)){
            // The saved path is shown verbatim as the toast text and also printed to standard
            // output.
            String  path = intent.getStringExtra("imagePath");
            System.out.println("print" + path);
            Toast.makeText(context,path, Toast.LENGTH_LONG).show();
        }else if("com.huawei.android.download.fail".equals(upAction)){
            // These "msg" branches display the sender's text as given, so the wording is chosen by
            // whoever sends the broadcast.
            Toast.makeText(context,intent.getStringExtra("msg"), Toast.LENGTH_LONG).show();
        }else if("com.huawei.android.image.is.downloading".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.image_is_downloading), Toast.LENGTH_SHORT).show();
        }else if("com.huawei.android.download.success".equals(upAction)){
            String  sucstring = intent.getStringExtra("msg");
            Log.d("AutoUpload","msg--->"+sucstring);
            Toast.makeText(context,sucstring, Toast.LENGTH_LONG).show();
        }else if("com.huawei.android.download.downloading".equals(upAction)){
            Toast.makeText(context,intent.getStringExtra("msg"), Toast.LENGTH_LONG).show();
        }else if("com.huawei.android.download.downloa.sourcefail".equals(upAction)){
            Toast.makeText(context,intent.getStringExtra("msg"), Toast.LENGTH_LONG).show();
        }else if("com.huawei.android.download.add.back.download".equals(upAction)){
            Toast.makeText(context,intent.getStringExtra("msg"), Toast.LENGTH_LONG).show();
        }else if("com.huawei.android.download.downloathread.not.write.sdcard".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.not_write_sd), Toast.LENGTH_SHORT).show();
        }else if("com.huawei.android.download.downloathread.no.sdcard".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.no_sd_card), Toast.LENGTH_SHORT).show();
        }else if("com.huawei.android.downloadthread.no.enough.space".equals(upAction)){
            Toast.makeText(context,context.getResources().getString(R.string.no_enough_space), Toast.LENGTH_SHORT).show();
        }
        // Runs after every branch, matched or not, and holds the thread that called onReceive for
        // 500 ms. SystemClock.sleep keeps sleeping through interrupts.
        SystemClock.sleep(500);
    }

}
