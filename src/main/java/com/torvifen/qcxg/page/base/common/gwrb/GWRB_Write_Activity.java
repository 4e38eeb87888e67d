/*
 * Screen for composing and sending a report (titled 发日报) made of five categories, kaipiao,
 * daodian, genjing, qianyue and jiaoche, each with a today and a tomorrow list of uids. On
 * creation the pull-to-refresh layout auto-refreshes, which calls init to fetch the report and
 * store it in info, and initView then writes its counts into ten text views. Tapping a count
 * stores parameters and routes to a list or search screen. When the user comes back, onResume
 * reads any result left under gwrb_etype into info's tomorrow fields. The send button turns info
 * into a GWRBWriteModel with getDateToSend and posts it as JSON, while the top back icon and the
 * back key both ask before leaving.
 */
package com.torvifen.qcxg.page.base.common.gwrb;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.GWRBWriteModel;
import com.torvifen.qcxg.model.GWRB_Write_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.search.Search_Activity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class GWRB_Write_Activity extends BaseActivity {

    private DataControl data;
    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;
    @Mapping(id = R.id.pulltorefresh)
    private PtrClassicFrameLayout pulltorefresh;
    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;
    /**
     * Holds the report being edited. Each successful fetch in init replaces it wholesale, and
     * onResume overwrites its tomorrow lists and counts. The click listeners call its getters
     * inside onClick, so they read whichever object is current when tapped.
     */
    private GWRB_Write_Model info = new GWRB_Write_Model();
    private TextView time;
    /**
     * Assigned by findViewById in onCreate. The first digit is the category row (1 kaipiao, 2
     * daodian, 3 genjing, 4 qianyue, 5 jiaoche) and the second picks today (1) or tomorrow (2).
     */
    private TextView tv11;
    private TextView tv12;
    private TextView tv21;
    private TextView tv22;
    private TextView tv31;
    private TextView tv32;
    private TextView tv41;
    private TextView tv42;
    private TextView tv51;
    private TextView tv52;

    public GWRB_Write_Activity() {
        super("GWRB_Write_Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwrb_write);
        // The @Mapping fields are never assigned in this class, and title and back are used right
        // after this call. It runs after setContentView, so the views are already inflated.
        DataCollectionUtil.setQuoteByActivity(this);

        data = new DataControl(this);
        title.setText("发日报");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finshNotice();
            }
        });
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StaticMethod.showLoading(This);
                // The user info getters are read at click time. The area id goes first here, while
                // init passes au_id first. On success the screen finishes before the loading
                // indicator is closed; on failure the message is shown and the screen stays open.
                data.sendGWRB(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), getGson().toJson(getDateToSend()), StaticMethod.getNowTimeStamp(), new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        debugE(response.toString());
                        activityFinish();
                        StaticMethod.closeLoading();
                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                        StaticMethod.closeLoading();
                    }
                });
            }
        });

        // These views are looked up by hand rather than through @Mapping. They are assigned before
        // autoRefresh is started, because initView writes to them once the fetch returns.
        time = (TextView) findViewById(R.id.time);
        tv11 = (TextView) findViewById(R.id.et11);
        tv12 = (TextView) findViewById(R.id.et12);
        tv21 = (TextView) findViewById(R.id.et21);
        tv22 = (TextView) findViewById(R.id.et22);
        tv31 = (TextView) findViewById(R.id.et31);
        tv32 = (TextView) findViewById(R.id.et32);
        tv41 = (TextView) findViewById(R.id.et41);
        tv42 = (TextView) findViewById(R.id.et42);
        tv51 = (TextView) findViewById(R.id.et51);
        tv52 = (TextView) findViewById(R.id.et52);

        // 添加点击事件
        tv11.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Today rows pass istoday 1 with the current timestamp, and tomorrow rows pass 0
                // with tomorrow's timestamp. The uid list is taken from info when the row is
                // clicked.
                gotoNext("今日开票", "kaipiao", 1, StaticMethod.getNowTimeStamp(), info.getT_kaipiao_uids());
            }
        });
        tv12.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext("明日开票", "kaipiao", 0, StaticMethod.getTomorrowTimeStamp(), info.getN_kaipiao_uids());
            }
        });

        tv21.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext("今日到店", "daodian", 1, StaticMethod.getNowTimeStamp(), info.getT_daodian_uids());
            }
        });
        tv22.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext("明日到店", "daodian", 0, StaticMethod.getTomorrowTimeStamp(), info.getN_daodian_uids());
            }
        });

        tv31.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext("今日回访", "genjing", 1, StaticMethod.getNowTimeStamp(), info.getT_genjing_uids());
            }
        });
        tv32.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext("明日回访", "genjing", 0, StaticMethod.getTomorrowTimeStamp(), info.getN_genjing_uids());
            }
        });

        tv41.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext("今日签约", "qianyue", 1, StaticMethod.getNowTimeStamp(), info.getT_qianyue_uids());
            }
        });
        tv42.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext("明日签约", "qianyue", 0, StaticMethod.getTomorrowTimeStamp(), info.getN_qianyue_uids());
            }
        });

        tv51.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext("今日交车", "jiaoche", 1, StaticMethod.getNowTimeStamp(), info.getT_jiaoche_uids());
            }
        });
        tv52.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gotoNext("明日交车", "jiaoche", 0, StaticMethod.getTomorrowTimeStamp(), info.getN_jiaoche_uids());
            }
        });
        // Shows the current date in year-month-day form.
        time.setText(getNowTimeByFormat("yyyy-MM-dd"));
        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content,
                                             View header) {
                // A refresh starts only when the library's default check finds the content can be
                // pulled down.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
                init();
            }
        });
        // Starts a refresh immediately, so the first fetch happens through onRefreshBegin and init
        // rather than a direct call.
        pulltorefresh.autoRefresh();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Another screen's result is read from the keys gwrb_etype, ecount and euids. It is
        // applied only when gwrb_etype is present, so an ordinary resume changes nothing.
        if (SPUtil.contains(This, "gwrb_etype")) {
            String etype = SPUtil.get(This, "gwrb_etype", "").toString();
            // ecount is stored as an object and parsed back to an int; a value that is not a
            // number makes parseInt throw.
            int ecount = Integer.parseInt(SPUtil.get(This, "ecount", 0).toString());
            String euids = SPUtil.get(This, "euids", "").toString();
            // Only tomorrow fields are written here: the uid list from the comma-separated euids
            // and the count from ecount, each set separately. For example, etype daodian with
            // euids "a,b" and ecount 2 sets N_daodian_uids to [a, b] and Ndaodian to 2.
            switch (etype) {
                case "kaipiao": {
                    info.setN_kaipiao_uids(stringToArray(euids));
                    info.setNkaipiao(ecount);
                    break;
                }
                case "daodian": {
                    info.setN_daodian_uids(stringToArray(euids));
                    info.setNdaodian(ecount);

                    break;
                }
                case "genjing": {
                    info.setN_genjing_uids(stringToArray(euids));
                    info.setNgenjing(ecount);

                    break;
                }
                case "qianyue": {
                    info.setN_qianyue_uids(stringToArray(euids));
                    info.setNqianyue(ecount);

                    break;
                }
                case "jiaoche": {
                    info.setN_jiaoche_uids(stringToArray(euids));
                    info.setNjiaoche(ecount);

                    break;
                }
                default:
                    // An unrecognized type returns early, skipping both the redraw and the removal
                    // of gwrb_etype.
                    return;
            }
            initView();
            // Removing the key means the result is applied once, because the next resume finds no
            // gwrb_etype.
            SPUtil.remove(This, "gwrb_etype");
        }
    }

    private void init() {
        // Requests the report for today's and tomorrow's timestamps. On success the JSON response
        // replaces info entirely, which discards tomorrow selections that onResume had written but
        // were not yet sent. Both the success and failure paths end the refresh animation.
        data.getGWRB(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), StaticMethod.getNowTimeStamp(), StaticMethod.getTomorrowTimeStamp(), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                pulltorefresh.refreshComplete();
                info = getGson().fromJson(response.toString(), GWRB_Write_Model.class);
                initView();
            }

            @Override
            public void onFail(String response) {
                debugE(response);
                showMsg("" + response);
                pulltorefresh.refreshComplete();
            }
        });
    }

    private void initView() {
        // Today counts are shown as numbers even when they are 0, while a tomorrow count of 0
        // shows 添加 instead. For example, Nkaipiao 3 shows "3" and Nkaipiao 0 shows 添加. The numbers
        // come from the count fields, not from the uid list sizes used when sending.
        tv11.setText("" + info.getTkaipiao());
        if (info.getNkaipiao() == 0) {
            tv12.setText("添加");
        } else {
            tv12.setText("" + info.getNkaipiao());
        }

        tv21.setText("" + info.getTdaodian());
        if (info.getNdaodian() == 0) {
            tv22.setText("添加");
        } else {
            tv22.setText("" + info.getNdaodian());
        }

        tv31.setText("" + info.getTgenjing());
        if (info.getNgenjing() == 0) {
            tv32.setText("添加");
        } else {
            tv32.setText("" + info.getNgenjing());
        }

        tv41.setText("" + info.getTqianyue());
        if (info.getNqianyue() == 0) {
            tv42.setText("添加");
        } else {
            tv42.setText("" + info.getNqianyue());
        }

        tv51.setText("" + info.getTjiaoche());
        if (info.getNjiaoche() == 0) {
            tv52.setText("添加");
        } else {
            tv52.setText("" + info.getNjiaoche());
        }
    }

    /**
     * Clears earlier parameters, then stores title, time, type, slist and istoday for the next
     * screen to read.
     */
    private void gotoNext(String title, String type, int istoday, long time, List<String> slist) {
        cleanAllParma();
        setString("title", title);
        setLong("time", time);
        setString("type", type);
        setObject("slist", slist);
        setInt("istoday", istoday);
        // Today rows are recognized by 今日 in their title. They open GWRB_2_Activity only when the
        // list has entries, so tapping an empty today row does nothing.
        if (title.contains("今日")) {
            if (slist.size() > 0) {
                setInt("onlyread", 0);
                setString("atype", "1");
                activityRoute(GWRB_2_Activity.class);
            }
        } else {
            // On tomorrow rows, ignore collects the tomorrow uids of three other categories so the
            // next screen can leave them out, and tagFilter depends on the type. For example,
            // kaipiao with N_daodian_uids [a], an empty N_jiaoche_uids and N_qianyue_uids [b, c]
            // builds ignore from [a, b, c].
            setInt("onlyread", 1);
            List<String> temp = new ArrayList<>();
            if (type.equals("kaipiao")) {
                setString("tagFilter", "1,2,3,4");
                temp.addAll(info.getN_daodian_uids());
                temp.addAll(info.getN_jiaoche_uids());
                temp.addAll(info.getN_qianyue_uids());
                setString("ignore", StaticMethod.arrayToString(temp));
            } else if (type.equals("daodian")) {
                setString("tagFilter", "1");
                temp.addAll(info.getN_kaipiao_uids());
                temp.addAll(info.getN_jiaoche_uids());
                temp.addAll(info.getN_qianyue_uids());
                setString("ignore", StaticMethod.arrayToString(temp));
            } else if (type.equals("qianyue")) {
                setString("tagFilter", "1,2");
                temp.addAll(info.getN_daodian_uids());
                temp.addAll(info.getN_jiaoche_uids());
                temp.addAll(info.getN_kaipiao_uids());
                setString("ignore", StaticMethod.arrayToString(temp));
            } else if (type.equals("jiaoche")) {
                setString("tagFilter", "1,2,3,4,5");
                temp.addAll(info.getN_daodian_uids());
                temp.addAll(info.getN_kaipiao_uids());
                temp.addAll(info.getN_qianyue_uids());
                setString("ignore", StaticMethod.arrayToString(temp));
            } else {
                setString("tagFilter", "1,2,3,4,5");
                setInt("canDelete", 1);
            }
            setInt("model", 0);
            setInt("atype", 1);
            openTempStack();
            // A non-empty tomorrow list opens GWRB_2_Activity, and an empty one opens
            // Search_Activity.
            if (slist.size() > 0) {
                activityRoute(GWRB_2_Activity.class);
            } else {
                activityRoute(Search_Activity.class);
            }
        }
    }

    /**
     * Shown by both the top back icon and the back key. Confirming finishes the activity, while
     * cancelling only closes the dialog and keeps the unsent report on screen.
     */
    private void finshNotice() {
        new AlertDialog.Builder(This).setTitle("日报未发送")
                .setIcon(android.R.drawable.ic_dialog_info)
                .setMessage("日报尚未发送是否确定退出")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int which) {
                        This.activityFinish();
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
                                int which) {
                dialog.cancel();
            }
        }).show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Returning true consumes the key, so back never closes the screen by itself; the
            // dialog decides.
            case KeyEvent.KEYCODE_BACK:
                finshNotice();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private List<String> stringToArray(String temp) {
        // A non-empty string gives a fixed-size list, so callers can't add or remove items. An
        // empty string gives an empty list, so its size is 0.
        List<String> get = temp.isEmpty() ? new ArrayList<String>() : Arrays.asList(temp.split(","));
        return get;
    }

    /**
     * Builds the payload for sending. For each category, Tnum and Onum are the sizes of the today
     * and tomorrow uid lists, and Tuids and Ouids are those lists joined by arrayToString. The
     * count fields shown on screen are not used, so Onum follows the list size even if ecount
     * differed. For example, T_daodian_uids [x, y] gives a daodian Tnum of 2.
     */
    private GWRBWriteModel getDateToSend() {
        GWRBWriteModel result = new GWRBWriteModel();
        // When info is null, the model is returned as constructed, with no values set here.
        if (info != null) {
            result.getDaodian().setTnum(info.getT_daodian_uids().size());
            result.getDaodian().setTuids(StaticMethod.arrayToString(info.getT_daodian_uids()));
            result.getDaodian().setOnum(info.getN_daodian_uids().size());
            result.getDaodian().setOuids(StaticMethod.arrayToString(info.getN_daodian_uids()));

            result.getGenjing().setTnum(info.getT_genjing_uids().size());
            result.getGenjing().setTuids(StaticMethod.arrayToString(info.getT_genjing_uids()));
            result.getGenjing().setOnum(info.getN_genjing_uids().size());
            result.getGenjing().setOuids(StaticMethod.arrayToString(info.getN_genjing_uids()));

            result.getJiaoche().setTnum(info.getT_jiaoche_uids().size());
            result.getJiaoche().setTuids(StaticMethod.arrayToString(info.getT_jiaoche_uids()));
            result.getJiaoche().setOnum(info.getN_jiaoche_uids().size());
            result.getJiaoche().setOuids(StaticMethod.arrayToString(info.getN_jiaoche_uids()));

            result.getKaipiao().setTnum(info.getT_kaipiao_uids().size());
            result.getKaipiao().setTuids(StaticMethod.arrayToString(info.getT_kaipiao_uids()));
            result.getKaipiao().setOnum(info.getN_kaipiao_uids().size());
            result.getKaipiao().setOuids(StaticMethod.arrayToString(info.getN_kaipiao_uids()));

            result.getQianyue().setTnum(info.getT_qianyue_uids().size());
            result.getQianyue().setTuids(StaticMethod.arrayToString(info.getT_qianyue_uids()));
            result.getQianyue().setOnum(info.getN_qianyue_uids().size());
            result.getQianyue().setOuids(StaticMethod.arrayToString(info.getN_qianyue_uids()));
        }
        return result;
    }
}
