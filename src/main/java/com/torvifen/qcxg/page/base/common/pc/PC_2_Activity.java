/*
 * Filter screen that builds a five-step vehicle selection and hands it to PC_3_Activity. Tapping
 * any of the five rows records that row's number in nowIndex and opens one shared popup list. Rows
 * 1 to 4 fill the list from DataControl requests that use the text already chosen in earlier rows,
 * and row 5 fills it from a fixed list. MyAdapter reads nowIndex when it binds each item to decide
 * which field to show, and a tap on an item goes through setIndexValue, which fills that row and
 * resets the rows after it. The submit button requires rows 1 and 2 before it stores the choices
 * and routes on.
 */
package com.torvifen.qcxg.page.base.common.pc;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.FilterModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * All click handlers share nowIndex, ageCode and one popup; the constructor passes the activity's
 * name to BaseActivity.
 */
public class PC_2_Activity extends BaseActivity {
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv, defaultValue = "筛选")
    private TextView title;
    @Mapping(id = R.id.bar_top_5_send, defaultValue = "提交")
    private TextView send;

    /**
     * The five tappable rows; each passes its own number to popWindow, and setIndexValue shows or
     * hides rows 2 to 5 as earlier rows are chosen.
     */
    @Mapping(id = R.id.pc2_index1)
    private RelativeLayout index1;
    @Mapping(id = R.id.pc2_index2)
    private RelativeLayout index2;
    @Mapping(id = R.id.pc2_index3)
    private RelativeLayout index3;
    @Mapping(id = R.id.pc2_index4)
    private RelativeLayout index4;
    @Mapping(id = R.id.pc2_index5)
    private RelativeLayout index5;

    /**
     * The text of each row is also the selected value: the submit handler and the requests for
     * later rows read these TextViews directly, so an empty text means nothing is chosen.
     */
    @Mapping(id = R.id.pc2_index1_tv)
    private TextView tv1;
    @Mapping(id = R.id.pc2_index2_tv)
    private TextView tv2;
    @Mapping(id = R.id.pc2_index3_tv)
    private TextView tv3;
    @Mapping(id = R.id.pc2_index4_tv)
    private TextView tv4;
    @Mapping(id = R.id.pc2_index5_tv)
    private TextView tv5;

    /**
     * Shown while the popup is open and hidden again by the popup's dismiss listener through
     * changeView.
     */
    @Mapping(id = R.id.mask)
    private RelativeLayout mask;
    /**
     * Root view inflated in onCreate and kept as the anchor for showAtLocation.
     */
    private View view;

    //filter
    private int nowIndex = 1;

    /**
     * Source of the row 1 to 4 lists; created in onCreate, before any row can be tapped.
     */
    private DataControl data;
    /**
     * Cached only for row 1, so the model list is fetched once and reused on later openings.
     */
    private MyAdapter adapter;
    /**
     * Built on the first popWindow call and reused for every row; myListView is the list inside
     * it.
     */
    private PopupWindow mPopupWindow;
    private ListView myListView;

    /**
     * Integer code of the row-5 choice. 0 means none; it is reset when row 1 or 2 changes and is
     * stored as "age" on submit only when nonzero.
     */
    private int ageCode = 0;

    public PC_2_Activity() {
        super("PC_2_Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is inflated by hand so that the root view can be kept in view and used as the
        // popup anchor.
        view = getLayoutInflater().inflate(R.layout.activity_pc_2, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        // The number passed here selects the popup's data source and, through nowIndex, how the
        // adapter labels and handles the items.
        index1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view, 1);
            }
        });
        index2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view, 2);
            }
        });
        index3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view, 3);
            }
        });
        index4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view, 4);
            }
        });
        index5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view, 5);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rows 1 and 2 are mandatory. Rows 3 and 4 are stored only when filled, and row 5
                // is passed as ageCode rather than as its label, so tv5 itself is never stored.
                if(isNotNull(tv1.getText().toString()) && isNotNull(tv2.getText().toString())){
                    setString("model",tv1.getText().toString());
                    setString("car",tv2.getText().toString());
                    if(isNotNull(tv3.getText().toString()))
                        setString("bcolor",tv3.getText().toString());
                    if(isNotNull(tv4.getText().toString()))
                        setString("icolor",tv4.getText().toString());
                    if(ageCode!=0)
                        setInt("age",ageCode);

                    // When the stored "type" is anything other than -9999, openTempStack runs
                    // first and the same value is then written back, so it is set again after that
                    // call.
                    if(getInt("type")!=-9999){
                        openTempStack();
                        setInt("type",getInt("type"));
                    }
                    activityRoute(PC_3_Activity.class);
                }else{
                    // Reached when either required row is still empty.
                    showMsg("请选择车系和车款");
                }

            }
        });
    }

    /**
     * Called with true when the popup opens and with false from the dismiss listener.
     */
    private void changeView(boolean isPop) {
        if (isPop) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
    }

    /**
     * Sets nowIndex before anything else because the adapter reads it at bind time. It then builds
     * the popup on first use, refills the list and shows the popup.
     */
    private void popWindow(View view, int type) {
        nowIndex = type;

        if (mPopupWindow == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.pc2_pop_layout, null);
            // Tapping the popup's own background dismisses it.
            popView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mPopupWindow.dismiss();
                }
            });
            myListView = (ListView) popView.findViewById(R.id.listview);

            // The height fills the screen below the status bar and the top bar. For example, a
            // 1920 px screen with a 72 px status bar and a 144 px bar gives 1920 − 72 − 144 = 1704
            // px.
            int height = ScreenUtil.getScreenHeight(This) - ScreenUtil.getStatusHeight(This) - (int) getResources().getDimension(R.dimen.bar_top_height);
            mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, height, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // The background drawable goes with setOutsideTouchable so that a touch outside the
            // popup closes it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
            // Every dismissal, whether by picking an item, a background tap or an outside touch,
            // hides the mask.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    changeView(false);
                }
            });


        }

        // The list is refilled before the popup is shown, so for rows 2 to 4 the popup can appear
        // empty until the response arrives.
        initListView(type);


        // Anchored to the bottom-right of the root view, with a width that wraps the list.
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        mPopupWindow.update();
        changeView(true);
    }

    /**
     * Fills myListView for the given row. It does nothing while the list is null, which cannot
     * happen here because popWindow builds the popup first.
     */
    private void initListView(int type) {
        if (myListView != null)
            switch (type) {
                case 1:
                    // The first successful row-1 fetch caches its adapter, and later openings
                    // reuse it without a request. A failed fetch leaves adapter null, so the next
                    // opening retries.
                    if (adapter == null)
                        data.getKCList(getUserInfo().getA_areaid(), 0, new IHttpResponse() {
                            @Override
                            public void onSucc(Object response) {
                                List<FilterModel> list = getGson().fromJson(response.toString(), new TypeToken<List<FilterModel>>() {
                                }.getType());
                                adapter = new MyAdapter(This, list);
                                myListView.setAdapter(adapter);
                            }

                            @Override
                            public void onFail(String response) {
                                showMsg(response);
                            }
                        });
                    else
                        myListView.setAdapter(adapter);
                    break;
                case 2:
                    // Clearing the adapter first keeps the previous row's items from being shown,
                    // and tapped while nowIndex already names this row, until the response
                    // arrives.
                    myListView.setAdapter(null);
                    // The car list depends on the model text in tv1, which the rule in
                    // setIndexValue keeps in step with row 2.
                    data.getKCCKList(getUserInfo().getA_areaid(), tv1.getText().toString(), 0, new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            debugE("111 " + response.toString());
                            List<FilterModel> list = getGson().fromJson(response.toString(), new TypeToken<List<FilterModel>>() {
                            }.getType());
                            myListView.setAdapter(new MyAdapter(This, list));
                        }

                        @Override
                        public void onFail(String response) {
                            showMsg(response);
                        }
                    });
                    break;
                case 3:
                    myListView.setAdapter(null);
                    // Rows 3 and 4 send the same request with tv1 and tv2; they differ only in the
                    // last argument, 1 or 2.
                    data.getCarColor(getUserInfo().getA_areaid(), tv1.getText().toString(), tv2.getText().toString(), 1, new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            List<FilterModel> list = getGson().fromJson(response.toString(), new TypeToken<List<FilterModel>>() {
                            }.getType());
                            myListView.setAdapter(new MyAdapter(This, list));
                        }

                        @Override
                        public void onFail(String response) {
                            showMsg(response);
                        }
                    });
                    break;
                case 4:
                    myListView.setAdapter(null);
                    data.getCarColor(getUserInfo().getA_areaid(), tv1.getText().toString(), tv2.getText().toString(), 2, new IHttpResponse() {
                        @Override
                        public void onSucc(Object response) {
                            List<FilterModel> list = getGson().fromJson(response.toString(), new TypeToken<List<FilterModel>>() {
                            }.getType());
                            myListView.setAdapter(new MyAdapter(This, list));
                        }

                        @Override
                        public void onFail(String response) {
                            showMsg(response);
                        }
                    });
                    break;
                case 5:
                    // Row 5 needs no request. Six fixed entries each pair a label with an integer
                    // code (7, 30, 90, 180, 365, 366), and the code is copied into ageCode when
                    // the entry is picked.
                    List<FilterModel> list = new ArrayList<>();
                    FilterModel m1 = new FilterModel();
                    m1.setAge("7天以内");
                    m1.setAgeCode(7);
                    list.add(m1);
                    FilterModel m2 = new FilterModel();
                    m2.setAge("30天以内");
                    m2.setAgeCode(30);
                    list.add(m2);
                    FilterModel m3 = new FilterModel();
                    m3.setAge("3个月以内");
                    m3.setAgeCode(90);
                    list.add(m3);
                    FilterModel m4 = new FilterModel();
                    m4.setAge("半年以内");
                    m4.setAgeCode(180);
                    list.add(m4);
                    FilterModel m5 = new FilterModel();
                    m5.setAge("一年以内");
                    m5.setAgeCode(365);
                    list.add(m5);
                    FilterModel m6 = new FilterModel();
                    m6.setAge("一年以上");
                    m6.setAgeCode(366);
                    list.add(m6);
                    myListView.setAdapter(new MyAdapter(This, list));
                    break;
            }
    }

    /**
     * Adapter over a FilterModel list. It chooses the field to show and the click action from
     * nowIndex at the moment each item is bound.
     */
    private class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        List<FilterModel> list;

        public MyAdapter(Context context, List<FilterModel> list) {
            mInflater = LayoutInflater.from(context);
            this.list = list;
        }

        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because items have no id of their own.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled row reuses the holder stored in its tag, so it skips inflating and
            // findViewById.
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pc2_pop_lv_row, null);
                holder = new ViewHolder();
                holder.context = (TextView) convertView.findViewById(R.id.tv);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            //1-车型 2-车款 3-外观颜色 4-内饰颜色 5-车龄
            switch (nowIndex) {
                case 1:
                    holder.context.setText("" + list.get(position).getModel_name());
                    // A new listener is set on every bind because a recycled view still carries
                    // the one from its previous position.
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The tap uses the same field as the label, so the row text matches
                            // what was shown in the list.
                            setIndexValue("" + list.get(position).getModel_name());
                            mPopupWindow.dismiss();
                        }
                    });
                    break;
                case 2:
                    holder.context.setText("" + list.get(position).getCar_name());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIndexValue("" + list.get(position).getCar_name());
                            mPopupWindow.dismiss();
                        }
                    });
                    break;
                case 3:
                    holder.context.setText("" + list.get(position).getBody_color());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIndexValue("" + list.get(position).getBody_color());
                            mPopupWindow.dismiss();
                        }
                    });
                    break;
                case 4:
                    holder.context.setText("" + list.get(position).getInterior_color());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIndexValue("" + list.get(position).getInterior_color());
                            mPopupWindow.dismiss();
                        }
                    });
                    break;
                case 5:
                    holder.context.setText("" + list.get(position).getAge());
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setIndexValue("" + list.get(position).getAge());
                            // Only row 5 also keeps a code. It is set after setIndexValue, which
                            // does not reset ageCode for row 5.
                            ageCode = list.get(position).getAgeCode();
                            mPopupWindow.dismiss();
                        }
                    });
                    break;
            }
            return convertView;
        }
    }

    /**
     * Writes the value into the row selected by nowIndex and clears every row that depends on it.
     */
    private void setIndexValue(String value) {
        switch (nowIndex) {
            // Choosing a model invalidates all later choices. Rows 2 to 5 are cleared, only row 2
            // stays visible and ageCode goes back to 0, so a submit cannot carry a car or colour
            // from an earlier model.
            case 1:
                tv1.setText(value);
                index2.setVisibility(View.VISIBLE);
                index3.setVisibility(View.GONE);
                index4.setVisibility(View.GONE);
                index5.setVisibility(View.GONE);

                tv2.setText("");
                tv3.setText("");
                tv4.setText("");
                tv5.setText("");
                ageCode = 0;
                break;
            // Choosing a car reveals rows 3 to 5 and clears their old values; row 1 is left as it
            // is.
            case 2:
                tv2.setText(value);
                index3.setVisibility(View.VISIBLE);
                index4.setVisibility(View.VISIBLE);
                index5.setVisibility(View.VISIBLE);

                tv3.setText("");
                tv4.setText("");
                tv5.setText("");
                ageCode = 0;
                break;
            // No other row depends on rows 3 to 5, so these cases only set the text.
            case 3:
                tv3.setText(value);
                break;
            case 4:
                tv4.setText(value);
                break;
            case 5:
                tv5.setText(value);
                break;
        }
    }

    /**
     * Holds the row's TextView; the field is named context.
     */
    private class ViewHolder {
        public TextView context;
    }
}
