/*
 * Edits an existing client's profile: name, phone, source, intended car, comparison car, color,
 * budget, notes, payment type, avatar and a set of server-defined custom fields. onCreate wires
 * the listeners, then loads the custom field definitions; when they arrive, initView fills the
 * widgets from the page parameters and builds one input row per field. Source and car choices made
 * on other pages come back through SPUtil keys read in onResume, and a new car choice is sent to
 * the server right away with changeYXCX. The save button validates the form and sends everything,
 * plus the non-empty custom values, with newAlterClientinfo. The avatar is taken by camera or
 * album, cropped into headPath, and that file is deleted when the page closes.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.KHZLNEWModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.xycl.XYCXActivity2;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.ImageUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Besides the listed parameters, the code reads source, car, compare, color, budget, beizhu,
 * payment, custom_flied, brand and model through getString, and sourceid, brandid, modelid, carid
 * and type through getInt.
 */
@NeedParameter(paras = {"cid","aid","uid","head","phone","name"})
public class KHZL_Edit_Activity extends BaseActivity{

    // Request codes for startActivityForResult. Camera and album results lead to a crop step whose
    // result returns under CUT_CAMERCODE or CUT_ALBUMCODE, and SELECTNUMBER is the contact pick.
    private final int CAMERCODE = 1000,ALBUMCODE = 2000,CUT_CAMERCODE = 3000,CUT_ALBUMCODE = 4000,SELECTNUMBER = 5000;
    // Avatar image path: the camera writes here, and after either crop the avatar shown is read
    // from this path.
    private String headPath;
    private File headFile;
    // Counts resumes that brought back a new car choice. When it is above zero, save takes the
    // brand and model names from SPUtil instead of from the page parameters.
    private int fix = 0;
    // One EditText per custom field, in the order the rows are attached. Each view's id is set to
    // the field id, and save sends that id as "id".
    private List<EditText> customEdittextList = new ArrayList<EditText>();
    // Set while a save request is in flight, so further taps on save send nothing. Both callbacks
    // clear it.
    private boolean isAdd = false;

