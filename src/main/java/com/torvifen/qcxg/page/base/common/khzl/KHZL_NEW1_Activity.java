/*
 * Shows one customer's profile, identified by the "cid" value, and opens the screens that edit or
 * extend that profile. onCreate sets up click handlers and role-based visibility, then starts a
 * pull-to-refresh. The refresh handler, pullToRefresh, fetches the record through DataControl,
 * parses it with Gson into KHZLNEWModel and passes it to initView, which fills the fields and,
 * when custom fields exist, builds extra rows in initCustomFileView. Each navigating handler
 * copies values from the shared userBean into key-value storage with setString/setInt before
 * activityRoute opens the next screen. The isGoToNext flag, set by those handlers, decides whether
 * onResume reloads on return. Tapping the phone icon either dials directly or asks the server for
 * a callback and shows a popup, which onStop and onRestart may close.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.KHZLNEWModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.gjxq.GJXQ_ListActivity;
import com.torvifen.qcxg.page.base.common.gjxq.GJXQ_NEW2_Activity;
import com.torvifen.qcxg.page.base.common.wechat.WeChat_2_Activity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The "cid" named here is the key every handler below reads back with getString("cid") to identify
 * the customer.
 */
@NeedParameter(paras = {"cid"})
public class KHZL_NEW1_Activity extends BaseActivity{
    // Fields marked with Mapping are used in onCreate right after setContentView, with no
    // findViewById in this class, so they must already be bound to the views of the given ids by
    // then.
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_more)
    private ImageView more;
    @Mapping(id = R.id.jibie)
    private TextView jibie;
    @Mapping(id = R.id.zhuangtai)
    private TextView zhuangtai;

    // Root of the inflated layout; popCallBackWindow uses it as the anchor for showAtLocation.
    private View view;
    // Created in onCreate and used for all three server calls here: getClientInfo, getEnableCall
    // and getcallBack.
    private DataControl data;
    // Last parsed server response; each successful refresh replaces it before initView reads it.
    private KHZLNEWModel clientinfo;

    @Mapping(id = R.id.head)
    private SimpleDraweeView head;
    @Mapping(id = R.id.weichat)
    private ImageView weichat;
    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;
    @Mapping(id = R.id.scrollView)
    private ScrollView scrollView;

    // These start as empty beans so handlers and initView have an object before the first
    // response. followBean and historyBean are replaced only when the response carries them, so a
    // response missing either one keeps the values from the previous refresh.
    private KHZLNEWModel.UserBean userBean = new KHZLNEWModel.UserBean();
    private KHZLNEWModel.FollowBean followBean = new KHZLNEWModel.FollowBean();
    private KHZLNEWModel.HistoryBean historyBean = new KHZLNEWModel.HistoryBean();

    @Mapping(id = R.id.tv1)
    private TextView tv1;
    @Mapping(id = R.id.tv2)
    private TextView tv2;
    @Mapping(id = R.id.tv3)
    private TextView tv3;
    @Mapping(id = R.id.tv4)
    private TextView tv4;

    @Mapping(id = R.id.index1)
    private LinearLayout index1;
    @Mapping(id = R.id.index2)
    private LinearLayout index2;
    @Mapping(id = R.id.index3)
    private LinearLayout index3;
    @Mapping(id = R.id.index4)
    private LinearLayout index4;
    @Mapping(id = R.id.alter)
    private TextView alter;

    @Mapping(id = R.id.name)
    private TextView name;
    @Mapping(id = R.id.source)
    private TextView source;
    @Mapping(id = R.id.phone)
    private TextView phone;
    @Mapping(id = R.id.level)
    private TextView level;

    @Mapping(id = R.id.xiacihuifang)
    private TextView xiacihuifang;
    @Mapping(id = R.id.xiacihuifangshijian)
    private TextView xiacihuifangshijian;
    @Mapping(id = R.id.color)
    private TextView color;
    @Mapping(id = R.id.money)
    private TextView money;
    @Mapping(id = R.id.paytype)
    private TextView paytype;
    @Mapping(id = R.id.beizhu)
    private TextView beizhu;
    @Mapping(id = R.id.compare)
    private TextView compare;
    @Mapping(id = R.id.genjinshijian)
    private TextView genjinshijian;
    @Mapping(id = R.id.tianjiashijian)
    private TextView tianjiashijian;
    @Mapping(id = R.id.genjinneirong)
    private TextView genjinneirong;
    @Mapping(id = R.id.genjindengji)
    private TextView genjindengji;

    @Mapping(id = R.id.compare_ll)
    private View comparell;
    @Mapping(id = R.id.level_ll)
    private View levelll;
    @Mapping(id = R.id.last_ll)
    private View lastll;
    @Mapping(id = R.id.color_ll)
    private View colorll;
    @Mapping(id = R.id.money_ll)
    private View moneyll;
    @Mapping(id = R.id.pay_ll)
    private View payll;
    @Mapping(id = R.id.yxcx)
    private View yxcx;
    @Mapping(id = R.id.next_time_ll)
    private View nexttimell;

    // True means onResume reloads the profile when the user comes back. alter, tjgenjin,
    // genjinlishill, levelll and the first popup item set it to true. The four index tiles, tel
    // and weichat set it to false. The other two popup items leave it unchanged. It starts as
    // true, so the first onResume after onCreate calls autoRefresh again.
    private boolean isGoToNext = true;

    @Mapping(id = R.id.genjinlishi)
    private View genjinlishill;
    @Mapping(id = R.id.genjin)
    private TextView tjgenjin;
    @Mapping(id = R.id.car)
    private TextView car;// 意向车型
    @Mapping(id = R.id.last)
    private TextView last;// 最后跟进顾问
    @Mapping(id = R.id.identity)
    private TextView identity;
    @Mapping(id = R.id.nexttime)
    private TextView nexttime;
    @Mapping(id = R.id.telLoading)
    private ProgressBar telLoading;
    @Mapping(id = R.id.tel)
    private ImageView tel;// 电话
    @Mapping(id = R.id.addgenjinjiluview)
    private View addgenjinjiluview;// 添加跟进记录
    @Mapping(id = R.id.wxname)
    private TextView wxname;
    @Mapping(id = R.id.mask)
    private View mask;

    @Mapping(id = R.id.khzl_ll)
    private LinearLayout khzl_ll;

    public KHZL_NEW1_Activity() {
        super("KHZL_NEW1_Activity");
    }

    // Each popup is built lazily, once: mPopupWindow in initPopupWindow and callBackWindow in
    // popCallBackWindow. Later calls only show the existing window.
    private PopupWindow mPopupWindow;
    private PopupWindow callBackWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated with no parent and kept in view so the callback popup has a window anchor.
        view = getLayoutInflater().inflate(R.layout.activity_khzl_1, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new DataControl(this);
        title.setText("客户资料");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow(more);
            }
        });
        // Each of the four tiles stores the current cid and opens a detail screen. Because they
        // set isGoToNext to false, coming back from them does not reload the profile.
        index1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoToNext = false;
                // Writes cid back under the same key so the opened screen can read it with
                // getString("cid").
                setString("cid", getString("cid"));
                activityRoute(KHZL_1_XJActivity.class);
            }
        });
        index2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoToNext = false;
                setString("cid", getString("cid"));
                activityRoute(KHZL_1_YYActivity.class);
            }
        });
        index3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoToNext = false;
                setString("cid", getString("cid"));
                activityRoute(KHZL_1_ZJActivity.class);
            }
        });
        index4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoToNext = false;
                setString("cid", getString("cid"));
                activityRoute(KHZL_1_PLActivity.class);
            }
        });

        // Copies the whole profile into storage for the edit screen and sets isGoToNext so the
        // edited data is reloaded on return. The "" + prefix turns a null getter result into the
        // text "null"; for example, a null budget is stored as "null".
        alter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoToNext = true;
                setString("cid", "" + getString("cid"));
                setString("aid", "" + getUserInfo().getA_areaid());
                if (userBean != null) {
                    setString("uid", "" + userBean.getUid());
                    setString("head", "" + userBean.getWface());
                    setString("phone", "" + userBean.getTel());
                    setString("name", "" + userBean.getName());
                    setString("source", "" + userBean.getSource());
                    setInt("sourceid", userBean.getSource_id());
                    setString("model", "" + userBean.getModel());
                    setInt("modelid", userBean.getModelid());
                    setString("brand", "" + userBean.getBrand());
                    setInt("brandid", userBean.getBrandid());
                    setString("car", "" + userBean.getCar());
                    setInt("carid", userBean.getCarid());
                    setString("compare", "" + userBean.getCompare());
                    setString("color", "" + userBean.getColor());
                    setString("budget", "" + userBean.getBudget());
                    setString("payment", "" + userBean.getPayment());
                    setInt("type", userBean.getCustomerType());
                    setString("beizhu", "" + userBean.getRemark());
                    // Custom fields are stored as Gson JSON only when the list is non-null.
                    // Otherwise "custom_flied" is not written here and keeps whatever was stored
                    // earlier.
                    if (userBean.getFields() != null) {
                        setString("custom_flied", getGson().toJson(userBean.getFields()));
                    }
                }
                activityRoute(KHZL_Edit_Activity.class);
            }
        });

        // Passes the current tag, behavior, level and revisit values so the follow-up screen
        // starts from them. level_id comes from getCustomerType, the same source alter stores as
        // "type".
        tjgenjin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoToNext = true;
                setString("aid", "" + getUserInfo().getA_areaid());
                setString("cid", "" + getString("cid"));
                if (userBean != null) {
                    setString("uid", "" + userBean.getUid());
                    setInt("tag_id", userBean.getTag_id());
                    setInt("is_owner", userBean.getIs_owner());
                    setString("tag_name", userBean.getTag());
                    setString("wxid", userBean.getWx_id());
                    setInt("behavior_id", userBean.getBehavior_id());
                    setString("behavior_name", userBean.getBehavior());
                    setInt("level_id", userBean.getCustomerType());
                    setString("level_name", userBean.getLevel());
                    setString("next_revisit_time", userBean.getRevisit_time());
                }

                setString("auname", getUserInfo().getAu_name());
                activityRoute(GJXQ_NEW2_Activity.class);
            }
        });
        // Uses the same keys as tjgenjin but writes neither aid nor auname before opening the
        // follow-up history list.
        genjinlishill.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoToNext = true;
                setString("cid", "" + getString("cid"));
                if (userBean != null) {
                    setString("uid", "" + userBean.getUid());
                    setInt("tag_id", userBean.getTag_id());
                    setInt("is_owner", userBean.getIs_owner());
                    setString("tag_name", userBean.getTag());
                    setString("wxid", userBean.getWx_id());
                    setInt("behavior_id", userBean.getBehavior_id());
                    setString("behavior_name", userBean.getBehavior());
                    setInt("level_id", userBean.getCustomerType());
                    setString("level_name", userBean.getLevel());
                    setString("next_revisit_time", userBean.getRevisit_time());
                }
                activityRoute(GJXQ_ListActivity.class);
            }
        });
        levelll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The level screen opens only for a non-null level other than "O" or "F". For
                // example, level "H" opens KHZL_Level_Activity, while "O" or a null level shows
                // the message instead.
                if (userBean != null && userBean.getLevel() != null && !userBean.getLevel().equals("O") && !userBean.getLevel().equals("F")) {
                    isGoToNext = true;
                    setString("level", userBean.getLevel());
                    setString("cid", getString("cid"));
                    activityRoute(KHZL_Level_Activity.class);
                } else {
                    showMsg("该等级不支持修改");
                }
            }
        });

        // This check runs before any data is loaded. A null role id counts like "6" or "7" here
        // and shows the controls. initView repeats the check after each load, but there a null
        // role id falls into the hiding branch because "6".equals(null) is false. The hidden
        // TextViews use INVISIBLE, so they keep their space, while weichat is GONE.
        if (getUserInfo().getRole_id() == null
                || getUserInfo().getRole_id().equals("6") || getUserInfo().getRole_id().equals("7")) {
            weichat.setVisibility(View.VISIBLE);
            weichat.setEnabled(true);
            tjgenjin.setVisibility(View.VISIBLE);
            alter.setVisibility(View.VISIBLE);
        } else {
            weichat.setVisibility(View.GONE);
            weichat.setEnabled(false);
            tjgenjin.setVisibility(View.INVISIBLE);
            alter.setVisibility(View.INVISIBLE);
        }

        tel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isGoToNext = false;
                // A phone number is required. For roles "7" and "6" with a network connection, the
                // server callback flow in callBack is used. Every other case dials directly
                // through StaticMethod.callPhone.
                if (userBean != null && isNotNull(userBean.getTel())) {
                    if ("7".equals(getUserInfo().getRole_id()) || "6".equals(getUserInfo().getRole_id())) {
                        if (StaticMethod.isNetworkAvailable(This)) {
                            callBack(userBean.getTel());
                        } else {
                            StaticMethod.callPhone(This, userBean.getTel());
                        }
                    } else {
                        StaticMethod.callPhone(This, userBean.getTel());
                    }
                } else {
                    StaticMethod.showMSG(This, "未绑定电话号码");
                }
            }
        });
        // Lets the pull-to-refresh header keep its last-update time keyed to this activity.
        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(
                    PtrFrameLayout frame, View content, View header) {
                // Delegates to the library default, which allows a pull only when the scroll
                // content is already at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(
                        frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                KHZL_NEW1_Activity.this.pullToRefresh();
            }
        });
        // autoRefresh runs the header animation and calls onRefreshBegin, so the first load also
        // goes through pullToRefresh.
        pulltorefresh.autoRefresh();
        PushMsgCache.readkhzl(getUserInfo().getAu_id(), getString("cid"));
    }

    // The popup is built only on the first call. The visibility of xsgw_pop_1 is decided from
    // userBean as it is at that moment, and later refreshes do not re-evaluate it.
    private void initPopupWindow(View anchor) {
        if (mPopupWindow == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.popup_window_guestdata_eidt, null);

            // With an empty tag, xsgw_pop_1 keeps its layout default. With the tag "交车" it shows
            // only when is_owner is not 1 and a wx_id exists. Any other tag hides it.
            if (isNotNull(userBean.getTag())) {
                if (userBean.getTag().equals("交车")) {
                    if (userBean.getIs_owner() == 1) {
                        popView.findViewById(R.id.xsgw_pop_1).setVisibility(View.GONE);
                    } else {
                        if (isNotNull(userBean.getWx_id())) {
                            popView.findViewById(R.id.xsgw_pop_1).setVisibility(View.VISIBLE);
                        } else {
                            popView.findViewById(R.id.xsgw_pop_1).setVisibility(View.GONE);
                        }
                    }
                } else {
                    popView.findViewById(R.id.xsgw_pop_1).setVisibility(View.GONE);
                }
            }
            popView.findViewById(R.id.xsgw_pop_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isGoToNext = true;
                    setString("aid", "" + getUserInfo().getA_areaid());
                    if (userBean != null) {
                        setString("uid", "" + userBean.getUid());
                    }
                    activityRoute(KHZL_ZWCZ_Activity.class);
                    mPopupWindow.dismiss();
                }
            });
            // Dismisses the popup, opens HBKHActivity and finishes this activity, so Back from
            // that screen does not return here.
            popView.findViewById(R.id.xsgw_pop_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("aid", "" + getUserInfo().getA_areaid());
                    if (userBean != null) {
                        setString("uid", "" + userBean.getUid());
                    }
                    mPopupWindow.dismiss();
                    setString("cid", getString("cid"));
                    activityRoute(HBKHActivity.class);
                    activityFinish();
                }
            });
            // Puts the cid under the "uid" key for the photo screen and, unlike the other items,
            // leaves the popup open.
            popView.findViewById(R.id.xsgw_pop_3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("uid", getString("cid"));
                    activityRoute(KHZL_Photo_Activity.class);
                }
            });
            // The popup is focusable and accepts outside touches. The empty BitmapDrawable
            // background is set because some platform versions ignore setOutsideTouchable unless a
            // background drawable is present.
            mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopupWindow.setFocusable(true);
        }
        // Places the popup just below the title bar, 15dp from the end edge. For example, a 72px
        // status bar plus a 144px bar_top_height gives offY = 216px.
        int offY = ScreenUtil.getStatusHeight(This) + (int) getResources().getDimension(R.dimen.bar_top_height);
        int offx = DensityUtil.dp2px(This, 15);
        mPopupWindow.showAtLocation(anchor, Gravity.END | Gravity.TOP, offx, offY);
    }

    // When "youcanshu" holds any non-empty value, the car selection stored under the _tjyh_ keys
    // is loaded and shown, and no reload happens. Otherwise the profile reloads if isGoToNext is
    // set. Integer.parseInt throws NumberFormatException on an empty value, so the brand, model
    // and carid keys must be written together with "youcanshu".
    @Override
    protected void onResume() {
        super.onResume();
        if (!SPUtil.get(This, "youcanshu", "").toString().equals("")) {
            brand = Integer.parseInt(SPUtil.get(This, "_tjyh_brand", "").toString());
            bname = SPUtil.get(This, "_tjyh_bname", "").toString();
            model = Integer.parseInt(SPUtil.get(This, "_tjyh_model", "").toString());
            mname = SPUtil.get(This, "_tjyh_mname", "").toString();
            carid = Integer.parseInt(SPUtil.get(This, "_tjyh_carid", "").toString());
            carname = SPUtil.get(This, "_tjyh_carname", "").toString();
            // The car name is shown without a reload. A later initView overwrites it only if the
            // server returns a non-empty car.
            car.setText(SPUtil.get(This, "_tjyh_carname", "").toString());
            SPUtil.remove(This, "_tjyh_carname");
        } else {
            if (isGoToNext) {
                pulltorefresh.autoRefresh();
            }
        }
        // Removed on every resume, so one stored selection is applied only once.
        SPUtil.remove(This, "youcanshu");
    }

    // The Handler is created on the main thread, so the scroll-to-top runs on the main looper
    // after the current work. refreshComplete is called in both callbacks; without it the header
    // would keep spinning.
    private void pullToRefresh() {
        Handler mHandler = new Handler();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
        });

        data.getClientInfo(getString("cid"),getUserInfo().getA_areaid(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // The response text is parsed into a fresh model. initView then takes its user,
                // follow and history parts.
                clientinfo = getGson().fromJson(response.toString(), KHZLNEWModel.class);
                initView();
                pulltorefresh.refreshComplete();
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                pulltorefresh.refreshComplete();
            }
        });
    }

    // userBean is replaced unconditionally with the response's user, unlike followBean and
    // historyBean.
    private void initView() {
        userBean = clientinfo.getUser();
        if (clientinfo.getFollow() != null) {
            followBean = clientinfo.getFollow();
        }
        if (clientinfo.getHistory() != null) {
            historyBean = clientinfo.getHistory();
        }

        head.setImageURI(Uri.parse("" + userBean.getWface()));
        name.setText("" + userBean.getName());
        source.setText("" + userBean.getSource());
        phone.setText("" + userBean.getTel());

        // The four counts are shown as text with the "" prefix, so a null count appears as "null".
        tv1.setText("" + historyBean.getBuy_enquiry());
        tv2.setText("" + historyBean.getDrive_booking());
        tv3.setText("" + historyBean.getAward_log());
        tv4.setText("" + historyBean.getComment());
        jibie.setText(userBean.getLevel() + "级");

        // The "more" menu follows the role only when a tag exists. Without a tag the status shows
        // the fallback text and "more" keeps its current visibility.
        if (isNotNull(userBean.getTag())) {
            zhuangtai.setText(userBean.getTag());
            if ("6".equals(getUserInfo().getRole_id()) || "7".equals(getUserInfo().getRole_id())) {
                more.setVisibility(View.VISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }
        } else {
            zhuangtai.setText("暂未跟进");
        }

        // 微聊
        if ("6".equals(getUserInfo().getRole_id()) || "7".equals(getUserInfo().getRole_id())) {
            // The chat listener is set again on each refresh, replacing the previous one, so it
            // always reads the current userBean. Without a wx_id the icon is INVISIBLE and keeps
            // its space.
            if (isNotNull(userBean.getWx_id())) {
                weichat.setVisibility(View.VISIBLE);
                weichat.setEnabled(true);
                weichat.setImageResource(R.drawable.wechat);
                weichat.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isGoToNext = false;
                        setString("cid", getString("cid"));
                        setString("title", userBean.getName());
                        setInt("istalk", userBean.getCan_talk());
                        setString("tips", userBean.getTips());
                        activityRoute(WeChat_2_Activity.class);
                    }
                });
            } else {
                weichat.setVisibility(View.INVISIBLE);
            }
            tjgenjin.setVisibility(View.VISIBLE);
            alter.setVisibility(View.VISIBLE);
        } else {
            weichat.setVisibility(View.GONE);
            weichat.setEnabled(false);
            tjgenjin.setVisibility(View.INVISIBLE);
            alter.setVisibility(View.INVISIBLE);
        }

        // 最后跟进顾问
        if (userBean.getFadvname() != null && userBean.getFadvid() != 0) {
            // The last adviser row appears only when the name is non-null and the id is non-zero;
            // an id of 0 hides it even if a name exists.
            lastll.setVisibility(View.VISIBLE);
            last.setText("" + userBean.getFadvname());
        } else {
            lastll.setVisibility(View.GONE);
        }
        // Car and identity are overwritten only when present. Otherwise they keep earlier text,
        // including a car name set in onResume.
        if (isNotNull(userBean.getCar())) {
            car.setText("" + userBean.getCar());
        }
        // 身份类型
        if (isNotNull(userBean.getIdentity())) {
            identity.setText(userBean.getIdentity());
        }
        // 下次回访
        if (isNotNull(userBean.getLevel())) {
            // Levels "O", "F" and "N" have no revisit. For other levels, a revisit_time longer
            // than 3 characters counts as set, so "" or "0" shows the not-set text.
            if (userBean.getLevel().equals("O") || userBean.getLevel().equals("F") || userBean.getLevel().equals("N")) {
                xiacihuifang.setText("暂无回访时间");
            } else {
                if (userBean.getRevisit_time().length() > 3) {
                    xiacihuifang.setText("下次回访" + userBean.getRevisit_time());
                } else {
                    xiacihuifang.setText("未设置回访时间");
                }

            }
        }

        // Each of these five optional fields shows a placeholder in darkdefault color when empty.
        // The present-value branch does not set a color, so a field greyed by an earlier refresh
        // stays grey after it gets a value.
        if (isNotNull(userBean.getColor())) {
            color.setText("" + userBean.getColor());
        } else {
            color.setText("未添加");
            color.setTextColor(getResources().getColor(R.color.darkdefault));
        }

        if (isNotNull(userBean.getBudget())) {
            money.setText("" + userBean.getBudget());
        } else {
            money.setText("未添加");
            money.setTextColor(getResources().getColor(R.color.darkdefault));
        }

        if (isNotNull(userBean.getPayment())) {
            paytype.setText("" + userBean.getPayment());
        } else {
            paytype.setText("未添加");
            paytype.setTextColor(getResources().getColor(R.color.darkdefault));
        }

        if (isNotNull(userBean.getRemark())) {
            beizhu.setText("" + userBean.getRemark());
        } else {
            beizhu.setText("未添加");
            beizhu.setTextColor(getResources().getColor(R.color.darkdefault));
        }

        if (isNotNull(userBean.getCompare())) {
            compare.setText("" + userBean.getCompare());
        } else {
            compare.setText("未添加");
            compare.setTextColor(getResources().getColor(R.color.darkdefault));
        }
        // 跟进
        if (!isNotNull(followBean.getAu_name())
                && !isNotNull(followBean.getAddtime())
                && !isNotNull(followBean.getContent())
                && !isNotNull(followBean.getBehavior_name())
                && !isNotNull(followBean.getTag_name())
                && !isNotNull(followBean.getLevel_name())) {
            // The history row is hidden only when all six follow values are empty. In that case
            // the add-record view shows only for role "6", not "7". When any value exists,
            // addgenjinjiluview keeps its current visibility.
            genjinlishill.setVisibility(View.GONE);
            if (!"6".equals(getUserInfo().getRole_id()) ){
                addgenjinjiluview.setVisibility(View.GONE);
            }else {
                addgenjinjiluview.setVisibility(View.VISIBLE);
            }

        } else {
            genjinlishill.setVisibility(View.VISIBLE);
        }
        // Each of these three texts is set only when its value is present; an empty value leaves
        // the previous refresh's text.
        if (isNotNull(followBean.getAu_name())) {
            genjinshijian.setText(followBean.getAu_name());
        }
        if (isNotNull(followBean.getAddtime())) {
            tianjiashijian.setText(followBean.getAddtime());
        }
        if (isNotNull(followBean.getContent())) {
            genjinneirong.setText(followBean.getContent());
        }

        // Joins whichever of behavior, tag and level are present, using the " | " separator. The
        // seven branches cover every non-empty combination of the three, and all three empty hides
        // the row. For example, behavior "A" with level "B" and no tag falls through to the last
        // branch, giving "行为：A  |  等级：B级".
        if (isNotNull(followBean.getBehavior_name()) && isNotNull(followBean.getTag_name()) && isNotNull(followBean.getLevel_name())) {
            genjindengji.setVisibility(View.VISIBLE);
            genjindengji.setText("行为：" + followBean.getBehavior_name() + "  |  状态：" + followBean.getTag_name() + "  |  等级：" + followBean.getLevel_name() + "级");
        } else if (isNotNull(followBean.getBehavior_name()) && isNotNull(followBean.getTag_name()) && !isNotNull(followBean.getLevel_name())) {
            genjindengji.setVisibility(View.VISIBLE);
            genjindengji.setText("行为：" + followBean.getBehavior_name() + "  |  状态：" + followBean.getTag_name());
        } else if (isNotNull(followBean.getBehavior_name()) && !isNotNull(followBean.getTag_name()) && !isNotNull(followBean.getLevel_name())) {
            genjindengji.setVisibility(View.VISIBLE);
            genjindengji.setText("行为：" + followBean.getBehavior_name());
        } else if (!isNotNull(followBean.getBehavior_name()) && isNotNull(followBean.getTag_name()) && isNotNull(followBean.getLevel_name())) {
            genjindengji.setVisibility(View.VISIBLE);
            genjindengji.setText("状态：" + followBean.getTag_name() + "  |  等级：" + followBean.getLevel_name() + "级");
        } else if (!isNotNull(followBean.getBehavior_name()) && !isNotNull(followBean.getTag_name()) && isNotNull(followBean.getLevel_name())) {
            genjindengji.setVisibility(View.VISIBLE);
            genjindengji.setText("等级：" + followBean.getLevel_name() + "级");
        } else if (!isNotNull(followBean.getBehavior_name()) && isNotNull(followBean.getTag_name()) && !isNotNull(followBean.getLevel_name())) {
            genjindengji.setVisibility(View.VISIBLE);
            genjindengji.setText("状态：" + followBean.getTag_name());
        } else if (isNotNull(followBean.getBehavior_name()) && !isNotNull(followBean.getTag_name()) && isNotNull(followBean.getLevel_name())) {
            genjindengji.setVisibility(View.VISIBLE);
            genjindengji.setText("行为：" + followBean.getBehavior_name() + "  |  等级：" + followBean.getLevel_name() + "级");
        } else {
            genjindengji.setVisibility(View.GONE);
        }

        // Custom rows are rebuilt only for a non-empty list. An empty or null list leaves any
        // previously added rows in place.
        if(userBean.getFields() != null && userBean.getFields().size() > 0){
            initCustomFileView();
        }
    }

    // This field is initialised during construction on the main thread, so every Runnable posted
    // to it runs on the main looper. subLayout is created once and reused by later refreshes.
    private Handler addViewHander = new Handler();
    private LinearLayout subLayout = null;
    private void initCustomFileView(){
        // Before a rebuild, old rows are removed and the container is detached from khzl_ll, so it
        // can be added again at the end without holding two parents.
        if(subLayout != null){
            subLayout.removeAllViews();
            khzl_ll.removeView(subLayout);
        }else{
            subLayout = new LinearLayout(This);
            subLayout.setOrientation(LinearLayout.VERTICAL);
        }
        // Captures the bean at call time so the worker thread keeps using it even if a later
        // refresh replaces the field.
        final KHZLNEWModel.UserBean userBean = this.userBean;
        // The worker builds each row, then posts that row's addition and finally the attach to
        // khzl_ll. Posts to one Handler run in order, so every row is added to subLayout before
        // subLayout is attached.
        new Thread(){
            @Override
            public void run(){
                for(int i = 0;i < userBean.getFields().size();i ++){
                    if(userBean.getFields().get(i) != null){
                       final LinearLayout subLayoutItem = new LinearLayout(This);
                       subLayoutItem.setOrientation(LinearLayout.HORIZONTAL);
                       subLayoutItem.setGravity(Gravity.CENTER_VERTICAL);
                       subLayoutItem.setLayoutParams(new LinearLayout.LayoutParams(
                               LinearLayout.LayoutParams.MATCH_PARENT,
                               DensityUtil.dp2px(This, 35)
                       ));
                       final TextView name = new TextView(This);
                       name.setTextColor(getResources().getColor(R.color.black));
                       name.setTextSize(14);
                       name.setPadding(DensityUtil.dp2px(This,15),0,0,0);
                       final TextView value = new TextView(This);
                       value.setTextSize(14);
                       value.setPadding(DensityUtil.dp2px(This,15),0,0,0);
                       // A null field name gives an empty label, so the row still takes its 35dp
                       // height.
                       if(userBean.getFields().get(i).getName() != null){
                           name.setText(userBean.getFields().get(i).getName());
                       }else{
                           name.setText("");
                       }
                        // Both null and "" values show the placeholder in darkdefault color. Real
                        // values are shown in darkgray.
                        if(userBean.getFields().get(i).getValue() != null && !userBean.getFields().get(i).getValue().equals("")){
                            value.setText(userBean.getFields().get(i).getValue());
                            value.setTextColor(getResources().getColor(R.color.darkgray));
                        }else{
                            value.setText("未添加");
                            value.setTextColor(getResources().getColor(R.color.darkdefault));
                        }

                        addViewHander.post(new Runnable() {
                            @Override
                            public void run() {
                                subLayoutItem.addView(name);
                                subLayoutItem.addView(value);
                                subLayout.addView(subLayoutItem);
                            }
                        });
                    }
                }
                addViewHander.post(new Runnable() {
                    @Override
                    public void run() {
                        khzl_ll.addView(subLayout);
                    }
                });
            }
        }.start();
    }

    // phoneloading toggles once before the request and once in each callback, so the icon returns
    // after any outcome. The server answer needs integer "enable" and "time" fields. enable 1 with
    // time above 0 starts a server callback, with a warning when time is under 60; for example,
    // time 45 warns and still calls back. Any other answer dials the number directly.
    private void callBack(final String phone) {
        phoneloading();
        data.getEnableCall(getUserInfo().getA_areaid(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                phoneloading();
                try {
                    JSONObject object = new JSONObject(response.toString());
                    int enable = object.getInt("enable");
                    int time = object.getInt("time");
                    if (enable == 1) {
                        if (time > 0) {
                            if (time < 60) {
                                showMsg("您的通话时长小于60分钟，请尽快通知管理员进行充值");
                            }
                            popCallBackWindow();
                            // A successful request leaves the popup open until the user closes it
                            // or onRestart does. A failure closes it and shows the server message.
                            data.getcallBack(getUserInfo().getA_areaid(), getString("cid"), new IHttpResponse() {
                                @Override
                                public void onSucc(Object response) {

                                }

                                @Override
                                public void onFail(String response) {
                                    if (callBackWindow != null && callBackWindow.isShowing()) {
                                        callBackWindow.dismiss();
                                    }
                                    showMsg(response);
                                }
                            });
                        } else {
                            if (isNotNull(phone)) {
                                StaticMethod.callPhone(This, phone);
                            } else {
                                StaticMethod.showMSG(This, "未绑定电话号码");
                            }
                        }
                    } else {
                        if (isNotNull(phone)) {
                            StaticMethod.callPhone(This, phone);
                        } else {
                            StaticMethod.showMSG(This, "未绑定电话号码");
                        }
                    }

                } catch (JSONException e) {
                    debugE(e.getMessage());
                    showMsg("返回数据格式有误");
                }
            }

            @Override
            public void onFail(String response) {
                phoneloading();
                showMsg(response);
            }
        });
    }

    // The window is built once, without focus and without outside dismissal, so it closes only
    // through the close button or code. Its dismiss listener hides the mask. The mask is shown
    // only if the window actually appeared after showAtLocation.
    private void popCallBackWindow() {
        if (callBackWindow == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.popup_window_call_back, null);
            popView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callBackWindow.dismiss();
                }
            });
            callBackWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            callBackWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    mask.setVisibility(View.GONE);
                }
            });
            callBackWindow.setTouchable(true);
            callBackWindow.setOutsideTouchable(false);
            callBackWindow.setBackgroundDrawable(null);
        }
        callBackWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        if (callBackWindow.isShowing()) {
            mask.setVisibility(View.VISIBLE);
        }
    }

    // The state flips based on the icon's current visibility, so calls must come in pairs. One
    // call hides the icon and shows the spinner; the next reverses it.
    private void phoneloading() {
        if (tel.getVisibility() == View.VISIBLE) {
            tel.setVisibility(View.GONE);
            telLoading.setVisibility(View.VISIBLE);
        } else {
            tel.setVisibility(View.VISIBLE);
            telLoading.setVisibility(View.GONE);
        }
    }

    // Set in onStop when the callback popup is open and the phone is ringing, and read and cleared
    // in onRestart.
    private boolean isHideCallBackWindow;

    @Override
    protected void onStop() {
        super.onStop();
        if (callBackWindow != null && callBackWindow.isShowing()) {
            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            int status = tm.getCallState();
            // Only a ringing call sets the flag. Idle or off-hook states leave it as it was.
            switch (status) {
                case TelephonyManager.CALL_STATE_RINGING:
                    isHideCallBackWindow = true;
                    break;
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // On return after a ringing call, the open popup is closed. The flag is then reset
        // whatever happened, so the next stop starts clean.
        if (isHideCallBackWindow && callBackWindow != null && callBackWindow.isShowing()) {
            callBackWindow.dismiss();
        }
        isHideCallBackWindow = false;
    }

    // Hold the car selection loaded in onResume from the _tjyh_ keys.
    private int brand;
    private String bname;
    private int model;
    private String mname;
    private int carid;
    private String carname;
}
