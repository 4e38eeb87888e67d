/*
 * Collects which kind of WeChat message to mass-send and then sends it to the customers chosen
 * earlier. onCreate parses the customer list from the "slist" JSON parameter. It wires each option
 * row either to another screen or to SelectListActivity for a result. onActivityResult turns the
 * chosen item, or a compressed photo, into a message type and passes it to selectTypeToSend. That
 * method makes a single sendAllWeChat request when selectType is 1, or one request per customer,
 * whose callbacks share counts and failure until succeedToQunFa shows the summary. The activity
 * adds itself to StaticConstant.TempActivityList so that confirming a result dialog finishes the
 * whole chain of screens.
 */
package com.torvifen.qcxg.page.base.common.wechat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.SMSModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.photopicker.PhotoPicker;
import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_CYHSActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.Luban.Luban;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Declares "slist" as a parameter this screen reads; onCreate parses it, and the text and
 * quick-reply options pass the raw string on unchanged.
 */
@NeedParameter(paras = {"slist"})
public class WeChatQunFaActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_10_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_10_tv)
    private TextView title;
    // The top-bar button only shows how many customers are selected; tapping it closes the screen,
    // exactly like back.
    @Mapping(id = R.id.bar_top_10_send)
    private TextView sure;
    private DataControl data;
    // A value of 1 targets every customer with one sendAllWeChat call; any other value sends one
    // request per entry in phoneList.
    private int selectType;
    // Area id of the logged-in user, given as the first argument of sendAllWeChat.
    private String aid;
    // Both tallies are reset at the start of each per-customer batch. When counts reaches
    // phoneList.size(), every reply, successful or failed, has come back.
    private int counts;//已完成发送的数量
    private int failure;//发送失败的数量


    // Filled from the SelectListActivity result and sent as the item id by both sendAllWeChat and
    // sendWXReplay.
    private String itemId;//选中项id
    private String content;//选品标题
    private String description;//详情描述
    private String goodurl;//图片链接
    private String price;//价格
    // Message type sent to the server, set from the request code in onActivityResult or to
    // media_image after a photo is compressed. sendMsg and sendMsgFile read this field rather than
    // the type argument.
    private String atype = "text";// 消息类型

    private final int CAMERCODE = 10000;
    private final int ALBUMCODE = 20000;
    private final int CUT_CAMERCODE = 30000;
    private final int CUT_ALBUMCODE = 40000;
    private String cachePath = "";

    // Starts empty so it is never null, then is replaced by the parsed slist in onCreate.
    private List<SMSModel> phoneList = new ArrayList<>();

    public WeChatQunFaActivity() {
        super("WeChatQunFaActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wxqf);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        aid = getUserInfo().getA_areaid();
        // Registered so that the dialog shown after a send can finish this screen together with
        // the others in the list.
        StaticConstant.TempActivityList.add(This);
        selectType = getInt("selectType");
        // Gson yields null for a missing or empty JSON string, which is why the null check below
        // falls back to an empty list.
        phoneList = getGson().fromJson(getString("slist"), new TypeToken<List<SMSModel>>() {
        }.getType());
        if(phoneList == null){
            phoneList = new ArrayList<>();
        }

        title.setText("微信群发");
        // With selectType 1 the label names everyone instead of a count; otherwise, for example,
        // three parsed customers put 3 into the label.
        if(selectType == 1){
            sure.setText("已选所有人");
        }else{
            sure.setText("已选" + phoneList.size() + "人");
        }


        back.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                activityFinish();
            }
        });

        sure.setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                activityFinish();
            }
        });

        // Text messages are composed on WeChatWordsActivity. The raw slist and selectType are
        // handed on so that screen can do its own sending.
        findViewById(R.id.index0).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                setString("slist", getString("slist"));
                setInt("selectType", selectType);
                activityRoute(WeChatWordsActivity.class);
            }
        });

        findViewById(R.id.index1).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                // The image path is set before the permission check, so it is already in place if
                // the picker opens later from onRequestPermissionsResult.
                cachePath = StaticMethod.getWeChatImagePath();

                // READ_EXTERNAL_STORAGE exists only from Jelly Bean on, so older versions open the
                // picker without checking. Request code 3 is matched in
                // onRequestPermissionsResult.
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    if (ContextCompat.checkSelfPermission(This, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openPicker();
                    }else{
                        ActivityCompat.requestPermissions(This, PermissionsConstant.PERMISSIONS_EXTERNAL_READ, 3);
                    }
                }else{
                    openPicker();
                }
            }
        });

        // The list options all open SelectListActivity with a title and a type key, each under its
        // own request code from 1001 to 1005. onActivityResult maps that code back to a message
        // type.
        findViewById(R.id.index2).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                setString("title", "选择优惠卷");
                setString("type", "yhj");
                activityForResultRoute(SelectListActivity.class, 1001);
            }
        });


        findViewById(R.id.index3).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                setString("title", "选择集客报名");
                setString("type", "jkbm");
                activityForResultRoute(SelectListActivity.class, 1002);
            }
        });

        findViewById(R.id.index4).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                setString("title", "选择图文");
                setString("type", "tw");
                activityForResultRoute(SelectListActivity.class, 1003);
            }
        });

        findViewById(R.id.index5).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                setString("title", "选择红包");
                setString("type", "hb");
                activityForResultRoute(SelectListActivity.class, 1004);
            }
        });

        findViewById(R.id.index6).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                setString("title", "选择商品");
                setString("type", "sp");
                activityForResultRoute(SelectListActivity.class, 1005);
            }
        });

        // The quick-reply screen receives type qunfa plus the same slist and selectType.
        findViewById(R.id.index7).setOnClickListener(new android.view.View.OnClickListener() {
            public void onClick(View v) {
                setString("type", "qunfa");
                setString("slist", getString("slist"));
                setInt("selectType", selectType);
                activityRoute(XSGW_CYHSActivity.class);
            }
        });

    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only RESULT_OK is handled, so a cancelled picker or list does nothing. The loading
        // indicator shown here is closed by the send callbacks, the empty-list return, or
        // compressFailed.
        if (resultCode == RESULT_OK) {
            StaticMethod.showLoading(This);
            // 233、666 为选择图片的返回，其余为列表选择的返回
            if (requestCode != 233 && requestCode != 666) {
                // Of these extras, only itemId and content are used by the later send calls.
                itemId = intent.getStringExtra("id");
                content = intent.getStringExtra("title");
                description = intent.getStringExtra("description");
                goodurl = intent.getStringExtra("picurl");
                price = intent.getStringExtra("pirce");

                // Example: a result for request code 1003 sets atype to imgtext before sending.
                switch (requestCode) {
                    case 1001:
                        atype = "coupon";
                        break;
                    case 1002:
                        atype = "jike";
                        break;
                    case 1003:
                        atype = "imgtext";
                        break;
                    case 1004:
                        atype = "redpacket";
                        break;
                    case 1005:
                        atype = "goods";
                        break;
                    default:
                        atype = "";
                        break;
                }
                selectTypeToSend(atype, null);
            } else if (intent != null) {
                // Only the first selected path is compressed and sent. An empty list throws inside
                // the try block and is reported as a compression failure.
                final List<String> photos = intent.getStringArrayListExtra("SELECTED_PHOTOS");

                if(photos != null){
                    // Compression runs off the UI thread. The send is posted back with
                    // runOnUiThread because it changes fields and shows dialogs.
                    new Thread() {
                        @Override
                        public void run() {
                            Luban lubanObj = Luban.get(This);
                            try {
                                final File file = lubanObj.thirdCompress(new File(photos.get(0)));
                                if(file != null){
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            atype = "media_image";
                                            selectTypeToSend(atype, file);
                                        }
                                    });
                                }else{
                                    compressFailed();
                                }
                            } catch (Exception e) {
                                compressFailed();
                            }
                        }
                    }.start();
                }
            }
        }

    }

    // Closes the loading indicator and reports the failed compression on the UI thread.
    private void compressFailed(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                StaticMethod.closeLoading();
                showMsg("图片压缩失败！");
            }
        });
    }

    // file is used only for media_image; every other type arrives with null.
    private void selectTypeToSend(final String type, final File file){
        if(selectType == 1){
            // One request covers every customer, so its own callbacks close the loading indicator
            // and show the result dialog.
            data.sendAllWeChat(aid,
                    "-1",
                    type,
                    itemId,
                    file,
                    new IHttpResponse() {
                        @Override
                        public void onSucc(Object obj) {
                            StaticMethod.closeLoading();

                            AlertDialog.Builder builder = new AlertDialog.Builder(This).setTitle("提示").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(android.content.DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Confirming finishes every screen registered in
                                    // TempActivityList, this one included.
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
                            StaticMethod.closeLoading();
                            showMsg(str);
                        }
                    });
        }else{
            failure = 0;
            counts = 0;

            // Images go through sendMsgFile. Every other type goes through sendMsg with the item
            // id and title taken from the selection result. With an empty list nothing is sent and
            // only the loading indicator is closed.
            if(phoneList.isEmpty()){
                StaticMethod.closeLoading();
                return;
            }
            if(("media_image").equals(type)){
                // All requests go out at once without waiting for each other. Replies can arrive
                // in any order and are only tallied.
                for(int i = 0; i < phoneList.size(); i ++){
                    sendMsgFile(file, i);
                }
            }else{
                for(int i = 0; i < phoneList.size(); i ++){
                    sendMsg(i);
                }
            }
        }
    }

    // Sends to the customer at position using the atype, content and itemId fields, which must be
    // set before the loop starts. Success and failure both advance counts. For example, with 3
    // customers the third reply, whichever it is, opens the summary.
    private void sendMsg(int position){
        data.sendWXReplay(getUserInfo().getA_areaid(),
                phoneList.get(position).getUid(),
                atype,
                content,
                itemId,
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

    // Tallies exactly as sendMsg does, but uploads the compressed file instead of sending text and
    // an item id.
    private void sendMsgFile(final File file, final int position){
        data.sendWXImageReplay(getUserInfo().getA_areaid(),
                phoneList.get(position).getUid(),
                atype,
                file,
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

    // The chosen paths come back to onActivityResult in the SELECTED_PHOTOS extra.
    private void openPicker(){
        PhotoPicker.builder()
                .setPhotoCount(0)
                .setShowCamera(true)
                .setSelected(null)
                .start(this);
    }


    // Reached only when counts equals phoneList.size(). For example, 5 customers with 2 failures
    // produce a message containing both numbers, while 0 failures produce the all-delivered
    // message.
    private void succeedToQunFa(){
        StaticMethod.closeLoading();

        AlertDialog.Builder builder = new AlertDialog.Builder(This).setTitle("提示").setPositiveButton("确定", new android.content.DialogInterface.OnClickListener() {

            @Override
            public void onClick(android.content.DialogInterface dialog, int which) {
                dialog.dismiss();
                // Finishing every registered screen returns the user past the whole send flow, not
                // just this screen.
                if (null != StaticConstant.TempActivityList) {
                    for (int i = 0; i < StaticConstant.TempActivityList.size(); i++) {
                        StaticConstant.TempActivityList.get(i).finish();
                    }
                }
            }
        });
        if(failure != 0){
            builder.setMessage("共需发送" + phoneList.size() + "名客户，其中" + failure + "条发送失败。");
        }else{
            builder.setMessage("消息已全部成功送达。");
        }
        builder.create().show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 3 is the storage request made by the picture option. A denial only shows a toast,
        // and the picker stays closed.
        if(requestCode == 3){
            if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPicker();
            }
            else{
                Toast.makeText(this, "获取不到权限", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
