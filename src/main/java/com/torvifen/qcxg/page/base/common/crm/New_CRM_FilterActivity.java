/*
 * Lists customers for searching or filtering and lets the user open one or return it to the
 * caller. The "showtype" extra picks the mode. Value 1 shows a search bar where each non-empty
 * edit reloads with the typed key. Any other value takes a tag id and title from the extras. Pull
 * to refresh resets to page 1 and installs a new adapter over the response list. Load more fetches
 * the next page and appends to that same list, which the adapter holds.
 */
package com.torvifen.qcxg.page.base.common.crm;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.CRMModel;
import com.torvifen.qcxg.model.New_CRMModel;
import com.torvifen.qcxg.model.SMSModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.khzl.KHZL_NEW1_Activity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import java.util.ArrayList;
import java.util.List;

public class New_CRM_FilterActivity extends BaseActivity {
	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(defaultValue = "客户搜索", id = R.id.bar_top_4_tv)
	private TextView title;
	private MyListView myListView;
	@Mapping(id = R.id.titlebar2)
	private View titlebar2;
	@Mapping(id = R.id.cancel)
	private TextView cancel;
	@Mapping(id = R.id.search)
	private EditText search;

	private List<CRMModel.ListEntity> list = new ArrayList<>();
	private New_CRMModel crmList;
	private MyAdapter adapter;

	/**
	 * key stays null until text is typed; tagid keeps -1 in search mode because only the other
	 * mode reads it from the extras.
	 */
	private String key = null;
	private int tagid = -1;

	private int pageindex = 1;
	private int pagesize = 20;

	// 标记是来自电话传过来的
	private int isPhone = 0;
	/**
	 * Passed unchanged to every getCRMList call.
	 */
	private int can_talk = 0;

	/**
	 * When 1, each row shows its cb image; the choice is fixed when the row is first inflated.
	 */
	private int show = 0;
	private List<SMSModel> selectList = new ArrayList<>();
	private PublicDataControl data;

