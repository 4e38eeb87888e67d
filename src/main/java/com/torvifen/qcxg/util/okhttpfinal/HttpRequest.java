/*
 * Runs asynchronous HTTP posts and file downloads on one lazily built OkHttpClient and hands each
 * outcome back to the main thread through a shared Handler. post takes its body from RequestParams
 * and may register the call with HttpTaskHandler so a page can cancel it. It posts onStart, then
 * on the network thread turns the reply into a String, JSONObject or JSONArray according to the
 * callback's type. deliver then posts success or failure followed by onFinish. download streams
 * the body to a file, reports progress each time the whole percent changes, and deletes the file
 * on failure.
 */
package com.torvifen.qcxg.util.okhttpfinal;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.torvifen.qcxg.util.okhttpfinal.https.SkirtHttpsHostnameVerifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 异步http请求，回调都在主线程
 */
public class HttpRequest {
    /**
     * Bound to the main looper, so every callback below runs on the UI thread whichever thread
     * posts it.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());
    private static OkHttpClient client;

    /**
     * Synchronized so that concurrent first calls share one client and its timeouts and
     * dispatcher.
     */
    private static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .connectTimeout(Constants.REQ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .readTimeout(Constants.REQ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .writeTimeout(Constants.REQ_TIMEOUT, TimeUnit.MILLISECONDS)
                    .hostnameVerifier(new SkirtHttpsHostnameVerifier())
                    .build();
        }
        return client;
    }

    /**
     * 把 params 发送到 url。params 带 HttpCycleContext 时，请求登记在它的 task key 下；被取消的请求不再回调
     */
    public static void cancelAll() {
        // Cancels every queued and running call of the shared client, registered or not; pending
        // deliver runnables then see isCanceled and drop their callbacks, while a cancelled
        // download ends in its failure path and deletes the partial file.
        getClient().dispatcher().cancelAll();
    }

