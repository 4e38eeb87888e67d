/*
 * Shows one customer's follow-up detail screen: a header with avatar, name, level, intended car
 * model, revisit time and contact buttons, a row of progress tags, and a paged list of follow-up
 * records. A MyListView drives paging. Pull-to-refresh clears recordList and asks for page 1,
 * load-more increments pageindex, and both go through loadData. loadData replaces info, fills or
 * extends recordList, binds the header on the first page and redraws the tags. The send button
 * posts a new record carrying the current levelId, which the level popup may change first, while
 * keyboard callbacks keep kbState so the popup waits for the keyboard to close.
 */
package com.torvifen.qcxg.page.base.common.gjxq;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IKeyBoardChangeListener;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.INewRecodeReplayReceiver;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.GJXQ1Model;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.page.base.common.replay.Replay_EmptyActivity;
import com.torvifen.qcxg.page.base.common.wechat.WeChat_2_Activity;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.DensityUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.MyLinearlayout;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.SPUtil;
import com.torvifen.qcxg.util.ScreenUtil;

import java.util.List;

/**
 * Description : 跟进详情页面
 */

@NeedParameter(paras = { "cid" })
public class GJXQ_1_Activity extends BaseActivity implements
		IKeyBoardChangeListener, INewRecodeReplayReceiver {

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;// 返回按钮
	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;// 标题

	@Mapping(id = R.id.head)
	private SimpleDraweeView head;// 头像
	@Mapping(id = R.id.name)
	private TextView name;// 名字
	@Mapping(id = R.id.level)
	private TextView level;// 级别
	@Mapping(id = R.id.car)
	private TextView car;// 车型
	@Mapping(id = R.id.time)
	private TextView time;// 回访时间
	@Mapping(id = R.id.tags_container)
	private LinearLayout container;// 标签
	@Mapping(id = R.id.phone)
	private ImageView phone;// 电话
	@Mapping(id = R.id.weichat)
	private ImageView weichat;// 微信

	@Mapping(id = R.id.record)
	private EditText record;// 跟进记录
	@Mapping(id = R.id.record_send)
	private TextView send;// 发送按钮

	// Starts at 4 until initView or setPopLevelValue replaces it through StaticMethod.getLevelId.
	// addGJXQ sends whatever value it holds at send time, so a record sent before the first
	// response arrives carries 4.
	private int levelId = 4;// 级别ID

	private DataControl data;
	private GJXQ1Model info;
	private MyAdapter adapter;
	// The same list object is held by MyAdapter, so addAll on a later page shows up after
	// notifyDataSetChanged. A null value means no page has loaded yet, and loadData, loadMore and
	// onNewRecodeReplayReceiver test for it.
	private List<GJXQ1Model.LogsEntity.ListEntity> recordList;
	private MyListView myListView;
	// One-based. pullToRefresh resets it to 1 and loadMore increments it before requesting. A
	// failed load-more decrements it so the same page is asked for again.
	private int pageindex = 1;// 页码
	private int pagesize = 20;// 每页大小

	// Written only by keyBoardStateChange. The level click opens the popup at once only when this
	// is 2.
	private int kbState = 2;// 键盘状态 1:显示 2:隐藏

	/** 级别选择浮窗 */
	private PopupWindow levelPopupWindow;
	/** 标签浮窗 */
	private PopupWindow tagPopupWindow;

	// The inflated root is kept so it can be cast to MyLinearlayout for keyboard callbacks, and so
	// it can serve as the anchor for popups and hideInputMethod.
	private View view;

	public GJXQ_1_Activity() {
		super("GJXQ_1_Activity");// 页面名字
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dropping the cached popup makes popTagWindow rebuild its choices from the latest info
		// the next time it opens, since the refresh below may bring a different last tag.
		tagPopupWindow = null;
		// Runs on every return to this screen, so records, replies and tags added on other screens
		// are reloaded from page 1.
		myListView.autoRefresh();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_gjxq_1, null);
		setContentView(view);
		DataCollectionUtil.setQuoteByActivity(this);// 初始化数据参考

		data = new DataControl();

		// 绑定控件
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		// 设置标题
		title.setText("跟进详情");

		// For role "3" the WeChat button is hidden and disabled, and the car text may grow to 15
		// ems instead of 12.
		if (getUserInfo().getRole_id().equals("3")) {
			weichat.setVisibility(View.GONE);// 隐藏微信聊天按钮
			weichat.setEnabled(false);// 禁用微信聊天按钮
			car.setMaxEms(15);
		} else {
			car.setMaxEms(12);
		}

		// 缓存操作
		PushMsgCache.readkhzl(getUserInfo().getAu_id(), getString("cid"));

		// 设置当键盘改变时的监听
		((MyLinearlayout) view).setKerBoardChangeLitener(this);

		// 设置级别改变事件
		level.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (level.getText().equals("O") || level.getText().equals("F")) {// 级别O、F不能修改
					showMsg("该用户级别不能修改");
				} else {
					if (kbState == 2) {// 如果键盘是关闭状态，直接弹出级别浮窗
						popLevelWindow(view);
					} else {
						// With the keyboard open, it is hidden first and message 1 is posted after
						// 300 ms. The handler then opens the level popup, once the keyboard has
						// had time to close.
						StaticMethod.hideInputMethod(This, view);
						handler.sendEmptyMessageDelayed(1, 300);
					}
				}
			}
		});

		// 设置发送事件
		send.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNotNull(record.getText().toString())) {
					StaticMethod.hideInputMethod(This, view);
					// Sends nickname, area id, user id, cid, "0", the typed text and the current
					// levelId. On success the list reloads so the new record appears, and only
					// then is the input cleared.
					data.addGJXQ(getUserInfo().getNickName(), getUserInfo()
							.getA_areaid(), getUserInfo().getAu_id(),
							getString("cid"), "0", record.getText().toString(),
							levelId, new IHttpResponse() {

								@Override
								public void onSucc(Object response) {
									myListView.autoRefresh();// 刷新一次列表
									record.setText("");
									showMsg("添加成功");
								}

								@Override
								public void onFail(String response) {
									showMsg(response);
								}
							});
				} else {
					showMsg("跟进记录不可为空");
				}
			}
		});

		// 判断是否显示蒙版
		if (!SPUtil.get(This, "guide2", "0").equals("1")) {
			// Posting to the view defers the guide until the root view has been attached and laid
			// out. It is shown whenever the "guide2" preference is not "1".
			view.post(new Runnable() {

				@Override
				public void run() {
					StaticMethod.showGuide2(This);
				}
			});
		}

		// 初始化列表数据
		myListView = new MyListView(this, true, true);
		myListView.setLoadMoreData(new ILoadMore() {

			@Override
			public void loadMoreData() {
				loadMore();
			}
		});
		myListView.setPullToRefreshData(new IPullToRefresh() {

			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});

		myListView.autoRefresh();
	}

	// Binds the header from info, so it may only run after loadData has parsed a response. The
	// click listeners read info when clicked, not when bound, so they see the newest response even
	// after later pages replace info.
	private void initView() {
		// 设置头像
		head.setImageURI(Uri.parse("" + info.getUser().getWface()));
		// 设置头像单击事件
		head.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setString("cid", getString("cid"));
				setString("title", info.getUser().getName());
				setInt("istalk", info.getUser().getIstalk());
				setInt("cantalk", info.getUser().getCantalk());
				setString("tips", info.getUser().getTips());
				activityRoute(KHZL_NEW1_Activity.class);
			}
		});
		// 设置名字
		name.setText(info.getUser().getName() + "(" + info.getUser().getLevel()
				+ ")");

		// 显示车型
		if (isNotNull(info.getUser().getModel())) {
			car.setText("" + info.getUser().getModel());
		} else {
			car.setText("未选择意向车型");
		}

		// 设置回访时间
		if (info.getUser().getRevisitTime().length() > 3) {
			// Reached only when the revisit time is longer than three characters. Shorter strings
			// fall to the else and show the not-set text.
			time.setText("下次回访时间: " + info.getUser().getRevisitTime());
		} else {
			time.setText("未设置回访时间");
		}

		// 设置级别参数
		setString("level", info.getUser().getLevel());
		// The server's level text sets both the "level" parameter and levelId, so a record sent
		// without touching the popup keeps the customer's current level.
		levelId = StaticMethod.getLevelId(info.getUser().getLevel());
		// 设置客户级别
		level.setText(info.getUser().getLevel());

		// 绑定电话
		phone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isNotNull(info.getUser().getTel())) {
					StaticMethod.callPhone(This, "" + info.getUser().getTel());
				} else {
					StaticMethod.showMSG(This, "未绑定电话号码");
				}
			}
		});

		// Only cantalk 1 shows the button. Otherwise it becomes INVISIBLE, which keeps its space,
		// unlike the GONE used for role "3".
		if (info.getUser().getCantalk() == 1) {// 显示微信按钮
			// 绑定微信
			weichat.setImageResource(R.drawable.wechat);
			weichat.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setString("cid", getString("cid"));
					setString("title", info.getUser().getName());
					setInt("istalk", info.getUser().getIstalk());
					setString("tips", info.getUser().getTips());
					activityRoute(WeChat_2_Activity.class);
				}
			});
		} else {// 隐藏微信按钮
			weichat.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 加载数据
	 */
	private void loadData(int index, int size) {
		// Requests one page of records for cid, with page index and size. Each successful response
		// is parsed by Gson into a new GJXQ1Model that replaces info.
		data.getGJXQ(getString("cid"), getUserInfo().getAu_id(),
				getUserInfo().getA_areaid(), index, size, new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						debugE(response.toString());
						info = getGson().fromJson(response.toString(),
								GJXQ1Model.class);
						// Captured before the branch below assigns recordList; testing afterwards
						// would always see a non-null list.
						boolean firstPage = recordList == null;
						if (recordList == null) {
							// On the first page, the response's own list becomes recordList and
							// the adapter's backing list, and later pages are appended into it.
							recordList = info.getLogs().getList();
							adapter = new MyAdapter(This, recordList);
							myListView.listView.setAdapter(adapter);
							myListView.refreshComplete();
						} else {
							recordList.addAll(info.getLogs().getList());
							adapter.notifyDataSetChanged();
						}

						// More loading stays enabled while the server total exceeds what is held.
						// For example, a total of 45 with 40 loaded passes true, and with 45
						// loaded passes false.
						if (info.getLogs().getTotal() > recordList
								.size()) {// 保证能加载更多
							myListView.loadMoreFinish(false, true);
						} else {
							myListView.loadMoreFinish(false, false);
						}
						// The header is bound from the first page only, so a level picked in the
						// popup survives load-more. The tags are rebound from every response.
						if (firstPage) {
							initView();
						}
						drawTags();
					}

					@Override
					public void onFail(String response) {
						showMsg(response);
						// A null list means the failed call was a refresh, so only the refresh is
						// ended. Otherwise a load-more failed, and pageindex steps back: a failed
						// page 3 returns it to 2, so the next load-more asks for page 3 again.
						if (recordList == null) {
							myListView.refreshComplete();
						} else {
							pageindex--;
							myListView.loadMoreFinish(false, true);
						}
					}
				});
	}

	private void pullToRefresh() {// 下拉重新刷新
		// Nulling recordList makes loadData treat the answer as a first page: a fresh adapter,
		// header binding and refreshComplete.
		pageindex = 1;
		pagesize = 20;
		recordList = null;
		loadData(pageindex, pagesize);
	}

	private void loadMore() {// 滑动加载更多
		// With no page loaded there is nothing to append to, so load-more ends through
		// loadMoreFinish(true, false) without a request.
		if (recordList != null) {
			pageindex++;
			pagesize = 20;
			loadData(pageindex, pagesize);
		} else {
			debugE("加载更多出现空指针错误");
			myListView.loadMoreFinish(true, false);
		}
	}

	// Binds follow-up records into rows, reusing recycled rows through ViewHolder. Its list is the
	// same object as recordList, so appended pages and red-dot changes show after
	// notifyDataSetChanged.
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<GJXQ1Model.LogsEntity.ListEntity> list;

		public MyAdapter(Context context,
				List<GJXQ1Model.LogsEntity.ListEntity> list) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// Only a newly inflated row gets its holder and the 7-pixel rounded, white-overlay
			// avatar setup; recycled rows keep both through the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(
						R.layout.gjxq_1_record_lv_row, null);
				holder = new ViewHolder();

				holder.discuss = (LinearLayout) convertView
						.findViewById(R.id.discuss);
				holder.tag = (TextView) convertView.findViewById(R.id.tag);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.count1 = (TextView) convertView.findViewById(R.id.count1);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.descll = (LinearLayout) convertView
						.findViewById(R.id.descll);
				holder.desc = (TextView) convertView.findViewById(R.id.desc);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				holder.reddot = (ImageView) convertView
						.findViewById(R.id.reddot);
				holder.head = (SimpleDraweeView) convertView
						.findViewById(R.id.head);
				RoundingParams roundingParams = RoundingParams
						.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(
						R.color.white));
				holder.head.getHierarchy().setRoundingParams(roundingParams);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Listeners are set again on every bind, because a recycled row would otherwise keep
			// the position captured for an earlier item.
			convertView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setString("lid", "" + list.get(position).getId());
					setObject("record", list.get(position));
					activityRoute(GJXQ_1_ReplayActivity.class);
				}
			});

			// 设置小红点
			if (list.get(position).isReddot()) {
				holder.reddot.setVisibility(View.VISIBLE);
			} else {
				// Both branches set visibility, because a recycled row may carry the previous
				// item's dot. INVISIBLE keeps the row layout unchanged.
				holder.reddot.setVisibility(View.INVISIBLE);
			}
			// 绑定名字
			holder.name.setText("" + list.get(position).getAdvname());
			// 绑定跟进内容
			if (isNotNull(list.get(position).getDesc())) {
				holder.descll.setVisibility(View.VISIBLE);
				holder.desc.setText("" + list.get(position).getDesc());
			} else {
				holder.descll.setVisibility(View.GONE);
			}

			// 绑定时间
			holder.time.setText("" + list.get(position).getTime());
			// 显示标签
			if (list.get(position).getTag().equals("")) {
				holder.tag.setText("未标记");
			} else {
				holder.tag.setText(list.get(position).getTag());
			}
			// 绑定回复数和按钮
			if (list.get(position).getComnum() > 0) {
				// A count above zero is shown as a number; zero or less shows the word for reply
				// instead.
				holder.count1.setText("" + list.get(position).getComnum());
			} else {
				holder.count1.setText("回复");
			}

			// 绑定头像
			holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
			// 设置内容
			holder.content.setText(Html.fromHtml(list.get(position)
					.getContent()));

			// 绑定回复事件
			holder.discuss.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (list.get(position).getComnum() > 0) {// 已经有回复，跳到回复列表
						setString("lid", "" + list.get(position).getId());
						setObject("record", list.get(position));
						activityRoute(GJXQ_1_ReplayActivity.class);
					} else {// 暂无回复，跳到添加回复页面
						setInt("type", 1);// 1：跟进添加回复页面
						setString("id", "" + list.get(position).getId());
						activityRoute(Replay_EmptyActivity.class);
					}
				}
			});
			return convertView;
		}
	}

	// Holds one row's child views in the row's tag, so findViewById runs only when a row is first
	// inflated.
	private class ViewHolder {
		public SimpleDraweeView head;
		public TextView tag;
		public TextView time;
		public TextView name;
		public TextView count1;
		public LinearLayout discuss;
		public TextView content;
		public TextView desc;
		public ImageView reddot;
		public LinearLayout descll;
	}

	// Message 1 opens the level popup. The level click, after hiding the keyboard, is the only
	// sender in this class.
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				popLevelWindow(view);
				break;

			default:
				break;
			}

		};
	};

	/**
	 * 键盘状态改变
	 */
	@Override
	public void keyBoardStateChange(Boolean isShow) {
		// isShow is unboxed here, so a null argument throws a NullPointerException.
		if (isShow) {
			kbState = 1;
		} else {
			kbState = 2;
		}
	}

	/**
	 * 添加级别浮窗
	 */
	private void popLevelWindow(View view) {
		// Built once on first use and then reused. Each of the four choices, A, B, C and H, goes
		// through setPopLevelValue.
		if (levelPopupWindow == null) {
			View popView = getLayoutInflater().inflate(R.layout.gjxq_level_pop,
					null);// 浮窗内容界面

			popView.findViewById(R.id.gjxq_pop_a).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							setPopLevelValue("A");
						}
					});

			popView.findViewById(R.id.gjxq_pop_b).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							setPopLevelValue("B");
						}
					});

			popView.findViewById(R.id.gjxq_pop_c).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							setPopLevelValue("C");
						}
					});

			popView.findViewById(R.id.gjxq_pop_h).setOnClickListener(
					new OnClickListener() {

						@Override
						public void onClick(View v) {
							setPopLevelValue("H");
						}
					});

			// Focusable, outside-touchable and given a background drawable, so a tap outside the
			// popup dismisses it.
			levelPopupWindow = new PopupWindow(popView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			levelPopupWindow.setTouchable(true);
			levelPopupWindow.setOutsideTouchable(true);

			levelPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			levelPopupWindow.setFocusable(true);
		}
		// Shown at the bottom-left of the root view, 20 dp in from the left and raised by the
		// bar_bottom_heigh dimension.
		int left = DensityUtil.dp2px(this, 20);
		int top = (int) getResources().getDimension(R.dimen.bar_bottom_heigh);
		levelPopupWindow.showAtLocation(view, Gravity.BOTTOM
				| Gravity.LEFT, left, top);
		levelPopupWindow.update();
	}

	/**
	 * 设置级别
	 * 
	 * @param value
	 */
	private void setPopLevelValue(String value) {
		// Changes only local state and the "level" parameter. The server sees the new levelId only
		// when the next record is sent.
		setString("level", value);
		levelId = StaticMethod.getLevelId(value);
		level.setText(value);
		levelPopupWindow.dismiss();
	}

	private void popTagWindow(View view) {// 添加标签浮窗
		if (tagPopupWindow == null) {
			LinearLayout popView = (LinearLayout) getLayoutInflater().inflate(
					R.layout.gjxq_tag_pop, null);// 浮窗内容界面

			int nowIndex = getLastTagIndex() + 1;// 判断当前处于哪一个tag处
			// 从当前标签之后开始画，当前为第8个标签时不画
			for (int i = nowIndex; i < StaticConstant.TAGS.length
					&& (nowIndex <= 6 || i <= 6 || nowIndex >= 8); i++) {
				// The condition lets nowIndex up to 6, or from 8, draw TAGS[nowIndex] to the end,
				// while nowIndex exactly 7 draws nothing, since i starts at 7 and every clause
				// fails. For example, a last tag at index 2 gives nowIndex 3 and choices from
				// TAGS[3].
				popView.addView(drawTag(StaticConstant.TAGS[i]));
			}

			tagPopupWindow = new PopupWindow(popView,
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT, true);
			tagPopupWindow.setTouchable(true);
			tagPopupWindow.setOutsideTouchable(true);

			tagPopupWindow.setBackgroundDrawable(new BitmapDrawable());
			tagPopupWindow.setFocusable(true);
		}
		// A last tag at index 6, 7 or 8 only shows a message. The popup is built but not shown.
		if (getLastTagIndex() == 6) {
			showMsg("该用户已经交车");
		} else if (getLastTagIndex() == 8) {
			showMsg("该用户已经退订");
		} else if (getLastTagIndex() == 7) {
			showMsg("该用户已经流失");
		} else {
			int top = (int) getResources().getDimension(R.dimen.bar_bottom_heigh);
			tagPopupWindow.showAtLocation(view,
					Gravity.BOTTOM | Gravity.LEFT, 0, top);
			tagPopupWindow.update();
		}
	}

	/**
	 * 设置标签
	 * 
	 * @param value
	 */
	private void setPopTagValue(String value) {
		// Stores the current last-tag index and the chosen tag name, then closes the popup before
		// leaving for GJXQ_NEW2_Activity.
		setString("aid", getString("aid"));
		setString("cid", getString("cid"));
		setString("uid", getString("cid"));
		setString("auname", getUserInfo().getAu_name());
		setInt("tag", getLastTagIndex());
		setString("selecttag", value);
		tagPopupWindow.dismiss();
		activityRoute(GJXQ_NEW2_Activity.class);
	}

	private View drawTag(final String tagname) {// 画标签
		// Inflates one tag choice whose click hands its name to setPopTagValue.
		View tagView = getLayoutInflater().inflate(R.layout.tags_layout, null);
		((TextView) tagView.findViewById(R.id.tagname)).setText(tagname);

		// 添加标记点击事件
		tagView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				setPopTagValue(tagname);
			}
		});

		return tagView;
	}

	private void drawTags() {// 重绘标签
		// Clearing first matters because loadData calls this after every response; without it,
		// tags would repeat once per page.
		container.removeAllViews();
		LayoutInflater li = (LayoutInflater) This
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// The same LayoutParams object, with a 15 dp right margin, is given to every tag view.
		lp.setMargins(0, 0, DensityUtil.dp2px(this, 15), 0);
		for (int i = 0; i < info.getTags().size(); i++) {
			View v = li.inflate(R.layout.gjxq1_tag, null);
			v.setLayoutParams(lp);
			TextView up = (TextView) v.findViewById(R.id.tag_up);
			TextView down = (TextView) v.findViewById(R.id.tag_down);
			// Even positions show the name above the time and odd positions show it below. For
			// example, indexes 0, 1 and 2 give name-top, name-bottom, name-top.
			if (i % 2 == 0) {
				up.setTextColor(getResources().getColor(R.color.black));
				up.setText(info.getTags().get(i).getTag_name());
				down.setTextColor(getResources().getColor(R.color.gray));
				down.setText(info.getTags().get(i).getTag_time());
			} else {
				up.setTextColor(getResources().getColor(R.color.gray));
				up.setText(info.getTags().get(i).getTag_time());
				down.setTextColor(getResources().getColor(R.color.black));
				down.setText(info.getTags().get(i).getTag_name());
			}
			container.addView(v);
		}
		// An empty tag list, or a last tag other than the three named, takes the else branch with
		// the clickable add-tag view. For a last tag of 交车 the inner test fails, so nothing
		// follows the tags.
		if (info.getTags().size() != 0
				&& (info.getTags().get(info.getTags().size() - 1).getTag_name()
						.equals("交车")
						|| info.getTags().get(info.getTags().size() - 1)
								.getTag_name().equals("流失") || info.getTags()
						.get(info.getTags().size() - 1).getTag_name()
						.equals("退订"))) {
			if (info.getTags().get(info.getTags().size() - 1).getTag_name()
					.equals("流失")
					|| info.getTags().get(info.getTags().size() - 1)
							.getTag_name().equals("退订")) {
				View v = li.inflate(R.layout.gjxq1_tag3, null);
				v.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				v.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// The loading indicator is shown before the dialog and closed by both
						// buttons. setCancelable(false) keeps back presses from dismissing the
						// dialog without closing it.
						StaticMethod.showLoading(This);
						new AlertDialog.Builder(This)
								.setTitle("激活确定")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("是否确定重新激活该客户")
								.setCancelable(false)
								.setPositiveButton("确定",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												StaticMethod.closeLoading();
												dialog.cancel();
												setString("cid",
														getString("cid"));
												activityRoute(GJXQ_3_Activity.class);
											}
										})
								.setNegativeButton("取消",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
												StaticMethod.closeLoading();
											}
										}).show();
					}
				});
				container.addView(v);
				View v1 = li.inflate(R.layout.gjxq1_tag2, null);
				v1.setLayoutParams(new LinearLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
				// The trailing view gets a right padding of one full screen width.
				v1.setPadding(0, 0, ScreenUtil.getScreenWidth(this), 0);
				container.addView(v1);
			}
		} else {
			View v = li.inflate(R.layout.gjxq1_tag2, null);
			v.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			v.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					setString("aid", getString("aid"));
					setString("cid", getString("cid"));
					setString("auname", getUserInfo().getAu_name());
					setInt("tag", getLastTagIndex());
					// Passes the current last-tag index and starts GJXQ_2_Activity for a result,
					// with request code 1000.
					activityForResultRoute(GJXQ_2_Activity.class, 1000);
				}
			});
			container.addView(v);
			View v1 = li.inflate(R.layout.gjxq1_tag2, null);
			v1.setLayoutParams(new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			v1.setPadding(0, 0, ScreenUtil.getScreenWidth(this), 0);
			container.addView(v1);
		}
	}

	/**
	 * 获取最后一个tag的索引，0开始
	 * 
	 * @return
	 */
	private int getLastTagIndex() {
		// Looks the last tag's name up in StaticConstant.TAGS. No tags and an unknown name both
		// give 0, the same as a match at index 0, so popTagWindow then starts its choices at index
		// 1. Needs info to be loaded.
		if (info.getTags().size() > 0) {
			String lastTag = info.getTags().get(info.getTags().size() - 1)
					.getTag_name();
			for (int i = 0; i < StaticConstant.TAGS.length; i++) {
				if (lastTag.equals(StaticConstant.TAGS[i])) {
					return i;
				}
			}
		}
		return 0;
	}

	// Marks the first loaded record whose id matches the push message with a red dot and redraws
	// the list. The message is dropped when no page has loaded or no id matches.
	@Override
	public void onNewRecodeReplayReceiver(PushReceiverModel msg) {
		if (recordList != null) {
			for (GJXQ1Model.LogsEntity.ListEntity item : recordList) {
				if (item.getId() == msg.getId()) {
					item.setReddot(true);
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					return;
				}
			}
		}
	}

}
