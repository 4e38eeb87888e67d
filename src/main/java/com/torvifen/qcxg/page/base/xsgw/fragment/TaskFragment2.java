/*
 * Shows a sales task home screen that loads the signed-in user's summary, fills in counters and
 * badges, and opens other activities on tap. onCreateView inflates the layout, calls
 * DataCollectionUtil.setQuoteByFragment before any annotated view field is read, and starts a
 * pull-to-refresh whose handler calls refresh(). refresh fetches base info through DataControl,
 * retries on failure, and passes the JSON text to setPage. setPage rebuilds the shared user model
 * and every counter and button from it. The push callbacks change that same model in place, and
 * fall back to a full refresh when no model is ready.
 */
package com.torvifen.qcxg.page.base.xsgw.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.interfaces.IRobNewSellerReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.model.XSGW_TaskModel2;
import com.torvifen.qcxg.page.BaseFragment;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.common.changetype.ChangeTypeActivity;
import com.torvifen.qcxg.page.base.common.gwrb.GWRB_Write_Activity2;
import com.torvifen.qcxg.page.base.common.pc.PC_1_Activity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_AddActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_BYYJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_GCXJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_GGCActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_HFDBActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_SJYYActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_TaskNotifyActivity2;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_XZQKActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_YGJActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_ZLWSActivity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.ScreenUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.List;

//销售顾问任务首页页面
@SuppressWarnings("all")
public class TaskFragment2 extends BaseFragment implements IPushReceiver, IRobNewSellerReceiver {

    @Mapping(id = R.id.bar_top_1_tv)
    private TextView titleTxt;
    private ImageView editBtn;

    @Mapping(id = R.id.change)
    private ImageView change;

    @Mapping(id = R.id.xsgw_fragment_task_ll1)
    private LinearLayout sjyyBtn;
    @Mapping(id = R.id.xsgw_fragment_task_ll2)
    private LinearLayout dgjBtn;
    @Mapping(id = R.id.xsgw_fragment_task_ll3)
    private LinearLayout xzqkBtn;
    @Mapping(id = R.id.xsgw_fragment_task_ll4)
    private LinearLayout ygjBtn;
    @Mapping(id = R.id.xsgw_fragment_task_ll5)
    private LinearLayout gcxjBtn;
    @Mapping(id = R.id.xsgw_fragment_task_ll6)
    private LinearLayout zlwsBtn;

    @Mapping(id = R.id.xsgw_fragment_task_rl1)
    private RelativeLayout noticeBtn;

    @Mapping(id = R.id.xsgw_fragment_task_btn1)
    private Button competingBtn;
    @Mapping(id = R.id.xsgw_fragment_task_btn2)
    private Button ggcBtn;

    @Mapping(id = R.id.msg_title)
    private TextView msgTitle;
    @Mapping(id = R.id.msg_content)
    private TextView msgContent;

    @Mapping(id = R.id.byqyLl)
    private LinearLayout byqyLl;
    @Mapping(id = R.id.bykpLl)
    private LinearLayout bykpLl;
    @Mapping(id = R.id.byjcLl)
    private LinearLayout byjcLl;
    @Mapping(id = R.id.byqyTxt)
    private TextView byqyTxt;
    @Mapping(id = R.id.bykpTxt)
    private TextView bykpTxt;
    @Mapping(id = R.id.byjcTxt)
    private TextView byjcTxt;
    @Mapping(id = R.id.scroll)
    private ScrollView scrollView;
    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;
    @Mapping(id = R.id.reddot)
    private ImageView reddot;

    @Mapping(id = R.id.sjyyNumTxt)
    private TextView sjyyNumTxt;
    @Mapping(id = R.id.xzqkNumTxt)
    private TextView xzqkNumTxt;
    @Mapping(id = R.id.dgjNumTxt)
    private TextView dgjNumTxt;
    @Mapping(id = R.id.ygjNumTxt)
    private TextView ygjNumTxt;
    @Mapping(id = R.id.gcxjNumTxt)
    private TextView gcxjNumTxt;
    @Mapping(id = R.id.zlwsNumTxt)
    private TextView zlwsNumTxt;

    /**
     * Root view inflated in onCreateView; it is also the anchor that the popup is shown against.
     */
    private View view;
    /**
     * Built on the first tap of the top-bar icon, then kept and shown again on later taps.
     */
    private PopupWindow mPopupWindow;

