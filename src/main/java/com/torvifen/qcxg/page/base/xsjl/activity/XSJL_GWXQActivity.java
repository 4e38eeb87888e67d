/*
 * Shows one adviser's detail page for the id passed in as "gid": a profile, a call button and nine
 * counters, filled from DataControl.getGWXQ. onCreate wires every click first, then init fetches
 * the details and setView copies them into the views once they arrive. Each counter or button
 * writes the keys its target screen is given (title, type, time, onlyread, showstate) through the
 * base-class setters immediately before activityRoute, so a later click overwrites an earlier
 * one's values. uid and aid are set in onCreate from gid and the user's area, and the more menu
 * opens either of two further screens for the same adviser.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.XSJL_GWXQ_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.gwrb.GWRB_1_Activity;
import com.torvifen.qcxg.page.base.common.gwrb.GWRB_2_Activity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_KHDPActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.JumpByClick;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.ScreenUtil;

@NeedParameter(paras = "gid")
public class XSJL_GWXQActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_7_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_7_tv)
    private TextView title;

    @Mapping(id = R.id.bar_top_7_more)
    private ImageView more;

    @Mapping(id = R.id.head)
    private SimpleDraweeView head;

    @Mapping(id = R.id.name)
    private TextView name;

    @Mapping(id = R.id.job)
    private TextView job;

    @Mapping(id = R.id.call)
    private ImageView call;


    @Mapping(id = R.id.index1)
    private LinearLayout index1;

    @Mapping(id = R.id.index2)
    private LinearLayout index2;

    @Mapping(id = R.id.index3)
    private LinearLayout index3;

    @Mapping(id = R.id.index4)
    private LinearLayout index4;

    @Mapping(id = R.id.index1_tv)
    private TextView index1tv;

    @Mapping(id = R.id.index2_tv)
    private TextView index2tv;

    @Mapping(id = R.id.index3_tv)
    private TextView index3tv;

    @Mapping(id = R.id.index4_tv)
    private TextView index4tv;


    @Mapping(id = R.id.btn1)
    private LinearLayout btn1;

    @Mapping(id = R.id.btn1_tv)
    private TextView btn1tv;

    @Mapping(id = R.id.btn2)
    private LinearLayout btn2;

    @Mapping(id = R.id.btn2_tv)
    private TextView btn2tv;

    @Mapping(id = R.id.btn3)
    private LinearLayout btn3;

    @Mapping(id = R.id.btn3_tv)
    private TextView btn3tv;

    @Mapping(id = R.id.btn4)
    private LinearLayout btn4;

    @Mapping(id = R.id.btn4_tv)
    private TextView btn4tv;

    @JumpByClick(target = XSJL_CommonListActivity.class)
    @Mapping(id = R.id.btn5)
    private LinearLayout btn5;

    @Mapping(id = R.id.btn5_tv)
    private TextView btn5tv;


    /**
     * Built the first time the more menu opens and reused afterwards.
     */
    private PopupWindow mPopupWindow;

    /**
     * Root of the inflated layout, kept so it can anchor the popup window.
     */
    private View view;

    private DataControl data;

    /**
     * Null until getGWXQ succeeds; setView skips every update while it is null.
     */
    private XSJL_GWXQ_Model info;


    public XSJL_GWXQActivity() {
        super("XSJL_GWXQActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflating by hand rather than passing the layout id keeps the root view for popWindow.
        view = getLayoutInflater().inflate(R.layout.activity_xsjl_gwxq, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);

        title.setText("顾问详情");

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        //圆角头像设置
        RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
        roundingParams.setOverlayColor(getResources().getColor(R.color.white));
        head.getHierarchy().setRoundingParams(roundingParams);

        // uid and aid are the viewed adviser's id and the logged-in user's area; the counter and
        // button screens and the popup's first entry run after this has been written.
        setString("uid", getString("gid"));
        setString("aid", getUserInfo().getA_areaid());

        // The four counters open the same list screen, told apart only by the title and the type
        // key (ismonth, isweek, other, isfail).
        index1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "月成交");
                setString("type", "ismonth");
                activityRoute(XSJL_CommonListActivity.class);
            }
        });

        index2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "周成交");
                setString("type", "isweek");
                activityRoute(XSJL_CommonListActivity.class);
            }
        });

        index3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "潜客数");
                setString("type", "other");
                activityRoute(XSJL_CommonListActivity.class);
            }
        });

        index4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "战败数");
                setString("type", "isfail");
                activityRoute(XSJL_CommonListActivity.class);
            }
        });

        // The five buttons open GWRB_2_Activity for today's figures: time is the current
        // timestamp, onlyread 0 and showstate 1, and type picks the figure (kaipiao, daodian,
        // genjing, qianyue, jiaoche).
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLong("time", StaticMethod.getNowTimeStamp());
                setInt("onlyread", 0);

                setInt("showstate", 1);
                setString("title", "今日开票");
                setString("type", "kaipiao");

                activityRoute(GWRB_2_Activity.class);
            }
        });

        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLong("time", StaticMethod.getNowTimeStamp());

                setInt("onlyread", 0);
                setString("title", "今日到店");
                setInt("showstate", 1);

                setString("type", "daodian");
                activityRoute(GWRB_2_Activity.class);

            }
        });

        btn3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLong("time", StaticMethod.getNowTimeStamp());

                setInt("onlyread", 0);
                setInt("showstate", 1);

                setString("title", "今日回访");
                setString("type", "genjing");
                activityRoute(GWRB_2_Activity.class);

            }
        });

        btn4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                setLong("time", StaticMethod.getNowTimeStamp());

                setInt("onlyread", 0);
                setString("title", "今日签约");
                setInt("showstate", 1);

                setString("type", "qianyue");
                activityRoute(GWRB_2_Activity.class);
            }
        });

        btn5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLong("time", StaticMethod.getNowTimeStamp());

                setInt("onlyread", 0);
                setInt("showstate", 1);

                setString("title", "今日交车");
                setString("type", "jiaoche");
                activityRoute(GWRB_2_Activity.class);


            }
        });

        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popWindow(view);
            }
        });


        // init runs after all listeners are set, so the page can be used before its details
        // arrive.
        init();
    }

    private void init() {
        // Requests the adviser named by gid within the current user's area; the response is parsed
        // as a single object, not a list.
        data.getGWXQ(getString("gid"), getUserInfo().getA_areaid(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                info = getGson().fromJson(response.toString(), XSJL_GWXQ_Model.class);
                // Only the success path fills the views; on failure the counters keep their layout
                // text and just a message is shown.
                setView();

            }

            @Override
            public void onFail(String response) {
                showMsg(response);
            }
        });
    }

    private void setView() {
        if (info != null) {
            // Each figure is read from getOp() and turned into text with "" +, so numbers display
            // as text and a null shows as "null"; the name and phone come from getUser().
            index1tv.setText("" + info.getOp().getMchengjiao());
            index2tv.setText("" + info.getOp().getWchengjiao());
            index3tv.setText("" + info.getOp().getCnum());
            index4tv.setText("" + info.getOp().getFnum());

            btn1tv.setText("" + info.getOp().getTkaipiao());
            btn2tv.setText("" + info.getOp().getTdaodian());
            btn3tv.setText("" + info.getOp().getTgenjing());
            btn4tv.setText("" + info.getOp().getTqianyue());
            btn5tv.setText("" + info.getOp().getTjiaoche());


            name.setText(info.getUser().getNickName());

            // The call listener is attached only here, so until the details load this activity
            // gives the call icon no action; once they do it dials the adviser's au_Tel.
            call.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    StaticMethod.callPhone(This, "" + info.getUser().getAu_Tel());
                }
            });


        }


    }


    /**
     * 被点击后的弹窗
     */
    private void popWindow(View v) {
        // The popup and its two entry listeners are built once; later calls only show the existing
        // window again.
        if (mPopupWindow == null) {

            View popView = This.getLayoutInflater().inflate(R.layout.xsjl_gwxq_pop_layout, null);
            popView.findViewById(R.id.pop1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // pop1 depends on the uid and aid written in onCreate, while pop2 writes them
                    // again before opening XSGW_KHDPActivity.
                    activityRoute(GWRB_1_Activity.class);

                    // Dismissing after routing leaves the window closed when the user comes back
                    // to this page.
                    mPopupWindow.dismiss();
                }
            });

            popView.findViewById(R.id.pop2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("uid", getString("gid"));
                    setString("aid", getUserInfo().getA_areaid());
                    activityRoute(XSGW_KHDPActivity.class);

                    mPopupWindow.dismiss();
                }
            });


            // The final true makes the window focusable, and a background drawable set together
            // with outside-touchable lets a tap outside the window close it.
            mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setFocusable(true);

        }

        // 状态栏高度 + 标题栏高度
        int yoff = ScreenUtil.getStatusHeight(This) + (int) getResources().getDimension(R.dimen.bar_top_height);

        // With top-right gravity and xoff 0 the popup sits against the right edge; yoff drops it
        // below the status bar and title bar, so a 24 px status bar and a 48 px bar give 72 px.
        int xoff = 0;
        mPopupWindow.showAtLocation(v, Gravity.TOP | Gravity.RIGHT, xoff, yoff);
        // update applies the popup's current settings to the window that was just shown.
        mPopupWindow.update();
    }


}
