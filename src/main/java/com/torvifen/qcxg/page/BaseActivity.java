/*
 * Base activity that the app's pages extend to share lifecycle logging, parameter passing between
 * pages, stored user data and routing. Incoming extras are read from bundle, which onCreate and
 * onNewIntent refresh. Values for the next page are collected in newBundle through the set*
 * helpers and attached to the Intent by the route methods. newBundle is emptied in onStop, so
 * values must be set just before routing. Routing remaps classes through getClassPath, checks
 * NeedParameter annotations and records the current page in the newest TempStack entry, while HTTP
 * tasks under HTTP_TASK_KEY are removed in onDestroy.
 */
package com.torvifen.qcxg.page;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.interfaces.IActivityRoute;
import com.torvifen.qcxg.interfaces.IFragmentListener;
import com.torvifen.qcxg.interfaces.IHttpCycleContext;
import com.torvifen.qcxg.model.UserModel;
import com.torvifen.qcxg.util.ActivityStack;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.okhttpfinal.HttpTaskHandler;
import com.tendcloud.tenddata.TCAgent;

import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * 描述  activity基类
 */
public class BaseActivity extends AppCompatActivity implements IFragmentListener, IActivityRoute, IHttpCycleContext {

    /**
     * 当前页面的名称
     */
    private String _name = "";

    /**
     * Built from this instance's hashCode and handed out by getHttpTaskKey; onDestroy removes the
     * tasks registered under it, so requests tagged with it are dropped along with the page.
     */
    protected final String HTTP_TASK_KEY = "HttpTaskKey_" + this.hashCode();

    /**
     * 获取用户数据的model
     */
    private UserModel _userinfo;

    /**
     * 用于指向传递进来的参数bundle
     */
    private Bundle bundle;

    /**
     * 用于传递给下一页的参数bundle
     */
    private Bundle newBundle;

    /**
     * Created in the constructor and recreated by getGson if null; the other methods reach it only
     * through getGson.
     */
    private Gson gson;

    /**
     * Self reference used as the Context for Intents and messages.
     */
    protected BaseActivity This = this;

    /**
     * Registers the page in MainStack under name during construction, before onCreate, and
     * onResume registers it again; newBundle starts empty and bundle stays null until onCreate
     * reads the Intent.
     */
    public BaseActivity(String name) {
        this._name = name;
        bundle = null;
        newBundle = new Bundle();
        gson = new Gson();
        StaticConstant.MainStack.push(name, this);
    }

