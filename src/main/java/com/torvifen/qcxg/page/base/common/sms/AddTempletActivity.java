/*
 * Lets the user type a text template, inserts it as one row into an SQLite table, and returns the
 * typed text to the screen that opened it. The table name, column name and create statement all
 * arrive as string parameters. onCreate reads them and builds the database helper from them. It
 * then wires the back button to close the screen. The save button inserts the row, closes the
 * database, puts the text in the result, hides the keyboard and finishes. SMSTempletActivity in
 * this document sets the three parameters and starts this screen with request code 1.
 */
package com.torvifen.qcxg.page.base.common.sms;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.MyException.SQLiteHelperUtil;

import java.util.ArrayList;
import java.util.List;

/**
 *      短信模板新增页面
 *
 */
@NeedParameter(paras = {"table_name", "column_name", "create_table"})
public class AddTempletActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv, defaultValue = "添加模板")
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send, defaultValue = "保存")
    private TextView send;
    @Mapping(id = R.id.et)
    private EditText smsEdit;

    private String table_name;
    private String column_name;
    private String create_table;
    private List<String> sList = new ArrayList<>();
    private SQLiteHelperUtil util;

    public AddTempletActivity() {
        super("AddTempletActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_templet);
        DataCollectionUtil.setQuoteByActivity(this);

        // These three values must be set by the caller before this screen starts;
        // SMSTempletActivity sets them with setString just before routing here.
        table_name = getString("table_name");
        column_name = getString("column_name");
        create_table = getString("create_table");

        // Gets the same file name, version and create statement that SMSTempletActivity uses, so
        // both screens work on one table.
        util = new SQLiteHelperUtil(AddTempletActivity.this, "CST.db", null, 1,
                create_table);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 *      在这里完成了：模版的存储
                 */
                SQLiteDatabase sqliteDatabase = util.getReadableDatabase();
                // Input that is empty or only whitespace is rejected by the trimmed check, but the
                // untrimmed text is what gets stored and returned, so "  hi " keeps its spaces.
                if (!TextUtils.isEmpty(smsEdit.getText().toString().trim())) {
                    ContentValues values = new ContentValues();
                    values.put(column_name, smsEdit.getText().toString());
                    sqliteDatabase.insert(table_name, null, values);
                    sqliteDatabase.close();
                    Bundle bundle = new Bundle();
                    // SMSTempletActivity.onActivityResult reads this key with getStringExtra and
                    // appends the value to its list.
                    bundle.putString("sms_list", smsEdit.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    // The result is set before finish so the caller receives RESULT_OK together
                    // with the text.
                    setResult(RESULT_OK, intent);
                    StaticMethod.hideInputMethod(AddTempletActivity.this, smsEdit);
                    finish();
                } else {
                    showMsg("请输入模板内容...");
                }

            }
        });

    }
}
