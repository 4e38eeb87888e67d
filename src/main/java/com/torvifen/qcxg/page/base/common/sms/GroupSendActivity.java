/*
 * Builds a list of recipients and sends one text message to each of them. Recipients come back
 * from SelectPhoneActivity (request 1) as a JSON list of SMSModel under "phonelist". That list
 * replaces phoneList, and the contact rows are then redrawn. The message text can be filled from
 * SMSTempletActivity (request 2) under "sms_content". phoneList is the shared state: the send
 * button reads it, each row's delete button shrinks it, and it is serialized under "slist" before
 * the picker opens. A permission result with request code 6 repeats the send loop.
 */
package com.torvifen.qcxg.page.base.common.sms;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.model.SMSModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.search.SelectPhoneActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class GroupSendActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;
    @Mapping(id = R.id.et)
    private EditText smsEdit;
    @Mapping(id = R.id.ll)
    private LinearLayout selectContacts;
    @Mapping(id = R.id.container)
    private LinearLayout container;
    @Mapping(id = R.id.select_templet)
    private LinearLayout selectTemplet;

    /**
     * Replaced wholesale in onActivityResult, so it can become null if the JSON parses to null;
     * the send button and the permission handler both check for that.
     */
    private List<SMSModel> phoneList = new ArrayList<>();


    public GroupSendActivity() {
        super("GroupSendActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_send);
        DataCollectionUtil.setQuoteByActivity(this);

        title.setText("短信群发");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null or empty list shows the select prompt instead.
                if (phoneList != null && !phoneList.isEmpty()) {
                    /**
                     *      发送群发短信的地方
                     */
                    String smsContent;
                    // A blank or whitespace-only box sends the hint text instead, so the hint
                    // works as the default message.
                    if (!smsEdit.getText().toString().trim().equals("")) {
                        smsContent = smsEdit.getText().toString();
                    } else {
                        smsContent = smsEdit.getHint().toString();
                    }
                    // The loading indicator is shown and closed around a loop that sends each
                    // message in turn on the calling thread.
                    StaticMethod.showLoading(This);
                    // Contacts whose phone fails isNotNull are skipped, and the count shown below
                    // is the number of messages actually sent.
                    int sent = 0;
                    for (int i = 0; i < phoneList.size(); i++) {
                        if (isNotNull(phoneList.get(i).getPhone())) {
                            // The "" + prefix turns whatever getPhone returns into the string
                            // passed to sendSMS.
                            StaticMethod.sendSMS(This, smsContent, "" + phoneList.get(i).getPhone());
                            sent++;
                        }
                    }

                    StaticMethod.closeLoading();
                    showMsg(sent + "条短信已经发送完毕");

                } else {
                    showMsg("请选择需要发送该短信的用户...");
                }
            }
        });

        selectContacts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 *      跳转到选择界面
                 */
                setString("slist", getGson().toJson(phoneList));
                activityForResultRoute(SelectPhoneActivity.class, 1);
            }
        });

        selectTemplet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityForResultRoute(SMSTempletActivity.class, 2);
            }
        });
    }

    /**
     *      循环添加联系人行
     */
    private void initRows() {
        // Clears every row and re-inflates one per entry, so the rows always mirror phoneList
        // after each change.
        container.removeAllViews();

        LayoutInflater li = (LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (int i = 0; i < phoneList.size(); i++) {
            // The index is captured per row, and each delete rebuilds all rows, so no stale index
            // survives; with three contacts, deleting index 1 leaves two rows with positions 0 and
            // 1.
            int position = i;
            View v = li.inflate(R.layout.contacts_layout, null);
            ((TextView) v.findViewById(R.id.name)).setText("" + phoneList.get(i).getName());
            ((TextView) v.findViewById(R.id.phone)).setText("" + phoneList.get(i).getPhone());
            v.findViewById(R.id.del).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The loading indicator shown here is closed by the closeLoading call at the
                    // end of the rebuilt initRows.
                    StaticMethod.showLoading(This);
                    phoneList.remove(position);
                    initRows();
                }
            });
            container.addView(v);
        }
        StaticMethod.closeLoading();
    }

    /**
     *      通过解析回调数据，得到需要加入到短信中的用户信息
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                // If the extra is missing, phoneList and the rows stay as they were.
                String phonelist = data.getExtras().getString("phonelist");
                if (phonelist != null) {
                    // The returned list replaces the old one and is not merged with it.
                    phoneList = getGson().fromJson(phonelist, new TypeToken<List<SMSModel>>() {
                    }.getType());
                    if (phoneList != null) {
                        initRows();
                    }
                }
            } else if (requestCode == 2) {
                // The chosen template overwrites whatever text was in the box.
                smsEdit.setText(data.getExtras().getString("sms_content"));
            }
        }
    }

    //  -------------------------------发送短信-----------------------------------------------------

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 6) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // An empty but non-null list passes this check; the loop then sends nothing and
                // the message shown starts with 0.
                if (phoneList != null) {
                    String smsContent;
                    if (!smsEdit.getText().toString().trim().equals("")) {
                        smsContent = smsEdit.getText().toString();
                    } else {
                        smsContent = smsEdit.getHint().toString();
                    }

                    int sent = 0;
                    for (int i = 0; i < phoneList.size(); i++) {
                        if (isNotNull(phoneList.get(i).getPhone())) {
                            StaticMethod.sendSMS(This, smsContent, "" + phoneList.get(i).getPhone());
                            sent++;
                        }
                    }
                    StaticMethod.closeLoading();
                    showMsg(sent + "条短信已经发送完毕");
                } else {
                    showMsg("请选择需要发送该短信的用户...");
                }
            } else {
                Toast.makeText(this, "获取不到权限", Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }
}
