/*
 * Shows the user's clients from a search request as an expandable list, lets the user tick
 * clients, and hands the chosen ones back in one of three ways. pullToRefresh loads the list into
 * info and restores ticks from slist and selectItem. filterAdapter then groups the list by
 * fieldKey, and drawHead rebuilds the avatar strip. Row clicks, the filter screen (request 1000)
 * and the selected-list screen (request 1001) change the select flags through onCheckedDown,
 * onCheckedUp or a direct copy, and each path ends in drawHead, which recomputes cids, cidsMode
 * and phoneList from those flags. Depending on isSelecPhone and atype, the send button then
 * returns phoneList as a result, stores the choice in SPUtil, or posts it with addClientState.
 */
package com.torvifen.qcxg.page.base.common.search;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.ExpandableListModel;
import com.torvifen.qcxg.model.SMSModel;
import com.torvifen.qcxg.model.Search_Model;
import com.torvifen.qcxg.model.Search_Model.ListEntity;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyExpandableListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Launch parameters this screen declares it needs: the title shown in the top bar and the
 * selection model, where model 1 means single selection.
 */
@NeedParameter(paras = { "title", "model" })
public class Search_Activity extends BaseActivity {

    // Field names passed to StaticMethod.getExpanList to group the list. key1 (headChar) is filled
    // in locally from each name. MyAdapter sorts key1 by character, key2 by level, and key3 or
    // key4 by count.
    private final String key1 = "headChar", key2 = "level", key3 = "model",
            key4 = "source";
    private MyExpandableListView myListView;
    private Search_Model info;
    private DataControl data;
    private com.torvifen.qcxg.data.XSJL.DataControl data2;
    // The grouping currently shown; changeBar sets it, and MyAdapter reads it to pick its sort and
    // its arrow behaviour.
    private String fieldKey;
    // pageIndex is reset to 1 on every pull to refresh.
    private int pageIndex = 1, pageSize = 20;
    // Set to 1 from the canDelete parameter; onCheckedUp reads it when deciding whether a
    // preselected entry may be unticked.
    private int canDelect = 0;
    // 1 when the caller wants phone numbers back; drawHead then fills phoneList and the send
    // button returns it as the result.
    private int isSelecPhone = 0;
    // Accumulates ticked entities; pullToRefresh matches freshly loaded entries against it by uid,
    // so ticks and head indexes survive a reload.
    private Search_Model selectItem;
    // Uids the caller wants preselected; pullToRefresh removes each uid once it matches an entry,
    // so one uid marks at most one entry as default.
    private List<String> slist = new ArrayList<String>();
    private List<SMSModel> phoneList;
    // Comma-separated uids of the current selection, rebuilt by drawHead; for example ticked uids
    // 12 and 15 give 12,15.
    private String cids = "";
    // The selected entities behind cids, counted for the selected label and sent as JSON to
    // ShowSelectedActivity.
    private List<Search_Model.ListEntity> cidsMode = new ArrayList<Search_Model.ListEntity>();
    // Recreated by filterAdapter on every regrouping; row clicks and request 1001 call
    // notifyDataSetChanged on it.
    private MyAdapter adapter;
    // Overwritten per selected entry in drawHead, so it ends as the tag of the last one in list
    // order.
    private String tags;
    // True when the model parameter is 1; ticking one client then unticks every other client that
    // was not preselected.
    private boolean isOnlyOne = false;
    // Level of the client ticked most recently through onCheckedDown.
    private String only_level;

    @Mapping(id = R.id.selected)
    private TextView selected;

    @Mapping(id = R.id.container)
    private LinearLayout container;

    @Mapping(id = R.id.bar_top_5_iv)
    private ImageView back;

    @Mapping(id = R.id.bar_top_5_send)
    private TextView send;

    @Mapping(id = R.id.bar_top_5_tv)
    private TextView title;

    @Mapping(id = R.id.search)
    private TextView search;

    @Mapping(id = R.id.btn_bar_1)
    private LinearLayout btn1;

    @Mapping(id = R.id.btn_bar_2)
    private LinearLayout btn2;