    public KHZL_Edit_Activity() {
        super("KHZL_Edit_Activity");
    }
    @Mapping(id = R.id.bar_top_5_iv)private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv)private TextView title;
    @Mapping(id = R.id.bar_top_5_send)private TextView send;
    @Mapping(id = R.id.head)private SimpleDraweeView head;
    @Mapping(id = R.id.name)private EditText name;
    @Mapping(id = R.id.phone) private EditText phone;
    @Mapping(id = R.id.pick) private LinearLayout pick;
    @Mapping(id = R.id.guest_source)private TextView guest_source;
    @Mapping(id = R.id.guest_source_ll)private View guest_source_ll;
    private int sourceid;
    @Mapping(id = R.id.car) private TextView car;
    private int brand,model,carid;
    private String bname,mname,carname;
    @Mapping(id = R.id.duibichexing)private EditText duibichexing;
    private String compare;
    @Mapping(id = R.id.yixiangyanshe)private EditText yixiangyanshe;
    private String color;
    @Mapping(id = R.id.container)private LinearLayout container;
    @Mapping(id = R.id.goucheyusuan)private EditText goucheyusuan;
    private String budget;
    @Mapping(id = R.id.qitabeizhu)private EditText qitabeizhu;
    private String note;
    @Mapping(id = R.id.yxcx)private View yxcx_ll;
    private int type;
    @Mapping(id = R.id.fk_radiogroup) private RadioGroup fk_radiogroup;
    @Mapping(id = R.id.qk) private RadioButton qk_radioButton;
    @Mapping(id = R.id.aj) private RadioButton aj_radioButton;
    private String payment;
    // Payment string actually sent on save. initView sets it and the radio group listener keeps it
    // in step, while payment keeps the value that was passed in.
    private String temppayment;
    private DataControl data;
    // Field definitions from getFormFields("create"). The input rows are built from this list.
    List<KHZLNEWModel.UserBean.FieldsBean> customFieldsList;
    // Values stored earlier for this client, parsed from custom_flied. A value is used only when
    // its index and id both match customFieldsList.
    List<KHZLNEWModel.UserBean.FieldsBean> fieldsFromPrev;


    // Created during construction on the main thread, so runnables posted to it from the
    // row-building thread run on the UI thread.
    private Handler addViewHander = new Handler();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_khzl_2);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        title.setText("编辑资料");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticMethod.hideInputMethod(getApplicationContext(), back);
                finishThis();
            }
        });
        send.setText("保存");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tempbname;
                String tempmname;
                // fix > 0 means onResume stored a new car choice. Its names stay in SPUtil because
                // onResume removes only _tjyh_carname.
                if(fix>0){
                    tempbname = SPUtil.get(This,"_tjyh_bname","").toString();
                    tempmname = SPUtil.get(This,"_tjyh_mname","").toString();
                }else{
                    tempbname = getString("brand");
                    tempmname = getString("model");
                }
                // A whitespace-only optional field is cleared, so the trimmed value sent for it
                // below is empty.
                if(!isNotNull(duibichexing.getText().toString().trim())){duibichexing.setText("");}
                if(!isNotNull(yixiangyanshe.getText().toString().trim())){yixiangyanshe.setText("");}
                if(!isNotNull(goucheyusuan.getText().toString().trim())){goucheyusuan.setText("");}
                if(!isNotNull(qitabeizhu.getText().toString().trim())){qitabeizhu.setText("");}
                // Checks run in order and stop at the first failure: name, phone format, source
                // text, car text. Only the name check moves focus.
                if(!isNotNull(name.getText().toString().trim())){
                    showMsg("姓名不能为空");
                    name.requestFocus();
                }else if(isNotNull(phone.getText().toString().trim())&&!phone.getText().toString().trim().startsWith("+")&&!phone.getText().toString().trim().startsWith("-")&&!checkCellPhone(phone.getText().toString().trim())){
                    showMsg("电话号码格式不对");
                }else if(!isNotNull(guest_source.getText().toString().trim())){
                    showMsg("客户来源不能为空");
                }else if(!isNotNull(car.getText().toString().trim())){
                    showMsg("心仪车款不能为空");
                }else {
                    if(!isAdd){
                        isAdd = true;
                        List<HashMap<String, Object>> customFields = null;
                        // Each entry in customEdittextList carries its own field id, so only the
                        // rows that have been built are read.
                        if (customFieldsList != null && customEdittextList != null){
                            customFields = new ArrayList<>();
                            for (int i = 0; i< customEdittextList.size(); i++){
                                // Null or blank rows are left out, so an untouched custom field is
                                // not sent at all.
                                if(customEdittextList.get(i) == null || TextUtils.isEmpty(customEdittextList.get(i).getText().toString().trim()))
                                    continue;
                                HashMap<String, Object> map = new HashMap<>();
                                map.put("id", customEdittextList.get(i).getId());
                                map.put("value", customEdittextList.get(i).getText().toString().trim());
                                customFields.add(map);
                            }
                        }

                        // Brand, model and car ids come from initView or the latest onResume, and
                        // the names from tempbname and tempmname. On success finishThis deletes
                        // the avatar file and closes the page. On failure only the flag is
                        // cleared, so the user can retry.
                        data.newAlterClientinfo(getString("aid"),getString("cid"), name.getText().toString().trim(), phone.getText().toString().trim(), sourceid, brand, tempbname, model, tempmname, carid, car.getText().toString().trim(), type, yixiangyanshe.getText().toString().trim(), goucheyusuan.getText().toString().trim(), duibichexing.getText().toString().trim(), temppayment, qitabeizhu.getText().toString().trim(), customFields, new IHttpResponse() {
                            @Override
                            public void onSucc(Object data) {
                                isAdd = false;
                                StaticMethod.hideInputMethod(getApplicationContext(),send);
                                showMsg("保存成功");
                                finishThis();
                            }

                            @Override
                            public void onFail(String message) {
                                isAdd = false;
                                showMsg(message);
                            }
                        });
                    }
                }
            }
        });

        pick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StaticMethod.pickPhone(This, SELECTNUMBER);
            }
        });

        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The path is refreshed before the dialog, so the camera output and both crop
                // steps use the same value.
                headPath = StaticMethod.getHeadPath(headPath);
                new AlertDialog.Builder(This).setTitle("请选择").setItems(new String[]{"拍照", "相册"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(which==0){
                            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // The camera writes the full image straight to headPath, and
                            // onActivityResult then crops it from that file.
                            intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(headPath)));
                            This.startActivityForResult(intent, CAMERCODE);
                        }else{
                            // The album result gives a content Uri, which onActivityResult crops
                            // into headPath.
                            Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            This.startActivityForResult(intent, ALBUMCODE);
                        }
                    }
                }).show();
            }
        });

        guest_source_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A chosen source is picked up in onResume from the cheyuan, sourcename and
                // sourceid keys.
                openTempStack();
                activityRoute(KHZL_Guest_SourceActivity.class);
            }
        });
        yxcx_ll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openTempStack();
                // pageType 0 is stored before routing. A car choice is picked up in onResume when
                // the youcanshu key is set.
                setInt("pageType", 0);
                activityRoute(XYCXActivity2.class);
            }
        });
        fk_radiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
                // Any other checked id leaves temppayment unchanged.
                switch (checkedId) {
                    case R.id.qk:
                        temppayment = "全款";
                        break;
                    case R.id.aj:
                        temppayment = "按揭";
                        break;
                }
            }
        });
        // Posting to the title view defers the request until the view is attached. initView runs
        // only in onSucc, so after a failed load the stored client values are not filled in.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
                data.getFormFields("create", new IHttpResponse() {
                    @Override
                    public void onSucc(Object jsonStr) {
                        StaticMethod.closeLoading();
                        // The response is a JSON array of field definitions, parsed with the same
                        // model type that custom_flied uses.
                        customFieldsList = getGson().fromJson(jsonStr.toString(), new TypeToken<List<KHZLNEWModel.UserBean.FieldsBean>>(){}.getType());
                        initView();

                    }

                    @Override
                    public void onFail(String message) {
                        StaticMethod.closeLoading();
                        showMsg(message);
                    }
                });
            }
        });
    }

    private void initView() {
        head.setImageURI(Uri.parse(""+getString("head")));
        // Each text field is filled only when isNotNull accepts the parameter; otherwise the
        // layout's own text stays.
        if(isNotNull(getString("name"))){name.setText(""+getString("name"));}
        if(isNotNull(getString("phone"))){phone.setText(""+getString("phone"));}
        if(isNotNull(getString("source"))){guest_source.setText(""+getString("source"));}
        if(isNotNull(getString("car"))){car.setText(""+getString("car"));}
        if(isNotNull(getString("compare"))){duibichexing.setText(""+getString("compare"));}
        if(isNotNull(getString("color"))){yixiangyanshe.setText(""+getString("color"));}
        if(isNotNull(getString("budget"))){goucheyusuan.setText(""+getString("budget"));}
        if(isNotNull(getString("beizhu"))){qitabeizhu.setText(""+getString("beizhu"));}
        sourceid = getInt("sourceid");
        brand = getInt("brandid");
        model = getInt("modelid");
        carid = getInt("carid");
        type = getInt("type");
        payment = getString("payment");
        // Any payment value other than "按揭" selects the other button. setChecked also fires the
        // group listener, which sets the same temppayment.
        if(payment.equals("按揭")){
            aj_radioButton.setChecked(true);
            temppayment = "按揭";
        }else{
            qk_radioButton.setChecked(true);
            temppayment = "全款";
        }
        // custom_flied is parsed only when it is not the empty string. Otherwise fieldsFromPrev
        // stays null and every row shows a hint.
        if (!"".equals(getString("custom_flied"))) {
            fieldsFromPrev = getGson().fromJson(getString("custom_flied"), new TypeToken<List<KHZLNEWModel.UserBean.FieldsBean>>() {}.getType());
        }
        // With no definitions, no rows are built and customEdittextList stays empty.
        if (customFieldsList != null && customFieldsList.size() >0){
            initCustomFileView(customFieldsList);
        }
    }

    private void initCustomFileView(final List<KHZLNEWModel.UserBean.FieldsBean> customFieldsList) {
        // The views are created on a worker thread, but each row is attached through
        // addViewHander, so the container and customEdittextList change only on the UI thread, in
        // list order.
        new Thread(){
            @Override
            public void run() {
                for (int i=0; i<customFieldsList.size(); i++){
                    if(customFieldsList.get(i)==null) continue;
                    final LinearLayout subLayout = new LinearLayout(This);
                    subLayout.setOrientation(LinearLayout.HORIZONTAL);
                    subLayout.setGravity(Gravity.CENTER_VERTICAL);
                    subLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(This, 40)));

                    final TextView name = new TextView(This);
                    name.setTextColor(getResources().getColor(R.color.black));
                    name.setTextSize(14);
                    name.setPadding(DensityUtil.dp2px(This,15),0,0,0);
                    name.setWidth(DensityUtil.dp2px(This, 95));

                    final EditText value = new EditText(This);
                    value.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                    value.setTextColor(getResources().getColor(R.color.black));
                    value.setTextSize(13);
                    value.setPadding(DensityUtil.dp2px(This,25),0,0,0);
                    value.setSingleLine();

                    // 修改光标样式
                    try {
                        // If the field cannot be set, the exception is printed and the row is
                        // still built with the default cursor.
                        Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                        f.setAccessible(true);
                        f.set(value, R.drawable.cursor);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                    value.setBackgroundDrawable(null);
                    // The field id doubles as the view id, which is how save recovers which field
                    // each value belongs to.
                    value.setId(customFieldsList.get(i).getId());

                    final TextView divideLine = new TextView(This);
                    divideLine.setHeight(DensityUtil.dp2px(This, 0.5f));
                    divideLine.setBackgroundColor(getResources().getColor(R.color.line));

                    if(customFieldsList.get(i)!=null && customFieldsList.get(i).getName() != null){
                        name.setText(customFieldsList.get(i).getName());
                    }else{
                        name.setText("");
                    }
                    // Values match by position and id. With definition ids [7, 9] and stored ids
                    // [7, 8], row 0 gets its stored value and row 1 gets a hint. A matching entry
                    // with a null value yields empty text and no hint.
                    if(fieldsFromPrev != null &&  i < fieldsFromPrev.size() && fieldsFromPrev.get(i)!=null){
                        if( fieldsFromPrev.get(i).getId() == customFieldsList.get(i).getId()){
                            if(fieldsFromPrev.get(i).getValue()  != null)
                                value.setText(fieldsFromPrev.get(i).getValue());
                            else
                                value.setText("");
                        }else{
                            value.setHint("请输入"+customFieldsList.get(i).getName());
                        }
                    }else{
                        value.setHint("请输入"+customFieldsList.get(i).getName());
                    }
                    // Each row is added after a divider line, so every row has a divider above it.
                    addViewHander.post(new Runnable() {
                        @Override
                        public void run() {
                            customEdittextList.add(value);
                            subLayout.addView(name);
                            subLayout.addView(value);
                            container.addView(divideLine);
                            container.addView(subLayout);
                        }
                    });

                }
            }
        }.start();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The youcanshu key marks a returned car choice. Brand, model and car ids are parsed from
        // the _tjyh_ keys, and the name fields and car text are set from the same keys.
        if(!SPUtil.get(This, "youcanshu", "").toString().equals("")){
            fix++;
            brand = Integer.parseInt(SPUtil.get(This,"_tjyh_brand","").toString());
            bname = SPUtil.get(This,"_tjyh_bname","").toString();
            model = Integer.parseInt(SPUtil.get(This,"_tjyh_model","").toString());
            mname = SPUtil.get(This,"_tjyh_mname","").toString();
            carid = Integer.parseInt(SPUtil.get(This,"_tjyh_carid","").toString());
            carname = SPUtil.get(This,"_tjyh_carname","").toString();
            car.setText(SPUtil.get(This,"_tjyh_carname","").toString());
            // Only the car name key is removed here. The brand and model names stay for save to
            // read while fix > 0.
            SPUtil.remove(This, "_tjyh_carname");
            StaticMethod.showLoading(This);
            // The intended car is changed on the server at once, separately from the save button,
            // using the current user's id and area and the client's cid.
            data.changeYXCX(getUserInfo().getAu_id(), getUserInfo().getA_areaid(),getString("cid"),brand,bname,model,mname,carid,carname,new IHttpResponse() {
                @Override
                public void onSucc(Object data) {
                    StaticMethod.closeLoading();
                    showMsg("修改意向车型成功");
                }

                @Override
                public void onFail(String message) {
                    StaticMethod.closeLoading();
                    showMsg(message);
                }
            });
        }
        // Both flags are removed after every resume, so a choice is applied only once.
        SPUtil.remove(This, "youcanshu");
        if(!SPUtil.get(This, "cheyuan", "").toString().equals("")){
            guest_source.setText(SPUtil.get(This,"sourcename","").toString());
            // The stored source id is cast directly to Integer, with 0 as the default when it is
            // missing.
            sourceid = (Integer) SPUtil.get(This,"sourceid",0);
        }
        SPUtil.remove(This, "cheyuan");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results that are not RESULT_OK are ignored, and so is a SELECTNUMBER result without an
        // Intent.
        if(requestCode==CAMERCODE&&resultCode==RESULT_OK) {
            ImageUtil.cutImage(Uri.fromFile(new File(headPath)),This,CUT_CAMERCODE);
        }else if(requestCode==ALBUMCODE&&resultCode==RESULT_OK) {
            // For the album, the picked Uri is cropped with headPath as the target, so both crop
            // branches below read the same file.
            ImageUtil.cutImage(data.getData(),This,CUT_ALBUMCODE,headPath);
        }else if(requestCode==CUT_ALBUMCODE&&resultCode==RESULT_OK) {
            head.setImageURI(Uri.fromFile(new File(headPath)));
            headFile = new File(headPath);
        }else if(requestCode==CUT_CAMERCODE&&resultCode==RESULT_OK) {
            head.setImageURI(Uri.fromFile(new File(headPath)));
            headFile = new File(headPath);
        }else if(requestCode==SELECTNUMBER&&resultCode==RESULT_OK&&data!=null) {

            Uri contactData = data.getData();
            // The picked contact Uri is queried, and only its first row is used for the name and
            // the phone lookup.
            Cursor cursor = managedQuery(contactData, null, null, null, null);//managedQuery()是一个过时的方法
            if (cursor.moveToFirst()) {
                name.setText(""+cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME)));
                String haanumber = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Phone rows are looked up only when HAS_PHONE_NUMBER is "1". Each row overwrites
                // the phone field, so the last number returned is the one left.
                if (haanumber.equalsIgnoreCase("1")) {
                    Cursor phones = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, "contact_id = " + id, null, null);
                    while (phones.moveToNext()) {
                        phone.setText(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                    }
                    phones.close();
                }
                // The contact cursor is closed here only when SDK_INT is below 14.
                if(Build.VERSION.SDK_INT<14){cursor.close();}
            }

        }
    }

    // Deletes the avatar file at headPath if it exists, clears headFile, then finishes through
    // activityFinish. Both the back button and a successful save end here.
    private void finishThis() {
        if(isNotNull(headPath)){
            headFile = new File(headPath);
            if(headFile.exists()){
                headFile.delete();
            }
        }
        headFile= null;
        activityFinish();
    }

    // Accepts exactly eleven digits starting with 1: "13800138000" matches, but "23800138000" and
    // "138001380001" do not.
    public boolean checkCellPhone(String cellPhoneNr) {
        String reg = "^[1][\\d]{10}";
        return startCheck(reg, cellPhoneNr);
    }

    // matches() must cover the whole string, so trailing characters fail even though the pattern
    // has no end anchor.
    public boolean startCheck(String reg, String string) {
        Pattern pattern = Pattern.compile(reg);
        Matcher matcher = pattern.matcher(string);
        return matcher.matches();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 5 is handled. When the first permission is granted, the contact picker
        // opens again with SELECTNUMBER; otherwise a toast reports that the permission could not
        // be obtained.
        if(requestCode == 5){
            if(grantResults.length> 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                StaticMethod.pickPhone(This,SELECTNUMBER);
            }else{
                Toast.makeText(this,"获取不到权限",Toast.LENGTH_SHORT).show();
            }
        }
    }
}
