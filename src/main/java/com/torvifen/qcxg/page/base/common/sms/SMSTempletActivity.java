/*
 * Shows the text templates stored in the sms_templet table of CST.db. Each template can be edited
 * or deleted in place, and new ones are added through AddTempletActivity. Every pull-to-refresh
 * clears slist, reads all templet_txt rows into it and sets a new adapter on the list; a refresh
 * is requested on create and again on each resume. Edits and deletes find their rows by text,
 * because the table has no id column, and then update slist so the list stays in step without a
 * reload. Tapping a row returns its text under "sms_content" and finishes; GroupSendActivity reads
 * that for request code 2.
 */
package com.torvifen.qcxg.page.base.common.sms;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyException.SQLiteHelperUtil;

import java.util.ArrayList;
import java.util.List;

public class SMSTempletActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_send, defaultValue = "新增")
    private TextView add;
    @Mapping(id = R.id.bar_top_5_tv, defaultValue = "短信模板")
    private TextView title;

    /**
     * The table has one text column and no key, so a template is identified only by its text, and
     * duplicate texts match the same where clause.
     */
    private final static String CREATE_TABLE = "CREATE TABLE sms_templet(templet_txt NVARCHAR(100) not null)";
    private final static String TABLE_NAME = "sms_templet";
    private final static String COLUMN_NAME = "templet_txt";
    private final static String ID = "templet_id";
    /**
     * Assigned in pullToRefresh and reused by the adapter's edit and delete handlers, so those
     * handlers depend on a refresh having run first.
     */
    private SQLiteHelperUtil util;
    private MyListView myListView;
    private MyAdapter adapter;
    /**
     * The adapter holds this same list instance, so adding, setting or removing here followed by
     * notifyDataSetChanged updates the rows.
     */
    private List<String> slist = new ArrayList<>();

    public SMSTempletActivity() {
        super("SMSTempletActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_smstemplet);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        DataCollectionUtil.setQuoteByActivity(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // These are the three parameters AddTempletActivity reads in onCreate, so it opens
                // and writes the same table this screen reads.
                setString("table_name", TABLE_NAME);
                setString("column_name", COLUMN_NAME);
                setString("create_table", CREATE_TABLE);
                setObject("slist", slist);
                activityForResultRoute(AddTempletActivity.class, 1);
            }
        });


        myListView = new MyListView(this, false, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Asks for another refresh each time the screen comes back to the foreground.
        myListView.autoRefresh();
    }

    /**
     *      下拉刷新
     */
    private void pullToRefresh() {
        // Clearing first makes each refresh replace the list instead of appending duplicates of
        // every row.
        slist.clear();
//        查询数据库
//        创建数据库
        util = new SQLiteHelperUtil(SMSTempletActivity.this, "CST.db", null, 1,
                CREATE_TABLE);
        SQLiteDatabase sqliteDatabase = util.getReadableDatabase();
        // With every filter argument null, the query returns all rows in table order, reading only
        // the template column.
        Cursor cursor = sqliteDatabase.query(
                TABLE_NAME,    //表名
                new String[]{COLUMN_NAME},    //读取的列名
                null,   //where子句
                null,   //where后的？占位符的参数
                null,   //分组
                null,   //过滤
                null);     //排序
        while (cursor.moveToNext()) {
            slist.add(cursor.getString(
                    cursor.getColumnIndex(COLUMN_NAME)));
        }
        cursor.close();
        sqliteDatabase.close();
        debugE("列表数据为: " + slist.size());
        // A new adapter is created on each refresh; it wraps slist, which onActivityResult later
        // relies on through notifyDataSetChanged.
        adapter = new MyAdapter(This, slist);
        myListView.listView.setAdapter(adapter);
        myListView.refreshComplete();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                /**
                 *      保存成功后回传数据，更新列表
                 */
                slist.add(data.getStringExtra("sms_list"));
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     *      Adapter
     */
    private class MyAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<String> list;

        public MyAdapter(Context context, List<String> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // The holder is cached in the view's tag for reuse, but the listeners below are
            // reattached on every call so they capture the current position.
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.sms_templet_layout, null);
                holder = new ViewHolder();
                holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
                holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                holder.content = (TextView) convertView.findViewById(R.id.content);
                holder.layout = (FrameLayout) convertView.findViewById(R.id.layout1);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // tv1 acts as Edit or Save depending on its current label; Edit unlocks the text and
            // hides the pick area, and Save locks it again.
            holder.tv1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (holder.tv1.getText().equals("编辑")) {
                        holder.tv1.setText("保存");
                        holder.tv2.setText("取消");
                        holder.content.setEnabled(true);
                        holder.layout.setVisibility(View.INVISIBLE);
                        holder.content.setTextColor(getResources().getColor(R.color.black));
                    } else if (holder.tv1.getText().equals("保存")) {
                        holder.tv1.setText("编辑");
                        holder.tv2.setText("删除");

                        // The database is written only when the text changed. The update matches
                        // the old text, so if two rows both read "A" and one is edited to "B",
                        // both rows change in the table, but only this slist entry changes until
                        // the next refresh.
                        if (!slist.get(position).equals(holder.content.getText().toString())) {
                            /**
                             *      将数据进行保存、更新
                             */
                            SQLiteDatabase sqliteDatabase = util.getReadableDatabase();
                            ContentValues cv = new ContentValues();
                            cv.put(COLUMN_NAME, holder.content.getText().toString());
                            /**
                             *      用 ： 原 -> 新 , 代替 sql语句中的 update table_name set 列名=新값 where 列名=값
                             */
                            String where = COLUMN_NAME + "=?";
                            String[] whereValue = {slist.get(position)};
                            sqliteDatabase.update(TABLE_NAME, cv, where, whereValue);
                            sqliteDatabase.close();

                            // slist takes the new text so that later edits or deletes on this row
                            // match the updated database value.
                            slist.set(position, holder.content.getText().toString());
                        }

                        holder.layout.setVisibility(View.VISIBLE);
                        holder.content.setEnabled(false);
                        holder.content.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            });

            holder.tv2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // tv2 acts as Delete or Cancel depending on its current label.
                    if (holder.tv2.getText().equals("删除")) {
//                        从数据库中删除
                        SQLiteDatabase sqliteDatabase = util.getReadableDatabase();
                        String where = COLUMN_NAME + "=?";
                        String[] whereValue = {slist.get(position)};
                        // Every row whose text equals this entry is deleted, while only one entry
                        // leaves slist, so duplicates vanish from the list only after a refresh.
                        sqliteDatabase.delete(TABLE_NAME, where, whereValue);
                        sqliteDatabase.close();
                        slist.remove(position);
                        adapter.notifyDataSetChanged();
                    } else if (holder.tv2.getText().equals("取消")) {
                        // Cancel restores the labels and the read-only look but keeps the typed
                        // text in the box until the next getView resets it from the list.
                        holder.tv1.setText("编辑");
                        holder.tv2.setText("删除");
                        holder.layout.setVisibility(View.VISIBLE);
                        holder.content.setEnabled(false);
                        holder.content.setTextColor(getResources().getColor(R.color.gray));
                    }
                }
            });

            // Each bind resets the row to read-only, because a recycled view may still be in edit
            // mode from another position.
            holder.content.setText(list.get(position));
            holder.tv1.setText("编辑");
            holder.tv2.setText("删除");
            holder.layout.setVisibility(View.VISIBLE);
            holder.content.setEnabled(false);
            holder.content.setTextColor(getResources().getColor(R.color.gray));
            // The layout is hidden while editing, so this pick action works only when the row is
            // read-only; it returns the shown text as "sms_content" and closes the screen.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sms_content", holder.content.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // Tapping anywhere else on the row returns the text the same way.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle bundle = new Bundle();
                    bundle.putString("sms_content", holder.content.getText().toString());
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            return convertView;
        }
    }

    private class ViewHolder {
        public TextView content;
        private FrameLayout layout;
        public TextView tv1;
        public TextView tv2;
    }
}
