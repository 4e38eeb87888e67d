/*
 * Runs a form screen that collects a customer's name, phone, source, intended car, level,
 * description, optional extra details and server-defined custom fields, then submits them in one
 * DataControl.addClient2 call. onCreate wires every control and posts a task that fetches the
 * custom field definitions and the default level. Custom rows are built on a worker thread and
 * attached through a handler. Picked values come back into fields from several places: the source
 * from a popup list, the car from SPUtil in onResume, and the contact and follow-up record through
 * onActivityResult. Submission checks required inputs in a fixed order, blocks repeat taps with
 * isadd, and can first copy the name and phone into the device contacts.
 */
package com.torvifen.qcxg.page.base.xsgw.activity;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.ConfigInfoModel;
import com.torvifen.qcxg.model.CustomFieldsModel;
import com.torvifen.qcxg.model.KHLYModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.xycl.XYCXActivity2;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.ScreenUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Fields marked with Mapping are bound to layout views by id, with defaultValue giving the initial
 * text, before onCreate's listeners use them.
 */
public class XSGW_AddActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;

    @Mapping(id = R.id.add_car)
    private RelativeLayout addCar;                  //添加车辆信息

    @Mapping(id = R.id.add_record)
    private LinearLayout addRecord;              //添加跟进记录
    @Mapping(id = R.id.record_txt)
    private TextView recordTxt;                 //显示购车记录数据

    @Mapping(id = R.id.add_phone)
    private LinearLayout addPhone;                 //手动添加电话
    @Mapping(id = R.id.carname_txt)
    private TextView carNameTxt;                        //具体所选车型
    @Mapping(id = R.id.phone)
    private EditText phone;                             //手动输入电话号码
    @Mapping(id = R.id.name)
    private TextView name;                            //客户姓名
    @Mapping(id = R.id.tjkhly_txt)
    private TextView tjkhlyTxt;                         //选择客户来源
    @Mapping(id = R.id.ra)
    private RadioButton radioLevelA;
    @Mapping(id = R.id.rb)
    private RadioButton radioLevelB;
    @Mapping(id = R.id.rc)
    private RadioButton radioLevelC;
    @Mapping(id = R.id.rh)
    private RadioButton radioLevelH;
    @Mapping(id = R.id.description)
    private EditText description;                       //客户需求
    @Mapping(id = R.id.yes)
    private RadioButton yes;
    @Mapping(id = R.id.no)
    private RadioButton no;

    @Mapping(defaultValue = "添加用户", id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(defaultValue = "完成", id = R.id.bar_top_5_send)
    private TextView send;
    @Mapping(id = R.id.tjkhly_rl)
    private RelativeLayout tjkhlyBtn;

    @Mapping(id = R.id.customContainer)
    private LinearLayout customContainer;

    @Mapping(id = R.id.mask)
    private RelativeLayout mask;
    @Mapping(id = R.id.qtzl_rl)
    private RelativeLayout qtzlBtn;
    /**
     * Root view inflated in onCreate; it anchors both popups and supplies the window token for
     * hiding the keyboard.
     */
    private View view;
    private ListView myListView;
    private PopupWindow mPopupWindow;
    /**
     * Network access for the form fields, the config level, the source list and the final submit.
     */
    private DataControl data;

    /**
     * Popup for the optional color, budget, comparison and payment details; created on first use
     * and reused afterwards.
     */
    private PopupWindow qizlWindow;

    /**
     * Set when a submit request starts and cleared in both callbacks, so a second tap on the send
     * button while a request is pending does nothing.
     */
    private boolean isadd = false;

    /**
     * brand, bname, model, mname, carid and carname are filled from SPUtil in onResume; submission
     * needs bname, mname and carname all non-empty.
     */
    private int brand;
    private String bname;
    private int model;
    private String mname;
    private int carid;
    private String carname;
    /**
     * Id of the chosen customer source, set when a row of the source popup is tapped; it stays 0
     * until then.
     */
    private int sourceID;
    /**
     * Starts at 4 and is replaced with StaticMethod.getLevelId of the checked letter whenever a
     * level radio button becomes checked.
     */
    private int level = 4;
    /**
     * color, budget, compare and payment are only written by the confirm button of the
     * extra-details popup and may be null at submit.
     */
    private String color;
    private String budget;//预算
    private String compare;//参照
    private String payment;//付款方式
    /**
     * True only while the yes button was the last of yes/no to become checked; it decides whether
     * saveToContacts runs before submitting.
     */
    private boolean isSave = false;

    private InputMethodManager imm;

    /**
     * Definitions returned by getFormFields; null until that request succeeds.
     */
    private List<CustomFieldsModel> customFieldsList;
    /**
     * One EditText per custom field, in definition order, each with its view id set to the field
     * id so the id can be read back at submit.
     */
    private List<EditText> customEdittextList = new ArrayList<EditText>();
    /**
     * Created with the activity, so the Runnables that initCustomFileView posts to it run on the
     * activity's main looper.
     */
    private Handler addViewHander = new Handler();

    public XSGW_AddActivity() {
        super("XSGW_AddActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The inflated root is kept in view because popups are shown relative to it.
        view = LayoutInflater.from(This).inflate(R.layout.xsgw_activity_add, null);

        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        // yes and no are the only places that change isSave, so the last button checked wins.
        yes.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSave = true;
                }
            }
        });
        no.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    isSave = false;
                }
            }
        });
        // Each level button writes level only when it becomes checked, so level follows the button
        // selected last, whether by a tap or by switchLevel.
        radioLevelH.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    level = StaticMethod.getLevelId("H");
                }
            }
        });
        radioLevelA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    level = StaticMethod.getLevelId("A");
                }
            }
        });
        radioLevelB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    level = StaticMethod.getLevelId("B");
                }
            }
        });
        radioLevelC.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    level = StaticMethod.getLevelId("C");
                }
            }
        });
        phone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        name.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // Request code 1000 is handled in onActivityResult, which fills the name and phone from
        // the picked contact.
        addPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.pickPhone(This, 1000);
            }
        });
        addCar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // pageType 0 is stored before opening the car picker; the chosen car is read back
                // from SPUtil in onResume.
                setInt("pageType", 0);
                activityRoute(XYCXActivity2.class);
            }
        });
        addRecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 500 returns the follow-up record text that onActivityResult shows
                // in recordTxt.
                activityForResultRoute(XSGW_AddGJJLActivity.class, 500);
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order and stop at the first failure: name, phone, source, the
                // three car names, then description; only name and phone also move focus to the
                // empty field.
                if (!isNotNull(name.getText().toString())) {
                    showMsg("姓名不能为空");
                    name.setFocusable(true);
                    name.setFocusableInTouchMode(true);
                    name.requestFocus();
                } else if (!isNotNull(phone.getText().toString())) {
                    showMsg("电话不能为空");
                    phone.setFocusable(true);
                    phone.setFocusableInTouchMode(true);
                    phone.requestFocus();
                } else if (!isNotNull(tjkhlyTxt.getText().toString().trim())) {
                    showMsg("客户来源不能为空");
                    //用户知道的型号和车型是必填
                } else if (!(isNotNull(bname) && isNotNull(mname) && isNotNull(carname))) {
                    showMsg("心仪车型不能为空");
                } else if (!isNotNull(description.getText().toString().trim())) {
                    showMsg("客户描述不能为空");
                } else {
                    // While a previous submit is still pending, the tap is ignored.
                    if (isadd) {
                        //已经点击了就不在点击了
                    } else {
                        isadd = true;
                        StaticMethod.showLoading(This);

                        // Spaces and dashes are removed and a leading +86 is dropped, so "+86
                        // 123-4567" becomes "1234567".
                        String str = phone.getText().toString().trim().replaceAll(" ", "").replaceAll("-", "");
                        if (str.startsWith("+86")) {
                            str = str.substring(3);
                        }
                        //保存到手机通讯录
                        if (isSave) {
                            // Runs synchronously before the upload, so the contact is written even
                            // if the server request later fails.
                            saveToContacts();
                        }
                        List<HashMap<String, Object>> customFields = null;
                        // Custom values are sent only when definitions were loaded; otherwise null
                        // is passed. Blank entries are left out, and each map pairs the field id
                        // (taken from the EditText id) with its trimmed text.
                        if (customFieldsList != null && customEdittextList != null) {
                            customFields = new ArrayList<HashMap<String, Object>>();
                            for (int i = 0; i < customEdittextList.size(); i++) {
                                if (customEdittextList.get(i) != null && !TextUtils.isEmpty(customEdittextList.get(i).getText().toString().trim())) {
                                    HashMap<String, Object> map = new HashMap<String, Object>();
                                    map.put("id", customEdittextList.get(i).getId());
                                    map.put("value", customEdittextList.get(i).getText().toString().trim());
                                    customFields.add(map);
                                }
                            }
                        }

                        // The send button's validation makes sure name, phone and description are
                        // non-empty, but the name and description are sent untrimmed while the
                        // phone is the cleaned string.
                        data.addClient2(getUserInfo().getA_areaid(), name.getText().toString(), str, sourceID, brand, bname, model, mname, carid, carname,
                                level, color, budget, compare, payment, description.getText().toString(), customFields, new IHttpResponse() {
                                    @Override
                                    public void onSucc(Object response) {
                                        // isadd is reset in both callbacks so a failed submit can
                                        // be retried.
                                        isadd = false;
                                        StaticMethod.closeLoading();
                                        StaticMethod.showMSG(This, "添加成功！");
                                        activityFinish();
                                    }

                                    @Override
                                    public void onFail(String response) {
                                        isadd = false;
                                        StaticMethod.closeLoading();
                                        showMsg(response);
                                    }
                                });
                    }
                }
            }
        });
        tjkhlyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(1);
            }
        });
        qtzlBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(2);
            }
        });

        // Posting through title queues this work on the main thread after onCreate returns, and
        // the loading dialog it opens is closed by whichever custom-field path finishes.
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
                data.getFormFields("create", new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        customFieldsList = getGson().fromJson(response.toString(), new TypeToken<List<CustomFieldsModel>>() {
                        }.getType());
                        // If there are custom fields, initCustomFileView closes the loading dialog
                        // after attaching them; otherwise it is closed here.
                        if (customFieldsList != null && customFieldsList.size() > 0) {
                            initCustomFileView();
                        } else {
                            StaticMethod.closeLoading();
                        }
                    }

                    @Override
                    public void onFail(String response) {
                        StaticMethod.closeLoading();
                        showMsg(response);
                    }
                });
                // The configured default level is applied by clicking the matching radio button,
                // which updates level through that button's listener.
                data.getConfigInfo(getUserInfo().getA_areaid(), "xg_default_level", new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        ConfigInfoModel info = getGson().fromJson(response.toString(), ConfigInfoModel.class);
                        switchLevel(info.getValue());
                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                    }
                });
            }
        });
    }

    /**
     * Each definition becomes a horizontal row with a label, a required marker, a 200dp
     * single-line EditText and a divider below it. Rows are built on a new thread, and every
     * attach is posted to addViewHander; the final post that closes loading is queued after all
     * row posts, so it runs once every row is on screen.
     */
    private void initCustomFileView() {
        new Thread() {
            @Override
            public void run() {
                for (int i = 0; i < customFieldsList.size(); i++) {
                    final LinearLayout subLayout = new LinearLayout(This);
                    subLayout.setOrientation(LinearLayout.HORIZONTAL);
                    subLayout.setGravity(Gravity.CENTER_VERTICAL);
                    subLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(This, 45)));
                    subLayout.setPadding((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, 0, 0);
                    final TextView name = new TextView(This);
                    name.setTextColor(getResources().getColor(R.color.black));
                    final TextView reddot = new TextView(This);
                    reddot.setTextColor(getResources().getColor(R.color.red));
                    reddot.setPadding(DensityUtil.dp2px(This, 5), 0, 0, 0);
                    // A required value of 1 shows a red "*"; any other value puts a newline in the
                    // marker instead.
                    if (customFieldsList.get(i).getRequired() == 1) {
                        reddot.setText("*");
                    } else {
                        reddot.setText("\n");
                    }
                    final EditText value = new EditText(This);
                    value.setLayoutParams(new LinearLayout.LayoutParams(DensityUtil.dp2px(This, 200), LinearLayout.LayoutParams.MATCH_PARENT));
                    value.setTextColor(getResources().getColor(R.color.black));
                    value.setTextSize(12);
                    value.setHintTextColor(getResources().getColor(R.color.text_color_hint));
                    value.setSingleLine();
                    // Sets the private mCursorDrawableRes field by reflection to use
                    // R.drawable.cursor; any failure is printed and the default cursor stays.
                    try {
                        Field f = TextView.class.getDeclaredField("mCursorDrawableRes");
                        f.setAccessible(true);
                        f.set(value, R.drawable.cursor);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    value.setBackgroundDrawable(null);
                    // When the definition has no name, the label is blank and no hint is set.
                    if (customFieldsList.get(i).getName() != null) {
                        name.setText(customFieldsList.get(i).getName());
                        value.setHint("请输入" + customFieldsList.get(i).getName());
                    } else {
                        name.setText("");
                    }
                    // The id ties the EditText back to its definition at submit, and the tag keeps
                    // the required flag.
                    value.setId(customFieldsList.get(i).getId());
                    value.setTag(customFieldsList.get(i).getRequired());
                    final TextView divideLine = new TextView(This);
                    divideLine.setHeight(DensityUtil.dp2px(This, 0.5f));
                    divideLine.setBackgroundColor(getResources().getColor(R.color.line));

                    addViewHander.post(new Runnable() {
                        @Override
                        public void run() {
                            // The EditText is added to customEdittextList in the same posted task
                            // that attaches it, so list order matches on-screen order.
                            customEdittextList.add(value);
                            subLayout.addView(name);
                            subLayout.addView(reddot);
                            subLayout.addView(value);
                            customContainer.addView(subLayout);
                            customContainer.addView(divideLine);
                        }
                    });
                }

                addViewHander.post(new Runnable() {
                    @Override
                    public void run() {
                        StaticMethod.closeLoading();
                    }
                });
            }
        }.start();
    }

    /**
     * Maps the config value to a button: 1 is H, 2 is A, 3 is B, and any other value, including 0,
     * selects C.
     */
    private void switchLevel(int level) {
        switch (level) {
            case 1:
                radioLevelH.performClick();
                break;
            case 2:
                radioLevelA.performClick();
                break;
            case 3:
                radioLevelB.performClick();
                break;
            default:
                radioLevelC.performClick();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only when youcanshu holds a non-empty value. It then loads the car choice into all
        // six fields and removes only the _tjyh_carname key.
        if (!SPUtil.get(this, "youcanshu", "").toString().equals("")) {//跟从其他页面返回时有参数
            brand = Integer.parseInt(SPUtil.get(this, "_tjyh_brand", "").toString());
            bname = SPUtil.get(this, "_tjyh_bname", "").toString();
            model = Integer.parseInt(SPUtil.get(this, "_tjyh_model", "").toString());
            mname = SPUtil.get(this, "_tjyh_mname", "").toString();
            carid = Integer.parseInt(SPUtil.get(this, "_tjyh_carid", "").toString());
            carname = SPUtil.get(this, "_tjyh_carname", "").toString();

            carNameTxt.setText(SPUtil.get(this, "_tjyh_carname", "").toString());
            SPUtil.remove(This, "_tjyh_carname");
        }
        // youcanshu is removed on every resume, so the car choice is loaded at most once per
        // return.
        SPUtil.remove(This, "youcanshu");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent2) {
        super.onActivityResult(requestCode, resultCode, intent2);
        // Handles the contact picker started with 1000. A null cursor shows a permission message;
        // an empty cursor leaves the fields unchanged.
        if (requestCode == 1000 && resultCode == RESULT_OK) {
            if (intent2 != null) {
                // 获得DATA表中的名字
                Uri contactData = intent2.getData();    // data里面封装了返回结果的uri
                Cursor cursor = getContentResolver().query(contactData, null, null, null, null);
                if (cursor == null) {
                    showMsg("读取不到数据，请检查应用权限");
                } else if (cursor.moveToFirst()) {
                    // 获得联系人的姓名
                    name.setText(""
                            + cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));

                    // HAS_PHONE_NUMBER is read as a string and compared with "1" before the phone
                    // table is queried for that contact id.
                    String haanumber = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.CommonDataKinds.Phone.HAS_PHONE_NUMBER));
                    // 获取联系人phone_number
                    String id = cursor
                            .getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
                    if (haanumber.equalsIgnoreCase("1")) {
                        Cursor phones = getContentResolver().query(
                                ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                        if (phones != null) {
                            // Each phone row overwrites the field, so a contact with several
                            // numbers ends with the last one returned.
                            while (phones.moveToNext()) {
                                String ph = phones.getString(phones
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                                phone.setText(ph);
                            }
                            // The phone cursor is closed once read.
                            phones.close();
                        }
                    }
                }
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else if (requestCode == 500) {
            if (resultCode == RESULT_OK) {
                if (intent2 != null) {
                    recordTxt.setText(intent2.getStringExtra("record_txt"));
                    recordTxt.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    // 保存新建的联系人信息
    private void saveToContacts() {
        // All four inserts go through one applyBatch. The raw contact is inserted first, and each
        // data row's back reference to index 0 gives it that new raw contact id, so the raw
        // contact must stay first in the list.
        Uri uri = Uri.parse("content://com.android.contacts/raw_contacts");
        ContentResolver resolver = getContentResolver();
        ArrayList<ContentProviderOperation> operations = new ArrayList<ContentProviderOperation>();

        //先插入一条空的原始联系人 最后build一个insert()
        ContentProviderOperation operation1 = ContentProviderOperation.newInsert(uri)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build();
        operations.add(operation1);

        //给通讯录中添加姓名
        operation1 = ContentProviderOperation.newInsert(Uri.parse("content://com.android.contacts/data"))
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, name.getText().toString().trim()).build();
        // The given name is the trimmed name field.
        operations.add(operation1);

        //将号码和号码类型插入数据库
        operation1 = ContentProviderOperation.newInsert(Uri.parse("content://com.android.contacts/data"))
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, "2")
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getText().toString().trim().replaceAll(" ", "").replaceAll("-", "")).build();
        // The number is stripped of spaces and dashes the same way the send button cleans it, but
        // a +86 prefix is kept here.
        operations.add(operation1);

        //将email和email类型插入数据库
        String email = "";
        // An email data row is added with the local email value and type "2".
        operation1 = ContentProviderOperation.newInsert(Uri.parse("content://com.android.contacts/data"))
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, "2")
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email).build();
        operations.add(operation1);
        // A failed batch is printed and reported with a message. Customer submission still goes
        // ahead because this runs before addClient2 and returns normally.
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (Exception e) {
            e.printStackTrace();
            showMsg("保存到通讯录失败");
        }
    }

    /**
     * popType 1 shows the customer source list; popType 2 shows the extra-details sheet. Any other
     * value only hides the keyboard.
     */
    private void popWindow(int popType) {
        //隐藏软键盘
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        if (popType == 1) {
            // The source popup is created once, with a height equal to the screen minus the status
            // bar and the top bar, so it fits below the title bar.
            if (mPopupWindow == null) {
                View popView = This.getLayoutInflater().inflate(R.layout.loan_calculator_layout, null);

                myListView = (ListView) popView.findViewById(R.id.listview);
                int height = ScreenUtil.getScreenHeight(This) - ScreenUtil.getStatusHeight(This) - (int) getResources().getDimension(R.dimen.bar_top_height);

                mPopupWindow = new PopupWindow(popView, WindowManager.LayoutParams.WRAP_CONTENT, height, true);
                mPopupWindow.setTouchable(true);
                mPopupWindow.setOutsideTouchable(true);
                mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                mPopupWindow.setFocusable(true);
                mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);

                // The mask is shown when the source popup opens and hidden by this listener
                // however it is dismissed.
                mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        changeMaskView(false);
                    }
                });
            }
            // The list is fetched again every time the popup opens, so each showing uses a fresh
            // source list.
            initListView();
            mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
            changeMaskView(true);
        } else if (popType == 2) {
            if (qizlWindow == null) {
                View popView = This.getLayoutInflater().inflate(R.layout.pop_qtzl, null);
                // This sheet's height takes off only the status bar, so it reaches higher than the
                // source popup and shows no mask.
                int height = ScreenUtil.getScreenHeight(This) - ScreenUtil.getStatusHeight(This);
                final EditText colorTxt = (EditText) popView.findViewById(R.id.color);
                final EditText budgetTxt = (EditText) popView.findViewById(R.id.budget);
                final EditText compareTxt = (EditText) popView.findViewById(R.id.compare);
                final RadioGroup paymentGrop = (RadioGroup) popView.findViewById(R.id.payment);

                final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                TextView title = (TextView) popView.findViewById(R.id.bar_top_10_tv);
                title.setText("其他资料");
                TextView save = (TextView) popView.findViewById(R.id.bar_top_10_send);
                save.setText("确定");
                // Confirm copies the three text fields into color, budget and compare. Payment
                // changes only if btn1 or btn2 is checked; otherwise it keeps its old value.
                save.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        if (paymentGrop.getCheckedRadioButtonId() == R.id.btn1) {
                            payment = "按揭";
                        } else if (paymentGrop.getCheckedRadioButtonId() == R.id.btn2) {
                            payment = "全款";
                        }
                        color = colorTxt.getText().toString();
                        budget = budgetTxt.getText().toString();
                        compare = compareTxt.getText().toString();
                        qizlWindow.dismiss();
                    }
                });
                ImageView back = (ImageView) popView.findViewById(R.id.bar_top_10_iv);
                // Back closes the sheet without copying values; because the window is reused, the
                // typed text stays and is captured by a later confirm.
                back.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        qizlWindow.dismiss();
                    }
                });

                qizlWindow = new PopupWindow(popView, WindowManager.LayoutParams.MATCH_PARENT, height, true);
                qizlWindow.setOutsideTouchable(true);
                qizlWindow.setFocusable(true);
                qizlWindow.setOutsideTouchable(true);
                qizlWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
                qizlWindow.setAnimationStyle(R.style.popupWindowAnimation);
            }
            qizlWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        }
    }

    private void changeMaskView(boolean isPop) {
        if (isPop) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing until the source popup has created myListView. On success, entries named "微信"
     * are removed before the list is shown.
     */
    private void initListView() {
        if (myListView != null) {
            data.getFilterList(0, "source", new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    List<KHLYModel> khlyList = getGson().fromJson(response.toString(), new TypeToken<List<KHLYModel>>() {
                    }.getType());

                    // The iterator's remove is used so entries can be dropped while walking the
                    // list.
                    Iterator<KHLYModel> iter = khlyList.iterator();
                    while (iter.hasNext()) {
                        if ("微信".equals(iter.next().getName())) {
                            iter.remove();
                        }
                    }

                    myListView.setAdapter(new MyAdapter(This, khlyList));
                }

                @Override
                public void onFail(String response) {
                    showMsg(response);
                }
            });
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Request code 5 retries the contact picker with the same 1000 request code once the first
        // permission is granted; otherwise a toast reports it.
        if (requestCode == 5) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                StaticMethod.pickPhone(This, 1000);
            } else {
                Toast.makeText(this, "获取不到权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the source list. Tapping a row stores its id in sourceID, shows its name in tjkhlyTxt
     * and closes the popup.
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<KHLYModel> khlyList;

        public MyAdapter(Context context, List<KHLYModel> khlyList) {
            this.mInflater = LayoutInflater.from(context);
            this.khlyList = khlyList;
        }

        public int getCount() {
            return khlyList.size();
        }

        public Object getItem(int position) {
            return khlyList.get(position);
        }

        /**
         * The row position doubles as the item id.
         */
        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            // Recycled rows are reused as they are. The label and the click listener are set again
            // on every call, so a recycled row always acts for its current position.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pc2_pop_lv_row, null);
            }

            // Appending "" turns a null name into the text "null" instead of failing.
            final String name = khlyList.get(position).getName() + "";
            ((TextView) convertView.findViewById(R.id.tv)).setText(name);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sourceID = khlyList.get(position).getId();
                    tjkhlyTxt.setText(name);
                    mPopupWindow.dismiss();
                }
            });
            return convertView;

        }

    }

}
