/*
 * Uploads one local file to an OSS bucket through the SDK client it is given, and reports start,
 * progress, success and failure to one UploadListener. When a callback address is set, asyncPut
 * attaches callback parameters and variables built from the file name, so the server's callback
 * reply can be parsed into a ShareInfo. If that reply cannot be parsed, the success path asks the
 * API for the ShareInfo instead. The bucket, client and callback address are read at each
 * asyncPut, so setters must run before the upload they should affect.
 */
package com.bravano.findar.other.oss;

import android.util.Log;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.google.gson.Gson;
import com.bravano.findar.net.RetrofitUtil;
import com.bravano.findar.net.entity.ShareInfo;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.HashMap;

import retrofit2.Call;
import retrofit2.Response;

/**
 * OssService用于上传文件到OSS
 */
public class OssService {
    private OSS oss;
    private String bucket;
    private static final int partSize = 1024 * 256;

    private String callbackAddress;

    private UploadListener uploadListener;

    /**
     * Calls onUploadStart at once, before any upload is issued, so the listener must be non-null
     * and receives the start signal at construction time.
     */
    public OssService(OSS _oss, String bucket, UploadListener listener) {
        this.oss = _oss;
        this.bucket = bucket;
        this.uploadListener = listener;

        uploadListener.onUploadStart();
    }

    public void SetBucketName(String bucketName) {
        this.bucket = bucketName;
    }

    public void InitOss(OSS _oss) {
        this.oss = _oss;
    }

    public void setCallbackAddress(String address) {
        this.callbackAddress = address;
    }

    /**
     * Returns silently, notifying no one, when localFile does not exist. The object key is
     * remotePath followed directly by the file name with no separator added, so remotePath must
     * end with its own delimiter if one is wanted.
     */
    public void asyncPut(String remotePath, String localFile) {
        final File file = new File(localFile);

        if (!file.exists()) return;
        String remoteName = remotePath + file.getName();
        final PutObjectRequest put = new PutObjectRequest(bucket, remoteName, localFile);
        // Callback parameters and variables are sent only when an address has been set.
        if (callbackAddress != null) {
            // ${object} and ${size} are filled in by OSS itself, and each ${x:...} name in the
            // body must match a key put by setCallbackVars below.
            put.setCallbackParam(new HashMap<String, String>() {
                {
                    put("callbackUrl", callbackAddress); //设置OSS callback回调地址
                    put("callbackBodyType", "application/json"); //设置回调Body的Context-type
                    //设置回调信息
                    put("callbackBody", "{\"file_path\":${object},\"size\":${size},\"file_type\":${x:file_type},\"device\":${x:device},\"app_name\":${x:app_name},\"aro_id\":${x:aro_id},\"file_name\":${x:file_name}}");
                }
            });
            put.setCallbackVars(new HashMap<String, String>() {
                {
                    String fileName = file.getName();
                    // The name must split into at least three parts or arg[2] throws
                    // ArrayIndexOutOfBoundsException. For example, IMG_a_b.jpg gives [IMG, a,
                    // b.jpg], so file_type is 1 and aro_id is b.jpg. Any prefix other than V or
                    // IMG keeps the default 2.
                    String[] arg = fileName.split("_");//以_分隔文件名，首段为类型前缀(V/IMG)，第三段为AR ID
                    String fileType = "2";
                    if (arg[0].equals("V")) {
                        fileType = "2";
                    } else if (arg[0].equals("IMG")) {
                        fileType = "1";
                    }
                    put("x:file_type", fileType); //文件类型,图片(1)、视频(2)
                    put("x:app_name", "FindAR");
                    put("x:device", "Android"); //操作系统
                    put("x:aro_id", arg[2]); //App 定义的arId ，即AR ID
                    put("x:file_name", fileName); //文件名称
                }
            });
        }

        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // The product is computed in long before the cast. For example, 512 of 2048 bytes
                // gives 100*512/2048 = 25.
                int progress = (int) (100 * currentSize / totalSize);
                uploadListener.onUpLoadProgress(progress);
            }
        });

        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
            @Override
            public void onSuccess(PutObjectRequest request, final PutObjectResult result) {
                Log.d("PutObject", "UploadSuccess");

                Gson gson = new Gson();
                ShareInfo shareInfo = null;
                // Decoding or parsing errors are only printed. They leave shareInfo null, so the
                // API fallback below runs.
                String body = result.getServerCallbackReturnBody();
                try {
                    String codeBody = URLDecoder.decode(body, "utf-8");
                    shareInfo = gson.fromJson(codeBody, ShareInfo.class);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                if (shareInfo != null) {
                    uploadListener.onUploadSuccess(shareInfo);
                } else {
                    String fn = file.getName();
                    String[] key = fn.split("_");//以_分隔文件名，第三段为AR ID
                    // execute() is synchronous and blocks this callback's thread until a response
                    // or an IOException arrives. A failed, non-2xx or empty response reports the
                    // same text as an IOException.
                    Call<ShareInfo> call = RetrofitUtil.getApi().getShareInfo(key[2], fn);
                    try {
                        Response<ShareInfo> rsp = call.execute();
                        if (rsp != null && rsp.isSuccessful() && rsp.body() != null) {
                            uploadListener.onUploadSuccess(rsp.body());
                        } else {
                            uploadListener.onUploadFail("shareInfo is null!");
                        }

                    } catch (IOException ex) {
                        ex.printStackTrace();
                        uploadListener.onUploadFail("shareInfo is null!");
                    }
                }
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                String msg = "";
                // If both exceptions are present, the service exception's text is sent because it
                // is assigned last. If neither is present, the listener gets an empty message.
                if (clientExcepion != null) {
                    // 本地异常如网络异常等
                    clientExcepion.printStackTrace();
                    msg = clientExcepion.toString();
                }
                if (serviceException != null) {
                    // 服务异常
                    Log.e("ErrorCode", serviceException.getErrorCode());
                    Log.e("RequestId", serviceException.getRequestId());
                    Log.e("HostId", serviceException.getHostId());
                    Log.e("RawMessage", serviceException.getRawMessage());
                    msg = serviceException.toString();
                }

                uploadListener.onUploadFail(msg);
            }
        });
    }

    /**
     * Receives every event of one OssService. onUploadStart comes from the constructor and the
     * other three come from asyncPut's callbacks.
     */
    public interface UploadListener {
        void onUpLoadProgress(int progress);

        void onUploadSuccess(ShareInfo serveFileInfo);

        void onUploadFail(String errorMsg);

        void onUploadStart();

    }
}
