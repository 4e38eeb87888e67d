/*
 * Manages the list of customer source entries. It loads them with getFilterList into a
 * pull-to-refresh list, lets the user add a custom entry through a footer dialog and, in edit
 * mode, delete entries flagged as deletable. khlyList and the adapter's mlist start as the same
 * object, so additions to khlyList appear after notifyDataSetChanged, while each refresh replaces
 * both the list and the adapter. Edit mode is toggled by the top-bar button and read by the
 * adapter as it draws each row. The isAdd and isDelet flags keep one add or delete request in
 * flight at a time.
 */
package com.torvifen.qcxg.page.base.common.functioncontorl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.KHLYModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.CustomDialog;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 客戶來源配置
 */
public class SourceControlActivity extends BaseActivity {
    @Mapping(id = R.id.bar_top_10_tv)
    private TextView title;
    @Mapping(defaultValue = "编辑", id = R.id.bar_top_10_send)
    private TextView operation;
    @Mapping(id = R.id.bar_top_10_iv)
    private ImageView back;
    private MyListView myListView;
    private PublicDataControl data;
    private List<KHLYModel> khlyList;
    private MyAdapter adapter;
    /**
     * Set to true in the same posted runnable that shows the first loading indicator.
     * pullToRefresh shows its own indicator only when this is true.
     */
    private boolean show;
    /**
     * Edit mode, toggled by doOperation. While it is true, rows whose en_del is 1 show their
     * delete control.
     */
    private boolean isOperation = false;
    /**
     * True while an add request is in flight. It blocks a second submit and keeps the cancel
     * button from closing the dialog.
     */
    private boolean isAdd = false;
    /**
     * True while a delete request is in flight. It blocks a second delete and keeps that dialog's
     * cancel button from closing it.
     */
    private boolean isDelet = false;

