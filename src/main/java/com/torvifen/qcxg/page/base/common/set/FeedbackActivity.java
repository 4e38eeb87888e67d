/*
 * Shows the feedback conversation between the user and the other side as a chat list, and lets the
 * user send new messages. onCreate sets the user's feed counter to 0, which SetActivity reads to
 * decide whether to show its red dot, then calls pullToRefresh. pullToRefresh fetches the whole
 * list, parses it into FeedbackModel items, and hands them to loadMoreTakingDate. That method
 * clears the container and rebuilds every row, inserting a time header where messages are far
 * apart. A successful send does not append a row; it reloads the full list.
 */
package com.torvifen.qcxg.page.base.common.set;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.FeedbackModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.List;

public class FeedbackActivity extends BaseActivity{

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;
	@Mapping(id = R.id.sv)
    private ScrollView sv;
    @Mapping(id = R.id.container)
    private LinearLayout container;
    @Mapping(id = R.id.replay)
    private EditText replay;
    @Mapping(id = R.id.send)
    private Button send;
    private DataControl data;
    /**
     * This field holds the latest parsed list, and each successful fetch replaces it.
     */
    private List<FeedbackModel> list;

	public FeedbackActivity() {
		super("FeedbackActivity");
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl(this);
		title.setText("对话产品经理");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is copied into a final local before the field is cleared, so the
				// request still sends what was typed. If the request fails, the field stays empty.
				final String content = replay.getText().toString();
				if (isNotNull(replay.getText().toString())) {
					replay.setText("");
					data.sendFeedbackReplay(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), content, new IHttpResponse() {
						@Override
						public void onSucc(Object object) {
							pullToRefresh();
						}
						@Override
						public void onFail(String error) {
							showMsg(error.toString());
						}
					});
				}else {
					showMsg("发送消息不能为空");
				}

			}
		});
		getUserInfo().setFeed(0);
		pullToRefresh();
	}

	/**
     * 刷新对话框内容
     * @param takingList
     */
    private void loadMoreTakingDate(List<FeedbackModel> takingList){
        // Rows are never reused, so each refresh inflates every message again.
        container.removeAllViews();
        for (int i = 0; i < takingList.size(); i++) {
            boolean addTime = false;
            // The first message always gets a time header. Every later message gets one only when
            // compareTime reports a large enough gap from the message before it.
            if (i == 0){
                addTime = true;
            }else {
                // 间隔
                if (compareTime(takingList.get(i-1).getTimestamp(),takingList.get(i).getTimestamp()))
                    addTime = true;
            }

            if (addTime) {
                // 添加时间view
                addTimeView(StaticMethod.getFormatTime(takingList.get(i).getTimestamp()));
            }

            View item;
            // The message's auid is turned into a string so it can be compared with the user id
            // string. Messages from other ids inflate fb_taking_me_layout with text only; the
            // user's own messages inflate fb_taking_other_layout and also load the user's hpic as
            // the avatar.
            if (!(takingList.get(i).getAuid()+"").equals(getUserInfo().getAu_id())) {
                // 对方说的
                item = getLayoutInflater().inflate(R.layout.fb_taking_me_layout,null);
                TextView content = (TextView) item.findViewById(R.id.content);
                content.setText(takingList.get(i).getContent()+"");
            } else {
                // 自己说的
                item = getLayoutInflater().inflate(R.layout.fb_taking_other_layout,null);
                TextView content = (TextView) item.findViewById(R.id.content);
                content.setText(takingList.get(i).getContent()+"");
                SimpleDraweeView head = (SimpleDraweeView) item.findViewById(R.id.head);
                head.setImageURI(Uri.parse(getUserInfo().getHpic()+""));
            }
            container.addView(item);
        }
        // The scroll is posted so it runs after layout, when the container's measured height
        // includes the new rows. This leaves the list scrolled to the bottom.
        sv.post(new Runnable() {
            @Override
            public void run() {
                sv.scrollTo(0, container.getMeasuredHeight());
            }
        });
    }

    /**
     * 添加日期的item
     * @param date
     */
    private void addTimeView(String date){
        View item = getLayoutInflater().inflate(R.layout.wx_taking_time_layout,null);
        ((TextView)item.findViewById(R.id.time)).setText(date);
        container.addView(item);
    }

    /**
     * 俩个时间间隔大于3分钟返回true
     *
     * @param before
     * @param later
     */
    private boolean compareTime(long before, long later) {
        // The threshold is 180 in the timestamp's own unit, and the comparison is strict. For
        // example, 1000 and 1200 differ by 200, which returns true; 1000 and 1180 differ by
        // exactly 180, which returns false. The order of the two arguments does not matter because
        // of abs.
        return Math.abs(before - later) > (3 * 60);
    }


	private void pullToRefresh() {
		data.getFeedbackList(getUserInfo().getAu_id(), new IHttpResponse() {
			@Override
			public void onSucc(Object object) {
				list = getGson().fromJson(object.toString(), new TypeToken<List<FeedbackModel>>() {
				}.getType());
				loadMoreTakingDate(list);
			}

			@Override
			public void onFail(String error) {
				// A failed fetch is only logged. The rows already shown stay as they are.
				debugE(error);
			}
		});
	}
}
