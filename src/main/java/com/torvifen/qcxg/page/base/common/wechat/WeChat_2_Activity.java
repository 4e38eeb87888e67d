/*
 * Shows one chat conversation, chosen by the "cid" parameter, and lets the user send text, emoji,
 * a compressed photo, canned replies and picked items into it. pullToRefresh fetches one page of
 * history through DataControl. loadMoreTakingDate then prepends the rows that getFromatView and
 * formatContent build into the scrolling container. sendMsg, sendMsgFile and onWeChatPushReceiver
 * append single rows through insertTakingDate. The list, pageIndex, isLoad, isFirst and lastHeight
 * fields are shared between the scroll and touch listeners and the paging callbacks. The bottom
 * panel addContainer is reused for either the emoji pager or the attachment pager.
 */
package com.torvifen.qcxg.page.base.common.wechat;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.binaryresource.FileBinaryResource;
import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IMedie;
import com.torvifen.qcxg.interfaces.IWeChatPushReceiver;
import com.torvifen.qcxg.model.FaceModel;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.model.WX_AudioModel;
import com.torvifen.qcxg.model.WX_TakingModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.page.base.common.photopicker.PhotoPicker;
import com.torvifen.qcxg.page.base.common.photopicker.utils.PermissionsConstant;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_CYHSActivity;
import com.torvifen.qcxg.photodraweeview.OnPhotoTapListener;
import com.torvifen.qcxg.photodraweeview.PhotoDraweeView;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.Luban.Luban;
import com.torvifen.qcxg.util.Media.AudioPlayer;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 微信单聊详情
 */
@NeedParameter(paras = {"cid", "title"})
public class WeChat_2_Activity extends BaseActivity implements IWeChatPushReceiver {