    public SourceControlActivity() {
        super("SourceControlActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list);
        DataCollectionUtil.setQuoteByActivity(this);
        // A DataControl is stored in the PublicDataControl field, and addSource, delSource and
        // getFilterList are all called through this field.
        data = new DataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SourceControlActivity.this.activityFinish();
            }
        });
        title.setText("客户来源配置");
        operation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doOperation();
                // Toggling edit mode changes what getView draws, so the rows are redrawn. Before
                // the first load there is no adapter, and only the button label changes.
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
        });
        myListView = new MyListView(this, false, true);
        title.post(new Runnable() {
            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });
        // The footer row opens a dialog for adding a custom entry. The name is trimmed only for
        // the empty check, and the untrimmed text is what gets sent.
        View footerView = LayoutInflater.from(This).inflate(R.layout.source_activity_footerview, null);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                View contentView = LayoutInflater.from(This).inflate(R.layout.dialog_content_sc, null);
                final EditText name = (EditText) contentView.findViewById(R.id.tv);
                final ProgressBar bar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
                new CustomDialog.Builder(This)
                        .setTitle("增加自定义项")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The else branch runs both for a blank name and while an earlier
                                // submit is still pending, and in both cases it shows the same
                                // prompt.
                                if (!isAdd && !TextUtils.isEmpty(name.getText().toString().trim())) {
                                    isAdd = true;
                                    bar.setVisibility(View.VISIBLE);
                                    data.addSource(name.getText().toString(), new IHttpResponse() {
                                        @Override
                                        public void onSucc(Object response) {
                                            isAdd = false;
                                            // The server reply is parsed as the new entry and
                                            // marked en_del 1, so it gets a delete control in edit
                                            // mode. If the screen has no list yet, this creates
                                            // the list and the adapter.
                                            KHLYModel khly = getGson().fromJson(response.toString(), KHLYModel.class);
                                            khly.setEn_del(1);
                                            if (khlyList != null) {
                                                khlyList.add(khly);
                                            } else {
                                                khlyList = new ArrayList<>();
                                                khlyList.add(khly);
                                            }
                                            if (adapter != null) {
                                                adapter.notifyDataSetChanged();
                                            } else {
                                                adapter = new MyAdapter(This, khlyList);
                                                myListView.listView.setAdapter(adapter);
                                            }
                                            // Scrolls to the new entry, which is last in the list.
                                            // The dialog is dismissed only here, so a failure
                                            // leaves it open for another try.
                                            myListView.listView.setSelection(khlyList.size() - 1);
                                            name.setText("");
                                            dialog.dismiss();
                                        }

                                        @Override
                                        public void onFail(String response) {
                                            isAdd = false;
                                            bar.setVisibility(View.GONE);
                                            showMsg(response);
                                        }
                                    });
                                } else {
                                    name.setFocusable(true);
                                    showMsg("请输入自定义项的名称");
                                }
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // While a submit is pending, the cancel button keeps the dialog
                                // open. A back-press cancel runs the listener below instead, which
                                // clears isAdd even if the request has not finished.
                                if (isAdd) {
                                    showMsg("自定义配置已在提交中，请稍后...");
                                } else {
                                    dialog.dismiss();
                                }
                            }
                        })
                        .setOnCancelListener(new DialogInterface.OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                isAdd = false;
                            }
                        })
                        .setView(contentView).create().show();
            }
        });
        // The footer is added before any adapter is set on the list view, which older ListView
        // versions require for footers.
        myListView.listView.addFooterView(footerView);
        myListView.setPullToRefreshData(new IPullToRefresh() {
            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        // Called last, once the footer and the refresh callback are in place on the list.
        myListView.autoRefresh();
    }

    /**
     * Reloads the whole list. On success the reply is parsed into a new khlyList and bound to a
     * new adapter, which drops any local additions or deletions. On either outcome the refresh
     * indicator is ended.
     */
    void pullToRefresh() {
        if (show) {
            StaticMethod.showLoading(This);
        }
        data.getFilterList(0, "source", new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                StaticMethod.closeLoading();
                khlyList = getGson().fromJson(response.toString(), new TypeToken<List<KHLYModel>>() {
                }.getType());
                // Entries whose name equals the fixed string in the check are removed through the
                // iterator. Removing them from the list directly inside this loop would make the
                // iterator throw on its next step.
                for (Iterator<KHLYModel> iter = khlyList.iterator(); iter.hasNext(); ) {
                    KHLYModel temp = iter.next();
                    if ("微信".equals(temp.getName())) {
                        iter.remove();
                    }
                }
                adapter = new MyAdapter(This, khlyList);
                myListView.listView.setAdapter(adapter);
                myListView.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                showMsg(response);
                myListView.refreshComplete();
            }
        });
    }

    /**
     * Flips edit mode and swaps the button label between its two texts. The caller redraws the
     * rows.
     */
    private void doOperation() {
        if (isOperation) {
            isOperation = false;
            operation.setText("编辑");
        } else {
            isOperation = true;
            operation.setText("完成");
        }
    }

    /**
     * Holds a row's two views so that recycled rows skip findViewById.
     */
    class ViewHolder {
        public TextView title;
        public TextView operate;
    }

    /**
     * Draws one row per entry of mlist, which is the list passed in and not a copy, so changes to
     * that list show after notifyDataSetChanged.
     */
    class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<KHLYModel> mlist;

        public MyAdapter(Context context, List<KHLYModel> list) {
            this.mInflater = LayoutInflater.from(context);
            mlist = list;
        }

        @Override
        public int getCount() {
            return mlist.size();
        }

        @Override
        public Object getItem(int position) {
            return mlist.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids shift when an entry above is removed.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A null convertView means a new row: it is inflated and its views are cached in a
            // ViewHolder tag. Otherwise the cached holder is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.activity_source_control, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.tv1);
                holder.operate = (TextView) convertView.findViewById(R.id.tv2);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.title.setText(mlist.get(position).getName() + "");
            // The delete control shows only in edit mode and only for entries whose en_del equals
            // 1. Every other row hides it with GONE, which also covers recycled rows that showed
            // it before.
            if (isOperation && mlist.get(position).getEn_del() == 1) {
                holder.operate.setVisibility(View.VISIBLE);
                holder.operate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        View contentView = LayoutInflater.from(This).inflate(R.layout.dialog_content_sc2, null);
                        TextView message = (TextView) contentView.findViewById(R.id.tv);
                        final ProgressBar bar = (ProgressBar) contentView.findViewById(R.id.progress_bar);
                        // The dialog message and the delete request both read the entry at the
                        // position captured when this row was drawn.
                        message.setText("即将删除配置：" + mlist.get(position).getName());
                        new CustomDialog.Builder(This)
                                .setTitle("删除自定义项")
                                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(final DialogInterface dialog, int which) {
                                        if (!isDelet) {
                                            isDelet = true;
                                            bar.setVisibility(View.VISIBLE);
                                            // On success the entry at that same position is
                                            // removed from mlist, and the activity's adapter field
                                            // redraws the list.
                                            data.delSource(mlist.get(position).getId(), new IHttpResponse() {
                                                @Override
                                                public void onSucc(Object response) {
                                                    bar.setVisibility(View.GONE);
                                                    isDelet = false;
                                                    dialog.dismiss();
                                                    mlist.remove(position);
                                                    adapter.notifyDataSetChanged();
                                                }

                                                @Override
                                                public void onFail(String response) {
                                                    bar.setVisibility(View.GONE);
                                                    isDelet = false;
                                                    showMsg(response);
                                                }
                                            });
                                        }

                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (isDelet) {
                                            showMsg("自定义配置正在删除中，请稍后...");
                                        } else {
                                            dialog.dismiss();
                                        }
                                    }
                                })
                                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // A back-press cancel clears isDelet even while the
                                        // request is still pending.
                                        isDelet = false;
                                    }
                                })
                                .setView(contentView).create().show();
                    }
                });
            } else {
                holder.operate.setVisibility(View.GONE);
            }
            return convertView;
        }
    }
}
