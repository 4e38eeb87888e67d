/*
 * Base fragment that forwards almost every helper to its host BaseActivity, so pages built as
 * fragments share the activity's parameter passing, user data, temporary stacks and routing.
 * onAttach stores the host in This and, as an IFragmentListener, in mListener; onDetach clears
 * only the listener. The parameter helpers act on the host's bundles, so reads see the activity's
 * incoming extras, and writes go into the parameters the activity attaches when it next routes.
 */
package com.torvifen.qcxg.page;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.google.gson.Gson;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.interfaces.IActivityRoute;
import com.torvifen.qcxg.interfaces.IFragmentBase;
import com.torvifen.qcxg.interfaces.IFragmentListener;
import com.torvifen.qcxg.model.UserModel;

/**
 * 描述  Fragment基类
 */
public class BaseFragment extends Fragment implements IFragmentBase, IActivityRoute {

    /**
     * Set in onAttach; the host must be a BaseActivity, because that cast sits outside the try and
     * any other activity type throws ClassCastException. Helpers called before attachment find
     * This null.
     */
    public BaseActivity This;

    /**
     * Null after detach or before attach; noticeToActivity checks it before use.
     */
    private IFragmentListener mListener;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            This = (BaseActivity) context;
            try {
                // BaseActivity implements IFragmentListener, so this cast succeeds whenever the
                // cast above did.
                mListener = (IFragmentListener) context;
            } catch (ClassCastException e) {
                StaticMethod.debugEMSG(context.toString() + "未实现FragmentListener接口");
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    public Gson getGson() {
        return This.getGson();
    }

    public UserModel getUserInfo() {
        return This.getUserInfo();
    }

    public void finish() {
        This.activityFinish();
    }

    public void setUserInfo(UserModel userInfo) {
        This.setUserInfo(userInfo);
    }

    /**
     * 输出调试信息
     *
     * @param msg
     */
    protected void debugE(String msg) {
        StaticMethod.debugEMSG("Fragment " + msg);
    }

    /**
     * 用于快速显示提示语句
     *
     * @param msg
     */
    protected void showMsg(String msg) {
        // Uses getActivity() rather than This as the context for the message.
        StaticMethod.showMSG(getActivity(), msg);
    }

    /**
     * 判断是否为符合规定的页面
     *
     * @param clazz
     * @return
     */
    private Class getClassPath(Class clazz) {
        // Same mapping as BaseActivity.getClassPath: classes under the current package path are
        // returned unchanged, those under .page.base. are remapped, and all others give null.
        Class reClass = clazz;
        String nowPath = ".page." + getResources().getString(R.string.app_packname) + ".";
        if (!clazz.getName().contains(nowPath)) {
            if (clazz.getName().contains(".page.base")) {
                String basePath = clazz.getName().replace(".page.base.", nowPath);
                StaticMethod.debugEMSG(basePath);
                try {
                    reClass = Class.forName(basePath);
                } catch (ClassNotFoundException e) {
                    StaticMethod.debugEMSG("classPath error:  " + basePath);
                    e.printStackTrace();
                    reClass = null;
                }
            } else {
                reClass = null;
            }
        }
        return reClass;
    }

    /**
     * 获取对应的键值的字符串
     *
     * @param key
     * @return
     */
    protected String getString(String key) {
        return This.getString(key);
    }

    /**
     * 设置Bundle的字符串并对bundle初始化防止空指针错误
     *
     * @param key
     * @param value
     */
    protected void setString(String key, String value) {
        This.setString(key, value);
    }

    /**
     * 获取对应的键值的布尔变量
     *
     * @param key
     * @return
     */
    protected boolean getBoolean(String key) {
        return This.getBoolean(key);
    }

    /**
     * 设置Bundle的布尔变量并对bundle初始化防止空指针错误
     *
     * @param key
     * @param value
     */
    protected void setBoolean(String key, boolean value) {
        This.setBoolean(key, value);
    }

    /**
     * 获取对应的键值的整数
     *
     * @param key
     * @return
     */
    protected int getInt(String key) {
        // Returns the host's -9999 sentinel when the key is missing.
        return This.getInt(key);
    }

    /**
     * 设置Bundle的整数并对bundle初始化防止空指针错误
     *
     * @param key
     * @param value
     */
    protected void setInt(String key, int value) {
        This.setInt(key, value);
    }

    /**
     * 设置Bundle的长整数并对bundle初始化防止空指针错误
     *
     * @param key
     * @param value
     */
    protected void setLong(String key, Long value) {
        // value is unboxed for the host's long setter, so passing null throws
        // NullPointerException.
        This.setLong(key, value);
    }

    /**
     * 获取对应的键值的长整数
     *
     * @param key
     * @return
     */
    protected Long getLong(String key) {
        // Boxes the host's long result, including the -9999 sentinel for a missing key.
        return This.getLong(key);
    }

    /**
     * 设置对象为新的bundle
     *
     * @param key
     * @param value
     */
    protected void setObject(String key, Object value) {
        This.setObject(key, value);
    }

    protected Object getLong(String key, Class clazz) {
        // Parses the string stored under key into an instance of clazz through the host's
        // getObject and returns it as Object.
        return This.getObject(key, clazz);
    }

    protected Bundle getBundle() {
        return This.getBundle();
    }

    /**
     * 设置新的bundle
     *
     * @param bundle
     */
    protected void setBundle(Bundle bundle) {
        This.setBundle(bundle);
    }

    /**
     * 开启临时堆栈,TempStack 用于存储页面跳转路径
     */
    public void openTempStack() {
        This.openTempStack();
    }

    /**
     * 关闭临时堆栈
     */
    public void closeTempStack() {
        This.closeTempStack();
    }

    /**
     * 跳转页面
     *
     * @param clazz
     */
    @Override
    public void activityRoute(Class clazz) {
        // Routing runs on the host, so the host's name and instance go onto the temporary stack,
        // and the host starts the new page.
        This.activityRoute(clazz);
    }

    /**
     * 跳转页面
     *
     * @param clazz
     */
    @Override
    public void activityRoute(Class clazz, int IntentFlag) {
        This.activityRoute(clazz, IntentFlag);
    }

    /**
     * 跳转页面并获取跳转页面选择值
     *
     * @param clazz
     */
    @Override
    public void activityForResultRoute(Class clazz, int requsetCode) {
        // The host calls startActivityForResult, so the result reaches the host activity's
        // onActivityResult.
        This.activityForResultRoute(clazz, requsetCode);
    }

    @Override
    public void noticeToActivity(int id, Object object) {
        if (mListener != null) {
            // Hands id and object to the host's msgFromFragment; without a listener the message is
            // only logged.
            mListener.msgFromFragment(id, object);
        } else {
            StaticMethod.debugEMSG("id为" + id + "的Fragment页面的消息监听器为空");
        }
    }
}