    // Request code for the canned-reply screen; its "content" result is placed in the input box
    // and is not sent automatically.
    private final int TEXT = 500;
    private final int CAMERCODE = 10000;
    private final int ALBUMCODE = 20000;
    private final int CUT_CAMERCODE = 30000;
    private final int CUT_ALBUMCODE = 40000;
    // Taken from the optional "uid" parameter when it is present, otherwise from the logged-in
    // user's id; it is passed to every history page request.
    private String uid;
    // Conversation id. It is sent with every message, used to mark the conversation read, and
    // compared with the sender id of each incoming push.
    private String cid;
    private DataControl data;
    @Mapping(id = R.id.sv)
    private ScrollView sv;
    @Mapping(id = R.id.container)
    private LinearLayout container;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.select)
    private ImageView select;
    @Mapping(id = R.id.face)
    private ImageView face;
    @Mapping(id = R.id.add_container)
    private LinearLayout addContainer;
    @Mapping(id = R.id.replay)
    private EditText replay;
    @Mapping(id = R.id.loadmore)
    private LinearLayout loadmore;
    @Mapping(id = R.id.send)
    private Button send;

    // Root of the inflated layout; it also serves as the anchor view for both image popups.
    private View view;
    private InputMethodManager inputMethodManager;

    // 1-based page number for history requests. Both load-more triggers increment it just before
    // calling pullToRefresh, so the first load asks for page 1.
    private int pageIndex = 1;
    // Number of messages requested per history page.
    private int pageSize = 5;
    // Set when a load-more request starts so that further scroll or drag events do not start
    // another request; the runnables posted by loadMoreTakingDate clear it.
    private boolean isLoad = false;
    private List<WX_TakingModel> list;
    // Container height measured just before a page is prepended; loadMoreTakingDate uses it to
    // keep the reader near the same message after older rows are added above.
    private int lastHeight = 0;
    // True until the first page is laid out. While true, the scroll listener does not load more,
    // and the first page scrolls to the bottom instead of restoring the position.
    private boolean isFirst = true;

    // The content through goodurl fields hold the fields of the last item picked in
    // SelectListActivity (or the last typed text). sendMsg copies them into each outgoing model.
    private String content;
    private String itemId;
    private String description;
    private String url;
    private String price;
    private String goodurl;
    // Id of the button (face or select) that last filled the bottom panel; tapping that same
    // button again closes the panel instead of rebuilding it.
    private int clickId = -1;

    // One entry per voice row built by formatContent, pairing its audio url with its frame
    // animation so clickAudio and stopAudio can find it.
    private List<WX_AudioModel> audioList = new ArrayList<>();

    // Pager layout inflated once and shared by the emoji panel and the attachment panel; each show
    // call gives it a new adapter.
    private View popView;
    private PopupWindow mPopupWindow;

    // Touch-down and touch-up y positions, used to detect a downward drag when the scroll view
    // cannot scroll.
    private float mDownInScreenY;
    private float mUpInScreenY;

    // Emoji codes separated by "/". After split, index id + 1 holds the code whose image
    // StaticMethod.getFaceById(id) returns, because split puts the text before the first slash at
    // index 0.
    private String faceString = "/::)/::~/::B/::|/:8-)/::</::$/::X/::Z/::'(/::-|/::@/::P/::D/::O/::(/::+/:--b/::Q/::T/:,@P/:,@-D/::d/:,@o/::g/:|-)/::!/::L/::>/::,@/:,@f/::-S/:?/:,@x/:,@@/::8/:,@!/:!!!/:xx/:bye/:wipe/:dig/:handclap/:&-(/:B-)/:<@/:@>/::-O/:>-|/:P-(/::'|/:X-)/::*/:@x/:8*/:pd/:<W>/:beer/:basketb/:oo/:coffee/:eat/:pig/:rose/:fade/:showlove/:heart/:break/:cake/:li/:bome/:kn/:footb/:ladybug/:shit/:moon/:sun/:gift/:hug/:strong/:weak/:share/:v/:@)/:jj/:@@/:bad/:lvu/:no/:ok/:love/:<L>/:jump/:shake/:<O>/:circle/:kotow/:turn/:skip/:oY";
    private String[] faces;

    // Message type sent with the next outgoing message; each send path sets it first.
    private String atype = "text";
    private PopupWindow textLongClickPopupWindow;
    private PopupWindow longClickPopupWindow;

    public WeChat_2_Activity() {
        super("WeChat_2_Activity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The root is kept in the view field so it can anchor popups later.
        view = getLayoutInflater().inflate(R.layout.activity_wei_chat_2, null);
        setContentView(view);
        DataCollectionUtil.setQuoteByActivity(this);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        data = new DataControl(this);
        list = new ArrayList<>();
        title.setText(getString("title"));
        back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(replay.getWindowToken(), 0);
                }
                activityFinish();
            }
        });
        // This must run before the emoji panel or any text row is built, because getFaceView and
        // formatContent index into faces.
        faces = faceString.split("/");
        if (isNotNull(getString("uid"))) {
            uid = getString("uid");
        } else {
            uid = getUserInfo().getAu_id();
        }
        cid = getString("cid");
        // When the "istalk" parameter is 0, all input controls are disabled and the "tips"
        // parameter is shown in an info dialog before any history loads.
        if (getInt("istalk") == 0) {
            closeSend();
            new AlertDialog.Builder(This)
                    .setTitle("提醒")
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .setMessage(getString("tips"))
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    }).show();
        }
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The trimmed text is only checked for emptiness, so a message of spaces alone is
                // rejected, while the untrimmed text is what gets sent. Text messages carry no
                // item id.
                if (isNotNull(replay.getText().toString().trim())) {
                    atype = "text";
                    itemId = null;
                    content = replay.getText().toString();
                    sendMsg(atype, content, itemId);
                } else {
                    showMsg("发送消息不能为空");
                }
            }
        });
        // Once the first page is shown, scrolling to within 20dp of the top requests the next
        // older page, unless a request is already in flight. The loadmore background colour marks
        // whether the top has been reached.
        sv.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!isFirst) {
                    if (sv.getScrollY() < DensityUtil.dp2px(This, 20)) {
                        loadmore.setBackgroundColor(getResources().getColor(R.color.app_back));
                        if (!isLoad) {
                            isLoad = true;
                            loadmore.setVisibility(View.VISIBLE);
                            pageIndex++;
                            pullToRefresh();
                        }
                    } else {
                        loadmore.setBackgroundColor(getResources().getColor(R.color.gray));
                    }
                }
            }
        });
        // Any touch on the history closes the bottom panel and the keyboard. When the scroll view
        // and container measure the same height, no scroll change fires, so a drag is used
        // instead. For example, down at y=200 and up at y=560 gives 360, which is more than 300 px
        // and loads the next page. The event is consumed only in that equal-height case.
        sv.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (addContainer.getVisibility() == View.VISIBLE) {
                    addContainer.setVisibility(View.GONE);
                }
                if (inputMethodManager.isActive()) {
                    inputMethodManager.hideSoftInputFromWindow(replay.getWindowToken(), 0);
                }
                if (v.getMeasuredHeight() == container.getMeasuredHeight()) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            mDownInScreenY = event.getY();
                            break;
                        case MotionEvent.ACTION_UP:
                            mUpInScreenY = event.getY();
                            if (mUpInScreenY - mDownInScreenY > 300) {
                                loadmore.setBackgroundColor(getResources().getColor(R.color.app_back));
                                if (!isLoad) {
                                    isLoad = true;
                                    loadmore.setVisibility(View.VISIBLE);
                                    pageIndex++;
                                    pullToRefresh();
                                }
                            }
                            break;
                    }
                    return true;
                } else {
                    return false;
                }
            }
        });
        // Toggles the emoji panel. A second tap on the same button hides it; otherwise the input
        // is focused so that emoji are inserted at its cursor, the keyboard is hidden, and the
        // panel is rebuilt.
        face.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addContainer.getVisibility() == View.VISIBLE && clickId == face.getId()) {
                    addContainer.setVisibility(View.GONE);
                } else {
                    clickId = face.getId();
                    replay.requestFocus();
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(replay.getWindowToken(), 0);
                    }
                    showFace();
                }
            }
        });
        // Toggles the attachment panel in the same way as the emoji button, but clears input
        // focus, since nothing is typed while picking.
        select.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (addContainer.getVisibility() == View.VISIBLE && clickId == select.getId()) {
                    addContainer.setVisibility(View.GONE);
                } else {
                    clickId = select.getId();
                    replay.clearFocus();
                    if (inputMethodManager.isActive()) {
                        inputMethodManager.hideSoftInputFromWindow(replay.getWindowToken(), 0);
                    }
                    showSelect();
                }
            }
        });
        // Touching the input closes the bottom panel and takes focus. Returning false lets the
        // EditText still handle the touch for the cursor and keyboard.
        replay.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (addContainer.getVisibility() == View.VISIBLE) {
                    addContainer.setVisibility(View.GONE);
                }
                if (!v.hasFocus()) {
                    v.requestFocus();
                }
                return false;
            }
        });
        // Marks the conversation read in the push message cache before the first page is
        // requested.
        PushMsgCache.readwechat(getUserInfo().getAu_id(),cid);
        // First history request (page 1). initView may then disable sending for the user's role.
        // The loading indicator is posted so that it shows once the window is attached, and both
        // request callbacks close it.
        pullToRefresh();
        initView();
        title.post(new Runnable() {
            @Override
            public void run() {
                StaticMethod.showLoading(WeChat_2_Activity.this);
            }
        });
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Sending stays enabled only for role "6"; any other non-null role disables the inputs,
        // and a null role leaves them as they are.
        if (getUserInfo().getRole_id() != null && !getUserInfo().getRole_id().equals("6")) {
            closeSend();
        }
    }

    /**
     * 发送消息
     */
    private void sendMsg(final String atype, final String content, final String itemId) {
        // The message is shown at once as the user's own row with a spinner (fromid 0, sending
        // true), appended to list and the container before the server call. getFromatView stores
        // that row's spinner and stop icon on the model so the callbacks below can update it.
        final WX_TakingModel me = new WX_TakingModel();
        Date date = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        me.setDateline(sdf.format(date));
        // lasttalktime comes from StaticMethod.timestampConvent on the current time, narrowed to
        // int.
        me.setLasttalktime((int) StaticMethod.timestampConvent(date.getTime()));
        me.setSending(true);
        me.setFromid(0);
        me.setContent(content);
        me.setTitle(content);
        // description, goodurl and price come from the fields filled by the last pick in
        // onActivityResult, so item messages render with their card details.
        me.setDescription(description);
        me.setAtype(atype);
        me.setPicurl(goodurl);
        me.setPrice(price);
        me.setSend_wface("" + getUserInfo().getHpic());
        list.add(me);
        insertTakingDate(me);
        // The input is cleared right after the row is queued, before the server answers.
        replay.setText("");
        if (addContainer.getVisibility() == View.VISIBLE) {
            addContainer.setVisibility(View.GONE);
        }
        data.sendWXReplay(getUserInfo().getA_areaid(), cid, atype, content, itemId, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                // The spinner is handled only while it is visible, and the reference is dropped
                // afterwards, so a late or repeated callback does nothing to the row.
                if (me.getProgressBar() != null && ((ProgressBar) me.getProgressBar()).getVisibility() == View.VISIBLE) {
                    ((ProgressBar) me.getProgressBar()).setVisibility(View.GONE);
                    me.setProgressBar(null);
                    if (inputMethodManager.isActive()) {
                        replay.requestFocus();
                    }
                }
            }

            @Override
            public void onFail(String response) {
                showMsg(response);
                if (me.getProgressBar() != null && ((ProgressBar) me.getProgressBar()).getVisibility() == View.VISIBLE) {
                    ((ProgressBar) me.getProgressBar()).setVisibility(View.GONE);
                    // On failure, the stop icon is shown and wired to a resend dialog. The
                    // visibility check keeps the listener from being set again while the icon is
                    // already showing.
                    if (me.getStopView() != null && ((ImageView) me.getStopView()).getVisibility() != View.VISIBLE) {
                        ((ImageView) me.getStopView()).setVisibility(View.VISIBLE);
                        ((ImageView) me.getStopView()).setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new AlertDialog.Builder(WeChat_2_Activity.this).setTitle("重发该消息？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        ((ImageView) me.getStopView()).setVisibility(View.GONE);
                                        ((ProgressBar) me.getProgressBar()).setVisibility(View.VISIBLE);
                                        // A resend reuses the same final type, content and item id
                                        // captured by this call, not the current field values.
                                        data.sendWXReplay(getUserInfo().getA_areaid(), cid, atype, content, itemId, new IHttpResponse() {
                                            @Override
                                            public void onSucc(Object response) {
                                                if (me.getProgressBar() != null && ((ProgressBar) me.getProgressBar()).getVisibility() == View.VISIBLE) {
                                                    ((ProgressBar) me.getProgressBar()).setVisibility(View.GONE);
                                                    me.setProgressBar(null);
                                                    // After a successful resend, the stop view reference
                                                    // is dropped only when the model carries an imageraw
                                                    // entity.
                                                    if (me.getImageraw() != null) {
                                                        me.setStopView(null);
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onFail(String response) {
                                                showMsg(response);
                                                if (me.getProgressBar() != null && ((ProgressBar) me.getProgressBar()).getVisibility() == View.VISIBLE) {
                                                    ((ProgressBar) me.getProgressBar()).setVisibility(View.GONE);
                                                    if (me.getStopView() != null && ((ImageView) me.getStopView()).getVisibility() != View.VISIBLE) {
                                                        ((ImageView) me.getStopView()).setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            }
                                        });
                                    }
                                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * 发送图片类型消息
     */
    private void sendMsgFile(String atype, File file) {
        // A null file is ignored silently. The row is rendered locally as type "image" from the
        // file Uri, while the atype argument (for example "media_image") is what the server
        // receives.
        if (file != null) {
            final WX_TakingModel me = new WX_TakingModel();
            Date date = new Date();
            SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
            me.setDateline(sdf.format(date));
            me.setLasttalktime((int) StaticMethod.timestampConvent(date.getTime()));
            me.setFromid(0);
            me.setSending(true);
            me.setAtype("image");
            me.setSend_wface("" + getUserInfo().getHpic());
            me.setUri(Uri.parse("file://" + file.getAbsolutePath()));
            WX_TakingModel.ImagerawEntity imagerawEntity = new WX_TakingModel.ImagerawEntity();
            // The same local file Uri is used as the raw image url, so tapping the unsent row
            // still opens the full-screen view.
            imagerawEntity.setCurl("file://" + file.getAbsolutePath());
            me.setImageraw(imagerawEntity);
            list.add(me);
            insertTakingDate(me);
            if (addContainer.getVisibility() == View.VISIBLE) {
                addContainer.setVisibility(View.GONE);
            }
            // Upload callbacks follow the same spinner, stop icon and resend-dialog pattern as
            // sendMsg, with the same file resent on retry.
            data.sendWXImageReplay(getUserInfo().getA_areaid(), cid, atype, file, new IHttpResponse() {
                @Override
                public void onSucc(Object response) {
                    if (me.getProgressBar() != null && ((ProgressBar) me.getProgressBar()).getVisibility() == View.VISIBLE) {
                        ((ProgressBar) me.getProgressBar()).setVisibility(View.GONE);
                        me.setProgressBar(null);
                    }
                }

                @Override
                public void onFail(String response) {
                    showMsg(response);
                    if (me.getProgressBar() != null && ((ProgressBar) me.getProgressBar()).getVisibility() == View.VISIBLE) {
                        ((ProgressBar) me.getProgressBar()).setVisibility(View.GONE);
                        if (me.getStopView() != null && ((ImageView) me.getStopView()).getVisibility() != View.VISIBLE) {
                            ((ImageView) me.getStopView()).setVisibility(View.VISIBLE);
                            ((ImageView) me.getStopView()).setOnClickListener(new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    new AlertDialog.Builder(WeChat_2_Activity.this).setTitle("重发该消息？").setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            ((ImageView) me.getStopView()).setVisibility(View.GONE);
                                            ((ProgressBar) me.getProgressBar()).setVisibility(View.VISIBLE);
                                            data.sendWXImageReplay(getUserInfo().getA_areaid(), cid, atype, file, new IHttpResponse() {
                                                @Override
                                                public void onSucc(Object response) {
                                                    if (me.getProgressBar() != null && ((ProgressBar) me.getProgressBar()).getVisibility() == View.VISIBLE) {
                                                        ((ProgressBar) me.getProgressBar()).setVisibility(View.GONE);
                                                        me.setProgressBar(null);
                                                        if (me.getImageraw() != null) {
                                                            me.setStopView(null);
                                                        }
                                                    }
                                                }

                                                @Override
                                                public void onFail(String response) {
                                                    showMsg(response);
                                                    if (me.getProgressBar() != null && ((ProgressBar) me.getProgressBar()).getVisibility() == View.VISIBLE) {
                                                        ((ProgressBar) me.getProgressBar()).setVisibility(View.GONE);
                                                        if (me.getStopView() != null && ((ImageView) me.getStopView()).getVisibility() != View.VISIBLE) {
                                                            ((ImageView) me.getStopView()).setVisibility(View.VISIBLE);
                                                        }
                                                    }
                                                }
                                            });
                                        }
                                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).show();
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * 删除表情
     */
    private void deleteFace() {
        // Deletes one unit from the end of the input: either a whole emoji span ending exactly at
        // the last character, or else a single trailing character.
        boolean isface = false;
        Editable edit = replay.getEditableText();
        ImageSpan[] imageSpans = edit.getSpans(0, edit.length() - 1, ImageSpan.class);
        for (ImageSpan imageSpan : imageSpans) {
            if (edit.getSpanEnd(imageSpan) == edit.length()) {
                isface = true;
                // The whole span is removed at once. For example, with text length 8 and a span
                // covering 3 to 8, characters 3 to 7 are deleted, so the hidden code text never
                // remains half-deleted.
                edit.delete(edit.getSpanStart(imageSpan), edit.getSpanEnd(imageSpan));
                break;
            }
        }
        // Plain trailing text loses one character; nothing happens when the text is empty.
        if (edit.length() > 0 && !isface) {
            edit.delete(edit.length() - 1, edit.length());
        }
    }

    /**
     * 显示装有图片和附件的界面
     */
    private void showSelect() {
        // The shared pager layout is created only on the first show. The container is emptied
        // before it is added, so it never holds two copies of the panel.
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.showpop_layout, null);
        }
        ViewPager pager = (ViewPager) popView.findViewById(R.id.vp);
        pager.setAdapter(new ViewPagerAdapter(getSelectView()));
        CirclePageIndicator indicator = (CirclePageIndicator) popView.findViewById(R.id.indicator);
        indicator.setFillColor(getResources().getColor(R.color.gray));
        indicator.setViewPager(pager);
        addContainer.removeAllViews();
        addContainer.addView(popView);
        if (addContainer.getVisibility() != View.VISIBLE) {
            addContainer.setVisibility(View.VISIBLE);
        }
    }

    // Builds the single page of attachment actions. Entries 2 to 6 put a title and type into the
    // shared parameters and open SelectListActivity with request codes 1001 to 1005, which
    // onActivityResult maps to a message type.
    private List<View> getSelectView() {
        List<View> result = new ArrayList<>();
        View view = getLayoutInflater().inflate(R.layout.wx_pop_select, null);
        view.findViewById(R.id.index1).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 16, READ_EXTERNAL_STORAGE is checked first. Without it, the permission
                // is requested with code 3, and onRequestPermissionsResult opens the picker once
                // it is granted.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (ContextCompat.checkSelfPermission(WeChat_2_Activity.this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        openPicker();
                    } else {
                        ActivityCompat.requestPermissions(WeChat_2_Activity.this, PermissionsConstant.PERMISSIONS_EXTERNAL_READ, 3);
                    }
                } else {
                    openPicker();
                }
            }
        });
        view.findViewById(R.id.index2).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "选择优惠卷");
                setString("type", "yhj");
                activityForResultRoute(SelectListActivity.class, 1001);
            }
        });
        view.findViewById(R.id.index3).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "选择集客报名");
                setString("type", "jkbm");
                activityForResultRoute(SelectListActivity.class, 1002);
            }
        });
        view.findViewById(R.id.index4).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "选择图文");
                setString("type", "tw");
                activityForResultRoute(SelectListActivity.class, 1003);
            }
        });
        view.findViewById(R.id.index5).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "选择红包");
                setString("type", "hb");
                activityForResultRoute(SelectListActivity.class, 1004);
            }
        });
        view.findViewById(R.id.index6).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setString("title", "选择商品");
                setString("type", "sp");
                activityForResultRoute(SelectListActivity.class, 1005);
            }
        });
        view.findViewById(R.id.index7).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Canned replies come back with request code TEXT and only fill the input box.
                activityForResultRoute(XSGW_CYHSActivity.class, TEXT);
            }
        });
        result.add(view);
        return result;
    }

    /**
     * 显示表情
     */
    private void showFace() {
        if (popView == null) {
            popView = getLayoutInflater().inflate(R.layout.showpop_layout, null);
        }
        ViewPager pager = (ViewPager) popView.findViewById(R.id.vp);
        pager.setAdapter(new ViewPagerAdapter(getFaceView()));
        CirclePageIndicator indicator = (CirclePageIndicator) popView.findViewById(R.id.indicator);
        indicator.setFillColor(getResources().getColor(R.color.gray));
        indicator.setViewPager(pager);
        addContainer.removeAllViews();
        addContainer.addView(popView);
        if (addContainer.getVisibility() != View.VISIBLE) {
            addContainer.setVisibility(View.VISIBLE);
        }
    }

    // Builds five grid pages of up to 20 emoji each, for face ids 0 to 98, and ends each page with
    // a delete cell. For example, page 0 holds ids 0 to 19, while page 4 holds ids 80 to 98 (19
    // faces) plus the delete cell.
    private List<View> getFaceView() {
        List<View> result = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            GridView gridView = (GridView) getLayoutInflater().inflate(R.layout.face_gridview_layout, null);
            List<FaceModel> tempList = new ArrayList<>();
            for (int j = 0; j < 20; j++) {
                if ((i * 20 + j) < 99) {
                    FaceModel tempItem = new FaceModel();
                    tempItem.setId(i * 20 + j);
                    tempItem.setImg(StaticMethod.getFaceById(i * 20 + j));
                    // The name is read at id + 1 to skip the element before the first slash in
                    // faceString.
                    tempItem.setName(faces[i * 20 + j + 1]);
                    tempList.add(tempItem);
                } else {
                    break;
                }
            }
            // The delete cell is always added last with id -1 and an empty name; MyGridViewAdapter
            // treats the last position as delete.
            FaceModel delete = new FaceModel();
            delete.setId(-1);
            delete.setImg(StaticMethod.getFaceDelete());
            delete.setName("");
            tempList.add(delete);
            gridView.setAdapter(new MyGridViewAdapter(This, tempList));
            result.add(gridView);
        }
        return result;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        super.onActivityResult(requestCode, resultCode, dataIntent);
        // Only RESULT_OK (-1) results are handled; cancelled pickers change nothing.
        if (resultCode == -1) {
            if (requestCode == TEXT) {
                replay.setText(dataIntent.getExtras().getString("content"));
            } else if (requestCode == 233 || requestCode == 666) {
                if (dataIntent != null) {
                    final List<String> photos = dataIntent.getStringArrayListExtra("SELECTED_PHOTOS");
                    if (photos != null) {
                        new Thread() {
                            @Override
                            public void run() {
                                Luban luban = Luban.get(This);
                                try {
                                    final File file = luban.thirdCompress(new File(photos.get(0)));
                                    if (file != null) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                atype = "media_image";
                                                sendMsgFile(atype, file);
                                            }
                                        });
                                    } else {
                                        showMsg("图片压缩失败！");
                                    }
                                } catch (Exception e) {
                                    showMsg("图片压缩失败！");
                                }
                            }
                        }.start();
                    }
                }
            } else {
                // Every other code is treated as a SelectListActivity result. Its extras ("id",
                // "title", "description", "picurl", "pirce") fill the item fields that sendMsg
                // copies into the outgoing model.
                itemId = dataIntent.getStringExtra("id");
                content = dataIntent.getStringExtra("title");
                description = dataIntent.getStringExtra("description");
                goodurl = dataIntent.getStringExtra("picurl");
                price = dataIntent.getStringExtra("pirce");
                switch (requestCode) {
                    case 1001:
                        atype = "coupon";
                        break;
                    case 1002:
                        atype = "jike";
                        break;
                    case 1003:
                        atype = "imgtext";
                        break;
                    case 1004:
                        atype = "redpacket";
                        break;
                    case 1005:
                        atype = "goods";
                        break;
                    // An unlisted request code sends the item with an empty type, which
                    // formatContent renders as no content view.
                    default:
                        atype = "";
                        break;
                }
                sendMsg(atype, content, itemId);
            }
        }
    }

    /**
     * 发送表情
     *
     * @param faceModel 表情
     */
    private void sendFace(FaceModel faceModel) {
        // The delete cell has an empty name and is skipped here. Otherwise "/" plus the code is
        // inserted with an ImageSpan over its whole length, so the input keeps the code text while
        // showing the image. For example, a 3-letter name gives a span over 0 to 4.
        if (isNotNull(faceModel.getName())) {
            SpannableString spannableString = new SpannableString("/" + faceModel.getName());
            ImageSpan imageSpan = new ImageSpan(This, StaticMethod.getFaceById(faceModel.getId()));
            spannableString.setSpan(imageSpan, 0, faceModel.getName().length() + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            int index = replay.getSelectionStart();
            Editable edit = replay.getEditableText();
            // With no cursor, or the cursor at the end, the emoji is appended; otherwise it is
            // inserted at the cursor.
            if (index < 0 || index >= edit.length()) {
                edit.append(spannableString);
            } else {
                edit.insert(index, spannableString);
            }
        }
    }

    // Disables emoji, attachment, send and typing, and greys out the send button and input box.
    private void closeSend() {
        face.setEnabled(false);
        select.setEnabled(false);
        send.setEnabled(false);
        send.setBackgroundColor(getResources().getColor(R.color.gray));
        replay.setEnabled(false);
        replay.setBackgroundColor(getResources().getColor(R.color.gray));
    }

    // Re-enables the same four controls and restores their drawable backgrounds.
    private void openSend() {
        face.setEnabled(true);
        select.setEnabled(true);
        send.setEnabled(true);
        send.setBackgroundResource(R.drawable.send_button);
        replay.setEnabled(true);
        replay.setBackgroundResource(R.drawable.enter_the_information_box);
    }

    /**
     * 插入单个对象
     *
     * @param takingData 消息体
     */
    private void insertTakingDate(WX_TakingModel takingData) {
        // Appends one message at the bottom. The model is already the last list entry, so a time
        // header is added when it is the only message, or when compareTime finds a large enough
        // gap to the entry before it.
        View view = getFromatView(takingData);
        if (list.size() < 2) {
            addTimeViewToInsert("" + takingData.getDateline());
        } else {
            if (compareTime(takingData.getTalktime(), list.get(list.size() - 2).getTalktime())) {
                addTimeViewToInsert("" + takingData.getDateline());
            }
        }
        container.addView(view);
        // The scroll to the bottom is posted so it runs after the new row has been laid out and
        // the full height is known.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.fullScroll(ScrollView.FOCUS_DOWN);
            }
        });
    }

    /**
     * 点击音频播放音频
     */
    private void clickAudio(String url) {
        // Only one voice row plays at a time. A tap on a playing row stops the player and resets
        // its animation; a tap on any other row starts playback and its animation. Every
        // non-matching row's animation is reset on each tap. Nothing happens without a network
        // connection.
        if (StaticMethod.isNetworkAvailable(This)) {
            if (audioList != null && audioList.size() > 0) {
                for (WX_AudioModel item : audioList) {
                    if (item.getUrl().equals(url)) {
                        if (item.getAnim().isRunning()) {
                            AudioPlayer.stop();
                            stopAudio(url);
                        } else {
                            AudioPlayer.play(url, new IMedie() {
                                @Override
                                public void onPlayerFinish(String url) {
                                    stopAudio(url);
                                }

                                @Override
                                public void error(String msg) {
                                    showMsg(msg);
                                }
                            });
                            item.getAnim().start();
                        }
                    } else {
                        stopAudio(item.getUrl());
                    }
                }
            }
        } else {
            showMsg("连接不到网络");
        }
    }

    /**
     * 停止指定音频的动画
     **/
    private void stopAudio(String url) {
        // Resets the first entry with a matching url to frame 0 and stops its animation; the
        // player itself is not touched here.
        if (audioList != null && audioList.size() > 0) {
            for (WX_AudioModel item : audioList) {
                if (item.getUrl().equals(url)) {
                    item.getAnim().selectDrawable(0);
                    item.getAnim().stop();
                    return;
                }
            }
        }
    }

    /**
     * 格式化消息内容
     *
     * @param model 消息体
     * @return 消息布局
     */
    private View formatContent(final WX_TakingModel model) {
        // Builds the inner content view for a message by its atype. Any type not listed returns
        // null, and getFromatView then shows the bubble without content.
        View view = null;
        switch (model.getAtype()) {
            case "text":
                TextView tv = new TextView(This);
                tv.setTextIsSelectable(true);
                tv.setPadding(DensityUtil.dp2px(This, 10), DensityUtil.dp2px(This, 5), DensityUtil.dp2px(This, 10),
                        DensityUtil.dp2px(This, 5));
                tv.setTextColor(getResources().getColor(R.color.black));
                tv.setMaxEms(13);
                // For each emoji code, occurrences are searched in the rest of the text after the
                // previous match, with offset converting back to full-text positions. For example,
                // with a 3-char code at 2 and 6: the first match spans 2 to 5, the remainder
                // starts at 5, and the next indexOf gives 1, so the second span is 6 to 9.
                if (model.getContent() != null && model.getContent().contains("/")) {
                    SpannableString spannableString = new SpannableString(model.getContent());
                    for (int i = 0; i < faces.length - 1; i++) {
                        String item = "/" + faces[i + 1];
                        String temp = model.getContent();
                        temp = temp.replace("\\", "");
                        int offset = 0;
                        while (temp.contains(item)) {
                            int s = temp.indexOf(item) + offset;
                            int e = s + item.length();
                            ImageSpan imageSpan = new ImageSpan(This, StaticMethod.getFaceById(i));
                            spannableString.setSpan(imageSpan, s, e, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            temp = model.getContent().substring(e, model.getContent().length());
                            offset = e;
                        }
                    }
                    tv.append(spannableString);
                } else if (model.getContent().contains("[")) {
                    SpannableString spannableString = new SpannableString(model.getContent());
                    String[] faceTemp = model.getContent().replace("[", "/").replace("]", "").split("/");
                    for (int i = 1; i < faceTemp.length; i++) {
                        String item = "[" + faceTemp[i] + "]";
                        String temp = model.getContent();
                        int offset = 0;
                        while (temp.contains(item)) {
                            int s = temp.indexOf(item) + offset;
                            int e = s + item.length();
                            ImageSpan imageSpan = new ImageSpan(This, StaticMethod.getFaceById(getFaceIdByName(faceTemp[i])));
                            spannableString.setSpan(imageSpan, s, e, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                            temp = model.getContent().substring(e, model.getContent().length());
                            offset = e;
                        }
                    }
                    tv.append(spannableString);
                } else {
                    tv.setText(model.getContent());
                }
                view = tv;
                break;
            case "image":
                Uri uri;
                // An own message not yet sent shows its local file Uri; history and pushed images
                // show the server thumbnail url.
                if (model.getUri() != null) {
                    uri = model.getUri();
                } else {
                    uri = Uri.parse("" + model.getImagethumb().getCurl());
                }
                final SimpleDraweeView iv = new SimpleDraweeView(This);
                // Rows are 100dp tall with a 1.33 aspect ratio, about 133dp wide. Tapping opens
                // the raw image full-screen when one is present.
                iv.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(This, 100)));
                iv.setAspectRatio(1.33f);
                ImageRequest request = ImageRequestBuilder
                        .newBuilderWithSource(uri)
                        .setProgressiveRenderingEnabled(true)
                        .setAutoRotateEnabled(true)  // 根据图片的 exif 信息自动进行旋转
                        .build();
                DraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setImageRequest(request)
                        .setOldController(iv.getController())
                        .build();
                iv.getHierarchy().setPlaceholderImage(R.drawable.headportrait76);
                iv.getHierarchy().setActualImageScaleType(ScalingUtils.ScaleType.FOCUS_CROP);
                iv.setController(controller);
                iv.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (model.getImageraw() != null) {
                            popImageViewShow("" + model.getImageraw().getCurl());
                        }
                    }
                });
                view = iv;
                break;
            case "voice":
                final ImageView anim;
                view = getLayoutInflater().inflate(R.layout.wx_audio_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                // The bubble widens with duration at 5dp per unit, capped at 130dp. For example, a
                // duration of 10 gives 50dp, while 30 gives 150 and is capped to 130. A
                // non-numeric duration throws NumberFormatException.
                int pleft = Integer.parseInt(model.getVoice().getDur()) * 5;
                if (pleft > 130) {
                    pleft = 130;
                }
                RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.place);
                rl.setPadding(DensityUtil.dp2px(This, 10), DensityUtil.dp2px(This, 10), DensityUtil.dp2px(This, pleft), DensityUtil.dp2px(This, 10));
                TextView time = (TextView) view.findViewById(R.id.time);
                time.setText(model.getVoice().getDur() + "''");
                anim = (ImageView) view.findViewById(R.id.iv);
                // The row's background must be an AnimationDrawable. Registering it in audioList
                // is what lets clickAudio find and animate this row.
                WX_AudioModel audioModel = new WX_AudioModel();
                audioModel.setUrl("" + model.getVoice().getCurl());
                audioModel.setAnim((AnimationDrawable) anim.getBackground());
                audioList.add(audioModel);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickAudio("" + model.getVoice().getCurl());
                    }
                });
                break;
            case "coupon":
                view = getLayoutInflater().inflate(R.layout.wx_select_coupon_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((TextView) view.findViewById(R.id.title)).setText("" + model.getTitle());
                ((TextView) view.findViewById(R.id.content)).setText("" + model.getDescription());
                ((TextView) view.findViewById(R.id.price)).setText("价值: " + model.getPrice() + "元");
                break;
            case "jike":
                // "jike" and "imgtext" share the same card layout with a remote picture;
                // "redpacket" uses the same layout with a fixed drawable.
                view = getLayoutInflater().inflate(R.layout.wx_select_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((TextView) view.findViewById(R.id.title)).setText("" + model.getTitle());
                ((TextView) view.findViewById(R.id.content)).setText("" + model.getDescription());
                ((SimpleDraweeView) view.findViewById(R.id.iv)).setImageURI(Uri.parse("" + model.getPicurl()));
                break;
            case "imgtext":
                view = getLayoutInflater().inflate(R.layout.wx_select_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((TextView) view.findViewById(R.id.title)).setText("" + model.getTitle());
                ((TextView) view.findViewById(R.id.content)).setText("" + model.getDescription());
                ((SimpleDraweeView) view.findViewById(R.id.iv)).setImageURI(Uri.parse("" + model.getPicurl()));
                break;
            case "redpacket":
                view = getLayoutInflater().inflate(R.layout.wx_select_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((TextView) view.findViewById(R.id.title)).setText("" + model.getTitle());
                ((TextView) view.findViewById(R.id.content)).setText("" + model.getDescription());
                ((ImageView) view.findViewById(R.id.iv)).setImageResource(R.drawable.qhb1);
                break;
            case "goods":
                view = getLayoutInflater().inflate(R.layout.wx_select_goods_layout, null);
                view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                ((TextView) view.findViewById(R.id.title)).setText("" + model.getTitle());
                ((TextView) view.findViewById(R.id.content)).setText("" + model.getDescription());
                ((TextView) view.findViewById(R.id.price)).setText("￥" + model.getPrice());
                ((SimpleDraweeView) view.findViewById(R.id.iv)).setImageURI(Uri.parse("" + model.getPicurl()));
                break;
        }
        return view;
    }

    /**
     * 根据表情名称从 face.txt 中查找表情编号
     */
    public int getFaceIdByName(String name) {
        // Reads the whole face.txt asset byte by byte on every call, decodes it as UTF-8, and
        // derives the number written before the first occurrence of name. Returns 0 when the name
        // is absent or the asset cannot be read.
        int result = 0;
        AssetManager am = This.getAssets();
        try {
            InputStream is = am.open("face.txt");
            ByteArrayOutputStream bout = new ByteArrayOutputStream();
            int ch = is.read();
            while (ch != -1) {
                bout.write(ch);
                ch = is.read();
            }
            byte[] buff = bout.toByteArray();
            bout.close();
            is.close();
            String temp = new String(buff, "UTF-8");
            if (temp.contains("" + name)) {
                int eindex = temp.indexOf(name + "");
                int sindex = eindex - 1;
                // Walks back from the character just before the name to the nearest digit, then
                // over the rest of the number, stopping at index 0. It then parses the text from
                // there up to the name with "=" removed.
                while (!Character.isDigit(temp.charAt(sindex)) && sindex > 0) {
                    sindex--;
                }
                while (sindex > 0 && Character.isDigit(temp.charAt(sindex - 1))) {
                    sindex--;
                }
                // For example, in text containing "12=abc" with name "abc", the index stops at
                // '1', the substring is "12=", and removing "=" parses as 12.
                result = Integer.parseInt(temp.substring(sindex, eindex).replace("=", ""));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 全屏显示图片
     */
    private void popImageViewShow(String url) {
        // Opens the image full-screen in a popup stored in mPopupWindow, so the back button can
        // dismiss it. The confirm button of the shared layout is hidden.
        final Uri uri = Uri.parse(url);
        View popView = This.getLayoutInflater().inflate(R.layout.imageview_show, null);
        final View titlebar = popView.findViewById(R.id.titlebar);
        popView.findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopupWindow.dismiss();
            }
        });
        popView.findViewById(R.id.sure).setVisibility(View.GONE);
        PhotoDraweeView mPhotoDraweeView = (PhotoDraweeView) popView.findViewById(R.id.photo_drawee_view);
        mPhotoDraweeView.setPhotoUri(uri, This);
        mPhotoDraweeView.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // A tap slides the title bar out of view, or back in, by its own height over 500
                // ms.
                if (titlebar.getVisibility() == View.VISIBLE) {
                    TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f);
                    mHiddenAction.setDuration(500);
                    titlebar.startAnimation(mHiddenAction);
                    titlebar.setVisibility(View.GONE);
                } else {
                    TranslateAnimation mShowAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                    mShowAction.setDuration(500);
                    titlebar.startAnimation(mShowAction);
                    titlebar.setVisibility(View.VISIBLE);
                }
            }
        });
        mPhotoDraweeView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                popLongClickView(uri.toString());
                return true;
            }
        });
        mPopupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);
        // A background drawable is set so the popup reacts to outside touches and the back key,
        // and can be dismissed that way.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        mPopupWindow.setFocusable(true);
        mPopupWindow.showAtLocation(view, Gravity.START | Gravity.TOP, 0, 0);
        mPopupWindow.update();
    }

    /**
     * 弹出长按事件PopWindow
     */
    private void popLongClickView(String uriString) {
        // The url is kept in a field so that, if storage permission has to be requested,
        // onRequestPermissionsResult (code 4) can still save this image.
        url = uriString;
        View popView = This.getLayoutInflater().inflate(R.layout.imageview_long_show, null);
        popView.setOnClickListener(new OnClickListener() {
            // Per popup, so one tap saves or requests permission at most once; the popup is
            // dismissed after every tap.
            private boolean canClick = true;

            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    if (ContextCompat.checkSelfPermission(This, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                        if (canClick) {
                            canClick = false;
                            saveImage(url);
                        }
                    } else {
                        if (canClick) {
                            canClick = false;
                        }
                        ActivityCompat.requestPermissions(This, PermissionsConstant.PERMISSIONS_EXTERNAL_WRITE, 4);
                    }
                } else {
                    if (canClick) {
                        canClick = false;
                        saveImage(url);
                    }
                }
                longClickPopupWindow.dismiss();
            }
        });
        longClickPopupWindow = new PopupWindow(popView, DensityUtil.dp2px(This, 250), LinearLayout.LayoutParams.WRAP_CONTENT);
        longClickPopupWindow.setTouchable(true);
        longClickPopupWindow.setOutsideTouchable(true);
        longClickPopupWindow.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        longClickPopupWindow.setFocusable(true);
        longClickPopupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);
        longClickPopupWindow.update();
    }

    /**
     * 获取消息对应布局
     *
     * @param takingModel 消息体
     * @return view
     */
    private View getFromatView(final WX_TakingModel takingModel) {
        // Wraps the content view in a bubble. Own messages (fromid 0) use the right-hand layout
        // with the user's avatar; others use the left-hand layout with the contact avatar, which
        // opens KHZL_NEW1_Activity for this cid.
        View tempView = formatContent(takingModel);
        View view;
        if (takingModel.getFromid() == 0) {
            view = getLayoutInflater().inflate(R.layout.wx_taking_me_layout, null);
            ProgressBar progress = (ProgressBar) view.findViewById(R.id.progress);
            // While sending, the spinner is shown and both it and the hidden stop icon are stored
            // on the model for the send callbacks. Already sent messages clear these references so
            // no callback touches a reused row.
            if (takingModel.isSending()) {
                takingModel.setProgressBar(progress);
                progress.setVisibility(View.VISIBLE);
                ImageView stopView = (ImageView) view.findViewById(R.id.iv);
                if (stopView.getVisibility() == View.VISIBLE) {
                    stopView.setVisibility(View.GONE);
                }
                takingModel.setStopView(stopView);
            } else {
                takingModel.setProgressBar(null);
                takingModel.setStopView(null);
                progress.setVisibility(View.GONE);
            }
            ((SimpleDraweeView) view.findViewById(R.id.head)).setImageURI(Uri.parse("" + takingModel.getSend_wface()));
        } else {
            view = getLayoutInflater().inflate(R.layout.wx_taking_other_layout, null);
            ((SimpleDraweeView) view.findViewById(R.id.head)).setImageURI(Uri.parse("" + takingModel.getWface()));
            view.findViewById(R.id.head).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setString("cid", cid);
                    activityRoute(KHZL_NEW1_Activity.class);
                }
            });
        }
        if (tempView != null) {
            ((LinearLayout) view.findViewById(R.id.container)).addView(tempView);
        }
        return view;
    }

    /**
     * 加载更多聊天内容
     *
     * @param takingList 聊天内容集合
     */
    private void loadMoreTakingDate(List<WX_TakingModel> takingList) {
        // Walks the page from last to first and inserts each row at index 0, so the page keeps its
        // order top to bottom above the existing rows. Each time header is also inserted at 0, so
        // it lands directly above its row. The first row always gets one, and other rows get one
        // when the gap to the row before is large.
        for (int i = takingList.size() - 1; i > -1; i--) {
            View view = getFromatView(takingList.get(i));
            container.addView(view, 0);
            if (i == 0) {
                addTimeView("" + takingList.get(i).getDateline());
            } else {
                if (compareTime(takingList.get(i - 1).getTalktime(), takingList.get(i).getTalktime())) {
                    addTimeView("" + takingList.get(i).getDateline());
                }
            }
            // A runnable is posted for every row; each one clears isLoad and hides the loader. The
            // first page scrolls to the bottom and ends the isFirst phase.
            if (isFirst) {
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoad = false;
                        loadmore.setVisibility(View.GONE);
                        sv.fullScroll(ScrollView.FOCUS_DOWN);
                        isFirst = false;
                    }
                });
            } else {
                sv.post(new Runnable() {
                    @Override
                    public void run() {
                        isLoad = false;
                        loadmore.setVisibility(View.GONE);
                        // Keeps the previous top message in view after prepending. For example, if
                        // the height was 2000 before and 2600 after, it scrolls to 600 minus 80dp.
                        sv.scrollTo(0, container.getMeasuredHeight() - lastHeight - DensityUtil.dp2px(This, 80));
                    }
                });
            }
        }
    }

    /**
     * 添加时间
     *
     * @param time 时间
     */
    private void addTimeView(String time) {
        // Header inserted at the top, used while prepending history pages.
        View view = getLayoutInflater().inflate(R.layout.wx_taking_time_layout, null);
        ((TextView) view.findViewById(R.id.time)).setText(time);
        container.addView(view, 0);
    }

    /**
     * 插入消息时间
     *
     * @param time 时间
     */
    private void addTimeViewToInsert(String time) {
        // Header appended at the bottom, used for single new messages.
        View view = getLayoutInflater().inflate(R.layout.wx_taking_time_layout, null);
        ((TextView) view.findViewById(R.id.time)).setText(time);
        container.addView(view);
    }

    /**
     * 比较消息之间的间隔
     *
     * @param time1 消息1
     * @param time2 消息2
     */
    private boolean compareTime(long time1, long time2) {
        // True when the two times differ by more than 180 in either direction. For example, 1000
        // and 1200 gives true, while 1000 and 1100 gives false.
        return Math.abs(time1 - time2) > 180;
    }

    /**
     * 下拉加载更多等
     */
    private void pullToRefresh() {
        // Requests page pageIndex for this conversation; both callbacks close the loading
        // indicator.
        data.getWXTakingContent(getUserInfo().getA_areaid(), uid, cid, pageIndex, pageSize, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                StaticMethod.closeLoading();
                // The response text is parsed by Gson as a JSON array of WX_TakingModel.
                List<WX_TakingModel> tempList = getGson().fromJson(response.toString(), new TypeToken<List<WX_TakingModel>>() {
                }.getType());
                if (tempList.size() > 0) {
                    list.addAll(tempList);
                    // The height is recorded before the rows are added, so loadMoreTakingDate can
                    // restore the scroll position.
                    lastHeight = container.getMeasuredHeight();
                    loadMoreTakingDate(tempList);
                } else {
                    // An empty page hides the loader and reports that there is no more history.
                    loadmore.setVisibility(View.GONE);
                    showMsg("没有更多聊天信息了");
                }
            }

            @Override
            public void onFail(String response) {
                StaticMethod.closeLoading();
                showMsg(response);
                if (loadmore.getVisibility() == View.VISIBLE) {
                    loadmore.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * 微信推送消息时回调
     */
    @Override
    public void onWeChatPushReceiver(PushReceiverModel msg) {
        debugE("接到微信推送");
        // Pushes for other conversations are ignored. A matching push is marked read right away
        // and shown as another party's message (fromid 1), typed as image, voice or text.
        if (msg.getUid().equals(cid)) {
            PushMsgCache.readwechat(getUserInfo().getAu_id(),cid);
            WX_TakingModel one = new WX_TakingModel();
            one.setFromid(1);
            one.setContent(msg.getContent());
            one.setDateline(msg.getDateline());
            one.setLasttalktime(msg.getLasttalktime());
            one.setWface("" + msg.getWface());
            if (msg.getMsgType() != null && msg.getMsgType().equals("image")) {
                one.setAtype("image");
                one.setImageraw(msg.getImageraw());
                one.setImagethumb(msg.getImagethumb());
            } else if (msg.getMsgType() != null && msg.getMsgType().equals("voice")) {
                one.setAtype("voice");
                one.setVoice(msg.getVoice());
            } else {
                one.setAtype("text");
            }
            // When history is already loaded, the push is appended at the bottom. Otherwise it is
            // shown through loadMoreTakingDate as the only row, and a page of history is
            // requested.
            if (list != null && list.size() > 0) {
                list.add(one);
                insertTakingDate(one);
            } else {
                list = new ArrayList<>();
                list.add(one);
                loadMoreTakingDate(list);
                pullToRefresh();
            }
        }
    }

    //*************************************以下为相册与拍照相关配置*************************************

    /**
     * 打开相册选择图片
     */
    private void openPicker() {
        // Opens the photo picker with a camera entry and no preselected photos; its result arrives
        // in onActivityResult.
        PhotoPicker.builder()
                .setPhotoCount(0)
                .setShowCamera(true)       //是否显示拍照按钮
                .setSelected(null)      //已选中的照片
                .start(this);
    }

    /**
     * 保存图片至图库
     */
    private void saveImage(String url) {
        // The image is taken from Fresco's main disk cache using the url as a SimpleCacheKey. If
        // it is not cached, saving fails with a message and nothing is written.
        FileBinaryResource resource = (FileBinaryResource) Fresco.getImagePipelineFactory().getMainFileCache().getResource(new SimpleCacheKey(url));
        if (resource == null) {
            showMsg("图片保存失败");
            return;
        }
        File file = resource.getFile();
        try {
            // The cached file is copied into the system image store, and a media-scan broadcast is
            // sent for the file so galleries pick it up.
            MediaStore.Images.Media.insertImage(This.getContentResolver(), file.getAbsolutePath(), file.getName(), null);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(file);
            intent.setData(uri);
            This.sendBroadcast(intent);
            showMsg("保存图片成功");
        } catch (FileNotFoundException e) {
            showMsg("图片保存失败");
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull final int[] grantResults) {
        // Code 4 continues a pending image save with the stored url; code 3 continues opening the
        // photo picker. A denial of either shows a toast.
        if (requestCode == 4) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                saveImage(url);
            } else {
                Toast.makeText(this, "获取不到权限", Toast.LENGTH_SHORT).show();
            }
        }
        if (requestCode == 3) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                openPicker();
            } else {
                Toast.makeText(this, "获取不到权限", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 微信聊天附件*************************************************************************************************************************************
     */
    private class ViewPagerAdapter extends PagerAdapter {
        /**
         * Pages are prebuilt views. Each page view is also its key object, so instantiateItem adds
         * and returns the view, destroyItem removes it, and isViewFromObject compares identity.
         */
        private List<View> mListViews;

        public ViewPagerAdapter(List<View> mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mListViews.get(position));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mListViews.get(position), 0);
            return mListViews.get(position);
        }

        @Override
        public int getCount() {
            return mListViews.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }
    }

    // Feeds one emoji grid page. The last position of the list is always the delete cell.
    private class MyGridViewAdapter extends BaseAdapter {

        private LayoutInflater mInflater;
        private List<FaceModel> list;

        public MyGridViewAdapter(Context context, List<FaceModel> list) {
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
        public View getView(final int position, View convertView, final ViewGroup parent) {
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.face_gridview_cell_layout, null);
            }
            // Each cell is a third of the grid's current height tall, so three rows fill the
            // visible grid.
            convertView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() / 3));
            ImageView iv = (ImageView) convertView.findViewById(R.id.iv);
            iv.setImageBitmap(list.get(position).getImg());
            // Listeners are reset on every bind because convertView may be a recycled cell that
            // held the other role.
            if (position == list.size() - 1) {
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteFace();
                    }
                });
            } else {
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendFace(list.get(position));
                    }
                });
            }
            return convertView;
        }
    }
}
