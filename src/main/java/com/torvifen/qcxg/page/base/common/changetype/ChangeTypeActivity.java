/*
 * Lets the user switch to another role. It shows a server-fetched list unless the stored role id
 * is "6". Tapping the change button or any row logs in again with the saved last username and
 * password plus the stored "other_rid". On success it saves the login response, records the switch
 * in preferences, clears the main activity stack and restarts at LaunchActivity. The list is first
 * loaded from a runnable posted in onCreate, so it runs only after the view and showList are set.
 */
package com.torvifen.qcxg.page.base.common.changetype;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.ChangeModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.LaunchActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.SPUtil;

import java.util.List;

public class ChangeTypeActivity extends BaseActivity {
	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(defaultValue = "切换身份", id = R.id.bar_top_4_tv)
	private TextView title;
	@Mapping(id = R.id.change)
	private TextView change;

	@Mapping(id = R.id.changeBar)
	private ProgressBar changeBar;
	private DataControl data;

	private MyListView myListView;
	@Mapping(id = R.id.notice)
	private TextView notice;
	private List<ChangeModel> list;
	private MyAdapter adapter;
	/**
	 * Set in onCreate from the role id; it decides whether the deferred auto refresh runs and
	 * whether pullToRefresh sends any request.
	 */
	private boolean showList = true;

	private int pageindex = 1;
	private int pagesize = 20;

	public ChangeTypeActivity() {
		super("ChangeTypeActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_type);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		change.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				changeType();
			}
		});
		// The posted runnable runs after onCreate returns, so myListView and showList, which are
		// assigned further down, already hold their final values when it reads them.
		title.post(new Runnable() {
			@Override
			public void run() {
				if (showList) {
					StaticMethod.showLoading(This);
					myListView.autoRefresh();
				}
			}
		});
		myListView = new MyListView(this, false, true);
		myListView.setPullToRefreshData(new IPullToRefresh() {
			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});
		myListView.setLoadMoreData(new ILoadMore() {
			@Override
			public void loadMoreData() {
				loadMore();
			}
		});
		// Calling equals on the literal means a null role id does not throw and simply takes the
		// list-visible branch.
		if ("6".equals(getUserInfo().getRole_id())) {
			notice.setText("切换为销售主管查看组内数据");
			myListView.setVisable(View.GONE);
			showList = false;
		} else {
			notice.setText("切换为销售顾问去处理业务");
			myListView.setVisable(View.VISIBLE);
			showList = true;
		}
	}

	/**
	 * Runs only when both saved credentials are non-empty and no login is in flight. The progress
	 * bar doubles as that in-flight flag, because it is shown before the request and hidden in
	 * both callbacks, so repeated taps during a login are ignored.
	 */
	private void changeType() {
		String username = SPUtil.get(this, "lastusername", "").toString();
		String password = SPUtil.get(this, "lastpassword", "").toString();
		if (isNotNull(username) && isNotNull(password) && changeBar.getVisibility() != View.VISIBLE) {
			changeBar.setVisibility(View.VISIBLE);
			// The stored int is turned into a string by concatenation; with nothing stored the
			// default 0 gives "0".
			StaticVariable.rid = SPUtil.get(this, "other_rid", 0) + "";
			data.login(username, password, StaticVariable.rid, new IHttpResponse() {

				@Override
				public void onSucc(Object obj) {
					changeBar.setVisibility(View.GONE);
					SPUtil.put(This, "response", obj.toString());
					// The value is the current au_name, a colon and the other rid, for example
					// "name:3" when other_rid is 3.
					String other = getUserInfo().getAu_name() + ":" + SPUtil.get(This, "other_rid", 0);
					SPUtil.put(This, "changetype", other);
					StaticVariable.ischange = true;
					// The existing stack is destroyed before LaunchActivity starts, and this
					// activity finishes itself, so the app restarts under the new identity.
					StaticConstant.MainStack.DestoryStack();
					Intent intent = new Intent();
					intent.setClass(This, LaunchActivity.class);
					startActivity(intent);
					This.finish();

				}

				@Override
				public void onFail(String msg) {
					changeBar.setVisibility(View.GONE);
					showMsg(msg);
				}
			});

		}
	}

	private void pullToRefresh() {
		if (showList)
			data.getChangeList(getUserInfo().getA_areaid(), getUserInfo().getAu_id(), new IHttpResponse() {

				@Override
				public void onSucc(Object obj) {

					debugE(obj.toString());
					// Each refresh replaces the whole list and builds a new adapter; nothing is
					// appended.
					list = getGson().fromJson(obj.toString(), new TypeToken<List<ChangeModel>>() {
					}.getType());
					adapter = new MyAdapter(This, list);
					myListView.listView.setAdapter(adapter);
					myListView.refreshComplete();
					StaticMethod.closeLoading();
				}

				@Override
				public void onFail(String msg) {
					showMsg(msg);
					debugE(msg);
					myListView.refreshComplete();
					StaticMethod.closeLoading();
				}
			});
	}

	private void loadMore() {
	}

	/**
	 * Binds change-list rows; every row tap calls changeType, exactly like the change button.
	 */
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		List<ChangeModel> list;

		public MyAdapter(Context context, List<ChangeModel> list) {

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
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.changetype_lv_row_layout, null);
				holder = new ViewHolder();
				holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.content = (TextView) convertView.findViewById(R.id.content);
				holder.time = (TextView) convertView.findViewById(R.id.time);
				// 头像圆角
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));

				holder.head.getHierarchy().setRoundingParams(roundingParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The empty-string prefix means a null field is shown as the text "null" instead of
			// throwing.
			holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
			holder.name.setText("" + list.get(position).getName());
			holder.content.setText("" + list.get(position).getText());

			holder.time.setText("" + list.get(position).getAddtime());

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					changeType();
				}
			});
			return convertView;
		}
	}

	private class ViewHolder {
		public SimpleDraweeView head;
		public TextView name;
		public TextView content;
		public TextView time;
	}

}
