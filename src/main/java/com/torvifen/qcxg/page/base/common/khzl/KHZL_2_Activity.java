/*
 * Edits a customer's name, phone and head image, starting from the cid, aid, uid, head, phone and
 * name values stored by the previous screen. Save checks that name and phone are not empty, then
 * posts them through alterClientinfo and closes on success. The head image comes from the camera
 * or the album. It goes through a crop step whose output is written to headPath and then shown. A
 * contact picker can fill in name and phone. finishThis deletes the file at headPath before every
 * close.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.ImageUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.io.File;

/**
 * @describe 编辑资料
 */
@NeedParameter(paras={"cid", "aid", "uid", "head", "phone", "name"})
public class KHZL_2_Activity extends BaseActivity{
    /*
    * 类参数
    * */
    public KHZL_2_Activity(){
        super(KHZL_2_Activity.class.getSimpleName());
    }

    /*
    * UI变量
    * */
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;

    @Mapping(id = R.id.name)
    private EditText name;

    @Mapping(id = R.id.phone)
    private EditText phone;

    @Mapping(id = R.id.head)
    private SimpleDraweeView head;

    @Mapping(id = R.id.pick)
    private LinearLayout pick;

    /**
     * 请求码
     */
    private final int CAMERCODE = 1000;
    private final int ALBUMCODE = 2000;
    private final int CUT_CAMERCODE = 3000;
    private final int CUT_ALBUMCODE = 4000;
    private final int SELECTNUMBER = 5000;

    private String headPath;
    private File headFile;

    private DataControl data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khzl_2);

        DataCollectionUtil.setQuoteByActivity(this);

        initParam();
        initView();
        initEvent();
    }

    private void initEvent() {
        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.pickPhone(This, SELECTNUMBER);
            }
        });
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // headPath is shared by the camera output, both crop results and finishThis, so it
                // must be set before either source is launched.
                headPath = StaticMethod.getHeadPath(headPath);
                AlertDialog.Builder builder = new AlertDialog.Builder(This)
                        .setTitle("请选择")
                        .setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                // Item 0 is the camera, which writes the full image to headPath
                                // through EXTRA_OUTPUT. Item 1 is the album, whose chosen image
                                // comes back as a content Uri in the result intent.
                                if (i == 0) {
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(headPath)));
                                    This.startActivityForResult(intent, CAMERCODE);
                                } else {
                                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                    This.startActivityForResult(intent, ALBUMCODE);
                                }
                            }
                        });
                builder.show();
            }
        });
    }

    private void initView() {
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishThis();
            }
        });

        title.setText("编辑资料");
        send.setText("保存");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Name is checked before phone, so when both are empty only the name message is
                // shown and focus goes to name.
                if (!isNotNull(name.getText().toString())) {
                    showMsg("姓名不能为空");
                    name.requestFocus();
                } else if (!isNotNull(phone.getText().toString())) {
                    showMsg("电话不能为空");
                    phone.requestFocus();
                } else {
                    data.alterClientinfo(
                            getString("cid"),
                            getString("aid"),
                            getString("uid"),
                            name.getText().toString(),
                            phone.getText().toString(),
                            null,
                            new IHttpResponse() {
                                @Override
                                public void onSucc(Object response) {
                                    showMsg("保存成功");
                                    // finishThis deletes the temporary head file before leaving,
                                    // so a saved edit does not leave it behind.
                                    finishThis();
                                }

                                @Override
                                public void onFail(String response) {
                                    showMsg(response);
                                }
                            }
                            );
                }
            }
        });

        // Prefixing "" turns a missing parameter into the text "null" rather than passing null on.
        head.setImageURI(Uri.parse(""+getString("head")));
        name.setText(""+getString("name"));
        phone.setText(""+getString("phone"));

    }

    private void initParam() {
        data = new DataControl();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == CAMERCODE && resultCode == RESULT_OK) {
            // The camera photo is cropped from the file at headPath. The album image is cropped
            // from its returned Uri, with headPath passed as the target. Both crop results are
            // then loaded from headPath.
            ImageUtil.cutImage(Uri.fromFile(new File(headPath)), This, CUT_CAMERCODE);
        } else if (requestCode == ALBUMCODE && resultCode == RESULT_OK) {
            ImageUtil.cutImage(data.getData(), This, CUT_ALBUMCODE, headPath);
        } else if (requestCode == CUT_ALBUMCODE && resultCode == RESULT_OK) {
            head.setImageURI(Uri.fromFile(new File(headPath)));
            headFile = new File(headPath);
        } else if (requestCode == CUT_CAMERCODE && resultCode == RESULT_OK) {
            head.setImageURI(Uri.fromFile(new File(headPath)));
            headFile = new File(headPath);
        } else if (requestCode == SELECTNUMBER && resultCode == RESULT_OK) {
            if (data != null) {
                Uri uri = data.getData();
                // The Uri from the contact picker points at one contact, so only the first row is
                // read.
                Cursor cursor = managedQuery(uri, null, null, null, null);
                if (cursor.moveToFirst()){
                    //姓名
                    name.setText(""+cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                    //获取联系人ID
                    String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                    String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                    //判断是否有电话
                    if ( hasPhone.equalsIgnoreCase("1")) {
                        //在联系人电话号码表中查找创建的contactId的联系人信息
                        Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID +" = ?",
                                new String[]{contactId}, null);
                        //下面开始查找电话
                        while (phones.moveToNext()) {
                            phone.setText(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                        }
                        phones.close();
                    }
                    // Cursors from managedQuery are managed by the activity; this one is closed by
                    // hand only below API level 14.
                    if (Build.VERSION.SDK_INT < 14) {
                        cursor.close();
                    }
                }
            }
        }
    }
    private void finishThis() {
        // Removes the temporary head image at headPath if one exists. This runs on both back and
        // successful save.
        if (isNotNull(headPath)) {
            headFile = new File(headPath);
            if (headFile.exists()) {
                headFile.delete();
            }
        }
        headFile = null;
        activityFinish();
    }

}