    public static void post(String url, RequestParams params, final BaseHttpRequestCallback callback) {
        Request request = new Request.Builder().url(url).method(Method.POST.name(), params.getRequestBody()).build();
        final Call call = getClient().newCall(request);
        // The call is registered before enqueue, so a removeTask for the page's key can cancel it
        // even before it starts.
        if (params.getHttpCycleContext() != null) {
            HttpTaskHandler.getInstance().addTask(params.getHttpCycleContext().getHttpTaskKey(), call);
        }
        // onStart is posted before enqueue, so on the main queue it comes ahead of any deliver
        // runnable for this call.
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A SocketTimeoutException maps to ERROR_RESPONSE_TIMEOUT; every other I/O
                // failure, cancellation included, maps to ERROR_RESPONSE_UNKNOWN.
                int code = e instanceof SocketTimeoutException ? BaseHttpRequestCallback.ERROR_RESPONSE_TIMEOUT
                        : BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN;
                deliver(call, callback, false, null, code, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    // A non-2xx reply passes its HTTP status as the error code, for example
                    // onFailure(500, status message); the body is not read but is still closed in
                    // finally.
                    if (!response.isSuccessful()) {
                        deliver(call, callback, false, null, response.code(), response.message());
                        return;
                    }
                    // string() reads the whole body into memory and can throw IOException, which
                    // is reported below as ERROR_RESPONSE_UNKNOWN.
                    String text = body.string();
                    if (Constants.DEBUG) {
                        Log.d("HttpRequest", call.request().url() + " -> " + text);
                    }
                    // Any other callback type, a null type included, leaves the raw text as the
                    // result.
                    Object result = text;
                    if (callback.type == JSONObject.class) {
                        // Text fastjson cannot parse throws JSONException, which is reported as
                        // ERROR_RESPONSE_JSON_EXCEPTION.
                        result = JSON.parseObject(text);
                    } else if (callback.type == JSONArray.class) {
                        result = JSON.parseArray(text);
                    }
                    deliver(call, callback, true, result, 0, null);
                } catch (IOException e) {
                    deliver(call, callback, false, null, BaseHttpRequestCallback.ERROR_RESPONSE_UNKNOWN, e.getMessage());
                } catch (JSONException e) {
                    deliver(call, callback, false, null, BaseHttpRequestCallback.ERROR_RESPONSE_JSON_EXCEPTION, e.getMessage());
                } finally {
                    // Closing in finally releases the connection on every path, the early non-2xx
                    // return included.
                    body.close();
                }
            }
        });
    }

    private static void deliver(final Call call, final BaseHttpRequestCallback callback, final boolean success,
                                final Object result, final int errorCode, final String msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Checked on the main thread at delivery time, so a call cancelled after its reply
                // arrived gets no onSuccess, onFailure or onFinish, though its onStart has already
                // run.
                if (call.isCanceled()) {
                    return;
                }
                if (success) {
                    callback.onSuccess(result);
                } else {
                    callback.onFailure(errorCode, msg);
                }
                callback.onFinish();
            }
        });
    }

    /**
     * 下载 url 到 target，在主线程报告开始、进度(0-100)、失败或完成。失败时删除未下完的文件
     */
    public static void download(String url, final File target, final FileDownloadCallback callback) {
        // Re-posts reports from the network thread to the main thread; done=true becomes onDone
        // and ignores rate and speed.
        final ProgressCallback progressCallback = new ProgressCallback() {
            @Override
            public void updateProgress(final int rate, final long networkSpeed, final boolean done) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (done) {
                            callback.onDone();
                        } else {
                            callback.onProgress(rate, networkSpeed);
                        }
                    }
                });
            }
        };
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onStart();
            }
        });
        // Downloads are plain GETs and are not registered with HttpTaskHandler, so removeTask
        // cannot cancel them; cancelAll can.
        getClient().newCall(new Request.Builder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                downloadFailed(target, callback);
            }

            @Override
            public void onResponse(Call call, Response response) {
                ResponseBody body = response.body();
                try {
                    if (!response.isSuccessful()) {
                        // Turning a non-2xx status into an IOException sends it through the same
                        // cleanup as a read error: the target is deleted and onFailure runs.
                        throw new IOException("HTTP " + response.code());
                    }
                    if (target.getParentFile() != null) {
                        // The result of mkdirs is not checked; if the folder is missing,
                        // FileOutputStream throws FileNotFoundException, an IOException, and the
                        // download fails.
                        target.getParentFile().mkdirs();
                    }
                    // contentLength is -1 when the server sends no length; rate then stays 0 until
                    // the final 100.
                    long total = body.contentLength();
                    long sum = 0;
                    long speed = 0;
                    // Starting at -1 makes the first chunk report even at 0 percent.
                    int lastRate = -1;
                    long start = System.currentTimeMillis();
                    InputStream in = body.byteStream();
                    OutputStream out = new FileOutputStream(target);
                    try {
                        byte[] buf = new byte[8192];
                        int len;
                        while ((len = in.read(buf)) != -1) {
                            out.write(buf, 0, len);
                            sum += len;
                            // 网络速度: bytes per second since the start
                            speed = sum * 1000 / Math.max(1, System.currentTimeMillis() - start);
                            // Example: total 2,000,000 and sum 150,000 give 150,000*100/2,000,000
                            // = 7; multiplying before dividing keeps whole percents, and long
                            // arithmetic keeps the product from overflowing on large files.
                            int rate = total > 0 ? (int) (sum * 100 / total) : 0;
                            // One post per distinct percent, however many chunks arrive.
                            if (rate != lastRate) {
                                lastRate = rate;
                                progressCallback.updateProgress(rate, speed, false);
                            }
                        }
                    } finally {
                        // The stream is closed before the final report, so onDone runs only after
                        // the file is complete; a failing close lands in the catch and fails the
                        // download.
                        out.close();
                    }
                    // Reached only when the loop ends without error.
                    progressCallback.updateProgress(100, speed, true);
                } catch (IOException e) {
                    downloadFailed(target, callback);
                } finally {
                    body.close();
                }
            }
        });
    }

    private static void downloadFailed(File target, final FileDownloadCallback callback) {
        // Removes a partial or empty file; on a file that was never created, delete just returns
        // false.
        target.delete();
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onFailure();
            }
        });
    }
}
