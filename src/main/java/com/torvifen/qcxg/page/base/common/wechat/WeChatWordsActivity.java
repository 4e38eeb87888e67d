/*
 * Lets the user type a text message and sends it either to every customer in one sendAllWeChat
 * call or to each customer parsed from slist. An optional "content" parameter pre-fills the input
 * box. The isSend flag makes taps do nothing while a send is running. Per-customer sends share the
 * counts and failure fields until the last reply calls succeedToQunFa. Like WeChatQunFaActivity,
 * it registers in StaticConstant.TempActivityList, and confirming the result dialog finishes every
 * registered screen.
 */
package com.torvifen.qcxg.page.base.common.wechat;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.SMSModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.ArrayList;
import java.util.List;

@NeedParameter(paras = {"slist"})
public class WeChatWordsActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.send)
    private TextView send;
    @Mapping(id = R.id.edit1)
    private EditText edit;
    private DataControl data;
    // Both tallies are reset before each per-customer batch, and counts reaching phoneList.size()
    // marks the last reply.
    private int counts;//已完成发送的数量
    private int failure;//发送失败的数量
    private int selectType;
    // True from the start of a send until its result is handled, so repeated taps in between do
    // nothing. It is cleared in both sendAllWeChat callbacks and in succeedToQunFa.
    private boolean isSend = false;
    private String aid;
    private String content;
    private List<SMSModel> phoneList;

    public WeChatWordsActivity() {
        super("WeChatWordsActivity");
        // Initialised here so the list is non-null even before onCreate parses slist.
        phoneList = new ArrayList<>();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wechat_words);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        StaticConstant.TempActivityList.add(This);
        title.setText("文字消息");
        aid = getUserInfo().getA_areaid();
        selectType = getInt("selectType");
        phoneList = getGson().fromJson(getString("slist"), new TypeToken<List<SMSModel>>() {
        }.getType());
        if(phoneList == null){
            phoneList = new ArrayList<>();
        }

        if(StaticMethod.isNotNull(getString("content"))){
            edit.setText(getString("content"));
            // Places the cursor after the pre-filled text.
            edit.setSelection(edit.getText().length());
        }

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Whitespace-only input is rejected, but the text actually sent is the untrimmed
                // content.
                if (TextUtils.isEmpty(edit.getText().toString().trim())) {
                    showMsg("请输入需要发送的内容...");
                } else {
                    content = edit.getText().toString();
                    // The guard comes after content is assigned, so a tap during a running send
                    // still updates the field but triggers no new request.
                    if(isSend){
                        return;
                    }

                    if(selectType == 1){
                        isSend = true;
                        // For everyone, the message text goes in the slot where
                        // WeChatQunFaActivity passes itemId, and no file is sent.
                        data.sendAllWeChat(aid,
                                "-1",
                                "text",
                                content,
                                null,
                                new IHttpResponse() {
                                    @Override
                                    public void onSucc(Object obj) {
                                        isSend = false;
                                        AlertDialog.Builder builder = new AlertDialog.Builder(This).setTitle("提示").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                                            @Override
                                            public void onClick(android.content.DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                                if (null != StaticConstant.TempActivityList) {
                                                    for (int i = 0; i < StaticConstant.TempActivityList.size(); i++) {
                                                        StaticConstant.TempActivityList.get(i).finish();
                                                    }
                                                }
                                            }
                                        }).setMessage("发送成功");
                                        builder.create().show();
                                    }

                                    @Override
                                    public void onFail(String str) {
                                        isSend = false;
                                        showMsg(str);
                                    }
                                });
                    }else{
                        // An empty selection only shows a message and leaves isSend false, so the
                        // user can choose customers and try again.
                        if(phoneList.size() > 0){
                            isSend = true;

                            failure = 0;
                            counts = 0;

                            StaticMethod.showLoading(This);

                            for(int i = 0; i < phoneList.size(); i ++){
                                sendMsg(i);
                            }
                        }else{
                            showMsg("没有选择需要发送消息的用户...");
                        }

                    }
                }
            }
        });
    }

    // Always sends type text with no item id, using the shared content field. Each reply advances
    // counts, and failures also advance failure. For example, with 4 customers the fourth reply
    // opens the summary.
    private void sendMsg(int position){
        data.sendWXReplay(aid,
                phoneList.get(position).getUid(),
                "text",
                content,
                null,
                new IHttpResponse() {
                    @Override
                    public void onSucc(Object obj) {
                        counts += 1;
                        if(counts == phoneList.size()){
                            succeedToQunFa();
                        }
                    }

                    @Override
                    public void onFail(String str) {
                        failure += 1;
                        counts += 1;
                        if(counts == phoneList.size()){
                            succeedToQunFa();
                        }
                    }
                });
    }

    private void succeedToQunFa(){
        StaticMethod.closeLoading();

        AlertDialog.Builder builder = new AlertDialog.Builder(This).setTitle("提示").setPositiveButton("确定", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (null != StaticConstant.TempActivityList) {
                    for (int i = 0; i < StaticConstant.TempActivityList.size(); i++) {
                        StaticConstant.TempActivityList.get(i).finish();
                    }
                }
            }
        });
        // The failure message includes the total number of customers and the failure count; for
        // example, 4 customers with 1 failure show both numbers.
        if(failure != 0){
            builder.setMessage("已发送" + phoneList.size() + "名客户，其中" + failure + "条发送失败。");
        }else{
            builder.setMessage("消息已全部成功送达。");
        }
        // For the per-customer path, isSend is cleared only here, after every reply has been
        // counted.
        isSend = false;
        builder.create().show();
    }

}