    /**
     * Starts as an empty model so initView has something to read before any network reply. setPage
     * replaces it with the parsed reply, and the push callbacks change it in place.
     */
    private XSGW_TaskModel2 user = new XSGW_TaskModel2();
    private DataControl data;
    private int count = 1;
    /**
     * Set while a grab request is in flight or its result dialog is open; a grab that finds no
     * customer clears it at once.
     */
    private boolean isclick = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Not attached to the container here, because the fragment returns the view and the host
        // attaches it.
        view = inflater.inflate(R.layout.xsgw_fragment_task2, container, false);

        // Every use of the annotated view fields, such as pulltorefresh and change below, comes
        // after this call, so it must stay first.
        DataCollectionUtil.setQuoteByFragment(this, view);

        data = new DataControl();

        view.findViewById(R.id.bar_top_1_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                initPopupWindow();
            }
        });

        view.findViewById(R.id.bar_top_1_iv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(XSGW_AddActivity.class);
            }
        });

        // Keys the header's last-update time to this fragment instance.
        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(final PtrFrameLayout frame, final View content, final View header) {
                // Leaves the decision to the library's default check on the content view, so a
                // pull inside the scroll view starts a refresh only when the library's check
                // allows it.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(final PtrFrameLayout ptrFrameLayout) {

                // All data loading goes through refresh(); autoRefresh and a user pull both arrive
                // here.
                refresh();

            }
        });

        // Starts the first load on creation, without waiting for the user to pull.
        pulltorefresh.autoRefresh();


        change.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(ChangeTypeActivity.class);
            }
        });

        // Posted to the view's queue, so the loading indicator opens after onCreateView has
        // finished. The success or final-failure branch in refresh closes it.
        msgTitle.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(This);
            }
        });


        // The stored value defaults to 0 and is compared as text with StaticVariable.rid. For
        // example, a stored 7 becomes "7"; if rid is "3", the two differ and the change icon is
        // shown.
        int otherid = (int) SPUtil.get(getActivity(), "other_rid", 0);

        if (!(otherid + "").equals(StaticVariable.rid)) {
            change.setVisibility(View.VISIBLE);
        } else {
            change.setVisibility(View.GONE);
        }

        // Runs after the fields are bound. It only attaches listeners and sets the title from the
        // initial, still empty model.
        initView();

        return view;
    }

    /**
     * Takes uid and aid from the fragment's string storage first, and falls back to the values
     * saved at login. The fallback default is "0" when nothing was saved. Only when both pass
     * isNotNull is a request sent; otherwise the user is sent back to login.
     */
    private void refresh() {
        String uid = getString("uid");
        String aid = getString("aid");
        if (uid.equals("")) {
            uid = SPUtil.get(This, "login_uid", "0").toString();
        }
        if (aid.equals("")) {
            aid = SPUtil.get(This, "login_aid", "0").toString();
        }

        if (StaticMethod.isNotNull(uid) && StaticMethod.isNotNull(aid)) {
            // On success the loader and the refresh header are closed before the page is redrawn,
            // so a parse problem in setPage cannot leave them spinning.
            data.getXSGWUserBaseInfo(uid, aid, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    StaticMethod.closeLoading();
                    debugE(response.toString());
                    pulltorefresh.refreshComplete();
                    setPage(response.toString());
                    count = 1;
                }

                @Override
                public void onFail(String response) {
                    // count starts at 1 and is bumped after the retry is sent. A failed load is
                    // tried three times in all (1 → 2 → 3) before the message shows. A success,
                    // or the final failure, sets it back to 1.
                    if (count < 3) {
                        refresh();
                        count++;
                    } else {
                        StaticMethod.closeLoading();
                        pulltorefresh.refreshComplete();
                        count = 1;
                        showMsg("获取不到首页数据：" + response);
                    }
                }
            });
        } else {
            // Shows the timeout message, finishes the host activity and opens the login screen, so
            // no request is made without both ids.
            showMsg("登录超时,请重新登录");
            This.activityFinish();
            activityRoute(LoginActivity.class);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Scrolls back to the top on each return, then reloads so counts changed in other screens
        // show up.
        scrollView.scrollTo(0, 0);
        pulltorefresh.autoRefresh();
        // Only the first cached message for the "xsgw_main" key is replayed through
        // onPushReceiver; any others in the list are not applied here.
        List<PushReceiverModel> pushList = PushMsgCache.query("xsgw_main");
        if (pushList != null && pushList.size() > 0) {
            onPushReceiver(pushList.get(0));
        }
    }

    private void initView() {

        // The model is still the empty one from the field initializer here, so the title is set
        // only if a nickname is already there.
        if (user.getUser().getNickName() != null) {
            titleTxt.setText("" + user.getUser().getNickName());
        }

        noticeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the notice list clears the red dot and marks messages read for this
                // au_id. It then resets the text, tells the host with code 1 and "msg_over", and
                // opens the notify activity.
                reddot.setVisibility(View.INVISIBLE);
                PushMsgCache.read1(getUserInfo().getAu_id());
                msgContent.setText(getResources().getString(R.string.no_push_notice));
                noticeToActivity(1, "msg_over");
                activityRoute(XSGW_TaskNotifyActivity2.class);
            }
        });

        xzqkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "新增潜客");
                activityRoute(XSGW_XZQKActivity.class);
            }
        });

        dgjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routing values are stored before activityRoute: operation 6, type 2, this user's
                // au_id and today's date. The date is built from the current time in seconds, so
                // 1700000000123 ms becomes "1700000000", which is formatted as yyyy-MM-dd.
                setInt("operation", 6);
                setString("title", "回访待办");

                setBoolean("isCounselor", true);

                setString("auid", getUserInfo().getAu_id());
                setInt("type", 2);
                setString("date", StaticMethod.timestampToString(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd"));

                activityRoute(XSGW_HFDBActivity.class);
            }
        });

        ygjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "回访已办");
                activityRoute(XSGW_YGJActivity.class);
            }
        });

        sjyyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The type string passed to read2 is the same messageType that onPushReceiver
                // counts, so opening this list marks that kind of push read.
                PushMsgCache.read2(getUserInfo().getAu_id(), "driveAppointment");
                activityRoute(XSGW_SJYYActivity.class);
            }
        });
        gcxjBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the entry above, for the "buyCarPirceEnquiry" push type that
                // drives the gcxj badge.
                PushMsgCache.read2(getUserInfo().getAu_id(), "buyCarPirceEnquiry");
                activityRoute(XSGW_GCXJActivity.class);
            }
        });

        zlwsBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses operation 20 and type 3 with the same au_id and today's date as the other
                // list entries.
                setInt("operation", 20);
                setString("title", "资料完善");
                setString("auid", getUserInfo().getAu_id());
                setInt("type", 3);
                setString("date", StaticMethod.timestampToString(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd"));

                activityRoute(XSGW_ZLWSActivity.class);
            }
        });

        //本月业绩
        byqyLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The three monthly tiles open the same activity with the same title, type 3 and
                // date. They differ only in operation: 1 for byqyLl, 2 for bykpLl and 3 for
                // byjcLl, matching the order of the three month counts set in setPage.
                setInt("operation", 1);
                setString("title", "本月业绩");
                setString("auid", getUserInfo().getAu_id());
                setInt("type", 3);
                setString("date", StaticMethod.timestampToString(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd"));
                activityRoute(XSGW_BYYJActivity.class);
            }
        });
        bykpLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInt("operation", 2);
                setString("title", "本月业绩");
                setString("auid", getUserInfo().getAu_id());
                setInt("type", 3);
                setString("date", StaticMethod.timestampToString(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd"));
                activityRoute(XSGW_BYYJActivity.class);
            }
        });
        byjcLl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setInt("operation", 3);
                setString("title", "本月业绩");
                setString("auid", getUserInfo().getAu_id());
                setInt("type", 3);
                setString("date", StaticMethod.timestampToString(System.currentTimeMillis() / 1000 + "", "yyyy-MM-dd"));
                activityRoute(XSGW_BYYJActivity.class);
            }
        });
    }

    /**
     * The first call builds the window and wires its two entries. Each entry opens its activity
     * and then dismisses the window. Every call, including the first, shows the window again.
     */
    private void initPopupWindow() {
        if (mPopupWindow == null) {
            View popView = This.getLayoutInflater().inflate(R.layout.popup_window_task_eidt, null);
            popView.findViewById(R.id.xsgw_pop_1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityRoute(GWRB_Write_Activity2.class);
                    mPopupWindow.dismiss();
                }
            });
            popView.findViewById(R.id.xsgw_pop_2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activityRoute(PC_1_Activity.class);
                    mPopupWindow.dismiss();
                }
            });
            // The final true makes the window focusable from creation; setFocusable below repeats
            // that.
            mPopupWindow = new PopupWindow(popView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mPopupWindow.setTouchable(true);
            mPopupWindow.setOutsideTouchable(true);
            // A non-null background, even one wrapping no bitmap, is set together with
            // outside-touchable so that a tap outside the window can dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
            mPopupWindow.setFocusable(true);
        }
        // The window opens just under the title bar. y is the status bar height plus the top bar
        // height, so 72 px plus 144 px gives 216. x is a 15 dp inset from the start edge.
        int y = ScreenUtil.getStatusHeight(This) + ((int) getResources().getDimension(R.dimen.bar_top_height));
        int x = DensityUtil.dp2px(This, 15);
        mPopupWindow.showAtLocation(view, Gravity.TOP | Gravity.START, x, y);
        mPopupWindow.update();
    }

    /**
     * Null or empty text returns early and leaves the screen and the current model unchanged.
     * Anything else replaces the model entirely, and every label below is rewritten from it.
     */
    private void setPage(String temp) {
        if (temp == null || temp.equals("")) {
            return;
        } else {
            user = getGson().fromJson(temp, XSGW_TaskModel2.class);
            titleTxt.setText("" + user.getUser().getNickName());
            // The host gets code 1 with "show" when feed is positive, and "hide" when it is zero
            // or less.
            if (user.getUser().getFeed() > 0) {
                noticeToActivity(1, "show");
            } else {
                noticeToActivity(1, "hide");
            }

            byqyTxt.setText("" + user.getOp().getMonth_qianyue());
            bykpTxt.setText("" + user.getOp().getMonth_kaipiao());
            byjcTxt.setText("" + user.getOp().getMonth_jiaoche());

            // Only an is_openuser value of exactly 1 shows ggcBtn and attaches its listener. Any
            // other value sets the flag false and hides the button with INVISIBLE, which keeps its
            // space in the layout.
            if (user.getIs_openuser() == 1) {
                user.getUser().setIsOpenPublie(true);
                ggcBtn.setVisibility(View.VISIBLE);
                ggcBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        activityRoute(XSGW_GGCActivity.class);
                    }
                });
            } else {
                user.getUser().setIsOpenPublie(false);
                ggcBtn.setVisibility(View.INVISIBLE);
            }

            // Each badge follows the same rule: a count above 0 is shown as text, and 0 or less
            // hides the badge with GONE.
            if (user.getOp().getToday_add_customer() > 0) {
                xzqkNumTxt.setVisibility(View.VISIBLE);
                xzqkNumTxt.setText("" + user.getOp().getToday_add_customer());
            } else {
                xzqkNumTxt.setVisibility(View.GONE);
            }

            if (user.getOp().getToday_follow_up() > 0) {

                dgjNumTxt.setVisibility(View.VISIBLE);

                dgjNumTxt.setText("" + user.getOp().getToday_follow_up());

            } else {
                dgjNumTxt.setVisibility(View.GONE);
            }

            if (user.getOp().getToday_follow_done() > 0) {
                ygjNumTxt.setVisibility(View.VISIBLE);
                ygjNumTxt.setText("" + user.getOp().getToday_follow_done());
            } else {
                ygjNumTxt.setVisibility(View.GONE);
            }

            if (user.getOp().getDrive_booking() > 0) {
                sjyyNumTxt.setVisibility(View.VISIBLE);
                sjyyNumTxt.setText("" + user.getOp().getDrive_booking());
            } else {
                sjyyNumTxt.setVisibility(View.GONE);
            }
            if (user.getOp().getBuy_enquiry() > 0) {
                gcxjNumTxt.setVisibility(View.VISIBLE);
                gcxjNumTxt.setText("" + user.getOp().getBuy_enquiry());
            } else {
                gcxjNumTxt.setVisibility(View.GONE);
            }
            if (user.getOp().getPerfect_info() > 0) {
                zlwsNumTxt.setVisibility(View.VISIBLE);
                zlwsNumTxt.setText("" + user.getOp().getPerfect_info());
            } else {
                zlwsNumTxt.setVisibility(View.GONE);
            }
            // Any nonzero noadvnum shows the count and attaches the grab listener. A zero only
            // changes the text, so a listener attached by an earlier call stays in place.
            if (user.getOp().getNoadvnum() != 0) {
                competingBtn.setText("有" + (user.getOp().getNoadvnum()) + "位新客户");
                competingBtn.setBackgroundResource(R.drawable.xsgw_task_competing_btn);
                competingBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {

                        // isclick keeps repeated taps from sending more grab requests. It is
                        // cleared from the dialog buttons or when a grab returns no customer.
                        if (!isclick) {
                            isclick = true;

                            StaticMethod.showLoading(This);
                            // Sends the user's area id, au_id and au_name. The grab is judged only
                            // by the reply text.
                            data.getClient(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), getUserInfo().getAu_name(), new IHttpResponse() {
                                @Override
                                public void onSucc(Object response) {
                                    StaticMethod.closeLoading();
                                    String temp = response.toString();
                                    // A reply counts as a successful grab only if its text
                                    // contains "uid". Any other reply clears isclick and shows the
                                    // failure message.
                                    if ((temp != null) && temp.contains("uid")) {

                                        temp.substring(temp.indexOf("uid") + 5, temp.indexOf("name")).replace("\"", "").replace(",", "");
                                        // The local count drops by one and never goes below zero.
                                        // For example, 1 becomes 0 and the button switches to the
                                        // no-customer text and background; 3 becomes 2 and keeps
                                        // the count label.
                                        int noadv = user.getOp().getNoadvnum();
                                        if (noadv > 0) {
                                            noadv -= 1;
                                            user.getOp().setNoadvnum(noadv);

                                            if (noadv == 0) {
                                                competingBtn.setText("暂无新客户");
                                                competingBtn.setBackgroundResource(R.drawable.no_customer_button);
                                            } else {
                                                competingBtn.setText("有" + (user.getOp().getNoadvnum()) + "位新客户");
                                                competingBtn.setBackgroundResource(R.drawable.xsgw_task_competing_btn);
                                            }
                                        }


                                        // Both dialog buttons clear isclick, so the button stays
                                        // locked until the user answers the dialog.
                                        new AlertDialog.Builder(This)
                                                .setMessage("恭喜你抢到一个客户")
                                                .setTitle("抢客户提醒")
                                                .setPositiveButton("去看看", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                        // The positive button passes code 21 with
                                                        // "changefragment" to the host after closing the
                                                        // dialog.
                                                        noticeToActivity(21, "changefragment");
                                                        isclick = false;
                                                    }
                                                })
                                                .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.cancel();
                                                        isclick = false;
                                                    }
                                                })
                                                .show();

                                    } else {
                                        isclick = false;
                                        showMsg("抢客户失败");
                                    }
                                }

                                @Override
                                public void onFail(String response) {
                                    // A failed request relabels the button as having no customers.
                                    // Closing the dialog unlocks the button and starts a reload,
                                    // so the real count replaces the local label.
                                    StaticMethod.closeLoading();
                                    competingBtn.setText("暂无新客户");
                                    competingBtn.setBackgroundResource(R.drawable.no_customer_button);

                                    new AlertDialog.Builder(This)
                                            .setMessage("抱歉的通知您,客户已经被别人抢光了")
                                            .setTitle("抢客户提醒")
                                            .setNegativeButton("关闭", new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    dialog.cancel();
                                                    isclick = false;
                                                    pulltorefresh.autoRefresh();

                                                }
                                            })
                                            .show();
                                }
                            });
                        }
                    }
                });
            } else {
                competingBtn.setText("暂无新客户");
            }
            // The user part of the model goes to setUserInfo before checkVer runs, and checkVer
            // reads au_id through getUserInfo().
            setUserInfo(user.getUser());

            StaticMethod.checkVer(This, getUserInfo().getAu_id());
        }
    }

    @Override
    public void onPushReceiver(PushReceiverModel msg) {
        debugE("推送走到了fragment");
        if (!msg.getMessageType().equals("systemMessage")) {
            reddot.setVisibility(View.VISIBLE);
            msgContent.setText(msg.getContent());
        }
        if (msg.getMessageType().equals("buyCarPirceEnquiry")) {
            if (user != null && user.getOp() != null) {
                user.getOp().setBuy_enquiry((user.getOp().getBuy_enquiry() + 1));
                gcxjNumTxt.setVisibility(View.VISIBLE);
                gcxjNumTxt.setText("" + user.getOp().getBuy_enquiry());
            } else {
                pulltorefresh.autoRefresh();
            }
        } else if (msg.getMessageType().equals("driveAppointment")) {
            if (user != null && user.getOp() != null) {
                user.getOp().setDrive_booking((user.getOp().getDrive_booking() + 1));
                sjyyNumTxt.setVisibility(View.VISIBLE);
                sjyyNumTxt.setText("" + user.getOp().getDrive_booking());
            } else {
                pulltorefresh.autoRefresh();
            }
        } else if (msg.getMessageType().equals("sellNewUser")) {
            if (user != null && user.getOp() != null) {
                user.getOp().setToday_add_customer((user.getOp().getToday_add_customer() + 1));
                xzqkNumTxt.setVisibility(View.VISIBLE);
                xzqkNumTxt.setText("" + user.getOp().getToday_add_customer());
            } else {
                pulltorefresh.autoRefresh();
            }
        }
    }

    @Override
    public void onRobNewSellerReceiver(PushReceiverModel msg) {
        debugE("接到抢客户推送");
        if (user == null) {
            if (pulltorefresh != null) {
                pulltorefresh.autoRefresh();
            }
        } else {
            int noadv = user.getOp().getNoadvnum();
            noadv += 1;
            user.getOp().setNoadvnum(noadv);

            setPage(getGson().toJson(user));
        }
    }
}
