/*
 * Lists entries for the customer id "cid" in the user's area, fetched with DataControl.getLotlist
 * and parsed into KHZL_ZJModel. Each row shows a name with a price, a code and a state name. Rows
 * whose using_state is 1 get a button that asks for confirmation and then calls
 * DataControl.exchange. On success the entry is set to 0 in memory and the list is redrawn, so the
 * row flips to "已使用" without reloading. The list itself is rebuilt only by the pull-to-refresh
 * path.
 */
package com.torvifen.qcxg.page.base.common.khzl;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSGW.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.KHZL_ZJModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.ArrayList;
import java.util.List;

@NeedParameter(paras = {"cid"})
public class KHZL_1_ZJActivity extends BaseActivity {

	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv,defaultValue = "中奖")
	private TextView title;
	private MyListView myListView;
	private MyAdapter adapter;
	private DataControl data;
	private KHZL_ZJModel list;
	public KHZL_1_ZJActivity() {
		super("KHZL_1_XJActivity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_khzl_1__xj);
		DataCollectionUtil.setQuoteByActivity(this);
		data =new DataControl(this);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				activityFinish();
			}
		});
		myListView = new MyListView(this, false, true);
		myListView.setPullToRefreshData(new IPullToRefresh() {

			@Override
			public void pullToRefreshData() {
				pullToRefresh();
			}
		});

		myListView.autoRefresh();
	}

	private void pullToRefresh(){
		// The argument order here is cid first and then the area id, the reverse of the call in
		// KHZL_1_YYActivity.
		data.getLotlist(getString("cid"), getUserInfo().getA_areaid(), new IHttpResponse() {
			@Override
			public void onSucc(Object data) {
				debugE(data.toString());
				list = getGson().fromJson(data.toString(), KHZL_ZJModel.class);
				// Each load replaces the adapter field. The redeem success callback notifies
				// whichever adapter this field holds at that moment.
				adapter = new MyAdapter(This, list.getList());
				myListView.listView.setAdapter(adapter);
				myListView.refreshComplete();
			}

			@Override
			public void onFail(String msg) {
				showMsg(msg);
				myListView.refreshComplete();
			}
		});
	}

	private class ViewHolder {
		public TextView tv1,tv2,tv3;
		public TextView btn;
	}

	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<KHZL_ZJModel.ListEntity> list;

		/**
		 * A null list from the response becomes an empty list, so getCount returns 0 instead of
		 * throwing.
		 */
		public MyAdapter(Context context, List<KHZL_ZJModel.ListEntity> lists) {
			this.mInflater = LayoutInflater.from(context);
			if (lists != null) {
				this.list = lists;
			} else {
				this.list = new ArrayList<>();
			}
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;

			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.khzl_zjlayout, null);
				holder = new ViewHolder();
				holder.tv1 = (TextView) convertView.findViewById(R.id.tv1);
				holder.tv2 = (TextView) convertView.findViewById(R.id.tv2);
				holder.tv3 = (TextView) convertView.findViewById(R.id.tv3);
				holder.btn = (TextView) convertView.findViewById(R.id.btn);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The name and price are joined with two spaces; for example, a name "A" and a price
			// 100 show as "A  100".
			holder.tv1.setText(list.get(position).getLot_name()+"  "+list.get(position).getPrice());
			holder.tv2.setText("兑换码: " + list.get(position).getCode());
			holder.tv3.setText(""  + list.get(position).getState_name());

			debugE("兑换码: " + list.get(position).getCode());
			// Only using_state 1 gets the redeem action. Any other value shows "已使用" and clears
			// the listener.
			if(list.get(position).getUsing_state()==1) {
				holder.btn.setText("兑换");
				holder.btn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The dialog uses the activity as its context. Only the positive button
						// starts the request; the negative button just closes the dialog.
						AlertDialog dialog = new AlertDialog.Builder(This)
								.setTitle("兑奖提醒")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("是否确定要为该客户兑奖?")
								.setPositiveButton("确定", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										// The loading indicator opened here is closed in both the
										// success and the failure callback.
										StaticMethod.showLoading(This);
										// The entry id is turned into a String by concatenation,
										// and the user's au_id and area id are sent along with it.
										data.exchange(getUserInfo().getAu_id(), getUserInfo().getA_areaid(), list.get(position).getId() + "", new IHttpResponse() {
											@Override
											public void onSucc(Object data) {
												showMsg("兑换成功");
												// Setting using_state to 0 and notifying the adapter
												// rebinds this row through the else branch below,
												// which turns the button to "已使用" and removes its
												// listener.
												list.get(position).setUsing_state(0);
												adapter.notifyDataSetChanged();
												StaticMethod.closeLoading();
											}

											@Override
											public void onFail(String msg) {
												showMsg(msg);
												StaticMethod.closeLoading();
											}
										});
									}
								})
								.setNegativeButton("取消", new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								})
								.show();
					}
				});
			}else{
				holder.btn.setText("已使用");
				// Clearing the listener matters because a recycled view may still carry the redeem
				// listener from a row bound earlier.
				holder.btn.setOnClickListener(null);
			}
			return convertView;
		}

	}
}
