/*
 * Shows a paged, pull-to-refresh list of clients for one task type, with a tab row whose selected
 * index is sent with each request. From the list it routes to a client page, a search page or an
 * adviser page. onCreate reads the incoming parameters, sets up the tips row, the third tab and
 * the top-right button, and resolves uid and aid. It then wires the list callbacks and finally
 * clicks btn2, so tab 2 loads first. pullToRefresh reloads page 1 and replaces info, the adapter,
 * slist and the red dot, while loadMore needs a prior successful refresh because it appends to
 * info's list. slist and ignore are gathered from results and forwarded when the send button opens
 * the search page.
 */
package com.torvifen.qcxg.page.base.common.gwrb;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.GWRB_2_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.page.base.common.search.Search_Activity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_GWXQActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Besides the three names listed here, the activity also reads type, atype, showtips, showstate,
 * istoday, ignore, uid and aid.
 */
@NeedParameter(paras = {"title","onlyread","time"})
public class GWRB_2_NewActivity extends BaseActivity {
	@Mapping(id = R.id.btn_bar_2)
	private LinearLayout btn1;
	@Mapping(id = R.id.btn_bar_1)
	private LinearLayout btn2;
	@Mapping(id = R.id.btn_bar_3rl)
	private RelativeLayout btn3;
	
	@Mapping(id = R.id.space)
	private TextView space;
	
	@Mapping(id = R.id.btn_bar_1_line2)
	private TextView line1;
	@Mapping(id = R.id.btn_bar_1_line1)
	private TextView line2;
	@Mapping(id = R.id.btn_bar_1_line3)
	private TextView line3;
	@Mapping(id = R.id.reddot)
	private ImageView reddot;
	
