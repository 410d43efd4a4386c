/*
 * Builds Bundles of share parameters from a ShareBean and hands them to the Tencent SDK's QQ or
 * Qzone share calls. One Tencent instance is kept in a static field and created when the first
 * helper is constructed, after the permission flag is set. Later helpers reuse it together with
 * the Activity given at that time. Each helper owns one Bundle; the build methods write into it,
 * then the share call posts a runnable that reads that same Bundle on the main thread. QQ shares
 * put a single imageUrl string and type 0, and Qzone shares put imageUrl as a list and type 1.
 */
package elvemex;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.util.ArrayList;

public class QqShareHelper {
    private Activity activity;
    private Bundle bundle;
    private static Tencent tencent;

    private static int qqReqType = 1;
    private static int qzoneReqType = 1;

    public QqShareHelper(Activity mActivity) {
        this.activity = mActivity;
        bundle = new Bundle();
        initTencent();
    }

    public void initTencent() {
        // Guarded so that only the first call across all helpers creates the instance.
        if(tencent == null){
            Tencent.setIsPermissionGranted(true, AppParams.getDevice());
            tencent = Tencent.createInstance(AppConfig2.qqAppId, activity);
        }
    }

    private void fillQqParams(ShareBean shareBean) {
        bundle.putInt("req_type", qqReqType);
        putTitle(shareBean.getTitle());
        putSummary(shareBean.getSummary());
        putTargetUrl(shareBean.getTargetUrl());
        putImageUrl(shareBean.getImageUrl());
    }

    private Bundle buildQqBundle(ShareBean shareBean){
        fillQqParams(shareBean);
        bundle.putInt("type", 0);
        return bundle;
    }

    private Bundle buildQzoneBundle(ShareBean shareBean){
        fillQzoneParams(shareBean);
        bundle.putInt("type", 1);
        return bundle;
    }

    private void fillQzoneParams(ShareBean shareBean) {
        bundle.putInt("req_type", qzoneReqType);
        putTitle(shareBean.getTitle());
        putSummary(shareBean.getSummary());
        putTargetUrl(shareBean.getTargetUrl());
        String imgUrl = shareBean.getImageUrl();
        ArrayList<String> imgUrlList = new ArrayList<>();
        if (TextUtils.isEmpty(imgUrl)) {
            imgUrlList.add("http://");
        } else {
            imgUrlList.add(imgUrl);
        }
        putImageList(imgUrlList);
    }

    private void putTitle(String shareTitle) {
        bundle.putString("title", shareTitle);
    }

    private void putTargetUrl(String shareTargetUrl) {
        bundle.putString("targetUrl", shareTargetUrl);
    }

    private void putSummary(String shareSummary) {
        bundle.putString("summary", shareSummary);
    }

    private void putImageUrl(String shareImageUrl) {
        bundle.putString("imageUrl", shareImageUrl);
    }

    private void putImageList(ArrayList<String> list) {
        // A null or empty list leaves any existing imageUrl value in the bundle as it was.
        if (list != null && list.size() != 0) {
            bundle.putStringArrayList("imageUrl",
                    list);
        }

    }

    public void shareToQq(ShareBean shareBean, IUiListener listener) {
        buildQqBundle(shareBean);
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // A null instance turns the share into a no-op, and the listener gets no callback
                // from this code.
                if (tencent != null) {
                    tencent.shareToQQ(activity, bundle, listener);
                }
            }
        });
    }

    public void shareToQzone(ShareBean shareBean, IUiListener listener) {
        buildQzoneBundle(shareBean);
        ThreadUtils2.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (tencent != null) {
                    tencent.shareToQzone(activity, bundle, listener);
                }
            }
        });
    }
}
