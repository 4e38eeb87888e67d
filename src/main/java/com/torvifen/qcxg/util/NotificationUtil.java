/*
 * Posts status-bar notifications for incoming pushes and picks the screen a tap opens. The tap
 * target depends on two things: the stored role id in StaticVariable.rid and the push model's
 * message type. Only the "toUrl" type also looks at the URL. Most paths set resultIntent and
 * parent activities on a TaskStackBuilder, and one shared block at the end turns them into a
 * PendingIntent and posts. A "toUrl" push whose scheme is not qcxg instead posts a browser-style
 * view intent at once and returns. Any path that leaves resultIntent null posts nothing.
 */
package com.torvifen.qcxg.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.LaunchActivity;
import com.torvifen.qcxg.page.base.common.changetype.ChangeTypeActivity;
import com.torvifen.qcxg.page.base.common.esc.ErShouCheActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.page.base.common.point.Point_1_Activity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity2;
import com.torvifen.qcxg.page.base.common.wechat.WeChat_2_Activity;
import com.torvifen.qcxg.page.base.common.zjjl.ZJJLActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.MainActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_BBSActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_GCXJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_JFSBActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_KHDPActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_ManagerCommentActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_ManagerNotifyActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_SJYYActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_SysytemMsgActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_MsgBoxActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_SysytemMsgActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_YWJKActivity;

import java.util.List;

public class NotificationUtil {

    /**
     * 显示一个通知
     *
     * @param title   通知标题
     * @param content 通知内容
     */
    public static void showNotifiationTest(Context context, String title, String content) {
        // The test variant sets no content intent, so tapping only dismisses the notification.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.push)//设置小图标
                        .setContentTitle(title)//设置通知标题
                        .setContentText(content);//设置通知内容

        // 发送该通知
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = mBuilder.build();
        // Assigning the flags replaces any flags the builder set, leaving only auto-cancel.
        notification.flags = Notification.FLAG_AUTO_CANCEL;//点击Notification时触发后消失取消
        notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
        // Alternating off/on durations in milliseconds: wait 0, vibrate 100, pause 200, vibrate
        // 300.
        notification.vibrate = new long[]{0, 100, 200, 300};
        // The fixed id 1 means each call replaces the previous test notification rather than
        // adding another.
        mNotificationManager.notify(1, notification);
    }