    /**
     * Pages that pass no name are logged and registered under the empty string.
     */
    public BaseActivity() {
        this("");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras can be null when the Intent carries none; the get* helpers check for that and
        // fall back to defaults.
        bundle = this.getIntent().getExtras();
        newBundle = new Bundle();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //强制竖屏
        StaticMethod.debugDMSG(_name + " onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the incoming parameters when an existing instance receives a new Intent, so
        // later get* calls see the new extras.
        bundle = intent.getExtras();

    }

    @Override
    protected void onStart() {
        super.onStart();
        StaticMethod.debugDMSG(_name + " onStart");
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Emptying the outgoing bundle here drops any parameters set for the next page once this
        // one stops, so a route started after returning carries no leftovers.
        if (newBundle != null) {
            newBundle.clear();
        }
        StaticMethod.debugDMSG(_name + " onStop");
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        StaticMethod.debugDMSG(_name + " onRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        StaticMethod.debugDMSG(_name + " onResume");
        StaticConstant.MainStack.push(_name, this);
        //TalkingData 统计activity
        TCAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StaticMethod.debugDMSG(_name + " onPause");

        //TalkingData 统计activity
        TCAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        StaticMethod.debugDMSG(_name + " onDestroy");
        StaticMethod.closeLoading();
        // Drops the HTTP tasks registered under this page's key.
        HttpTaskHandler.getInstance().removeTask(HTTP_TASK_KEY);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        StaticMethod.debugDMSG(_name + " onSaveInstanceState");
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        StaticMethod.debugDMSG(_name + " onRestoreInstanceState");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下键盘上返回按钮
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key ends the page through activityFinish so that the back transition plays;
            // super.onKeyDown is never called, and false is returned for every key.
            activityFinish();
        }
        return false;
    }

    public Gson getGson() {
        if (gson == null) {
            gson = new Gson();
        }
        return gson;
    }

    /**
     * 获取UserModel对象
     * @return 用户信息model
     */
    public UserModel getUserInfo() {
        // Reads the stored JSON on every call instead of returning the cached field, so a change
        // made through setUserInfo is seen at once; an empty stored value yields a fresh UserModel
        // rather than null.
        String userinfo = SPUtil.get(this, "userinfo", "").toString();
        if (userinfo == null || userinfo.equals("")) {
            _userinfo = new UserModel();
        } else {
            _userinfo = getGson().fromJson(userinfo, UserModel.class);
        }
        return _userinfo;
    }

    /**
     * 更新UserModel
     * @param userInfo 用户信息model
     */
    public void setUserInfo(UserModel userInfo) {
        this._userinfo = userInfo;
        // Stores the model as JSON under the same userinfo key that getUserInfo reads back.
        SPUtil.put(this, "userinfo", getGson().toJson(userInfo));
    }

    /**
     * 获取当前时间根据输入的格式
     * @param f 格式 例如 yyyy-MM-dd
     * @return
     */
    public String getNowTimeByFormat(String f) {
        // A new formatter is built on each call, using the default locale and time zone; an
        // invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
        SimpleDateFormat sf = new SimpleDateFormat(f);
        String date = sf.format(new Date());
        return date;
    }

    /**
     * 输出调试信息
     * @param msg 输出信息
     */
    protected void debugE(String msg) {
        StaticMethod.debugEMSG(_name + " " + msg);
    }

    /**
     * 用于快速显示提示语句
     *
     * @param msg 输出信息
     */
    protected void showMsg(String msg) {
        StaticMethod.showMSG(This, msg);
    }

    /**
     * 判断字符串是否不为空值
     *
     * @param str
     * @return
     */
    protected boolean isNotNull(String str) {
        return StaticMethod.isNotNull(str);
    }

    /**
     * 获取传递过来的bundle
     * @return 传递过来的bundle
     */
    protected Bundle getBundle() {
        // Returns the incoming extras, which can be null, unlike setBundle, which replaces the
        // outgoing set.
        return bundle;
    }
    /**
     * 设置新的bundle
     *
     * @param bundle
     */
    protected void setBundle(Bundle bundle) {
        // Replaces the outgoing parameters that routing attaches, not the incoming ones; passing
        // null makes routes send no extras until a set* helper creates a new bundle.
        this.newBundle = bundle;
    }

    /**
     * 将json格式化保存到bundle
     *
     * @param key
     * @param value
     */
    protected void setObject(String key, Object value) {
        // Objects travel as JSON strings, so the receiving page reads them back with getObject or
        // getListObject and the matching class.
        setString(key, getGson().toJson(value));
    }

    /**
     * 将传递过来的参数json 转为list对象
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    protected <T> List<T> getListObject(String key, Class<T> clazz) {
        // Builds the array class of clazz at runtime, for example String[] for String.class, so
        // that Gson can parse a JSON array despite erasure; the result is copied into a modifiable
        // ArrayList, and a null parse gives null.
        T[] array = (T[]) getGson().fromJson(getString(key), Array.newInstance(clazz, 0).getClass());
        return array == null ? null : new ArrayList<T>(Arrays.asList(array));
    }

    /**
     * 获取从别的页面传递过来的参数并转为对象
     *
     * @param key
     * @param clazz
     * @param <T>
     * @return
     */
    protected <T> T getObject(String key, Class<T> clazz) {
        // Parses the JSON string stored under key; a missing key reaches Gson as the empty string
        // from getString.
        return getGson().fromJson(getString(key), clazz);
    }

    /**
     * 获取对应的键值的字符串
     *
     * @param key
     * @return
     */
    protected String getString(String key) {
        // Both checks are needed because the extras may be absent altogether, and containsKey
        // turns a missing key into the empty string.
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getString(key);
        }
        return "";
    }

