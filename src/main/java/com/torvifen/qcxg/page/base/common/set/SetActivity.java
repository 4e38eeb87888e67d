/*
 * Builds the settings screen: rows for feedback, sharing, upgrade notes, cache clearing, version
 * check and the notice switch. The version label and the cache size are filled in on open, and the
 * cache size is recomputed after clearing. The red dot on the feedback row shows when the user's
 * feed count is above zero, a count that FeedbackActivity sets to 0. The notice switch state lives
 * in isNotice, and switchChange keeps it in sync with the two labels and with the stored "notice"
 * value.
 */
package com.torvifen.qcxg.page.base.common.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.VerModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity;
import com.torvifen.qcxg.util.CacheCleanUtil;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

/**
 * 设置
 */
public class SetActivity extends BaseActivity {

    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    @Mapping(id = R.id.index5)
    private LinearLayout feedback;
    @Mapping(id = R.id.index6)
    private LinearLayout share;
    @Mapping(id = R.id.index4)
    private LinearLayout levelMsg;
    @Mapping(id = R.id.index3)
    private LinearLayout clenaCache;
    @Mapping(id = R.id.index1)
    private LinearLayout updateVer;
    @Mapping(id = R.id.open)
    private TextView open;
    @Mapping(id = R.id.close)
    private TextView close;
    @Mapping(id = R.id.cache)
    private TextView cache;
    @Mapping(id = R.id.ver)
    private TextView ver;
    @Mapping(id = R.id.reddot5)
    private ImageView reddot5;
    @Mapping(id = R.id.noticerl)
    private RelativeLayout noticerl;
    private VerModel verinfo;

    private boolean isNotice;
    private PublicDataControl data;

    public SetActivity() {
        super("SetActivity");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        DataCollectionUtil.setQuoteByActivity(this);
        data = new PublicDataControl(This);
        title.setText("设置");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        // The dot is set only in onCreate, so returning from feedback does not hide it until the
        // screen is created again.
        if (getUserInfo().getFeed() > 0) {
            reddot5.setVisibility(View.VISIBLE);
        } else {
            reddot5.setVisibility(View.GONE);
        }
        // 意见反馈
        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(FeedbackActivity.class);
            }
        });
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activityRoute(ShareToMenActivity.class);
            }
        });
        levelMsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title and url values are stored through setString right before routing to
                // WebViewActivity, under the keys "title" and "url".
                setString("title","升级内容");
                setString("url","http://www.baidu.com");
                activityRoute(WebViewActivity.class);
            }
        });
        clenaCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog's negative button, labeled "确定", clears the cache and refreshes the
                // size label. The positive button, labeled "取消", only dismisses the dialog.
                new AlertDialog.Builder(This)
                        .setTitle("是否要清除缓存")
                        .setNegativeButton("确定", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int i) {
                                CacheCleanUtil.clearAllCache(This);
                                try {
                                    // If computing the size throws, the error is printed and the
                                    // label keeps its old text.
                                    cache.setText(CacheCleanUtil.getTotalCacheSize(This) + "");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).setPositiveButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                }).show();
            }
        });
        ver.setText("v" + StaticVariable.mVerName);
        // 获取缓存大小
        try {
            cache.setText(CacheCleanUtil.getTotalCacheSize(this) + "");
        } catch (Exception e) {
            e.printStackTrace();
        }
        updateVer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 调用升级
                StaticMethod.showLoading(This);
                // On success, the raw response is logged and passed to upgradeVer before the
                // loading indicator closes. On failure, the message is shown.
                data.checkVer(getUserInfo().getAu_id(), new IHttpResponse() {
                    @Override
                    public void onSucc(Object object) {
                        debugE(object.toString());
                        StaticMethod.upgradeVer(object.toString(),This,true);
                        StaticMethod.closeLoading();
                    }
                    @Override
                    public void onFail(String error) {
                        showMsg(error);
                        StaticMethod.closeLoading();
                    }
                });
            }
        });
        noticerl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isNotice = !isNotice;
                switchChange();
            }
        });

        // With no stored value the default is true. Because switchChange writes the value back,
        // the first visit stores true.
        isNotice = (Boolean) SPUtil.get(this,"notice",true);
        switchChange();
    }


    private void switchChange() {
        // When isNotice is true, the "close" label is visible and "open" is hidden, and the other
        // way round when it is false. INVISIBLE keeps each label's space in the layout.
        if(isNotice){
            open.setVisibility(View.INVISIBLE);
            close.setVisibility(View.VISIBLE);
        }else {
            open.setVisibility(View.VISIBLE);
            close.setVisibility(View.INVISIBLE);
        }
        SPUtil.put(this,"notice",isNotice);
    }
}
