/*
 * Stores one third-party ad source's identity and three report URLs, and sends a report for a
 * failed request, a dismissal or a request. Each report method returns early when its URL is
 * empty. Otherwise it runs the URL through AdUtils.prepareUrl and swaps placeholder words for a
 * return flag, the package name and request parameters from AdView. It then appends the error
 * code. The prepared URL is written back into its field, so a second call starts from the already
 * substituted text. The error code stays at its default unless setErrorCode runs first.
 */
package com.fenvezo.polyunion.config;

import android.content.Context;

import com.fenvezo.polyunion.view.AdUtils;
import com.fenvezo.union.AdView;

public class AdErrorTracker {
    private String slotId = "";

    String dspName = "";
    String dspCode = "";
    float price = 0.0F;
    int sdkSource = -1;
    String posId = "";

    String failUrl = "";        // 三方平台请求失败上报url
    String dismissUrl = "";       // 三方平台关闭上报的url
    String requestUrl = "";       // 三方平台广告请求参数链接
    public AdErrorTracker(String dspName, String dspCode, String slot, float price, int sdkSource, String posId, String fail, String dismiss, String url) {
        this.dspName = dspName;
        this.dspCode = dspCode;
        this.slotId = slot;
        this.price = price;
        this.sdkSource = sdkSource;
        this.posId = posId;

        failUrl = fail;
        dismissUrl = dismiss;
        requestUrl = url;
    }

    /**
     * Stays -1 until setErrorCode is called; every report appends it as errorcode.
     */
    private int errorCode = -1;

    public void reportFail(Context context, String packageName){
        if(!AdUtils.isNotEmpty(failUrl)) {
            return;
        }
        failUrl = AdUtils.prepareUrl(failUrl);
        // Here is_return_sub always becomes the text true, while reportRequest uses the caller's
        // flag.
        if(failUrl.contains("is_return_sub")){
            failUrl = failUrl.replace("is_return_sub", String.valueOf(true));
        }
        if(failUrl.contains("packagename")) {
            // With an empty package name the placeholder is left in the URL as is.
            if(AdUtils.isNotEmpty(packageName)) {
                failUrl = failUrl.replace("packagename", packageName);
            }
        }
        if(failUrl.contains("req_param_sub")){
            failUrl = failUrl.replace("req_param_sub", AdView.getOtherDspReqparams(context, slotId, packageName));
        }
        AdUtils.sendReport(context, failUrl+"&errorcode="+getErrorCode());
    }

    public void reportDismiss(Context context, String packageName){
        if(!AdUtils.isNotEmpty(dismissUrl)) {
            return;
        }
        dismissUrl = AdUtils.prepareUrl(dismissUrl);
        if(dismissUrl.contains("is_return_sub")){
            dismissUrl = dismissUrl.replace("is_return_sub", String.valueOf(true));
        }
        if(dismissUrl.contains("packagename")) {
            if (AdUtils.isNotEmpty(packageName)) {
                dismissUrl = dismissUrl.replace("packagename", packageName);
            }
        }
        if(dismissUrl.contains("req_param_sub")){
            dismissUrl = dismissUrl.replace("req_param_sub", AdView.getOtherDspReqparams(context, slotId, packageName));
        }
        AdUtils.sendReport(context, dismissUrl+"&errorcode="+getErrorCode());
    }

    public void reportRequest(Context context, boolean isReturn, String packageName){
        if(!AdUtils.isNotEmpty(requestUrl)) {
            return;
        }

        requestUrl = AdUtils.prepareUrl(requestUrl);
        // 只有包含ADREQ的链接才替换宏
        if(requestUrl.contains("ADREQ")) {
            if (requestUrl.contains("is_return_sub")) {
                // Unlike the other two reports, the flag comes from the caller, so isReturn false
                // puts the text false into the URL.
                requestUrl = requestUrl.replace("is_return_sub", String.valueOf(isReturn));
            }
            if (requestUrl.contains("packagename")) {
                if (AdUtils.isNotEmpty(packageName)) {
                    requestUrl = requestUrl.replace("packagename", packageName);
                }
            }
            if (requestUrl.contains("req_param_sub")) {
                requestUrl = requestUrl.replace("req_param_sub", AdView.getOtherDspReqparams(context, slotId, packageName));
            }
        }
        // A link without ADREQ is still sent, with any placeholders left untouched.
        AdUtils.sendReport(context, requestUrl+"&errorcode="+getErrorCode());
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getDspName() {
        return dspName;
    }

    public String getDspCode() {
        return dspCode;
    }

    public float getPrice() {
        return price;
    }

    public int getSdkSource() {
        return sdkSource;
    }

    public String getPosId() {
        return posId;
    }
}