    /**
     * 获取对应的键值的布尔变量
     *
     * @param key
     * @return
     */
    protected boolean getBoolean(String key) {
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getBoolean(key);
        }
        return false;
    }

    /**
     * 清空所有跳转参数
     */
    protected void cleanAllParma() {
        // Replaces the bundle only when one exists; when newBundle is null it stays null until a
        // set* helper creates one.
        if (newBundle != null) {
            newBundle = new Bundle();
        }
    }

    /**
     * 根据键清空跳转参数中的键值对
     * @param key 键值
     */
    protected void cleanParma(String key) {
        if (newBundle != null && newBundle.containsKey(key)) {
            newBundle.remove(key);
        }
    }

    /**
     * 设置Bundle的字符串并对bundle初始化防止空指针错误
     *
     * @param key
     * @param value
     */
    protected void setString(String key, String value) {
        // Creates a new outgoing bundle if setBundle(null) left it null.
        if (newBundle == null) {
            newBundle = new Bundle();
        }
        newBundle.putString(key, value);
    }

    /**
     * 设置Bundle的布尔变量并对bundle初始化防止空指针错误
     *
     * @param key
     * @param value
     */
    protected void setBoolean(String key, boolean value) {
        if (newBundle == null) {
            newBundle = new Bundle();
        }
        newBundle.putBoolean(key, value);
    }

    /**
     * 获取对应的键值的整数
     *
     * @param key
     * @return
     */
    protected int getInt(String key) {
        if (bundle != null && bundle.containsKey(key)) {
            // A missing key gives the sentinel -9999, which callers cannot tell apart from a
            // stored -9999; a value stored under another type also falls back to it.
            return bundle.getInt(key, -9999);
        }
        return -9999;
    }

    /**
     * 获取对应的键值的长整数
     *
     * @param key
     * @return
     */
    protected long getLong(String key) {
        if (bundle != null && bundle.containsKey(key)) {
            return bundle.getLong(key, -9999);
        }
        return -9999;
    }

    /**
     * 设置Bundle的整数并对bundle初始化防止空指针错误
     *
     * @param key
     * @param value
     */
    protected void setInt(String key, int value) {
        if (newBundle == null) {
            newBundle = new Bundle();
        }
        newBundle.putInt(key, value);
    }

    /**
     * 设置Bundle的长整数并对bundle初始化防止空指针错误
     *
     * @param key
     * @param value
     */
    protected void setLong(String key, long value) {
        if (newBundle == null) {
            newBundle = new Bundle();
        }
        newBundle.putLong(key, value);
    }

    /**
     * Receives the messages that attached fragments send through noticeToActivity; the base
     * version ignores them.
     */
    @Override
    public void msgFromFragment(int id, Object object) {

    }

    /**
     * 判断是否为符合规定的页面
     *
     * @param clazz
     * @return
     */
    private Class getClassPath(Class clazz) {
        Class reClass = clazz;
        // Pages must live under ".page.<app_packname>.", and classes under ".page.base." are
        // mapped there by name. With app_packname "demo", com.torvifen.qcxg.page.base.Foo
        // becomes com.torvifen.qcxg.page.demo.Foo.
        String nowPath = ".page." + getResources().getString(R.string.app_packname) + ".";
        // Classes already under the current package path are returned unchanged.
        if (!clazz.getName().contains(nowPath)) {
            if (clazz.getName().contains(".page.base")) {
                String basePath = clazz.getName().replace(".page.base.", nowPath);
                StaticMethod.debugEMSG(basePath);
                try {
                    reClass = Class.forName(basePath);
                } catch (ClassNotFoundException e) {
                    StaticMethod.debugEMSG("classPath error:  " + basePath);
                    e.printStackTrace();
                    // A mapped class that cannot be loaded also yields null.
                    reClass = null;
                }
            } else {
                // Classes outside both paths are rejected with null, which activityRoute logs
                // instead of starting a page.
                reClass = null;
            }
        }
        return reClass;
    }

    /**
     * 判断跳转到的页面是否具有前置参数要求
     *
     * @param clazz 目标页面
     * @return
     */
    private boolean checkNeedParameter(Class clazz) {
        boolean sign = false;
        NeedParameter npAnnotation = (NeedParameter) clazz.getAnnotation(NeedParameter.class);
        if (npAnnotation != null) {
            for (String temp : npAnnotation.paras()) {
                // Stops at the first required key missing from newBundle; for example, with paras
                // {"id", "type"} and only id set, it logs type and returns false, and a class
                // without the annotation passes.
                if (newBundle == null || !newBundle.containsKey(temp)) {
                    debugE("调用" + clazz.getName() + "页面必须传递" + temp + "参数");
                    return sign;
                }
            }
        }
        return true;
    }

    /**
     * 开启临时堆栈,TempStack 用于存储页面跳转路径
     */
    public void openTempStack() {
        // Each call appends a new ActivityStack, and routing then records pages in that newest
        // entry.
        StaticConstant.TempStack.add(new ActivityStack());
    }

    /**
     * 关闭临时堆栈
     */
    public void closeTempStack() {
        if (StaticConstant.TempStack.size() > 0) {
            // Only the newest entry is closed and removed, so nested opens need the same number of
            // closes; an empty list is ignored.
            StaticConstant.TempStack.get(StaticConstant.TempStack.size() - 1).closeStack();
            StaticConstant.TempStack.remove(StaticConstant.TempStack.size() - 1);
        }
    }

    public void closeAllTempStack() {
        if (StaticConstant.TempStack.size() > 0) {
            // Removes every entry without calling closeStack on any of them, unlike
            // closeTempStack.
            StaticConstant.TempStack.clear();
        }
    }

    /**
     * 跳转页面
     *
     * @param clazz
     */
    @Override
    public void activityRoute(Class clazz) {
        // Records this page in the newest temporary stack, if one is open, before any check, so
        // the page is recorded even when the route is then rejected.
        if (StaticConstant.TempStack.size() > 0) {
            StaticConstant.TempStack.get(StaticConstant.TempStack.size() - 1).push(_name, this);
        }
        Class target = getClassPath(clazz);
        if (target != null) {
            Intent intent = new Intent();
            intent.setClass(This, target);
            if (newBundle != null) {
                // putExtras copies the bundle's entries now, so later changes to newBundle do not
                // affect this route.
                intent.putExtras(newBundle);
            }

            // The NeedParameter check reads the class passed in, not the remapped target, and a
            // failed check shows a message and starts nothing.
            if (checkNeedParameter(clazz)) {
                startActivity(intent);
                overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
            } else {
                showMsg("跳转缺乏参数");
            }

        } else {
            StaticMethod.debugEMSG("activity路由异常，指定跳转类名为: " + clazz.getName());
        }
    }

    /**
     * 跳转页面
     *
     * @param clazz
     */
    @Override
    public void activityRoute(Class clazz, int IntentFlag) {
        if (StaticConstant.TempStack.size() > 0) {
            StaticConstant.TempStack.get(StaticConstant.TempStack.size() - 1).push(_name, this);
        }
        Class target = getClassPath(clazz);
        if (target != null) {
            Intent intent = new Intent();
            intent.setClass(This, target);
            // setFlags replaces any flags already on the Intent instead of adding to them.
            intent.setFlags(IntentFlag);
            if (newBundle != null) {
                intent.putExtras(newBundle);
            }
            if (checkNeedParameter(clazz)) {
                startActivity(intent);
                overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
            } else {
                showMsg("跳转缺乏参数");
            }

        } else {
            StaticMethod.debugEMSG("activity路由异常，指定跳转类名为: " + clazz.getName());
        }
    }

    /**
     * 跳转页面并获取跳转页面选择值
     *
     * @param clazz
     */
    @Override
    public void activityForResultRoute(Class clazz, int requsetCode) {
        if (StaticConstant.TempStack.size() > 0) {
            StaticConstant.TempStack.get(StaticConstant.TempStack.size() - 1).push(_name, this);
        }
        // Unlike activityRoute, the class is used as given, without getClassPath remapping.
        if (clazz != null) {
            Intent intent = new Intent();
            intent.setClass(This, clazz);
            if (newBundle != null) {
                intent.putExtras(newBundle);
            }
            if (checkNeedParameter(clazz)) {
                // requsetCode comes back in this activity's onActivityResult when the started page
                // finishes.
                startActivityForResult(intent, requsetCode);
                overridePendingTransition(R.anim.activity_next_in, R.anim.activity_next_out);
            } else {
                showMsg("跳转缺乏参数");
            }
        } else {
            StaticMethod.debugEMSG("activity路由异常，指定跳转类名为: " + clazz.getName());
        }
    }

    /**
     * 完结Activity
     */
    public void activityFinish() {
        if (this != null) {
            finish();

            // Called right after finish so that the backward transition replaces the default exit
            // animation.
            overridePendingTransition(R.anim.activity_last_in, R.anim.activity_last_out);
        }
    }


    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getHttpTaskKey() {
        return HTTP_TASK_KEY;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 7 is handled; a grant starts the update service with the stored
        // download URL, while a missing URL or a denial shows a message.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限授予
                if (StaticVariable.apkDownloadUrl != null) {
                    StaticMethod.lachUpdateApkService(this, StaticVariable.apkDownloadUrl);
                } else {
                    showMsg("安装包下载地址获取失败，请重新尝试获取");
                }
            } else {
                //权限拒绝
                Toast.makeText(this, "文件存储权限获取失败,无法下载安装包", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
