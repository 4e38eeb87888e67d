/*
 * Holds app-wide constants and shared mutable state. This covers the server base read from the
 * qcxg.server system property and the request prefixes built on it, a debug switch, and customer
 * stage names indexed by stage id. It also holds the page stacks and the callback that sends the
 * push clientid to the server. That callback reads uid and clientId from StaticVariable each time
 * it runs, and sets upClientId only when the server reports success.
 */
package com.torvifen.qcxg.config;

import android.app.Activity;

import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IClientIdUpload;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.util.ActivityStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局常量
 */
public class StaticConstant {
    /**
     * 服务器地址, from the setting "qcxg.server" (a system property); by default the stand-in
     * server on this machine.
     */
    public static final String SERVER = System.getProperty("qcxg.server", "http://127.0.0.1:8360/");
    /** [0] 旧接口 "mod=...&code=...", [1] 新接口 "path/name" */
    public static final String[] SERVERIP = {SERVER + "index.php?", SERVER + "v2/"};
    /** 积分商城 */
    public static final String[] JFSERVERIP = {SERVER + "mall/index.php?"};

    /**
     * Not final, so code can switch it while running; each check sees the value current at that
     * moment.
     */
    public static boolean DEBUG = true;

    /** 客户阶段, 下标即阶段id */
    public static final String[] TAGS = {"潜客", "建档", "到店", "签约", "选车", "开票", "交车", "流失", "退订"};

    /** 页面堆栈 */
    public static ActivityStack MainStack = new ActivityStack();
    /** 临时堆栈, 用于存储页面跳转路径 */
    public static List<ActivityStack> TempStack = new ArrayList<ActivityStack>();
    /** 一组页面完成后一起关闭 */
    public static List<Activity> TempActivityList = new ArrayList<Activity>();

    /** clientid 已上传 */
    public static boolean upClientId = false;

    /** 上传个推clientid */
    public static IClientIdUpload clientidUpload = new IClientIdUpload() {
        @Override
        public void upload() {
            // Nothing is sent while clientId is unset, and upClientId then stays false, so a later
            // call to upload() tries again.
            if (StaticMethod.isNotNull(StaticVariable.clientId)) {
                // uid is read at call time, not when the callback was created, so the upload goes
                // out under whichever user is set at that moment.
                new PublicDataControl().uploadclientId(StaticVariable.uid, StaticVariable.clientId, new IHttpResponse() {
                    @Override
                    public void onSucc(Object data) {
                        // Only this path sets the flag, and this callback never sets it back to
                        // false.
                        upClientId = true;
                    }

                    @Override
                    public void onFail(String msg) {
                        // A failure is only logged; upClientId stays false and no retry is
                        // scheduled here.
                        StaticMethod.debugEMSG("clientid上传失败: " + msg);
                    }
                });
            }
        }
    };
}
