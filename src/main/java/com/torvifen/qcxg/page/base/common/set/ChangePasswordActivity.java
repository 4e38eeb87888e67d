/*
 * Lets the user change their password once the three input fields pass a fixed sequence of checks,
 * and shows a message for the first check that fails. When all the checks pass, the send button
 * calls changePWD with the user id, the old password and the new password. On success, the
 * password saved for this user in the "historyusername" JSON list is blanked, the main stack is
 * destroyed, autologin is stored as 0, and LoginActivity is opened. On failure, the server's
 * message is shown and the screen stays open.
 */
package com.torvifen.qcxg.page.base.common.set;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.HistoryModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 修改密码
 */
public class ChangePasswordActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    /**
     * Per the annotation, the title text view carries a default value, so onCreate never sets its
     * text.
     */
    @Mapping(id = R.id.bar_top_5_tv, defaultValue = "修改密码")
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;
    @Mapping(id = R.id.oldpwd)
    private TextView oldpwd;
    @Mapping(id = R.id.pwd1)
    private TextView pwd1;
    @Mapping(id = R.id.pwd2)
    private TextView pwd2;

    private PublicDataControl data;
    private View view;

    public ChangePasswordActivity() {
        super("ChangePasswordActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The view is inflated by hand rather than by layout id, because the same root view is
        // needed later to hide the soft keyboard.
        view = getLayoutInflater().inflate(R.layout.activity_change_password,null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new PublicDataControl(This);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nesting fixes the order in which messages are chosen. For example, if every
                // field is empty, the user sees "密码不能为空" and the old-password check never runs.
                if (isNotNull(pwd1.getText().toString()) && isNotNull(pwd2.getText().toString())) {
                    // 判断旧密码是否为空
                    if (isNotNull(oldpwd.getText().toString())) {
                        // 判断两次密码输入是否相同
                        if (pwd1.getText().toString().equals(pwd2.getText().toString())) {
                            // The pattern must match the whole new password: 6 to 16 characters,
                            // each one a letter, a digit or one of the listed symbols. For
                            // example, "abc12" fails because it has five characters, "abc123!"
                            // passes, and any text containing a space fails because a space is not
                            // in the set.
                            Pattern p = Pattern
                                    .compile("^[a-z0-9A-Z-`=\\\\\\[\\];',./~!@#$%^&*()_+|{}:\"<>?]{6,16}$");
                            Matcher m = p.matcher(pwd1.getText().toString());
                            if (m.matches()) {
                                // The loading indicator is shown before the request, and both
                                // callbacks close it first.
                                StaticMethod.showLoading(This);
                                StaticMethod.hideInputMethod(This, view);
                                data.changePWD(getUserInfo().getAu_id(), oldpwd
                                        .getText().toString(), pwd1.getText()
                                        .toString(), new IHttpResponse() {

                                    @Override
                                    public void onSucc(Object response) {
                                        StaticMethod.closeLoading();
                                        showMsg("修改密码成功");
                                        // When nothing has been stored, the default "" is parsed,
                                        // and Gson returns null for empty input. The null check
                                        // below covers that case.
                                        List<HistoryModel> list = getGson().fromJson(
                                                SPUtil.get(This, "historyusername", "").toString(),
                                                new TypeToken<List<HistoryModel>>() {
                                                }.getType() );
                                        if (list!=null && list.size()>0) {
                                            // Only the first entry whose name matches the user's
                                            // au_name is blanked. If the list is non-empty but has
                                            // no such entry, it is saved back unchanged and the
                                            // user is not added.
                                            for (HistoryModel item : list) {
                                                if (item.getName().equals(getUserInfo().getAu_name())) {
                                                    item.setPassword("");
                                                    break;
                                                }
                                            }
                                        }else {
                                            // This branch runs only when no history exists. It
                                            // creates a one-entry list holding this user with an
                                            // empty password.
                                            list = new ArrayList<HistoryModel>();
                                            HistoryModel temp = new HistoryModel();
                                            temp.setName(getUserInfo().getAu_name());
                                            temp.setPassword("");
                                            list.add(temp);
                                        }
                                        SPUtil.put(This, "historyusername", getGson().toJson(list));
                                        // Once the stack is destroyed and autologin is stored as
                                        // 0, the login screen is opened and this activity finishes
                                        // itself.
                                        StaticConstant.MainStack.DestoryStack();
                                        SPUtil.put(This, "autologin", 0);
                                        Intent intent = new Intent();
                                        intent.setClass(This, LoginActivity.class);
                                        startActivity(intent);
                                        This.finish();
                                    }

                                    @Override
                                    public void onFail(String response) {
                                        StaticMethod.closeLoading();
                                        // The failure text from the response is shown as it is,
                                        // and the inputs keep their values so the user can retry.
                                        showMsg(response);
                                    }

                                });
                            } else {
                                showMsg("请输入6到16位字母、数字、特殊符号的组合");
                            }

                        } else {
                            showMsg("新密码两次输入不同");
                        }
                    } else {
                        showMsg("旧密码不能为空");
                    }
                } else {
                    showMsg("密码不能为空");
                }
            }
        });
    }
}
