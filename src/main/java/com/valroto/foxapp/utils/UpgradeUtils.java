/*
 * Downloads the file at a version model's path and decodes fields from upgrade packet bytes.
 * downloadFile runs the request asynchronously through OkHttp, writes the body to a file named
 * after the model, and passes that file to an onDownLoadListener. The two parse methods read a
 * comma-separated field spec from UpgradeFirmModel's parse data and decode the matching bytes
 * through ByteUtils. A lazily created singleton is the shared entry point and holds no other
 * state.
 */
package com.valroto.foxapp.utils;

import android.content.Context;
import android.util.Log;

import com.valroto.foxapp.api.model.ModuleVersionModel;
import com.valroto.foxapp.api.model.UpgradeFirmModel;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

import java.io.File;
import java.io.IOException;

public class UpgradeUtils {
    private static UpgradeUtils Instance;

    /**
     * Double-checked creation: the outer null test skips locking once the instance exists, and the
     * inner test stops two racing threads from each building one.
     */
    public static UpgradeUtils getInstance(){
        if (Instance == null) {
            synchronized (UpgradeUtils.class) {
                if (Instance == null) {
                    Instance = new UpgradeUtils();
                }
            }
        }
        return Instance;
    }

    public void  downloadFile(Context context,ModuleVersionModel.VersionModel model,onDownLoadListener downLoadListener){
        String url = model.getPath();
        long start = System.currentTimeMillis();
        Log.i("DOWNLOAD","startTime="+start);
        Request request = new Request.Builder()
                .url(url)
                .build();
        OkHttpClient okHttpClient = new OkHttpClient();
        Call call = okHttpClient.newCall(request);
        // enqueue returns at once and the callbacks run later on an OkHttp worker thread, so
        // downLoadSuccess is not called on the main thread. A connection failure only logs, and
        // the listener is never told.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                Log.i("DOWNLOAD","download failed");
            }
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                BufferedSink sink = null;
                try {
                    // A non-2xx status becomes an exception so it takes the same log-only path as
                    // a write error, and no file is reported.
                    if (!response.isSuccessful()) throw new IOException("HTTP " + response.code());
                    String path =  FileUtils.createExternalFilesDir(context,fileNameOf(model.getName()));
                    File pdfFile = new File(path);

                    // writeAll copies the whole response body into the file, which is opened for
                    // overwrite rather than append.
                    sink = Okio.buffer(Okio.sink(pdfFile));
                    sink.writeAll(response.body().source());
                    sink.close();
                    Log.i("DOWNLOAD","download success");
                    Log.i("DOWNLOAD","totalTime="+ (System.currentTimeMillis() - start));
                    // The listener is optional; with null the download still writes the file.
                    if(downLoadListener!=null){
                        downLoadListener.downLoadSuccess(pdfFile,model);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i("DOWNLOAD","download failed");
                } finally {
                    if (sink != null) {
                        sink.close();
                    }
                }
            }
        });
    }

    /**
     * Keeps only the last path segment, so "fw/app.bin" yields "app.bin"; null passes through as
     * null.
     */
    private static String fileNameOf(String name){
        return name == null ? null : new File(name).getName();
    }

    /**
     * Expects the parse data to hold packageNum as a string of two comma-separated integers,
     * passed in order to ByteUtils.subByte. The selected bytes become the returned int through
     * ByteUtils.bytesToInt. A missing key, a value without a comma, or a non-number throws.
     */
    public int manageParsegIndex(byte[] data, UpgradeFirmModel model){
        String str = (String) model.getParseData().get("packageNum");
        String length = str.split(",")[0];
        String value = str.split(",")[1];
        byte[] temp = ByteUtils.subByte(data,Integer.valueOf(length),Integer.valueOf(value));
        return ByteUtils.bytesToInt(temp);
    }

    public int manageParsegSize(byte[] data, UpgradeFirmModel model){
        String str = (String) model.getParseData().get("packageSize");
        String length = str.split(",")[0];
        String value = str.split(",")[1];
        byte[] temp = ByteUtils.subByte(data,Integer.valueOf(length),Integer.valueOf(value));

        // A decoded code n from 0 to 9 becomes 32 shifted left by n, so 3 gives 256 and 9 gives
        // 16384. Any other value falls through the empty default and is returned unchanged.
        int type = ByteUtils.bytesToInt(temp);
        switch (type){
            case 0 :
                type = 32;
                break;
            case 1 :
                type = 64;
                break;
            case 2 :
                type = 128;
                break;
            case 3 :
                type = 256;
                break;
            case 4 :
                type = 512;
                break;
            case 5 :
                type = 1024;
                break;
            case 6 :
                type = 2048;
                break;
            case 7 :
                type = 4096;
                break;
            case 8 :
                type = 8192;
                break;
            case 9 :
                type = 16384;

                break;
                default:
        }
        Log.e("aaa","请求包大小   "+type);
        return type;
    }

    public  interface onDownLoadListener{
        void downLoadSuccess(File file,ModuleVersionModel.VersionModel model);
    }
}
