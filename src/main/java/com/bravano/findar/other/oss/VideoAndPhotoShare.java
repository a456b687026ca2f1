/*
 * Shares a captured video or photo file. It first asks the API whether a ShareInfo already exists
 * for the file, and only if not does it upload the file to OSS through a newly built OssService.
 * Both paths report to the same UploadListener, which is passed on to the OssService.
 */
package com.bravano.findar.other.oss;

import android.content.Context;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.bravano.findar.R;
import com.bravano.findar.net.RetrofitUtil;
import com.bravano.findar.net.entity.ShareInfo;

import java.io.File;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoAndPhotoShare {
    private Context context;
    private File file;
    private ShareInfo shareInfo;
    private OssService.UploadListener uploadListener;
    public VideoAndPhotoShare(Context context, File file, OssService.UploadListener uploadListener){
        this.context=context;
        this.file=file;
        this.uploadListener=uploadListener;
    }

    /**
     * key[2] needs at least three underscore-separated parts. That part is sent along with the
     * full file name.
     */
    public void upload(){
        String fn=file.getName();
        String[] key=fn.split("_");//以_分隔文件名，第三段为AR ID
        Call<ShareInfo> call= RetrofitUtil.getApi().getShareInfo(key[2],fn);
        call.enqueue(new Callback<ShareInfo>() {
            @Override
            public void onResponse(Call<ShareInfo> call, Response<ShareInfo> response) {
                // Only a non-null body whose status is exactly the string 200 counts as already
                // stored. Any other response, including an error status, triggers the upload.
                if(response.body()!=null&&response.body().status.equals("200")){
                    //文件服务器已存在文件
                    shareInfo=response.body();
                    uploadListener.onUploadSuccess(shareInfo);
                }else{
                    uploadToOSS(file);
                }
            }

            @Override
            public void onFailure(Call<ShareInfo> call, Throwable t) {
                uploadListener.onUploadFail(t.getMessage());
            }
        });
    }

    /**
     * The callback address uses the same base URL string as the STS server, with ossCallBack
     * appended. A name starting with neither V_ nor IMG_ leaves remotePath null.
     */
    private void uploadToOSS(File file){
        OssService ossService = initOSS();
        //设置回调服务器地址，用于app-server,重要一定要设置
        ossService.setCallbackAddress(context.getString(R.string.cocoar2_url_zh_rCN) + "ossCallBack");
        String remotePath=null;
        if (file.getName().startsWith("V_")) {
            remotePath=context.getString(R.string.oss_video_upload_path);
        } else if (file.getName().startsWith("IMG_")) {
           remotePath=context.getString(R.string.oss_image_upload_path);
        }
        ossService.asyncPut(remotePath, file.getAbsolutePath());

    }
    /**
     * 初始化一个OssService用来上传下载
     */
    public OssService initOSS() {
        //用户用来实现OSS的STS鉴权类，此方法在每次token过期后会重新调用
        String bucket = context.getString(R.string.oss_bucket_name);
        String stsServer = context.getString(R.string.cocoar2_url_zh_rCN) + "OssService";
        String endPoint = context.getString(R.string.oss_endpoint);

        OSSCredentialProvider credentialProvider = new STSGetter(stsServer);

        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(15 * 1000); // 连接超时，默认15秒
        conf.setSocketTimeout(15 * 1000); // socket超时，默认15秒
        conf.setMaxConcurrentRequest(5); // 最大并发请求数，默认5个
        conf.setMaxErrorRetry(2); // 失败后最大重试次数，默认2次
        // Each call builds a new client and OssService from resource strings, and nothing is
        // cached in this class.
        OSS oss = new OSSClient(context.getApplicationContext(), endPoint, credentialProvider, conf);

        return new OssService(oss, bucket, uploadListener);
    }


}