	private MyListView myListView;
	@Mapping(id = R.id.bar_top_5_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_5_tv)
	private TextView title;
	@Mapping(id = R.id.tipsll)
	private LinearLayout tipsll;
	@Mapping(id = R.id.tips)
	private TextView tips;
	@Mapping(id = R.id.notice2)
	private LinearLayout notice;
	private DataControl data;
	@Mapping(id = R.id.bar_top_5_send)
	private TextView send;
	private MyAdapter adapter;
	// Taken from the parameters when present, otherwise from the logged-in user info; both go with
	// every list request.
	private String uid, aid;
	// pageIndex is 1-based; pullToRefresh resets it to 1 and loadMore advances it by one, stepping
	// back on failure.
	private int pageIndex = 1, pageSize = 20;
	// Uid strings of the rows from the last refresh, forwarded as slist when the send button opens
	// the search page.
	private List<String> slist = new ArrayList<>();
	private int istoday = 0;
	// Result of the last successful refresh; loadMore appends later pages to its list and sends no
	// request while this is null.
	private GWRB_2_Model info;
	public GWRB_2_NewActivity() {
		super("GWRB_2_NewActivity");
	}
	private String ignore;
	//是否有弹窗
	private boolean show = false;
	// Set to 1 only when the showstate parameter is 1, making rows show completion status instead
	// of level.
	private int showState = 0;
	// Tab index sent with each request; changeBtn sets it, and onCreate selects tab 2 before the
	// first load.
	private int nowIndex = 1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gwrb_2__new);
		DataCollectionUtil.setQuoteByActivity(this);
		data=new DataControl(this);
		title.setText(getString("title")+"详情");
		if (getInt("showstate") == 1) {
			showState = 1;
		}
		tipsll.setVisibility(View.GONE);
		notice.setVisibility(View.GONE);
		btn3.setVisibility(View.GONE);
		space.setVisibility(View.GONE);
		// Any showtips above 0 shows the completion tip, and the value 2 also shows the third tab
		// when the user info enables it.
		int showtips = getInt("showtips");
		if (showtips > 0) {
			tipsll.setVisibility(View.VISIBLE);
			String tip;
			// For the title 今日到店 this becomes 完成条件: 给用户添加到店标签; titles containing 回访 get the
			// follow-up tip instead.
			tip = "完成条件: 给用户添加" + getString("title").replace("今日", "").replace("明日", "") + "标签";
			if(getString("title").contains("回访")){
				tip = "完成条件: 给用户添加一条跟进记录";
			}
			tips.setText(tip);
			if(getUserInfo().isOpenPublie()&&showtips==2){
				btn3.setVisibility(View.VISIBLE);
				space.setVisibility(View.VISIBLE);
			}
		}
		
		// Any istoday value other than 1 becomes 0, so the request only ever gets 0 or 1.
		if (getInt("istoday") == 1) {
			istoday = 1;
		} else {
			istoday = 0;
		}
		ignore = getString("ignore");
		// show turns true only when this posted task runs; after that, pullToRefresh shows the
		// loading dialog itself.
		title.post(new Runnable() {
			@Override
			public void run() {
				show = true;
				StaticMethod.showLoading(This);
			}
		});
		// onlyread 1 makes the top-right button open search, 2 opens the adviser page with gid set
		// to the uid parameter, and any other value hides the button.
		if (getInt("onlyread") == 1) {
			if (istoday == 1) {
				send.setText("补录");
				
			} else {
				if(getInt("atype")==1) {
					send.setText("编辑");
				}else {
					send.setText("");
					send.setBackgroundResource(R.drawable.plus);
				}
				// The guide is shown while the stored guide4 flag is not "1"; this code only reads
				// the flag.
				if (!SPUtil.get(This, "guide4", "0").equals("1")) {
					title.post(new Runnable() {
						@Override
						public void run() {
							StaticMethod.showGuide4(This);
						}
					});
				}
			}
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// slist is forwarded only when the last refresh returned rows; the other
					// values pass on the parameters this page received.
					if (slist.size() > 0) {
						setObject("slist", slist);
					}
					setInt("canDelete", getInt("canDelete"));
					setString("title", getString("title"));
					setInt("model", 0);
					setInt("needwrite",getInt("needwrite"));
					setInt("atype", getInt("atype"));
					setLong("time", getLong("time"));
					setString("type", getString("type"));
					// ignore and tagFilter are set only when a type was given: kaipiao gives
					// 1,2,3,4, daodian gives 1, qianyue gives 1,2, and jiaoche or any other type
					// gives 1,2,3,4,5.
					if (isNotNull(getString("type"))) {
						String type = getString("type");
						setString("ignore", ignore);
						if (type.equals("kaipiao")) {
							setString("tagFilter", "1,2,3,4");
						} else if (type.equals("daodian")) {
							setString("tagFilter", "1");
						} else if (type.equals("qianyue")) {
							setString("tagFilter", "1,2");
						} else if (type.equals("jiaoche")) {
							setString("tagFilter", "1,2,3,4,5");
						} else
							setString("tagFilter", "1,2,3,4,5");
					}
					activityRoute(Search_Activity.class);
				}
			});
		} else if (getInt("onlyread") == 2) {
			send.setText("");
			send.setBackgroundResource(R.drawable.adviser);
			send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					setString("gid",getString("uid"));
					activityRoute(XSJL_GWXQActivity.class);
				}
			});
		}else {
			send.setVisibility(View.GONE);
		}

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		if (isNotNull(getString("uid"))) {
			uid = getString("uid");
		} else {
			uid = getUserInfo().getAu_id();
		}
		if (isNotNull(getString("aid"))) {
			aid = getString("aid");
		} else {
			aid = getUserInfo().getA_areaid();
		}

		btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBtn(1);
			}
		});
		btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBtn(2);
			}
		});
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBtn(3);
			}
		});
		// Created here rather than mapped; its load-more and pull-to-refresh callbacks call the
		// methods below.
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
		// Selecting tab 2 runs changeBtn(2), which requests the first refresh.
		btn2.performClick();
	}
	
	// Shows only the chosen tab's underline view, sets the tips and notice rows, and requests a
	// refresh so the list reloads with the new nowIndex; any index other than 2 or 3 takes tab 1's
	// path.
	private void changeBtn(int index) {
		nowIndex = index;
		line1.setVisibility(View.INVISIBLE);
		line2.setVisibility(View.INVISIBLE);
		line3.setVisibility(View.INVISIBLE);
		switch (index) {
			case 1:
			default:
				// The tips row comes back on tab 1 only if showtips enabled it in onCreate.
				if(getInt("showtips")>0) {
					tipsll.setVisibility(View.VISIBLE);
					notice.setVisibility(View.GONE);
				}
				line1.setVisibility(View.VISIBLE);
				break;
			case 2:
				tipsll.setVisibility(View.GONE);
				notice.setVisibility(View.GONE);
				line2.setVisibility(View.VISIBLE);
				break;
			case 3:
				tipsll.setVisibility(View.GONE);
				notice.setVisibility(View.VISIBLE);
				line3.setVisibility(View.VISIBLE);
				break;
		}
		myListView.autoRefresh();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Requests a refresh on each resume, so the list reloads when returning from a routed
		// page.
		myListView.autoRefresh();
	}

	private void pullToRefresh() {
		pageIndex = 1;
		if (show) {
			StaticMethod.showLoading(This);
		}
		// The slist argument is the list received as a parameter, not the slist field rebuilt
		// below.
		data.getClientStateList(aid, uid, getString("type"), getInt("atype"),StaticMethod.arrayToString(getListObject("slist",String.class)), istoday,nowIndex,getLong("time"), pageIndex, pageSize, new IHttpResponse() {
			@Override
			public void onSucc(Object response) {
				debugE(response.toString());
				info = getGson().fromJson(response.toString(), GWRB_2_Model.class);
				// slist is rebuilt on every refresh, so an empty result leaves nothing for the
				// send button to forward.
				slist = new ArrayList<>();
				if (info.getList().size() > 0) {
					for (GWRB_2_Model.ListEntity item : info.getList()) {
						slist.add(""+item.getUid());
						// ignore collects listed uids only for atype 0 and only when an ignore
						// value was passed in. contains matches whole entries of the comma-joined
						// text.
						if (getInt("atype") == 0 && ignore != null && !("," + ignore + ",").contains("," + item.getUid() + ",")) {
							ignore = ignore + "," + item.getUid();
						}
					}
				}
				// The red dot follows the today_detained count of the latest refresh.
				if (info != null && info.getToday_detained() > 0) {
					reddot.setVisibility(View.VISIBLE);
				} else {
					reddot.setVisibility(View.GONE);
				}
				// A new adapter is built on each refresh around info's list, the same list
				// loadMore appends to.
				adapter = new MyAdapter(This, info.getList());
				myListView.listView.setAdapter(adapter);
				StaticMethod.closeLoading();
				myListView.refreshComplete();
			}

			@Override
			public void onFail(String response) {
				debugE(response);
				StaticMethod.closeLoading();
				myListView.refreshComplete();
				showMsg(response);
			}
		});
	}

	private void loadMore() {
		pageIndex++;
		// Without a successful refresh there is no list to append to, so loading ends without a
		// request.
		if (info != null) {
			data.getClientStateList(aid, uid, getString("type"), getInt("atype"), StaticMethod.arrayToString(getListObject("slist",String.class)), istoday,nowIndex,getLong("time"), pageIndex, pageSize, new IHttpResponse() {
				@Override
				public void onSucc(Object response) {
					GWRB_2_Model temp = getGson().fromJson(response.toString(), GWRB_2_Model.class);
					// Example: after a refresh pageIndex is 1, so this call asks for page 2; rows
					// are appended, while an empty page ends loading with the second flag false.
					if (temp.getList().size() > 0) {
						info.getList().addAll(temp.getList());
						adapter.notifyDataSetChanged();
						myListView.loadMoreFinish(false, true);
					} else {
						myListView.loadMoreFinish(false, false);
					}
				}

				@Override
				public void onFail(String response) {
					showMsg(response);
					// Undoing the increment makes the next attempt request the same page again,
					// for example page 2 after a failed page 2.
					pageIndex--;
					myListView.loadMoreFinish(true, true);
				}
			});
		} else {
			debugE("加载更多出现空指针错误");
			myListView.loadMoreFinish(true, false);
		}
	}

	// Binds client rows; it holds the list it was built with, so rows appended there by loadMore
	// appear after notifyDataSetChanged.
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		List<GWRB_2_Model.ListEntity> list;

		public MyAdapter(Context context, List<GWRB_2_Model.ListEntity> list) {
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
			ViewHolder holder;
			// Inflating, view lookups and corner rounding happen only for a new row; recycled rows
			// reuse the holder stored in the tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.gwrb_2_layout, null);
				holder = new ViewHolder();
				holder.car = (TextView) convertView.findViewById(R.id.car);
				holder.state = (TextView) convertView.findViewById(R.id.level);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
				holder.source = (TextView) convertView.findViewById(R.id.source);
				holder.tag = (TextView) convertView.findViewById(R.id.tag);
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(7F);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				holder.head.getHierarchy().setRoundingParams(roundingParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// The listener is set on every bind because a recycled row may show a different
			// position; a tap opens the client page with cid set to that row's uid.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setString("cid", list.get(position).getUid());
					activityRoute(KHZL_NEW1_Activity.class);
				}
			});
			// String concatenation turns a null field into the text "null" rather than throwing.
			holder.head.setImageURI(Uri.parse(list.get(position).getWface()+""));
			holder.source.setText("("+ list.get(position).getSource() +")");
			holder.tag.setText(""+list.get(position).getTag());
			holder.name.setText(""+list.get(position).getName());
			// With showState 1, only the status 完成 counts as done; any other status shows 未完成 in
			// gray.
			if (showState == 1) {
				if(list.get(position).getStatus().equals("完成")){
					holder.state.setText("完成");
					holder.state.setTextColor(getResources().getColor(R.color.green));
				}else{
					holder.state.setText("未完成");
					holder.state.setTextColor(getResources().getColor(R.color.gray));
				}
			}else{
				holder.state.setText(list.get(position).getLevel() + "级");
			}
			holder.car.setText("" + list.get(position).getModel());
			return convertView;
		}
	}

	// Caches a row's views so recycled rows skip findViewById.
	private class ViewHolder {
		//车型，等级名字，头像
		public TextView car, state, name;
		public SimpleDraweeView head;
		public TextView source, tag;//来源，标签
	}
}