    @Mapping(id = R.id.btn_bar_3)
    private LinearLayout btn3;

    @Mapping(id = R.id.btn_bar_4)
    private LinearLayout btn4;

    @Mapping(id = R.id.btn_bar_1_line1)
    private TextView line1;

    @Mapping(id = R.id.btn_bar_1_line2)
    private TextView line2;

    @Mapping(id = R.id.btn_bar_1_line3)
    private TextView line3;

    @Mapping(id = R.id.btn_bar_1_line4)
    private TextView line4;

    // Avatar views in the order they sit in container; each selected entry's headIndex points into
    // this list.
    private List<SimpleDraweeView> heads = new ArrayList<SimpleDraweeView>();

    public Search_Activity() {
        super("Search_Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gwrb_3);
        DataCollectionUtil.setQuoteByActivity(this);

        // Two request helpers from different packages: data loads and saves clients, data2 posts
        // follow-up records in goNext.
        data = new DataControl(this);
        data2 = new com.torvifen.qcxg.data.XSJL.DataControl(this);
        selectItem = new Search_Model();
        if (getInt("model") == 1) {
            isOnlyOne = true;
        } else {
            isOnlyOne = false;
        }
        if (getInt("canDelete") == 1) {
            canDelect = 1;
        }
        // The caller may pass preselected uids; a null result is replaced so the loop in
        // pullToRefresh never iterates over null.
        if (getBundle() != null && getBundle().containsKey("slist")) {
            slist = getListObject("slist", String.class);
            if (slist == null) {
                slist = new ArrayList<String>();
            }
        }
        selected.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Hands the current selection to ShowSelectedActivity as JSON; its edited list
                // comes back under request 1001.
                setString("cids", getGson().toJson(cidsMode));
                setString("title", getString("title"));
                activityForResultRoute(ShowSelectedActivity.class, 1001);
            }
        });
        title.setText(getString("title"));
        send.setText("确定");
        isSelecPhone = getInt("isSelecPhone");
        if (isSelecPhone == 1) {// 选择手机号码组
            phoneList = new ArrayList<SMSModel>();
            // Returns the phone entries that drawHead gathered, as JSON under phonelist, and
            // closes the screen.
            send.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Bundle bundle = new Bundle();
                    bundle.putString("phonelist", getGson().toJson(phoneList));
                    Intent intent = new Intent();
                    intent.putExtras(bundle);
                    setResult(RESULT_OK, intent);
                    activityFinish();
                }
            });
        } else {
            // atype 1 keeps the choice on the device: the type, the number chosen and the uid list
            // go into SPUtil under gwrb_etype, ecount and euids, then this screen and the
            // temporary stack close.
            if (getInt("atype") == 1) {
                send.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        SPUtil.put(This, "gwrb_etype", getString("type"));
                        SPUtil.put(This, "ecount", cidsMode.size());
                        SPUtil.put(This, "euids", cids);
                        debugE("选择的用户数量为： " + cidsMode.size() + " ids:  " + cids);

                        activityFinish();
                        closeTempStack();
                    }
                });
            } else {
                // Any other atype sends the uid list, area, user id, type, time and atype to the
                // server. The screen closes only on success; on failure the message is shown and
                // the screen stays open.
                send.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        StaticMethod.showLoading(This);
                        data.addClientState(cids, getUserInfo().getA_areaid(),
                                getUserInfo().getAu_id(), getString("type"),
                                getLong("time"), getInt("atype"),
                                new IHttpResponse() {
                                    @Override
                                    public void onSucc(Object response) {
                                        StaticMethod.closeLoading();
                                        activityFinish();
                                    }

                                    @Override
                                    public void onFail(String response) {
                                        StaticMethod.closeLoading();
                                        showMsg(response);
                                        debugE(response.toString());
                                    }
                                });
                    }
                });
            }
        }

        // Posting waits until the view is attached before the loading dialog for the first load
        // opens, and setting show lets later pulls open the dialog themselves.
        title.post(new Runnable() {

            @Override
            public void run() {
                show = true;
                StaticMethod.showLoading(This);
            }
        });

        // The guide is shown only while the stored guide5 value is not 1.
        if (!SPUtil.get(This, "guide5", "0").equals("1")) {
            title.post(new Runnable() {

                @Override
                public void run() {
                    StaticMethod.showGuide5(This, getString("type"));
                }
            });
        }

        // The filter screen receives the current tagFilter and ignore values and returns a single
        // uid under request 1000, which toggles that client.
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setString("tags", getString("tagFilter"));
                setString("ignore", getString("ignore"));
                activityForResultRoute(Search_FilterActivity.class, 1000);
            }

        });

        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();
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
        btn4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeBar(4);
            }
        });
        // The first load groups by first character; autoRefresh leads to pullToRefresh through the
        // listener set just above.
        fieldKey = key1;
        myListView = new MyExpandableListView(this, false, true);
        myListView.setPullToRefreshData(new IPullToRefresh() {

            @Override
            public void pullToRefreshData() {
                pullToRefresh();
            }
        });
        myListView.autoRefresh();
    }

    // Shows only the tapped tab's underline, switches the grouping field and rebuilds the adapter
    // from the data already in info without a new request. For an index outside 1 to 4 every
    // underline stays hidden and fieldKey keeps its old value.
    private void changeBar(int index) {
        line1.setVisibility(View.INVISIBLE);
        line2.setVisibility(View.INVISIBLE);
        line3.setVisibility(View.INVISIBLE);
        line4.setVisibility(View.INVISIBLE);
        switch (index) {
            case 1:
                line1.setVisibility(View.VISIBLE);
                fieldKey = key1;
                break;
            case 2:
                line2.setVisibility(View.VISIBLE);
                fieldKey = key2;
                break;
            case 3:
                line3.setVisibility(View.VISIBLE);
                fieldKey = key3;
                break;
            case 4:
                line4.setVisibility(View.VISIBLE);
                fieldKey = key4;
                break;
            default:
                break;
        }
        filterAdapter(fieldKey);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned uid is looked up in the comma-joined cids text: if found, the client is
        // unticked, otherwise ticked, and drawHead recomputes the selection.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            if (cids.contains(data.getExtras().getString("uid") + "")) {
                onCheckedUp(data.getExtras().getString("uid"));
            } else {
                onCheckedDown(data.getExtras().getString("uid"));
            }
            drawHead();
        } else if (resultCode == RESULT_OK && requestCode == 1001) {
            debugE("cids2: " + data.getExtras().getString("cids"));
            // ShowSelectedActivity returns the edited list as JSON; each entry's select flag is
            // copied onto the entity in info with the same uid.
            List<ListEntity> temp = getGson().fromJson(
                    data.getExtras().getString("cids"),
                    new TypeToken<List<ListEntity>>() {
                    }.getType());
            for (ListEntity item : info.getList()) {
                for (ListEntity item2 : temp) {
                    if (item2.getUid().equals(item.getUid())) {
                        item.setSelect(item2.isSelect());
                        if (!item2.isSelect()) {
                            heads.remove(0);
                        }
                        break;
                    }
                }
            }
            // All avatar views are dropped and drawHead builds them again, since unticked entries
            // shift the remaining ones to new positions.
            heads = new ArrayList<SimpleDraweeView>();
            container.removeAllViews();
            drawHead();
            adapter.notifyDataSetChanged();
        }
    }

    // Rebuilds everything derived from the select flags in info: the avatar strip, cids, cidsMode,
    // phoneList, tags and the selected label. When the list is empty it does nothing, so the
    // earlier values stay.
    private void drawHead() {
        if (info.getList().size() > 0) {
            int i = 0;
            cids = "";
            cidsMode = new ArrayList<Search_Model.ListEntity>();
            if (isSelecPhone == 1) {
                phoneList.clear();
            }
            // Local drawable used as the image when a reused avatar's entry has no wface URL.
            Uri headUri = Uri.parse("res:/" + R.drawable.headportrait76);
            for (ListEntity temp : info.getList()) {
                if (temp.isSelect()) {
                    // An avatar already at position i is reused by changing its image. A new 30dp
                    // view with 5dp side margins is created and appended only when the strip holds
                    // fewer views than the selected entries seen so far.
                    if (heads.size() > i) {
                        if (isNotNull(temp.getWface())) {
                            heads.get(i).setImageURI(
                                    Uri.parse(temp.getWface()));
                        } else {
                            heads.get(i).setImageURI(headUri);
                        }
                    } else {
                        SimpleDraweeView head = new SimpleDraweeView(This);
                        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                                DensityUtil.dp2px(This, 30.0F),
                                DensityUtil.dp2px(This, 30.0F));
                        lp.setMargins(DensityUtil.dp2px(This, 5.0F), 0,
                                DensityUtil.dp2px(This, 5.0F), 0);
                        head.setLayoutParams(lp);
                        RoundingParams roundingParams = RoundingParams
                                .fromCornersRadius(7f);
                        // With an overlay colour Fresco rounds the 7-pixel corners by painting
                        // white over them, which matches a white background.
                        roundingParams.setOverlayColor(getResources().getColor(
                                R.color.white));
                        head.getHierarchy().setRoundingParams(roundingParams);
                        head.getHierarchy().setPlaceholderImage(
                                R.drawable.headportrait76);
                        if (isNotNull(temp.getWface())) {
                            head.setImageURI(Uri.parse(temp.getWface()));
                        }
                        heads.add(head);
                        container.addView(heads.get(i));
                    }

                    // headIndex lets onCheckedUp remove this entry's avatar directly by position.
                    temp.setHeadIndex(i);
                    i++;
                    // With atype 0, entries preselected by the caller keep their avatar but are
                    // left out of cids and cidsMode, so only newly chosen clients are sent; any
                    // other atype includes every ticked entry.
                    if (getInt("atype") == 0) {
                        if (!temp.isDefaultSelect()) {
                            cids += temp.getUid() + ",";
                            cidsMode.add(temp);
                        }
                    } else {
                        cids += temp.getUid() + ",";
                        cidsMode.add(temp);
                    }
                    tags = temp.getTag() + "";

                    if (isSelecPhone == 1) {
                        SMSModel smsModel = new SMSModel();
                        smsModel.setUid(temp.getUid());
                        smsModel.setName(temp.getName());
                        smsModel.setPhone(temp.getTel());
                        phoneList.add(smsModel);
                    }
                }
            }
            if (cidsMode.size() > 0) {
                selected.setText("已选" + cidsMode.size() + "人");
            } else {
                selected.setText("");
            }
            // Drops the trailing comma, so 12,15, becomes 12,15.
            if (cids.length() > 0) {
                cids = cids.substring(0, cids.length() - 1);
            }
        }
    }

    // Set by the runnable posted in onCreate once it has opened the first dialog; pullToRefresh
    // opens the loading dialog itself only after that.
    private boolean show = false;

    // Ticks the entry with this uid and adds it to selectItem and only_level. In multi-select mode
    // the loop stops at the match. In single-select mode it walks the whole list, so every other
    // entry not preselected is unticked and dropped from selectItem.
    private void onCheckedDown(String id) {
        debugE("返回了 " + id);
        for (ListEntity temp : info.getList()) {
            if (temp.getUid().equals(id)) {
                temp.setSelect(true);
                selectItem.getList().add(temp);
                only_level = temp.getLevel();
                if (!isOnlyOne) {
                    break;
                }
            } else {
                if (isOnlyOne) {
                    if (!temp.isDefaultSelect()) {
                        temp.setSelect(false);
                        selectItem.getList().remove(temp);
                    }
                }
            }
        }

    }

    // Unticks the entry with this uid, drops it from selectItem and removes its avatar by
    // headIndex. A preselected entry is left as it is when canDelect is 1, and false is returned;
    // in every other case a matching entry is removed and true is returned. An unknown uid also
    // returns false.
    private boolean onCheckedUp(String id) {
        boolean callBack = false;
        for (ListEntity temp : info.getList()) {
            if (temp.getUid().equals(id)) {
                if (!temp.isDefaultSelect() || canDelect != 1) {
                    callBack = true;
                    selectItem.getList().remove(temp);
                    container.removeView(heads.get(temp.getHeadIndex()));
                    heads.remove(temp.getHeadIndex());
                    temp.setSelect(false);
                }
                break;
            }
        }
        return callBack;
    }

    // Runs only when needwrite is 1, writing a follow-up record for each client in cidsMode. Type
    // genjing posts a return visit stamped with the current time as yyyy-MM-dd HH:mm; the listed
    // stage types post through addGJXQ. Each response closes the loading dialog and finishes the
    // screen, so the first reply ends it.
    private void goNext() {
        if (getInt("needwrite") == 1) {
            String tag = getString("type");
            if (tag.equals("genjing")) {
                for (int i = 0; i < cidsMode.size(); i++) {
                    this.data2.postReturnVisit(
                            cidsMode.get(i).getUid(),
                            getUserInfo().getA_areaid(),
                            getUserInfo().getAu_id(),
                            StaticMethod.getTimeStamp(""
                                            + StaticMethod.getNowTimeStamp(),
                                    "yyyy-MM-dd HH:mm"), "",
                            getUserInfo().getNickName(), new IHttpResponse() {
                                @Override
                                public void onSucc(Object response) {
                                    StaticMethod.closeLoading();
                                    activityFinish();
                                }

                                @Override
                                public void onFail(String response) {
                                    StaticMethod.closeLoading();
                                    activityFinish();
                                }
                            });
                }
            } else {
                // Stage number for the chosen type: daodian 2, qianyue 3, kaipiao 5, jiaoche 6;
                // any other type keeps 0 and nothing is posted.
                int tagIndex = 0;
                if (tag.equals("daodian")) {
                    tagIndex = 2;
                } else if (tag.equals("qianyue")) {
                    tagIndex = 3;
                } else if (tag.equals("kaipiao")) {
                    tagIndex = 5;
                } else if (tag.equals("jiaoche")) {
                    tagIndex = 6;
                }
                if (tagIndex != 0) {
                    for (int i = 0; i < cidsMode.size(); i++) {
                        this.data2
                                .addGJXQ(
                                        getUserInfo().getNickName(),
                                        getUserInfo().getA_areaid(),
                                        getUserInfo().getAu_id(),
                                        cidsMode.get(i).getUid(),
                                        getTags(cidsMode.get(i).getTag(),
                                                tagIndex),
                                        "",
                                        StaticMethod.getLevelId(cidsMode
                                                .get(i).getLevel()),
                                        new IHttpResponse() {
                                            @Override
                                            public void onSucc(Object response) {
                                                StaticMethod.closeLoading();
                                                activityFinish();
                                            }

                                            @Override
                                            public void onFail(String response) {
                                                StaticMethod.closeLoading();
                                                activityFinish();
                                            }
                                        });
                    }
                }
            }
        } else {
            StaticMethod.closeLoading();
            activityFinish();
        }
    }

    // Builds the comma-separated stage ids to add when a client moves from its current tag up to
    // stage nowtag. A target at or before the current stage gives an empty string, and the tags 流失
    // and 退订 map straight to 7 and 8. Otherwise every stage after the current one up to nowtag is
    // listed: current id 2 and nowtag 5 give 3,4,5.
    public String getTags(String selecttag, int nowtag) {
        int tag = StaticMethod.getTageId(selecttag);
        String temp = "";
        if (tag >= nowtag) {
            StaticMethod.debugEMSG("欲添加节点位于当前节点前面");
            temp = "";
        } else {
            if (selecttag.equals("流失")) {
                temp = "7";
            } else if (selecttag.equals("退订")) {
                temp = "8";
            } else {
                // Starts one past the current stage so it is not listed again; the loop writes
                // nowtag last without a trailing comma.
                tag++;
                for (int i = tag; i <= nowtag; i++) {
                    if (i == nowtag) {
                        temp += "" + i;
                        break;
                    } else {
                        temp += i + ",";
                    }
                }
            }
        }
        return temp;
    }

    // Reloads the whole list from page 1 with the current ignore and tagFilter parameters,
    // replacing info on success.
    private void pullToRefresh() {
        if (show) {
            StaticMethod.showLoading(This);
        }
        pageIndex = 1;
        data.getSearchCRM(getUserInfo().getAu_id(), getUserInfo()
                .getA_areaid(), getUserInfo().getRole_id(), getString("ignore"),
                getString("tagFilter"), new IHttpResponse() {
                    @Override
                    public void onSucc(Object response) {
                        info = getGson().fromJson(response.toString(),
                                Search_Model.class);
                        // headChar is computed from each name here, so grouping by key1 works on
                        // freshly parsed data.
                        for (ListEntity item : info.getList()) {
                            item.setHeadChar(StaticMethod.getFirstChar(item
                                    .getName()));
                        }
                        for (ListEntity temp : info.getList()) {// 设置不默认选中
                            // Every entry starts unticked and not default; the two checks below
                            // restore the caller's preselection and any ticks kept in selectItem.
                            temp.setSelect(false);
                            temp.setDefaultSelect(false);
                            for (String id : slist) {
                                if (temp.getUid().equals(id)) {// 选中
                                    temp.setDefaultSelect(true);
                                    temp.setSelect(true);
                                    selectItem.getList().add(temp);
                                    // The break right after the remove ends the for-each over
                                    // slist, so it never advances over the changed list and no
                                    // ConcurrentModificationException is raised.
                                    slist.remove(id);
                                    break;
                                }
                            }
                            // Restores ticks from selectItem by uid, together with the saved
                            // headIndex, so a reload keeps the user's choices.
                            for (ListEntity item : selectItem.getList()) {
                                if (item.getUid().equals(temp.getUid())) {
                                    temp.setSelect(true);
                                    temp.setHeadIndex(item.getHeadIndex());
                                }
                            }
                        }

                        // An empty fieldKey falls back to grouping by first character.
                        if (!"".equals(fieldKey))
                            filterAdapter(fieldKey);
                        else
                            filterAdapter(key1);
                        drawHead();
                        StaticMethod.closeLoading();

                    }

                    @Override
                    public void onFail(String response) {
                        showMsg(response);
                        StaticMethod.closeLoading();
                    }
                });
    }

    // Builds a new adapter for the given grouping only once data has loaded. refreshComplete runs
    // even while info is still null, so the refresh indicator always stops.
    private void filterAdapter(String key) {
        if (info != null && info.getList() != null) {
            adapter = new MyAdapter(This, StaticMethod.getExpanList(
                    info.getList(), key));
            myListView.listView.setAdapter(adapter);
        }
        myListView.refreshComplete();
    }

    // Adapter over the lists from getExpanList: parents holds the group titles, and childs holds
    // each group's entries at the same index.
    private class MyAdapter extends BaseExpandableListAdapter {
        List<String> parents;
        List<List<ListEntity>> childs;
        Context context;

        public MyAdapter(Context context,
                         ExpandableListModel<ListEntity> list) {
            this.context = context;
            // The sort follows the grouping: key1 by character, key2 by level, and both other keys
            // by count.
            if (fieldKey.equals(key1)) {// 首字母
                list.orderByChar();
            } else if (fieldKey.equals(key2)) {// 级别
                list.orderByLevel();
            } else {
                list.orderByCount();
            }
            this.parents = list.getParents();
            this.childs = list.getChilds();
        }

        @Override
        public int getGroupCount() {
            return parents.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return childs.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return parents.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return childs.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {

            // A new group view is inflated on every call; convertView is not reused here.
            LayoutInflater factory = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            View v = factory.inflate(R.layout.search_grouplayout, null);
            TextView tname = (TextView) v.findViewById(R.id.name);
            tname.setText(parents.get(groupPosition));
            TextView tcount = (TextView) v.findViewById(R.id.count);
            tcount.setText(childs.get(groupPosition).size() + "人");
            ImageView arrow = (ImageView) v.findViewById(R.id.arrow);
            // Groups by first character are always open: the arrow is hidden and a collapsed group
            // is expanded as soon as it is drawn. Other groupings show a down or right arrow for
            // the open state.
            if (fieldKey.equals(key1)) {// 首字母
                arrow.setVisibility(View.INVISIBLE);
                if (!isExpanded) {
                    myListView.listView.expandGroup(groupPosition);
                }
            } else {
                arrow.setVisibility(View.VISIBLE);
                if (isExpanded) {
                    arrow.setImageResource(R.drawable.downarrow);
                } else {
                    arrow.setImageResource(R.drawable.rightarrow);
                }
            }
            return v;

        }

        @Override
        public View getChildView(final int groupPosition,
                                 final int childPosition, boolean isLastChild, View convertView,
                                 ViewGroup parent) {
            // Rows reuse convertView, and their child views are cached in a ViewHolder kept in the
            // row's tag.
            ViewHolder holder;
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(
                        R.layout.gwrb_3_layout, null);
                holder = new ViewHolder();
                holder.cb = (ImageView) convertView.findViewById(R.id.cb);
                holder.car = (TextView) convertView.findViewById(R.id.car);
                holder.level = (TextView) convertView.findViewById(R.id.level);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.head = (SimpleDraweeView) convertView
                        .findViewById(R.id.head);
                RoundingParams roundingParams = RoundingParams
                        .fromCornersRadius(7f);
                roundingParams.setOverlayColor(getResources().getColor(
                        R.color.white));
                holder.head.getHierarchy().setRoundingParams(roundingParams);
                holder.source = (TextView) convertView
                        .findViewById(R.id.source);
                holder.tag = (TextView) convertView.findViewById(R.id.tag);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ViewHolder holder1 = holder;
            // The checkbox tag carries the row state: 1 is ticked, 2 is unticked. Clicking an
            // unticked row ticks it; otherwise onCheckedUp decides, and the unticked image is set
            // only when it really removed the entry.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (holder1.cb.getTag().toString().equals("2")) {
                        holder1.cb.setTag("1");
                        holder1.cb.setImageResource(R.drawable.check_box);
                        onCheckedDown(childs.get(groupPosition)
                                .get(childPosition).getUid());
                    } else {
                        holder1.cb.setTag("2");
                        if (onCheckedUp(childs.get(groupPosition)
                                .get(childPosition).getUid())) {
                            holder1.cb
                                    .setImageResource(R.drawable.check_box_not_selected);
                        }
                    }
                    // In single-select mode onCheckedDown may have unticked other rows, so the
                    // whole list is redrawn.
                    if (isOnlyOne) {// 通知刷新
                        adapter.notifyDataSetChanged();
                    }
                    drawHead();
                }
            });

            // A recycled row's tag and image are reset from the entity's select flag, so they
            // always match the data.
            if (childs.get(groupPosition).get(childPosition).isSelect()) {
                holder.cb.setTag("1");
                holder.cb.setImageResource(R.drawable.check_box);
            } else {
                holder.cb.setTag("2");
                holder.cb.setImageResource(R.drawable.check_box_not_selected);
            }
            holder.head.setImageURI(Uri.parse(childs.get(groupPosition)
                    .get(childPosition).getWface()));
            holder.name.setText(childs.get(groupPosition).get(childPosition)
                    .getName());
            holder.source.setText("("
                    + childs.get(groupPosition).get(childPosition).getSource()
                    + ")");
            holder.tag.setText(childs.get(groupPosition).get(childPosition)
                    .getTag());
            holder.level.setText(childs.get(groupPosition).get(childPosition)
                    .getLevel() + "级");
            holder.car.setText(childs.get(groupPosition).get(childPosition)
                    .getModel());
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }

    }

    // Holds one child row's views, so a recycled row can skip findViewById.
    private class ViewHolder {
        public ImageView cb;
        public SimpleDraweeView head;
        public TextView name, level, car, source, tag;
    }

}
