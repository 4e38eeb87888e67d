/*
 * Loan calculator screen: three tabs pick the calculation mode, two popup lists set the
 * down-payment share and the loan term, and a button turns the entered price and rate into a
 * monthly payment, total interest and total amount. changeBar stores the mode in nowIndex and
 * resets the rate input. popWindow builds one shared PopupWindow, fills its list through
 * initListView, and the adapter's row clicks write into scaleValue or timeValue depending on
 * nowPopIndex. count reads all these fields and shows the rounded results. The mask overlay is
 * shown while the popup is open and hidden again by its dismiss listener.
 */
package com.torvifen.qcxg.page.base.common.calculator;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.model.LoanCalculatorModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/**  贷款计算器
 *
 */
public class LoanCalculatorActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_tv, defaultValue = "贷款计算器")
    private TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;
    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;
    @Mapping(id = R.id.btn_bar_3)
    private LinearLayout btn3;
    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;
    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;
    @Mapping(id = R.id.btn_bar_1_line3)
    private TextView line3;
    /**
     * scale and time display the name of the row last picked in the down-payment and term popups.
     */
    @Mapping(id = R.id.scale)
    private TextView scale;
    @Mapping(id = R.id.time)
    private TextView time;
    @Mapping(id = R.id.guide)
    private TextView guide;
    @Mapping(id = R.id.symbol)
    private TextView symbol;
    /**
     * Label and input that switch between annual rate and per-10000 coefficient depending on the
     * tab.
     */
    @Mapping(id = R.id.scale2_tv)
    private TextView scale2tv;
    @Mapping(id = R.id.scale2)
    private EditText scale2;
    @Mapping(id = R.id.value)
    private EditText value;
    @Mapping(id = R.id.btn)
    private Button btn;
    @Mapping(id = R.id.mask)
    private RelativeLayout mask;
    @Mapping(id = R.id.sumLL)
    private LinearLayout sumLL;
    @Mapping(id = R.id.tv1)
    private TextView tv1;
    @Mapping(id = R.id.tv2)
    private TextView tv2;
    @Mapping(id = R.id.tv3)
    private TextView tv3;
    /**
     * Tapping scalepop opens the down-payment list and tapping timepop opens the term list.
     */
    @Mapping(id = R.id.scalepop)
    private LinearLayout scalepop;
    @Mapping(id = R.id.timepop)
    private LinearLayout timepop;

    /**
     * Term in years; default 3 means 36 monthly payments.
     */
    private float timeValue = 3f;//贷款年限
    /**
     * Down-payment share as a fraction, so the default 0.3 finances 70% of the price.
     */
    private float scaleValue = 0.3f;//首付比例
    /**
     * Holds the last parsed rate or coefficient; changeBar sets it back to 0 and count overwrites
     * it on each run.
     */
    private float scale2Value = 0f;//利率

    /**
     * Created on the first popWindow call and reused for both lists afterwards.
     */
    private PopupWindow mPopupWindow;
    private View view;
    private ListView myListView;
    private InputMethodManager imm;

    public LoanCalculatorActivity() {
        super("LoanCalculatorActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        view = getLayoutInflater().inflate(R.layout.activity_calculator_loan, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                count();
            }
        });
        btn1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBar(1);
            }
        });
        btn2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBar(2);
            }
        });
        btn3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBar(3);
            }
        });
        scalepop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view, 1);
            }
        });
        timepop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view, 2);
            }
        });
        // Runs changeBar(1) so the first tab's guide text, underline and input hint are set when
        // the screen opens.
        btn1.performClick();
    }

    /**
     * Selects the formula in count: 2 is amortized, 3 is coefficient based, anything else is the
     * flat mode.
     */
    private int nowIndex = 1;

    /**
     * Hides old results and clears the rate so a result from one mode is never shown under
     * another; any index other than 2 or 3 sets up mode 1.
     */
    void changeBar(int index) {
        nowIndex = index;
        sumLL.setVisibility(View.GONE);
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        scale2.setText("");
        scale2Value = 0;
        switch (index) {
            case 2:
                guide.setText(getResources().getString(R.string.guide_2));
                line2.setVisibility(View.VISIBLE);
                scale2tv.setText("贷款年利率");
                scale2.setHint("请输入贷款年利率");
                symbol.setVisibility(View.VISIBLE);
                break;
            case 3:
                guide.setText(getResources().getString(R.string.guide_3));
                line3.setVisibility(View.VISIBLE);
                scale2tv.setText("万元系数");
                scale2.setHint("请输入万元系数");
                symbol.setVisibility(View.INVISIBLE);
                break;
            default:
                guide.setText(getResources().getString(R.string.guide_1));
                line1.setVisibility(View.VISIBLE);
                scale2tv.setText("贷款年利率");
                scale2.setHint("请输入贷款年利率");
                symbol.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * The rate field is checked before the price, so with both empty only the rate message
     * appears; a value that is not a number stops before anything is shown.
     */
    private void count() {
        if (isNotNull(scale2.getText().toString().trim())) {
            if (isNotNull(value.getText().toString().trim())) {
                //算法代码区域
                float total;
                try {
                    // Principal, e.g. price 100000 with scaleValue 0.3 gives 70000.
                    total = Float.parseFloat(value.getText().toString()) * (1 - scaleValue);// 本金 = 总价（传入）*（1-首付比例（下拉选择））
                    scale2Value = Float.parseFloat(scale2.getText().toString());
                } catch (NumberFormatException e) {
                    showMsg("请输入有效的数字");
                    return;
                }
                double month = 0;// 月供（结果一）
                double sum = 0;// 利息总额（结果二）
                double sumTotal = 0;// （结果三）
                switch (nowIndex) {

                    case 2: {
                        // Percent per year to a monthly fraction, e.g. 6 becomes 0.005, paid over
                        // timeValue*12 months.
                        float scale3Value = (scale2Value / 100 / 12);//月利率
                        float timeValue2 = timeValue * 12;
                        //月供、利息总额、总额计算方式2
                        month = scale3Value == 0 ? total / timeValue2
                                : Math.pow(1 + scale3Value, timeValue2) * scale3Value * total / (Math.pow(1 + scale3Value, timeValue2) - 1);
                        sumTotal = month * timeValue2;
                        sum = sumTotal - total;
                        break;
                    }
                    case 3: {
                        // The coefficient is the monthly payment per 10000 of principal, e.g.
                        // 70000 with 300 gives 2100 a month, 75600 over 36 months and 5600
                        // interest.
                        month = total / 10000 * scale2Value;
                        sum = timeValue * 12 * month - total;
                        sumTotal = total + sum;
                        debugE("总额： " + total + " 万元系数:  " + scale2Value + " 利息总额： " + sum);
                        break;
                    }
                    case 1:
                    default:
                        // Flat mode: principal spread evenly over the months, e.g. 70000 over 36
                        // gives 1944.44; interest is principal times the rate percent once, so 6
                        // gives 4200 and a total of 74200.
                        month = (double) Math.round(total / (timeValue * 12) * 100) / 100;
                        sum = total * (scale2Value / 100);
                        sumTotal = total + sum;
                        break;
                }
                // Rounds every result to two decimals by scaling by 100, rounding to a long and
                // dividing back; the text then shows Java's double form, such as 2129.5 rather
                // than 2129.50.
                month = (double) Math.round(month * 100) / 100;
                sum = (double) Math.round(sum * 100) / 100;
                sumTotal = (double) Math.round(sumTotal * 100) / 100;

                tv1.setText(month + "");
                tv2.setText(sum + "");
                tv3.setText(sumTotal + "");
                sumLL.setVisibility(View.VISIBLE);
            } else showMsg("裸车价格不能为空");
        } else showMsg("年利率不能为空");
    }

    /**
     * Read by the adapter while it binds rows: 1 means the down-payment list, 2 the term list.
     */
    private int nowPopIndex = 1;

    /**
     * Hides the soft keyboard, records which list is open, builds the popup on first use, then
     * fills the list before showing it.
     */
    private void popWindow(View view, int index) {
        if (imm != null && imm.isActive()) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        nowPopIndex = index;
        if (mPopupWindow == null) {
            LayoutInflater mInflater = This.getLayoutInflater();
            View popupView = mInflater.inflate(R.layout.loan_calculator_layout, null);
            // A tap on the popup's own area outside a row closes it.
            popupView.setOnClickListener(new View.OnClickListener() {
                                             @Override
                                             public void onClick(View arg0) {
                                                 mPopupWindow.dismiss();
                                             }
                                         }
            );
            myListView = popupView.findViewById(R.id.listview);

            // Popup height is the screen height minus the status bar and the top bar, so it fills
            // the area under the title bar.
            int sch = ScreenUtil.getScreenHeight(This)
                    - ScreenUtil.getStatusHeight(This)
                    - (int) getResources().getDimension(R.dimen.bar_top_height);
            mPopupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, sch, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);

            // An empty bitmap background is set because PopupWindow on older platform versions
            // needs a background for outside touches and the back key to dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setAnimationStyle(R.style.popupWindowAnimation);
            // Every way of closing the popup passes through here, so the mask never stays visible
            // after a row click or an outside tap.
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    changeView(false);
                }
            });
        }

        /*listview init*/
        initListView(index);
        mPopupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.RIGHT, 0, 0);
        // The mask is shown only after the popup is displayed and is removed by the dismiss
        // listener.
        changeView(true);
    }

    private void changeView(boolean show) {
        if (show) {
            mask.setVisibility(View.VISIBLE);
        } else {
            mask.setVisibility(View.GONE);
        }
    }

    /**
     * Rows reuse convertView, so the text and click listener are set again on every bind; each
     * listener captures its own position.
     */
    private class MyAdapter extends BaseAdapter {
        List<LoanCalculatorModel> list;
        private LayoutInflater mInflater;

        public MyAdapter(Context context, List<LoanCalculatorModel> list) {
            super();
            this.mInflater = LayoutInflater.from(context);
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
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.pc2_pop_lv_row, null);
            }
            TextView text = (TextView) convertView.findViewById(R.id.tv);
            text.setText(list.get(position).getName());

            // The target field is chosen when the row is bound, using the list that was open at
            // that time.
            switch (nowPopIndex) {
                case 2:
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            time.setText(list.get(position).getName());
                            // Item value is a whole number of years, e.g. 5 gives 60 months in
                            // count.
                            timeValue = list.get(position).getValue();
                            mPopupWindow.dismiss();
                        }
                    });
                    break;
                case 1:
                default:
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            scale.setText(list.get(position).getName());
                            // Item value is already a fraction, e.g. 0.4 for the row named 40%.
                            scaleValue = list.get(position).getValue();
                            mPopupWindow.dismiss();
                        }
                    });
                    break;
            }
            return convertView;
        }

    }

    /**
     * Builds a new item list each time a popup opens; an index other than 1 or 2 leaves the list
     * empty, and nothing happens before the popup has created myListView.
     */
    private void initListView(int index) {
        if (myListView != null) {
            List<LoanCalculatorModel> ll = new ArrayList<>();
            int[] tmp = null;

            switch (index) {
                case 2:
                    tmp = getResources().getIntArray(R.array.nianxian);
                    for (int z : tmp) {
                        LoanCalculatorModel lcm = new LoanCalculatorModel();
                        // Each term entry z becomes a row named z plus 年 with value z years.
                        lcm.setName(z + "年");
                        lcm.setValue(z);
                        ll.add(lcm);
                    }
                    break;
                case 1:
                    tmp = getResources().getIntArray(R.array.proportion);
                    for (int z : tmp) {
                        LoanCalculatorModel lcm = new LoanCalculatorModel();
                        // A proportion entry of 3 becomes the name 30% and the value 0.3, so
                        // entries are counted in tenths.
                        lcm.setName(z + "0%");
                        lcm.setValue(z / 10f);
                        ll.add(lcm);
                    }
                    break;
                default:
                    break;

            }
            myListView.setAdapter(new MyAdapter(This, ll));
        }
    }
}
