/*
 * Static helpers used across the app: session exit, version-upgrade prompts, routing by role code,
 * second-based timestamp formatting and comparison, reflection-based list grouping, toasts, guide
 * and loading overlays, file paths, SMS, contact picking and face bitmaps from assets. Every
 * method except getWeekDesc is static, and the shared state is two static fields: a flag that
 * keeps one upgrade dialog up at a time, and one loading PopupWindow used by showLoading and
 * closeLoading. Many helpers also lean on StaticVariable values such as the application context
 * and the token. A version check flows from checkVer to upgradeVer, which parses the server JSON
 * into VerModel, then to upgradeVerMsg for the dialog and lachUpdateApkService to start
 * UpdateService. The time helpers pass timestamps in seconds and convert to milliseconds only at
 * the Date and Calendar boundaries.
 */
package com.torvifen.qcxg.config;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.ExpandableListModel;
import com.torvifen.qcxg.model.VerModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;
import com.torvifen.qcxg.service.UpdateService;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.LanguageConvent;
import com.torvifen.qcxg.util.SDCardUtil;
import com.torvifen.qcxg.util.SPUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class StaticMethod {

    /**
     * Keeps only one upgrade dialog open at a time. It is set before the dialog is built and
     * cleared by the download button, the cancel button, a dialog cancel and the mode 3 back-key
     * path. Being static, it is shared by every activity that calls upgradeVer.
     */
    private static boolean newDialog = false;
    /**
     * The single loading overlay shared by every screen. showLoading creates it only when none is
     * showing, and closeLoading dismisses it and nulls it so the next showLoading builds a fresh
     * one.
     */
    private static PopupWindow loading;

    /**
     * 登录失败和被踢下线调用此方法
     */
    public static void exit(String msg) {
        // Clears the session in order: the token is emptied, the loading overlay is closed, the
        // activity stack is torn down and auto-login is stored as 0. The login activity is started
        // from the application context, which has no task of its own, hence
        // FLAG_ACTIVITY_NEW_TASK. The toast uses the same context since no activity is passed in.
        StaticVariable.token = "";
        StaticMethod.closeLoading();
        StaticConstant.MainStack.DestoryStack();
        SPUtil.put(StaticVariable.mAppContext, "autologin", 0);
        Intent i = new Intent();
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setClass(StaticVariable.mAppContext, LoginActivity.class);
        StaticVariable.mAppContext.startActivity(i);
        StaticMethod.showMSG(StaticVariable.mAppContext, msg);
    }

    /**
     * Asks the server for version info through PublicDataControl and hands the raw response string
     * to upgradeVer with showElse false, so an up-to-date install shows nothing. A failed request
     * is ignored without any message.
     */
    public static void checkVer(final BaseActivity activity, String auid) {
        PublicDataControl data = new PublicDataControl(activity);
        data.checkVer(auid, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.upgradeVer(response.toString(), activity, false);
            }

            @Override
            public void onFail(String response) {

            }
        });
    }

    /**
     * 版本升级处理
     */
    public static void upgradeVer(String response, final BaseActivity activity, boolean showElse) {
        // Parses the JSON into VerModel and compares its integer ver with the installed version
        // name with its dots stripped. For example, a version name of 1.2.3 becomes 123, so a
        // server ver of 124 opens the prompt. A ver of 123 or less does nothing, or shows the
        // already-latest toast when showElse is true. A version name holding anything but digits
        // and dots makes parseInt throw NumberFormatException.
        Gson gson = new Gson();
        final VerModel verinfo = gson.fromJson(response, VerModel.class);
        int target = verinfo.getVer();
        int nowInt = Integer.parseInt(StaticVariable.mVerName.replace(".", ""));

        // 比当前版本大进行升级操作
        if (nowInt < target) {
            upgradeVerMsg(verinfo, activity);
        } else if (showElse) {
            StaticMethod.showMSG(activity, "当前已经为最新版本");
        }
    }

    /*组装升级提示信息,显示在弹出框里*/
    private static void upgradeVerMsg(final VerModel verinfo, final BaseActivity activity) {
        // Only mode 1 or higher shows a dialog; mode 0 or below returns without a prompt. Mode 2
        // gets the new-version title and every other mode the must-update title. Mode 3 is the
        // only one that also finishes the activity when the user cancels or presses back.
        if (verinfo.getMode() >= 1) {
            String notice;
            if (verinfo.getMode() == 2) {
                notice = "新版本提示";
            } else {
                notice = "该版本必须更新";
            }
            // Skips building a second dialog while the guard is still set from an earlier prompt.
            if (!newDialog) {
                newDialog = true;
                AlertDialog dialog = new AlertDialog.Builder(activity)
                        .setTitle(notice)
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .setMessage("" + verinfo.getMsg())
                        .setPositiveButton("下载新版本", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Clears the guard first so a later prompt can open. When a URL is
                                // present on API 16 and above, the download service starts only if
                                // write-storage permission is already held. Otherwise permission
                                // is requested with request code 7 and the URL is kept in
                                // StaticVariable.apkDownloadUrl, since UpdateService is not
                                // started on that path.
                                newDialog = false;
                                if (verinfo.getUrl() != null) {
                                    if (Build.VERSION.SDK_INT >= 16) {
                                        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                            lachUpdateApkService(activity, verinfo.getUrl());
                                            dialog.dismiss();
                                        } else {
                                            ActivityCompat.requestPermissions(activity, PermissionsConstant.PERMISSIONS_EXTERNAL_WRITE, 7);
                                            StaticVariable.apkDownloadUrl = verinfo.getUrl();
                                        }
                                    } else {
                                        lachUpdateApkService(activity, verinfo.getUrl());
                                        dialog.dismiss();
                                    }
                                } else {
                                    StaticMethod.showMSG(activity, "下载地址为空");
                                }
                            }
                        }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // In mode 3, cancelling the upgrade also closes the calling
                                // activity; in other modes only the dialog goes away.
                                newDialog = false;
                                if (verinfo.getMode() == 3) {
                                    dialog.dismiss();
                                    activity.finish();
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                // Reached when the dialog is cancelled, for example by the back
                                // key outside mode 3, and only resets the guard.
                                newDialog = false;
                            }
                        }).setOnKeyListener(new DialogInterface.OnKeyListener() {
                            @Override
                            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                                // In mode 3 the first back press (repeat count 0) is consumed: it
                                // shows the forced-upgrade toast, dismisses the dialog and
                                // finishes the activity, and returning true stops the default
                                // cancel. Every other key, and every key in other modes, returns
                                // false, so normal handling such as cancel on back goes on.
                                if (verinfo.getMode() == 3) {
                                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                                        newDialog = false;
                                        StaticMethod.showMSG(activity, "该版本为强制升级版本");
                                        dialog.dismiss();
                                        activity.finish();
                                        return true;
                                    } else {
                                        return false;
                                    }
                                } else {
                                    return false;
                                }
                            }
                        }).create();

                // Touches outside the dialog do not cancel it, so the user must pick a button or
                // press back.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }

    }

    /**
     * Starts UpdateService and passes the address in the url extra; nothing else happens in this
     * method.
     */
    public static void lachUpdateApkService(BaseActivity activity, String url) {
        Intent updateIntent = new Intent(activity, UpdateService.class);
        updateIntent.putExtra("url", url);
        activity.startService(updateIntent);
    }

    /**
     * Routes by role code: 3, 5, 19 and 20 open the MainActivity in the xsjl package, and 6 and 7
     * open the one in the xsgw package. Any other code calls activityFinish instead of opening a
     * screen. Switching on a null string throws NullPointerException, so ruleCode must be
     * non-null.
     */
    public static void goMain(BaseActivity activity, String ruleCode) {
        switch (ruleCode) {
            case "3":
                activity.activityRoute(com.torvifen.qcxg.page.base.xsjl.activity.MainActivity.class);
                break;
            case "19":
                activity.activityRoute(com.torvifen.qcxg.page.base.xsjl.activity.MainActivity.class);
                break;
            case "20":
                activity.activityRoute(com.torvifen.qcxg.page.base.xsjl.activity.MainActivity.class);
                break;
            case "5":
                activity.activityRoute(com.torvifen.qcxg.page.base.xsjl.activity.MainActivity.class);
                break;
            case "6":
                activity.activityRoute(com.torvifen.qcxg.page.base.xsgw.activity.MainActivity.class);
                break;
            case "7":
                activity.activityRoute(com.torvifen.qcxg.page.base.xsgw.activity.MainActivity.class);
                break;
            default:
                activity.activityFinish();
                break;
        }
    }

    /**
     * Builds a login URL on StaticConstant.JFSERVERIP[0]. The username and password go through
     * Uri.encode, so characters such as & or spaces cannot split the query. auid is appended as
     * given, and source is fixed at 2.
     */
    public static String getjfStoreURL(String name, String pwd, String auid) {
        String url = StaticConstant.JFSERVERIP[0] + "m=default&c=user&a=login";
        url += "&username=" + Uri.encode(name);
        url += "&password=" + Uri.encode(pwd);
        url += "&auid=" + auid;
        url += "&source=2";
        return url;
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes. Both checked
     * exceptions are rethrown as RuntimeException, so callers need not catch them.
     */
    public static String md5(final String s) {
        final String MD5 = "MD5";
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance(MD5);
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                // Masking with 0xFF turns a negative byte such as -1 into 255, so it prints as ff.
                // Bytes below 16 get a leading zero because toHexString drops it: 0x0A would print
                // as a and becomes 0a, which keeps every byte at two characters.
                if ((aMessageDigest & 0xFF) < 16)
                    hexString.append("0");
                hexString.append(Integer.toHexString(aMessageDigest & 0xFF));
            }
            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Huh, UTF-8 should be supported?", e);
        }
    }

    /**
     * @param context
     * @description 判断应用是否在后台
     */
    public static boolean isBackground(Context context) {
        // Looks only at the top task reported by getRunningTasks(1) and returns true when its top
        // activity belongs to another package. An empty task list returns false, so the app counts
        // as foreground when nothing is reported.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            debugEMSG(topActivity.getPackageName() + " : " + context.getPackageName());
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }

    public static String arrayToString(List<String> temp) {
        // Joins the items with commas and then strips the one trailing comma: [a, b] builds a,b,
        // and ends as a,b. A null or empty list gives an empty string. A list holding one empty
        // string does too, since its result is a single comma of length 1.
        String result = "";
        if (temp != null) {
            for (String item : temp) {
                result += item + ",";
            }
            if (result.length() > 1) {
                result = result.substring(0, result.length() - 1);
            } else {
                result = "";
            }
        }

        return result;
    }

    /**
     * Unknown keys map to -1. The same five keys choose the images in showGuide5. A null type
     * throws NullPointerException from the string switch.
     */
    public static int getTypeId(String type) {
        switch (type) {
            case "daodian":
                return 2;
            case "qianyue":
                return 3;
            case "kaipiao":
                return 5;
            case "jiaoche":
                return 6;
            case "genjing":
                return 50;
            default:
                return -1;
        }
    }

    public static String getOtherRid(Context context, String username) {

        // Reads the changetype preference as username:value. It returns the part after the first
        // colon, up to any second colon, only when the part before it equals the given username.
        // For example, a stored user1:4 with username user1 returns 4. An empty preference or
        // another user's entry yields an empty string.
        String result = SPUtil.get(context, "changetype", "").toString();
        debugEMSG("读取到的： " + result);
        String s = "";
        if (!result.equals("")) {
            String temp[] = result.split(":");
            if (temp[0].equals(username)) {
                s = temp[1];
            } else {
                s = "";
            }
        } else {
            s = "";
        }

        return s;
    }

    /**
     * Returns the first id in the list that differs from rid, so rid 3 with [3, 5, 7] returns 5.
     * When every entry equals rid, or the list is empty, rid itself comes back.
     */
    public static int getOtherRid(int rid, List<Integer> ids) {
        int s = rid;
        for (Integer id : ids) {
            if (rid != id) {
                s = id;
                break;
            }
        }
        return s;
    }

    /**
     * Encodes the string with the platform default charset and reinterprets those bytes as UTF-8,
     * so the result depends on that default. The UnsupportedEncodingException branch returns null.
     */
    public static String conventUTF8(String value) {
        String temp;
        try {
            temp = new String(value.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            temp = null;
        }
        return temp;
    }

    /*转换客户级别值*/
    public static int getLevelId(String levelString) {
        // Unmatched strings fall back to 4, the same id as C, so an unknown level cannot be told
        // apart from C. A null argument throws NullPointerException.
        switch (levelString) {
            case "A":
                return 2;
            case "B":
                return 3;
            case "C":
                return 4;
            case "H":
                return 1;
            case "F":
                return 8;
            case "O":
                return 7;
            case "无等级":
                return 9;
            default:
                return 4;
        }
    }

    /*获取客户标签在StaticConstant的位置*/
    public static int getTageId(String tagString) {
        // Linear search of StaticConstant.TAGS that returns the first matching index, or -9999
        // when nothing matches, a value no array index can take. tagString must be non-null
        // because equals is called on it.
        for (int i = 0; i < StaticConstant.TAGS.length; i++) {
            if (tagString.equals(StaticConstant.TAGS[i])) {
                return i;
            }
        }
        return -9999;
    }

    /**
     * 转到电话拨号页面
     *
     * @param context
     * @param phoneNumber
     */
    public static void callPhone(Context context, String phoneNumber) {
        // ACTION_DIAL opens the dialer with the number filled in but does not place the call. A
        // null, empty or whitespace-only number, or the literal text null, is ignored.
        if (isNotNull(phoneNumber)) {
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            context.startActivity(intent);
        }
    }

    /**
     * 挑选联系人
     */
    public static void pickPhone(final Activity activity, int returnNumber) {
        // On API 16 and above the contact picker opens only if READ_CONTACTS is already granted.
        // Otherwise permission is requested with request code 5 and the picker is not opened on
        // this call. The chosen contact comes back through onActivityResult under returnNumber.
        // resolveActivity guards against devices with no app for the pick, where
        // startActivityForResult would throw ActivityNotFoundException.
        if (Build.VERSION.SDK_INT >= 16) {
            if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                    activity.startActivityForResult(intent, returnNumber);
                } else {
                    StaticMethod.showMSG(activity, "您的手机不支持选择通讯录联系人");
                }
            } else {
                ActivityCompat.requestPermissions(activity, PermissionsConstant.PERMISSIONS_CONTACTS, 5);
            }
        } else {
            Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivityForResult(intent, returnNumber);
            } else {
                StaticMethod.showMSG(activity, "您的手机不支持选择通讯录联系人");
            }
        }

    }

    /**
     * 获取当前时间戳
     *
     * @return
     */
    public static long getNowTimeStamp() {
        // Current time in whole seconds, the unit the other timestamp helpers here expect.
        long time = new Date().getTime();
        return timestampConvent(time);
    }

    /*时间戳转String*/
    public static String timestampToString(String time, String format) {
        // Takes a timestamp in seconds as a decimal string and formats it with the given pattern
        // in Locale.CHINA; for example, 12345 becomes 12345000 ms before formatting. A string of
        // three characters or fewer returns an empty string. parseLong runs outside the try, so a
        // non-numeric string throws NumberFormatException to the caller.
        String temp = "";
        //实例化一个Timestamp对象,括号里面需要的参数是个long数
        if (time.length() > 3) {
            Long timestamp = Long.parseLong(time) * 1000;
            Timestamp ts = new Timestamp(timestamp);
            //实例化一个SimpleDateFormat对象
            SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
            //调用format将实例化的Timestamp对象ts返回一个String类型的值
            try {
                //将格式化后的字符串赋值
                temp = sdf.format(ts);
                //打印输出temp
                System.out.println(temp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return temp;
    }

    /*毫秒时间戳转换成秒级时间戳*/
    public static long timestampConvent(long stamp) {
        // Integer division truncates, so 1999 ms becomes 1 s and the sub-second part is lost.
        return stamp / 1000;
    }

    public static long getTomorrowTimeStamp() {
        // Adds one calendar day to now in the default time zone and returns seconds: the same
        // clock time tomorrow, not midnight.
        Calendar tomrrow = Calendar.getInstance();
        tomrrow.add(Calendar.DATE, 1);  //明天
        return timestampConvent(tomrrow.getTime().getTime());
    }

    /*格式化时间*/
    public static String getFormatTime(long time) {
        // Takes seconds and picks a pattern by how far back the time lies. A time today gets a
        // period label by hour (before 3, before 12, before 18, otherwise evening), so 14:05 today
        // uses the afternoon label. A time yesterday gets the yesterday label. Other dates in the
        // current year drop the year, and dates in any other year keep the full year-month-day
        // form.
        Calendar target = Calendar.getInstance();
        target.setTime(new Date(time * 1000));
        String format = "yyyy年MM月dd日 HH:mm:ss";
        Calendar today = Calendar.getInstance();
        if (today.get(Calendar.YEAR) == target.get(Calendar.YEAR) &&
                today.get(Calendar.MONTH) == target.get(Calendar.MONTH) &&
                today.get(Calendar.DAY_OF_MONTH) == target.get(Calendar.DAY_OF_MONTH)) {
            if (target.get(Calendar.HOUR_OF_DAY) < 3) {
                format = "凌晨 HH:mm:ss";
            } else if (target.get(Calendar.HOUR_OF_DAY) < 12) {
                format = "上午 HH:mm:ss";
            } else if (target.get(Calendar.HOUR_OF_DAY) < 18) {
                format = "下午 HH:mm:ss";
            } else {
                format = "晚上 HH:mm:ss";
            }
        } else {
            // Shifting the target forward one day and comparing it with today detects yesterday.
            // The target must then be reset before its year is checked, because its day was moved.
            target.add(Calendar.DATE, 1);
            if (today.get(Calendar.YEAR) == target.get(Calendar.YEAR) &&
                    today.get(Calendar.MONTH) == target.get(Calendar.MONTH) &&
                    today.get(Calendar.DAY_OF_MONTH) == target.get(Calendar.DAY_OF_MONTH)) {
                format = "昨天 HH:mm:ss";
            } else {
                target.setTime(new Date(time * 1000));
                if (target.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
                    format = "MM月dd日 HH:mm:ss";
                }
            }
        }

        // Formatting goes through timestampToString, so a time whose decimal form has three
        // characters or fewer, such as 0 to 999, returns an empty string.
        return timestampToString(time + "", format);
    }

    /**
     * String转时间戳
     *
     * @param time   元时间
     * @param format 格式化
     * @return -1为转换异常
     */
    public static long getTimeStamp(String time, String format) {
        // Parses with Locale.CHINA in the default time zone and returns seconds. Any parse failure
        // is caught and the result stays -1.
        long birg = -1;
        DateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        Date date;
        try {
            date = sdf.parse(time);
            birg = date.getTime();
            birg = timestampConvent(birg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return birg;
    }

    /**
     * 获取下一天的时间戳
     *
     * @param time 当前时间戳
     * @return 下一天时间戳
     */
    public static long getTomorrowTimeStamp(long time) {
        // Adds one calendar day rather than 86400 seconds, so across a daylight-saving change the
        // result can differ from the input by 23 or 25 hours. If anything throws, the catch leaves
        // -1.
        long returnTime = -1;
        try {

            // 获取明天的时间戳
            Calendar tomrrow = Calendar.getInstance();
            tomrrow.setTime(new Date(1000 * time));
            tomrrow.add(Calendar.DATE, 1);
            returnTime = timestampConvent(tomrrow.getTime().getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return returnTime;
    }

    /*显示提示窗*/
    public static void showLoading(final Activity activity) {
        // Builds and shows a new overlay only when none is showing and the activity's window has a
        // token. Showing a popup before the window is attached throws BadTokenException, so a call
        // made that early does nothing. The full-screen touchable window covers the content and
        // takes the touches meant for the views below while it is up.
        if (loading == null || !loading.isShowing()) {
            if (activity != null) {
                if (activity.getWindow().getDecorView().getWindowToken() != null) {
                    View popView;
                    popView = LayoutInflater.from(activity).inflate(R.layout.pop_loading_layout, null, false);
                    // The carAnim view's background is a frame animation, which runs only after
                    // start() is called.
                    AnimationDrawable aad = (AnimationDrawable) (popView.findViewById(R.id.carAnim)).getBackground();
                    aad.start();
                    loading = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    loading.setTouchable(true);
                    loading.setOutsideTouchable(false);
                    loading.setBackgroundDrawable(null);
                    loading.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP | Gravity.START, 0, 0);
                    loading.update();
                }
            }
        }
    }

    /*关闭提示窗*/
    public static void closeLoading() {
        // Acts only on a showing overlay, then nulls the field so the next showLoading inflates a
        // fresh view. System.gc only asks the VM to collect.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
            loading = null;
            System.gc();
        }
    }

    /*显示引导页*/
    public static void showGuide1_1(final Activity activity) {
        // First of three chained guide overlays: a tap anywhere dismisses it, and its dismiss
        // listener opens the second, which in turn opens the third. The guide1 flag in SPUtil is
        // written only when the third overlay is tapped.
        View view = activity.getLayoutInflater().inflate(R.layout.guide_1_layout, null, false);
        final PopupWindow guide = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        guide.setTouchable(true);
        guide.setOutsideTouchable(false);
        guide.setBackgroundDrawable(null);
        guide.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showGuide1_2(activity);
            }
        });
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
            }
        });
        guide.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP | Gravity.START, 0, 0);
        guide.update();
    }

    /**
     * Shown only from the first guide's dismiss listener; dismissing it in any way opens the
     * third.
     */
    private static void showGuide1_2(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.guide_2_layout, null, false);
        final PopupWindow guide = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
            }
        });
        guide.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                showGuide1_3(activity);
            }
        });
        guide.setTouchable(true);
        guide.setOutsideTouchable(false);
        guide.setBackgroundDrawable(null);
        guide.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP | Gravity.START, 0, 0);
        guide.update();
    }

    /**
     * Last step of the chain. It has no dismiss listener, and a tap both closes it and records
     * guide1.
     */
    private static void showGuide1_3(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.guide_3_layout, null, false);
        final PopupWindow guide = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
                SPUtil.put(activity, "guide1", "1");
            }
        });
        guide.setTouchable(true);
        guide.setOutsideTouchable(false);
        guide.setBackgroundDrawable(null);
        guide.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP | Gravity.START, 0, 0);
        guide.update();
    }

    /**
     * Single overlay: a tap closes it and stores guide2 as 1. showGuide3 and showGuide4 follow the
     * same pattern with their own layouts and keys.
     */
    public static void showGuide2(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.guide_4_layout, null, false);
        final PopupWindow guide = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
                SPUtil.put(activity, "guide2", "1");
            }
        });
        guide.setTouchable(true);
        guide.setOutsideTouchable(false);
        guide.setBackgroundDrawable(null);
        guide.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP | Gravity.START, 0, 0);
        guide.update();
    }

    public static void showGuide3(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.guide_5_layout, null, false);
        final PopupWindow guide = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
                SPUtil.put(activity, "guide3", "1");
            }
        });
        guide.setTouchable(true);
        guide.setOutsideTouchable(false);
        guide.setBackgroundDrawable(null);
        guide.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP | Gravity.START, 0, 0);
        guide.update();
    }

    public static void showGuide4(final Activity activity) {
        View view = activity.getLayoutInflater().inflate(R.layout.guide_6_layout, null, false);
        final PopupWindow guide = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guide.dismiss();
                SPUtil.put(activity, "guide4", "1");
            }
        });
        guide.setTouchable(true);
        guide.setOutsideTouchable(false);
        guide.setBackgroundDrawable(null);
        guide.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP | Gravity.START, 0, 0);
        guide.update();
    }

    public static void showGuide5(final Activity activity, String type) {
        // A null or blank type shows nothing, and so does a type outside the five known keys,
        // because the default branch returns before the popup is created. Each known key sets its
        // own image in the shared layout, and all of them record guide5 on tap.
        if (isNotNull(type)) {
            View view = activity.getLayoutInflater().inflate(R.layout.guide_7_layout, null, false);
            ImageView iv = (ImageView) view.findViewById(R.id.iv);
            switch (type) {
                case "kaipiao":
                    iv.setImageResource(R.drawable.guide7_kaipiao);
                    break;
                case "daodian":
                    iv.setImageResource(R.drawable.guide7_daodian);
                    break;
                case "genjing":
                    iv.setImageResource(R.drawable.guide7_huifang);
                    break;
                case "qianyue":
                    iv.setImageResource(R.drawable.guide7_qianyue);
                    break;
                case "jiaoche":
                    iv.setImageResource(R.drawable.guide7_jiaoche);
                    break;
                default:
                    return;
            }
            final PopupWindow guide = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    guide.dismiss();
                    SPUtil.put(activity, "guide5", "1");
                }
            });
            guide.setTouchable(true);
            guide.setOutsideTouchable(false);
            guide.setBackgroundDrawable(null);
            guide.showAtLocation((View) activity.getWindow().getDecorView().findViewById(android.R.id.content), Gravity.TOP | Gravity.START, 0, 0);
            guide.update();
        }
    }

    /**
     * 日历类转字符串
     *
     * @param c      日历
     * @param format 格式化
     * @return 字符串
     */
    public static String CalenderConvertString(Calendar c, String format) {
        // Formats the calendar's instant with a new SimpleDateFormat in Locale.CHINA. The
        // formatter's default time zone applies, not the calendar's own zone.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.CHINA);
        return sdf.format(c.getTime());
    }

    /**
     * 比较月份大小
     *
     * @param c1 日历
     * @param c2 日历
     * @return 0为相等，-1为c1小于c2，1为c1大于c2
     */
    public static int compareToMonth(Calendar c1, Calendar c2) {
        // Compares the year, then the month, and ignores days. March 31 against March 1 of the
        // same year gives 0, and December of one year against January of the next gives -1.
        int r = 1;
        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
            if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
                r = 0;
            } else if (c1.get(Calendar.MONTH) <= c2.get(Calendar.MONTH)) {
                r = -1;
            }
        } else if (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
            r = -1;
        }
        return r;
    }

    /**
     * 比较日大小
     *
     * @param c1 日历
     * @param c2 日历
     * @return 0为相等，-1为c1小于c2，1为c1大于c2
     */
    public static int compareToDay(Calendar c1, Calendar c2) {
        // Same scheme as compareToMonth with the day of the month added, ignoring time of day, so
        // two instants on the same date compare as 0.
        int r = 1;
        if (c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)) {
            if (c1.get(Calendar.MONTH) == c2.get(Calendar.MONTH)) {
                if (c1.get(Calendar.DAY_OF_MONTH) == c2.get(Calendar.DAY_OF_MONTH)) {
                    r = 0;
                } else if (c1.get(Calendar.DAY_OF_MONTH) <= c2.get(Calendar.DAY_OF_MONTH)) {
                    r = -1;
                }
            } else if (c1.get(Calendar.MONTH) < c2.get(Calendar.MONTH)) {
                r = -1;
            }
        } else if (c1.get(Calendar.YEAR) < c2.get(Calendar.YEAR)) {
            r = -1;
        }
        return r;
    }

    /**
     * String转Calender
     *
     * @param time   元字符串
     * @param format 格式化
     * @return 日历类
     */
    public static Calendar StringConvertCalender(String time, String format) {
        // A string that fails to parse yields a calendar set to the current time rather than an
        // error, so callers cannot tell a bad string from now.
        Date date;
        SimpleDateFormat format1 = new SimpleDateFormat(format, Locale.CHINA);

        try {
            date = format1.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
            date = new Date();
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    /*按指定字段的值将列表分组*/
    public static <T> ExpandableListModel<T> getExpanList(List<T> list, String fieldName) {
        // Groups items by the String value of a field read by reflection, in order of first
        // appearance. titles holds each distinct value, titleobj the first item of each group and
        // contents the items of each group, all at matching indexes. For example, items whose
        // field reads X, Y, X give titles [X, Y] and contents [[first, third], [second]].
        ExpandableListModel<T> model;
        if (list != null && list.size() > 0) {
            model = new ExpandableListModel<>();
            List<String> titles = new ArrayList<>();
            List<T> titleobj = new ArrayList<>();
            List<List<T>> contents = new ArrayList<>();
            try {
                // The field is looked up once, on the first item's class, with getDeclaredField.
                // It must therefore be declared on that class itself rather than inherited, and
                // every item must have it. setAccessible allows private fields to be read.
                Field f = list.get(0).getClass().getDeclaredField(fieldName);
                f.setAccessible(true);
                int index1;
                for (int i = 0; i < list.size(); i++) {
                    // The field must hold a String or null. A non-String value throws
                    // ClassCastException, which is not caught, and a null value forms its own
                    // group because indexOf matches null.
                    String title = (String) f.get(list.get(i));
                    index1 = titles.indexOf(title);
                    if (index1 == -1) {
                        titles.add(title);
                        titleobj.add(list.get(i));
                        List<T> temp = new ArrayList<>();
                        temp.add(list.get(i));
                        contents.add(temp);
                    } else {
                        contents.get(index1).add(list.get(i));
                    }
                }
            } catch (NoSuchFieldException e) {
                StaticMethod.debugEMSG("拆分失败1: " + e.getMessage());
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                StaticMethod.debugEMSG("拆分失败2: " + e.getMessage());
                e.printStackTrace();
            }
            model.setParentsObj(titleobj);
            model.setChilds(contents);
            model.setParents(titles);
        } else {
            // Null or empty input returns a new model with none of its setters called.
            model = new ExpandableListModel<>();
        }
        return model;
    }

    /*判断字符串是否为Null*/
    public static boolean isNotNull(String str) {
        // False for null, empty, whitespace-only and the literal text null. The check is
        // case-sensitive, so NULL counts as a value.
        return str != null && !"".equals(str) && !"".equals(str.trim()) && !"null".equals(str);
    }

    /**
     * 展示吐司提示
     *
     * @param context
     * @param msg
     */
    public static void showMSG(Context context, String msg) {
        // Falls back to the application context when none is given, so a toast can still show from
        // code without an activity. The long duration is used in both cases.
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(StaticVariable.mAppContext, msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 显示积分提醒Toast
     *
     * @param context
     * @param msg
     */
    public static void showIntegralMSG(Context context, String msg) {
        // Shows the message in custom_toast_layout, raised 80dp above the bottom edge through
        // DensityUtil.dp2px, for the long duration. The empty-string prefix turns a null message
        // into the text null.
        Toast toast;
        View toastView = LayoutInflater.from(context).inflate(R.layout.custom_toast_layout, null);
        TextView messageTextView = (TextView) toastView.findViewById(R.id.toast);
        messageTextView.setText("" + msg);
        if (context == null) {
            toast = new Toast(StaticVariable.mAppContext);
        } else {
            toast = new Toast(context);
        }
        toast.setGravity(Gravity.BOTTOM, 0, DensityUtil.dp2px(context, 80.0f));
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(toastView);
        toast.show();
    }

    /**
     * Logs at error level under the tag QCXG only when StaticConstant.DEBUG is true; debugDMSG
     * does the same at debug level.
     */
    public static void debugEMSG(String msg) {
        if (StaticConstant.DEBUG) {
            Log.e("QCXG", msg);
        }
    }

    public static void debugDMSG(String msg) {
        if (StaticConstant.DEBUG) {
            Log.d("QCXG", msg);
        }
    }

    /**
     * Hides the soft keyboard for the window the view belongs to, using the view's window token.
     */
    public static void hideInputMethod(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Scales the view from normal to double size about its centre over 300 ms, once. Because
     * fillAfter is false, the view returns to normal size when the animation ends.
     */
    public static Animation getZanAnimation() {
        ScaleAnimation animation = new ScaleAnimation(1.0f, 2.0f, 1.0f, 2.0f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(0);
        animation.setDuration(300);
        animation.setFillAfter(false);
        return animation;
    }

    /**
     * 创建文件夹
     *
     * @param filePath 文件夹绝对路径
     * @return 新建成功返回null，已存在或创建失败返回该文件
     */
    public static File createDirectory(String filePath) {
        // exists() is also true for a regular file, so a file already at the path is returned as
        // if it were the directory.
        File file = new File(filePath);
        if (!file.exists()) {
            if (file.mkdirs()) {
                file = null;
            }
        }
        return file;
    }

    public static String getHeadPath(String headPath) {
        // Deletes the earlier picture at headPath when one is given and it exists, then makes sure
        // the cst directory exists. Returns a new path named after the current millisecond, such
        // as cst/1234.jpg under the SD card path. The new file itself is not created here.
        String dir = SDCardUtil.getSDCardPath() + "cst/";
        final String filename = System.currentTimeMillis() + ".jpg";
        if (isNotNull(headPath)) {
            File headFile = new File(headPath);
            if (headFile.exists()) {
                headFile.delete();
            }
        }
        File dirs = new File(dir);
        if (!dirs.exists()) dirs.mkdirs();

        return dir + filename;
    }

    /**
     * Same naming as getHeadPath but under cst/wechat/, and nothing is deleted first.
     */
    public static String getWeChatImagePath() {
        String dir = SDCardUtil.getSDCardPath() + "cst/wechat/";
        final String filename = System.currentTimeMillis() + ".jpg";

        File dirs = new File(dir);
        if (!dirs.exists()) dirs.mkdirs();

        return dir + filename;
    }

    public static String getApkPath() {
        // Always returns the same file path. It creates the directory and deletes any earlier file
        // there, so the caller gets a path with no file at it.
        String path = SDCardUtil.getSDCardPath() + "cst/updateTemp.apk";
        String path2 = SDCardUtil.getSDCardPath() + "cst/";
        if (isNotNull(path)) {
            File dir = new File(path2);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File headFile = new File(path);
            if (headFile.exists()) {
                headFile.delete();
            }
        }

        return path;
    }

    public static String getSaveImagePath() {
        // Makes sure cst/qcxg/ exists and returns that directory path, ending with a slash.
        String path = SDCardUtil.getSDCardPath() + "cst/qcxg/";
        if (isNotNull(path)) {
            File headFile = new File(path);
            if (!headFile.exists()) {
                headFile.mkdirs();
            }
        }

        return path;
    }

    public static void sendSMS(Activity activity, String content, String phoneNum) {
        // Null or empty content or number shows a toast and sends nothing. On API 16 and above
        // without SEND_SMS, the method requests it with request code 6 and sends nothing on this
        // call.
        if (content == null || content.equals("") || phoneNum == null || phoneNum.equals("")) {
            StaticMethod.showMSG(activity, "请检查发送的电话号码和内容是否空的");
        } else {
            if (Build.VERSION.SDK_INT >= 16) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED) {
                    SmsManager smsManager = SmsManager.getDefault();
                    // divideMessage splits text longer than one SMS into parts, and each part is
                    // sent as its own message. The null sent and delivery intents mean no result
                    // is reported back.
                    List<String> divideContents = smsManager.divideMessage(content);
                    for (String text : divideContents) {
                        smsManager.sendTextMessage(phoneNum, null, text, null, null);
                    }
                } else {
                    ActivityCompat.requestPermissions(activity, PermissionsConstant.PERMISSIONS_SMS, 6);
                }
            } else {
                SmsManager smsManager = SmsManager.getDefault();
                List<String> divideContents = smsManager.divideMessage(content);
                for (String text : divideContents) {
                    smsManager.sendTextMessage(phoneNum, null, text, null, null);
                }
            }
        }
    }

    /*获取名字拼音的首字母，非字母返回“其他”*/
    public static String getFirstChar(String name) {
        // A null or empty name returns a single space. Otherwise the first character of the name's
        // pinyin is kept, case preserved, when it is an ASCII letter. Any other character, such as
        // a digit, maps to the other-group label.
        String Fchar = " ";
        if (name != null && name.length() > 0) {
            Fchar = "" + LanguageConvent.getPinYin(name).charAt(0);
            Fchar = Pattern.compile("[a-zA-Z]").matcher(Fchar).matches() ? "" + Fchar : "其他";
        }
        return Fchar;
    }

    public static Bitmap getFaceById(int id) {
        Bitmap image = null;
        AssetManager am = StaticVariable.mAppContext.getAssets();
        String suffixString;
        // Ids below 90 load a .gif asset and the rest a .png: 12 opens 12.gif and 95 opens 95.png.
        // A missing asset is logged and yields null.
        if (id < 90) {
            suffixString = ".gif";
        } else {
            suffixString = ".png";
        }

        try {
            InputStream is = am.open(id + suffixString);
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    public static Bitmap getFaceDelete() {
        Bitmap image = null;
        AssetManager assets = StaticVariable.mAppContext.getAssets();
        try {
            InputStream is = assets.open("face_delete.png");
            image = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    public static Bitmap getFaceByName(String name) {
        // Reads face.txt from assets one byte at a time into memory, decodes it as UTF-8 and finds
        // the first occurrence of name. The one or two characters just before that match are read
        // as the face id, and a name not found returns null.
        AssetManager assets = StaticVariable.mAppContext.getAssets();
        try {
            InputStream is = assets.open("face.txt");
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int ch;
            while ((ch = is.read()) != -1) {
                out.write(ch);
            }

            byte[] buff = out.toByteArray();
            out.close();
            is.close();

            String temp = new String(buff, "UTF-8");
            if (temp.contains(name)) {
                int index = temp.indexOf(name);
                // A match within the first three characters maps to face 0. This also covers an
                // empty name, which is found at index 0.
                if (index < 3) return getFaceById(0);
                // 表情名前面的一位或两位数字为表情编号
                char t_c = temp.charAt(index - 2);
                // A digit two places back means a two-digit id, otherwise one digit. If the text
                // held ...12smile with smile at index 10, characters 8 and 9 give 12, while
                // ...a5smile gives 5. A non-digit right before the name makes parseInt throw
                // NumberFormatException, which is not caught.
                if (Character.isDigit(t_c)) {
                    return getFaceById(Integer.parseInt(temp.substring(index - 2, index)));
                } else {
                    return getFaceById(Integer.parseInt(temp.substring(index - 1, index)));
                }
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Unlike the rest of the class this is an instance method, so it needs a StaticMethod object.
     * It maps 0 to Monday through 6 to the weekend label, and any other value to an empty string.
     */
    public String getWeekDesc(int i) {
        String result = "";
        switch (i) {
            case 0:
                result = "周一";
                break;
            case 1:
                result = "周二";
                break;
            case 2:
                result = "周三";
                break;
            case 3:
                result = "周四";
                break;
            case 4:
                result = "周五";
                break;
            case 5:
                result = "周六";
                break;
            case 6:
                result = "周末";
                break;
        }

        return result;
    }

    /**
     * True only when an active network exists, reports connected and is in state CONNECTED. A
     * missing connectivity service or no active network gives false.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            return false;
        } else {
            NetworkInfo info = connectivity.getActiveNetworkInfo();
            if (info != null && info.isConnected()) {
                if (info.getState() == NetworkInfo.State.CONNECTED) {

                    return true;
                }
            }

            return false;
        }
    }

}