	public New_CRM_FilterActivity() {
		super("New_CRM_FilterActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_new__crm__filter);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new PublicDataControl(this);
		// A value of -9999 is skipped, so the field keeps its default of 0.
		if (getInt("isphone") != -9999)
			this.isPhone = getInt("isphone");
		if (getInt("can_talk") != -9999)
			this.can_talk = getInt("can_talk");
		if (getInt("show") != -9999)
			this.show = getInt("show");
		if (getInt("showtype") == 1) {
			cancel.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// setText fires afterTextChanged synchronously. The empty key skips the
					// request, and cancel is still visible at that moment, so nothing else changes
					// there. Cancel is then hidden here, and the last results stay on screen.
					search.setText("");
					if (cancel.getVisibility() == View.VISIBLE)
						cancel.setVisibility(View.GONE);
				}
			});
			search.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// Whitespace-only input trims to empty and sends no request, but still shows
					// the cancel button.
					key = s.toString().trim();
					if (!key.equals(""))
						pullToRefresh();
					if (cancel.getVisibility() != View.VISIBLE)
						cancel.setVisibility(View.VISIBLE);

				}
			});
			titlebar2.setVisibility(View.VISIBLE);
		} else {
			tagid = getInt("tagid");
			title.setText(getString("title"));
			back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					activityFinish();
				}
			});
			titlebar2.setVisibility(View.GONE);

		}
		// A JSON value that parses to null falls back to an empty list, so selectList is never
		// null afterwards.
		if (isNotNull(getString("slist"))) {
			selectList = getGson().fromJson(getString("slist"), new TypeToken<List<SMSModel>>() {
			}.getType());
			if (selectList == null)
				selectList = new ArrayList<>();
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});

		myListView = new MyListView(this, true, true);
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
		// Passing notRefresh true leaves the list empty until the user pulls to refresh.
		if (!getBoolean("notRefresh"))
			myListView.autoRefresh();
	}

	private void pullToRefresh() {
		// Resetting to 1 makes the next loadMore request page 2.
		pageindex = 1;
		data.getCRMList(null, key, null, null, tagid, null, null, can_talk, pageindex, pagesize, new IHttpResponse() {
			@Override
			public void onSucc(Object obj) {
				crmList = getGson().fromJson(obj.toString(), New_CRMModel.class);
				// If parsing yields null, the previous adapter and rows remain.
				if (crmList != null) {
					adapter = new MyAdapter(crmList.getList());
					myListView.listView.setAdapter(adapter);
				}
				debugE(obj.toString());
				myListView.refreshComplete();
			}

			@Override
			public void onFail(String msg) {
				showMsg(msg);
				debugE(msg);
				myListView.refreshComplete();
			}
		});
	}

	private void loadMore() {
		// The page is advanced before the request and rolled back on failure. If page 2 fails, the
		// index returns to 1, so the next attempt asks for page 2 again.
		pageindex++;
		data.getCRMList(null, key, null, null, tagid, null, null, can_talk, pageindex, pagesize, new IHttpResponse() {
			@Override
			public void onSucc(Object obj) {
				New_CRMModel temp = getGson().fromJson(obj.toString(), New_CRMModel.class);
				if (temp != null && temp.getList().size() > 0) {
					// This appends into the list the adapter was built with, so the notify call
					// shows the new rows. It relies on an earlier successful refresh having set
					// crmList and adapter.
					crmList.getList().addAll(temp.getList());
					adapter.notifyDataSetChanged();
					myListView.loadMoreFinish(false, true);
				} else {
					// An unparsable or empty page reports with the second flag false, whereas a
					// filled page or a failure reports true.
					myListView.loadMoreFinish(false, false);
				}
			}

			@Override
			public void onFail(String msg) {
				pageindex--;
				showMsg(msg);
				myListView.loadMoreFinish(false, true);
			}
		});
	}

	private class MyAdapter extends BaseAdapter {
		private List<New_CRMModel.ListEntity> list;

		public MyAdapter(List<New_CRMModel.ListEntity> list) {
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
				LayoutInflater inflater = (LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.new_crm_listview_row_layout, null);
				holder = new ViewHolder();
				holder.cb = (ImageView) convertView.findViewById(R.id.cb);
				if (show == 1)
					holder.cb.setVisibility(View.VISIBLE);
				else
					holder.cb.setVisibility(View.GONE);
				holder.car = (TextView) convertView.findViewById(R.id.car);
				holder.levelAndType = (TextView) convertView.findViewById(R.id.levelAndType);
				holder.nameAndSource = (TextView) convertView.findViewById(R.id.name);
				holder.lastrecord = (TextView) convertView.findViewById(R.id.lastrecord);
				holder.head = (SimpleDraweeView) convertView.findViewById(R.id.head);
				holder.timeOrAdvName = (TextView) convertView.findViewById(R.id.timeOrAdvName);
				holder.reddot = (ImageView) convertView.findViewById(R.id.reddot);

				// 头像圆角
				RoundingParams roundingParams = RoundingParams.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(R.color.white));
				(holder.head.getHierarchy()).setRoundingParams(roundingParams);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.head.setImageURI(Uri.parse("" + list.get(position).getWface()));
			// For level "A" and tag "X" this reads "A级 | X".
			holder.levelAndType.setText(list.get(position).getLevel() + "级" + " | " + list.get(position).getTag());
			holder.nameAndSource.setText(list.get(position).getName() + "(" + list.get(position).getSource() + ")");
			holder.car.setText("" + list.get(position).getCar());
			holder.lastrecord.setText("" + list.get(position).getLast_follow_content());
			// User type 1 sees the advisor name in this slot; every other type sees the
			// registration date.
			if (getUserInfo().getUserType() == 1) {
				holder.timeOrAdvName.setText("" + list.get(position).getAdvisor_name());
			} else {
				holder.timeOrAdvName.setText("" + list.get(position).getRegdate());
			}

			convertView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					// With isPhone 0, the customer uid is stored as "cid", "aid" is passed
					// through, and the detail screen opens. Otherwise the whole row is serialized
					// to JSON under "phone", returned with RESULT_OK, and this screen closes.
					if (isPhone == 0) {
						setString("cid", "" + list.get(position).getUid());
						setString("aid", getString("aid"));
						activityRoute(KHZL_NEW1_Activity.class);
					} else {
						Bundle bundle = new Bundle();
						bundle.putString("phone", getGson().toJson(list.get(position)));
						Intent intent = new Intent();
						intent.putExtras(bundle);
						setResult(RESULT_OK, intent);
						activityFinish();
					}

				}
			});

			return convertView;
		}
	}

	private class ViewHolder {
		private ImageView cb;
		private TextView levelAndType;
		private TextView nameAndSource;
		private TextView car;
		private TextView lastrecord;
		private SimpleDraweeView head;
		private ImageView reddot;
		private TextView timeOrAdvName;

	}

}