    /**
     * 送出Notification通知
     *
     * @param title     通知标题
     * @param content   通知内容
     * @param nid       通知id
     * @param pushModel 接收到的通知内容
     */
    public static void showNotifiation(Context context, String title, String content, int nid, PushReceiverModel pushModel) {
        StaticMethod.debugEMSG("发送通知到通知栏");
        // Both posting paths (the early return for external URLs and the final block) build from
        // this one builder.
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.push)//设置小图标
                        .setContentTitle(title)//设置通知标题
                        .setContentText(content);//设置通知内容
        // Parent activities added here sit below resultIntent in the back stack when the
        // notification is tapped.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        Intent resultIntent = null;
        // With no role stored, LaunchActivity is opened and no parent stack is added.
        if (StaticVariable.rid == null || StaticVariable.rid.equals("")) {//没有角色信息时直接跳转到启动页面
            resultIntent = new Intent(context, LaunchActivity.class);
        } else {
            // Role ids "3", "5", "19" and "20" share this chain of message-type checks, tested in
            // order. An unmatched type falls to ChangeTypeActivity.
            if (StaticVariable.rid.equals("3") || StaticVariable.rid.equals("5") || StaticVariable.rid.equals("19") || StaticVariable.rid.equals("20")) {
                //系统消息跳转到系统消息接收页面
                if (pushModel.getMessageType().equals("systemMessage")) {
                    resultIntent = new Intent(context, XSJL_SysytemMsgActivity.class);
                    stackBuilder.addParentStack(XSJL_SysytemMsgActivity.class);
                }
                //跳转到二手车页面
                else if (pushModel.getMessageType().equals("carexchange")) {
                    resultIntent = new Intent(context, ErShouCheActivity.class);
                    stackBuilder.addParentStack(ErShouCheActivity.class);
                }
                //跳转到消息盒子页面
                else if (pushModel.getMessageType().equals("1") || pushModel.getMessageType().equals("sellNoticeZan") || pushModel.getMessageType().equals("sellComment")) {
                    // For this role group, "1", "sellNoticeZan" and "sellComment" all open the
                    // message box.
                    resultIntent = new Intent(context, XSJL_MsgBoxActivity.class);
                    stackBuilder.addParentStack(XSJL_MsgBoxActivity.class);
                }
                //跳转到业务进程
                else if (pushModel.getMessageType().equals("todoAlert")) {
                    resultIntent = new Intent(context, XSJL_YWJKActivity.class);
                    stackBuilder.addParentStack(XSJL_YWJKActivity.class);
                } else if (pushModel.getMessageType().equals("toUrl")) {
                    // A "toUrl" push with an empty URL leaves resultIntent null, so no
                    // notification is shown.
                    if (StaticMethod.isNotNull(pushModel.getUrl())) {//获取跳转URL
                        Uri uri = Uri.parse(pushModel.getUrl());
                        String uriType = uri.getScheme();
                        // Any scheme other than qcxg, such as http, is handed to ACTION_VIEW. That
                        // notification is posted here and the method returns, skipping the
                        // task-stack block below.
                        if (!"qcxg".equals(uriType)) {//若不是自定义类型URI
                            Intent nintent = new Intent(Intent.ACTION_VIEW, uri);
                            // Request code 0 with flags 0 is used for every external-URL
                            // notification. Pending intents for different URIs still differ
                            // because their data differs.
                            PendingIntent resultPendingIntent =
                                    PendingIntent.getActivity(
                                            context,
                                            0,
                                            nintent,
                                            0
                                    );
                            mBuilder.setContentIntent(resultPendingIntent);
                            // 发送该通知
                            NotificationManager mNotificationManager =
                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification notification = mBuilder.build();
                            //点击Notification时触发后消失取消
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                            notification.vibrate = new long[]{0, 100, 200, 300};
                            mNotificationManager.notify(nid, notification);
                            return;
                        } else {
                            // A qcxg URI is acted on only when the host is com.chexiu.qcxg. The
                            // first path segment then chooses the screen: jf opens points, store
                            // opens the web store, sysmsg opens system messages. Any other host or
                            // segment leaves resultIntent null and nothing is posted.
                            String host = uri.getHost();
                            if ("com.chexiu.qcxg".equals(host)) {
                                List<String> params = uri.getPathSegments();
                                if (params != null && params.size() > 0 && params.get(0) != null) {
                                    if (params.get(0).equals("jf")) {//自定义类型URI
                                        resultIntent = new Intent(context, Point_1_Activity.class);
                                        stackBuilder.addParentStack(Point_1_Activity.class);
                                    } else if (params.get(0).equals("store")) {//自定义类型URI
                                        resultIntent = new Intent(context, WebViewActivity2.class);
                                        resultIntent.putExtra("title", "积分商城");
                                        // The store page URL is built from the stored login name,
                                        // password and uid.
                                        resultIntent.putExtra("url", StaticMethod.getjfStoreURL(StaticVariable.loadname, StaticVariable.password, StaticVariable.uid));
                                        stackBuilder.addParentStack(WebViewActivity2.class);
                                    } else if (params.get(0).equals("sysmsg")) {//自定义类型URI
                                        resultIntent = new Intent(context, XSJL_SysytemMsgActivity.class);
                                        stackBuilder.addParentStack(XSJL_SysytemMsgActivity.class);
                                    }
                                }
                            }
                        }
                    }
                } else {
                    // Any message type not matched above opens the role-switch screen.
                    resultIntent = new Intent(context, ChangeTypeActivity.class);
                    stackBuilder.addParentStack(ChangeTypeActivity.class);
                }
            } else if (StaticVariable.rid.equals("6") || StaticVariable.rid.equals("7")) {
                // Role ids "6" and "7" use a longer mapping. The same type can lead elsewhere
                // here, for example "sellComment" opens the review screen rather than the message
                // box.
                if (pushModel.getMessageType().equals("chat")) {//如果收到消息是聊天消息则转到聊天界面
                    resultIntent = new Intent(context, WeChat_2_Activity.class);
                    // The chat screen gets the sender's uid as "cid" and the sender's name as its
                    // title.
                    resultIntent.putExtra("cid", pushModel.getUid());
                    resultIntent.putExtra("title", pushModel.getName());
                    stackBuilder.addParentStack(WeChat_2_Activity.class);
                }
                //跳转到客户详情页
                else if (pushModel.getMessageType().equals("sellNewUser")) {
                    // "cid" is taken from uid when that is non-empty, otherwise from advid.
                    resultIntent = new Intent(context, KHZL_NEW1_Activity.class);
                    //判断是否有传过来uid
                    if (StaticMethod.isNotNull(pushModel.getUid()))
                        resultIntent.putExtra("cid", pushModel.getUid());
                    else
                        resultIntent.putExtra("cid", pushModel.getAdvid());
                    stackBuilder.addParentStack(KHZL_NEW1_Activity.class);
                }
                //跳转到系统消息列表
                else if (pushModel.getMessageType().equals("systemMessage")) {
                    resultIntent = new Intent(context, XSGW_SysytemMsgActivity.class);
                    stackBuilder.addParentStack(XSGW_SysytemMsgActivity.class);
                }
                //跳转到首页
                else if (pushModel.getMessageType().equals("robSellUser")) {
                    // No parent stack is added for MainActivity, so the root intent gets no
                    // aid/uid extras.
                    resultIntent = new Intent(context, MainActivity.class);
                }
                //跳转到二手车页面
                else if (pushModel.getMessageType().equals("carexchange")) {
                    resultIntent = new Intent(context, ErShouCheActivity.class);
                    stackBuilder.addParentStack(ErShouCheActivity.class);
                }
                //公告跳转管理消息界面
                else if (pushModel.getMessageType().equals("sellNotice")) {
                    resultIntent = new Intent(context, XSGW_ManagerNotifyActivity.class);
                    stackBuilder.addParentStack(XSGW_ManagerNotifyActivity.class);
                }
                //跳转获取点评消息界面
                else if (pushModel.getMessageType().equals("followUpComment")) {
                    resultIntent = new Intent(context, XSGW_ManagerCommentActivity.class);
                    stackBuilder.addParentStack(XSGW_ManagerCommentActivity.class);
                }
                //跳转试驾预约界面
                else if (pushModel.getMessageType().equals("driveAppointment")) {
                    resultIntent = new Intent(context, XSGW_SJYYActivity.class);
                    stackBuilder.addParentStack(XSGW_SJYYActivity.class);
                }
                //跳转询底价界面
                else if (pushModel.getMessageType().equals("buyCarPirceEnquiry")) {
                    resultIntent = new Intent(context, XSGW_GCXJActivity.class);
                    stackBuilder.addParentStack(XSGW_GCXJActivity.class);
                }
                //客户评价通知界面
                else if (pushModel.getMessageType().equals("sellComment")) {
                    resultIntent = new Intent(context, XSGW_KHDPActivity.class);
                    // The "pleased" value from the push is passed as the "type" extra.
                    resultIntent.putExtra("type", pushModel.getPleased());
                    stackBuilder.addParentStack(XSGW_KHDPActivity.class);
                }
                //跳转顾客得奖消息界面
                else if (pushModel.getMessageType().equals("guestWinner")) {
                    resultIntent = new Intent(context, ZJJLActivity.class);
                    stackBuilder.addParentStack(ZJJLActivity.class);
                }
                //跳转积分消息界面
                else if (pushModel.getMessageType().equals("creditsNotice")) {
                    resultIntent = new Intent(context, XSGW_JFSBActivity.class);
                    stackBuilder.addParentStack(XSGW_JFSBActivity.class);
                }
                //跳转公告列表界面
                else if (pushModel.getMessageType().equals("newBulletin")) {
                    resultIntent = new Intent(context, XSGW_BBSActivity.class);
                    stackBuilder.addParentStack(XSGW_BBSActivity.class);
                }
                //跳转启动页面
                else if (pushModel.getMessageType().equals("todoAlert")) {
                    resultIntent = new Intent(context, LaunchActivity.class);
                }
                //跳转链接
                else if (pushModel.getMessageType().equals("toUrl")) {
                    if (StaticMethod.isNotNull(pushModel.getUrl())) {//获取跳转URL
                        Uri uri = Uri.parse(pushModel.getUrl());
                        String uriType = uri.getScheme();
                        // This repeats the first group's URL handling. The difference is that
                        // sysmsg opens this role's system-message screen.
                        if (!"qcxg".equals(uriType)) {//若不是自定义类型URI
                            Intent nintent = new Intent(Intent.ACTION_VIEW, uri);
                            PendingIntent resultPendingIntent =
                                    PendingIntent.getActivity(
                                            context,
                                            0,
                                            nintent,
                                            0
                                    );
                            mBuilder.setContentIntent(resultPendingIntent);
                            // 发送该通知
                            NotificationManager mNotificationManager =
                                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                            Notification notification = mBuilder.build();
                            //点击Notification时触发后消失取消
                            notification.flags = Notification.FLAG_AUTO_CANCEL;
                            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
                            notification.vibrate = new long[]{0, 100, 200, 300};
                            mNotificationManager.notify(nid, notification);
                            return;
                        } else {
                            String host = uri.getHost();
                            if ("com.chexiu.qcxg".equals(host)) {
                                List<String> params = uri.getPathSegments();
                                if (params != null && params.size() > 0 && params.get(0) != null) {
                                    if (params.get(0).equals("jf")) {//自定义类型URI
                                        resultIntent = new Intent(context, Point_1_Activity.class);
                                        stackBuilder.addParentStack(Point_1_Activity.class);
                                    } else if (params.get(0).equals("store")) {//自定义类型URI
                                        resultIntent = new Intent(context, WebViewActivity2.class);
                                        resultIntent.putExtra("title", "积分商城");
                                        resultIntent.putExtra("url", StaticMethod.getjfStoreURL(StaticVariable.loadname, StaticVariable.password, StaticVariable.uid));
                                        stackBuilder.addParentStack(WebViewActivity2.class);
                                    } else if (params.get(0).equals("sysmsg")) {//自定义类型URI
                                        resultIntent = new Intent(context, XSGW_SysytemMsgActivity.class);
                                        stackBuilder.addParentStack(XSGW_SysytemMsgActivity.class);
                                    }
                                }
                            }
                        }
                    }
                } else {//切换角色界面
                    // Unmatched message types open the role-switch screen.
                    resultIntent = new Intent(context, ChangeTypeActivity.class);
                    stackBuilder.addParentStack(ChangeTypeActivity.class);
                }
            } else {
                // A role id outside both groups opens LaunchActivity with no parent stack.
                resultIntent = new Intent(context, LaunchActivity.class);
            }
        }
        //如果resultIntent不为空
        if (resultIntent != null) {
            // When parent-stack lookup added at least one intent, the bottom (root) intent
            // receives the current aid and uid. Paths that added none skip this.
            if (stackBuilder.getIntentCount() > 0) {
                stackBuilder.editIntentAt(0).putExtra("aid", StaticVariable.aid);
                stackBuilder.editIntentAt(0).putExtra("uid", StaticVariable.uid);
            }
            // Added last, resultIntent becomes the top of the synthesized stack, so it is the
            // screen shown on tap.
            stackBuilder.addNextIntent(resultIntent);
            // The notification id is the request code, so each notification keeps its own pending intent.
            PendingIntent resultPendingIntent =
                    stackBuilder.getPendingIntent(
                            nid,
                            0x18000000
                    );
            mBuilder.setContentIntent(resultPendingIntent);
            // 发送该通知
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = mBuilder.build();
            //点击Notification时触发后消失取消
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            notification.defaults = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
            notification.vibrate = new long[]{0, 100, 200, 300};
            // Posting under nid replaces any earlier notification with the same id instead of
            // stacking a new one.
            mNotificationManager.notify(nid, notification);
        }
    }

}
