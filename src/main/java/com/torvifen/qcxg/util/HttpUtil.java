/*
 * Sends form-part POST requests through the okhttpfinal HttpRequest wrapper and turns the server's
 * JSON envelope into IHttpResponse callbacks. post adds the session fields (except for login and
 * forget-password URLs) and the version name, logs the parameters, resolves the URL, and hands off
 * to post_async. post_async picks Response2Model when the "data" value starts with '{', and
 * ResponseModel otherwise. It then dispatches on ret. cancleRequest stops both the AsyncHttpClient
 * requests and the okhttp requests. PingRunnable runs the system ping binary against one address
 * and logs what it prints.
 */
package com.torvifen.qcxg.util;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.loopj.android.http.AsyncHttpClient;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.Response2Model;
import com.torvifen.qcxg.model.ResponseModel;
import com.torvifen.qcxg.util.okhttpfinal.HttpRequest;
import com.torvifen.qcxg.util.okhttpfinal.Part;
import com.torvifen.qcxg.util.okhttpfinal.RequestParams;
import com.torvifen.qcxg.util.okhttpfinal.StringHttpRequestCallback;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class HttpUtil {

    /** 下载用的异步客户端 */
    public static AsyncHttpClient mHttpClient = new AsyncHttpClient();

    /** 取消进行中的请求 */
    public static void cancleRequest() {
        // The true argument lets requests that are already running be interrupted, not only queued
        // ones.
        mHttpClient.cancelAllRequests(true);
        HttpRequest.cancelAll();
    }

    /**
     * Writes four session fields from StaticVariable into the caller's params object and returns
     * that same object, so the caller's params are changed too.
     */
    private static RequestParams addToken(RequestParams params) {
        params.addFormDataPart("session", StaticVariable.token);
        params.addFormDataPart("sessid", StaticVariable.uid);
        params.addFormDataPart("aid", StaticVariable.aid);
        params.addFormDataPart("role_id", StaticVariable.rid);
        return params;
    }

    private
    static void post_async(String url, RequestParams params, final IHttpResponse dr) {
        HttpRequest.post(url, params, new StringHttpRequestCallback() {

            @Override
            protected void onSuccess(String response) {
                super.onSuccess(response);
                StaticMethod.debugEMSG("返回: " + response);
                if (StaticMethod.isNotNull(response)) {
                    if (response.contains("ret")) {
                        Gson gson = new Gson();
                        if (isJsonObject(response)) {
                            Response2Model r2m = null;
                            try {
                                r2m = gson.fromJson(response, Response2Model.class);
                                // integral_add is shown before the ret check, so it appears
                                // whether the call succeeds or fails.
                                if (StaticMethod.isNotNull(r2m.getIntegral_add())) {
                                    StaticMethod.showIntegralMSG(StaticVariable.mAppContext, r2m.getIntegral_add());
                                }
                                // ret 100 calls onSucc with the toString of data. ret 401 calls
                                // StaticMethod.exit with msg and never calls dr. Any other value
                                // calls onFail with msg.
                                if (r2m.getRet() == 100) {
                                    dr.onSucc(r2m.getData().toString());
                                } else if (r2m.getRet() == 401) {
                                    StaticMethod.exit(r2m.getMsg());
                                } else {
                                    dr.onFail(r2m.getMsg());
                                }
                            } catch (JsonSyntaxException e) {
                                StaticMethod.debugEMSG(e.getMessage());
                                dr.onFail("获取的数据有问题");
                            }
                        } else {
                            ResponseModel r2m = null;
                            try {
                                r2m = gson.fromJson(response, ResponseModel.class);
                                if (StaticMethod.isNotNull(r2m.getIntegral_add())) {
                                    StaticMethod.showIntegralMSG(StaticVariable.mAppContext, r2m.getIntegral_add());
                                }
                                if (r2m.getRet() == 100) {
                                    // In this branch, a null data field reaches onSucc as an empty
                                    // string.
                                    dr.onSucc(r2m.getData() == null ? "" : r2m.getData().toString());
                                } else if (r2m.getRet() == 401) {
                                    StaticMethod.exit(r2m.getMsg());
                                } else {
                                    dr.onFail(r2m.getMsg());
                                }
                            } catch (JsonSyntaxException e) {
                                StaticMethod.debugEMSG(e.getMessage());
                                dr.onFail("获取的数据有问题");
                            }

                        }
                    } else {
                        dr.onFail(response);
                    }
                } else {
                    dr.onFail("服务器返回为空");
                }
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                super.onFailure(errorCode, msg);
                dr.onFail("网络不给力，请稍后再试!");
                StaticMethod.debugEMSG("网络请求错误,错误代码: " + errorCode);
            }
        });
    }

    /**
     * URLs are matched by substring, so any URL containing "account/login" or
     * "account/forget-password" skips the session fields. For any other URL, an empty token makes
     * the method return without sending a request or calling dr.
     */
    public static void post(String url, RequestParams params, IHttpResponse dr) {
        if (!url.contains("account/login") && !url.contains("account/forget-password")) {
            if (!StaticMethod.isNotNull(StaticVariable.token)) {
                return;
            }
            params = addToken(params);
        }

        // The version goes in after the session fields. It is omitted when mVerName is null.
        if (StaticVariable.mVerName != null) {
            params.addFormDataPart("v", StaticVariable.mVerName);
        }
        printParams(params);
        post_async(getAbsoluteUrl(url), params, dr);
    }

    /**
     * Any URL containing "http" is used as given. Otherwise SERVERIP[0] is prepended with no
     * separator added. For example, "account/login" becomes SERVERIP[0] followed directly by
     * "account/login".
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        if (relativeUrl.contains("http")) {
            StaticMethod.debugEMSG("url: " + relativeUrl);
            return relativeUrl;
        } else {
            StaticMethod.debugEMSG("url: " + StaticConstant.SERVERIP[0] + relativeUrl);
            return StaticConstant.SERVERIP[0] + relativeUrl;
        }
    }

    /**
     * Takes the single character right after the first "\"data\":", which is 7 characters long,
     * hence the +7 offset. For example, {"ret":100,"data":{"id":1}} yields '{' and returns true,
     * while "data":[ or "data": { (with a space) returns false.
     */
    private static boolean isJsonObject(String response) {
        return response.substring(response.indexOf("\"data\":") + 7, response.indexOf("\"data\":") + 8).equals("{");
    }

    /**
     * Logs each form part as key and value, only when StaticConstant.DEBUG is set.
     */
    private static void printParams(RequestParams params) {
        if (StaticConstant.DEBUG) {
            List<Part> parts = params.getFormParams();
            for (Part part : parts) {
                StaticMethod.debugEMSG(part.getKey() + ":\t" + part.getValue());
            }
        }
    }

    /**
     * 在线程中 ping 指定 IP
     */
    private static class PingRunnable implements Runnable {

        private String ip;

        private PingRunnable(String ip) {
            this.ip = ip;
        }

        /**
         * ping ip
         */
        private void isUsedIPAddress(String IPAddress) {
            // run and this method both lock the same instance. Java monitors are reentrant, so the
            // nested lock taken from run does not block.
            synchronized (this) {
                BufferedReader buf = null;
                String temp = "";
                // -c 4 makes ping send four echo requests and then exit on its own.
                String[] command = {"/system/bin/ping", "-c", "4", IPAddress};
                Process p;
                try {
                    p = Runtime.getRuntime().exec(command);
                    // Waits for the process to exit before reading its output. The lines are then
                    // joined with no separator, and the result is logged.
                    p.waitFor();
                    buf = new BufferedReader(new InputStreamReader(p.getInputStream()));
                    String str;
                    while ((str = buf.readLine()) != null) {
                        temp += str;
                    }
                    p.destroy();
                    StaticMethod.debugEMSG("返回的结果是: " + temp);
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void run() {
            synchronized (this) {
                isUsedIPAddress(ip);
            }
        }
    }
}
