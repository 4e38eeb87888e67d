/*
 * Shows a paged list of selectable items of one "type", loaded from the server, lets the user
 * confirm one, and returns that item's fields to the calling activity as a RESULT_OK intent before
 * finishing. pullToRefresh loads page 1 and replaces both the list held in info and the adapter,
 * while loadMore fetches the next page into that same list object, which the adapter reads, and
 * then notifies it. For the "sp" and "tw" types a search box is shown, and each edit sets key and
 * starts a fresh page-1 load, with refreshSeq discarding answers from superseded loads. MyAdapter
 * picks a row layout and field binding by type, and the click listener it attaches carries the
 * chosen item back.
 */
package com.torvifen.qcxg.page.base.common.wechat;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.interfaces.ILoadMore;
import com.torvifen.qcxg.interfaces.IPullToRefresh;
import com.torvifen.qcxg.model.XSGW_WX_SelectModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.CustomView.MyListView;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import java.util.List;

/**
 * The "title" and "type" values are read through getString throughout; type decides whether search
 * is offered, which row layout is inflated, and which fields each row shows and returns.
 */
@NeedParameter(paras = {"title", "type", })
public class SelectListActivity extends BaseActivity {

	// Null until a page-1 load succeeds; after that the same list object is shared with the
	// adapter, so loadMore can append in place.
	private List<XSGW_WX_SelectModel> info;

	/*******************************************************************/
	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;
	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.search)
	private EditText search;
	// Tapping this view hides it, focuses the search field and toggles the soft keyboard.
	@Mapping(id = R.id.search_ll)
	private LinearLayout ll;
	// Visible only for the "sp" and "tw" types; otherwise it is gone, so key is never set and
	// every load is unfiltered.
	@Mapping(id = R.id.search_rl)
	private RelativeLayout rl;
	/*******************************************************************/

	public SelectListActivity() {
		super("SelectListActivity");
	}

	private PublicDataControl data;
	private MyListView myListView;
	private MyAdapter adapter;
	// Page number of the latest request; every refresh resets it to 1, and it is advanced before
	// each load-more request.
	private int pageindex = 1;
	// Page size sent with every request, 20 rows.
	private int pagesize = 20;
	// Search filter passed to the server; null means unfiltered, and only the search watcher
	// changes it.
	private String key;
	// Counter bumped by each pullToRefresh; a success response is applied only if no newer refresh
	// has started since its request.
	private int refreshSeq;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_xsjl_common_list);
		DataCollectionUtil.setQuoteByActivity(this);

		data = new PublicDataControl(This);
		title.setText(getString("title"));
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});

		// Only these two types get the search bar, and the listeners below are attached only in
		// that case.
		if (getString("type").equals("sp") || getString("type").equals("tw")) {
			rl.setVisibility(View.VISIBLE);
			ll.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ll.setVisibility(View.GONE);
					search.requestFocus();
					((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
							.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
			});
			search.addTextChangedListener(new TextWatcher() {
				
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					key = s.toString();
					// Any edit, including deleting text, reloads from page 1. Whitespace-only
					// input such as "  " trims to length 0, so key becomes null and the unfiltered
					// list is fetched rather than a search for spaces.
					if (key.trim().length() > 0) {
						pullToRefresh();
					}else{
						key = null;
						pullToRefresh();
					}
				}
				
				@Override
				public void beforeTextChanged(CharSequence s, int start, int count,
						int after) {
					
				}
				
				@Override
				public void afterTextChanged(Editable s) {
					
				}
			});
		}else{
			rl.setVisibility(View.GONE);
		}

		myListView = new MyListView(this, true, true);
		// Reaching the end of the list calls loadMore, which needs info to be non-null from an
		// earlier successful refresh.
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

		// The loading indicator is shown from a runnable posted to the title view, so it runs
		// after onCreate returns; closeLoading is called only in pullToRefresh's callbacks.
		title.post(new Runnable() {
			@Override
			public void run() {
				StaticMethod.showLoading(This);
			}
		});
		myListView.autoRefresh();

	}

	/******************************************************************/

	private void pullToRefresh() {

		// Each refresh restarts at page 1, so the next loadMore asks for page 2.
		pageindex = 1;
		// The captured seq ties this response to its request. Example: typing "a" then "ab" starts
		// refreshes 1 and 2; if the answer for 1 arrives after refresh 2 began, 1 != 2 and it is
		// dropped.
		final int seq = ++refreshSeq;
		data.getSelectList(getUserInfo().getA_areaid(), getString("type"),
				key, pageindex, pagesize, new IHttpResponse() {

					@Override
					public void onSucc(Object response) {
						// Returning before closeLoading leaves the indicator for the newer
						// request's callback to dismiss.
						if (seq != refreshSeq) {
							return;
						}
						StaticMethod.closeLoading();
						// Gson parses the response text as a JSON array of XSGW_WX_SelectModel,
						// and the result replaces the whole list.
						info = getGson().fromJson(
								response.toString(),
								new TypeToken<List<XSGW_WX_SelectModel>>() {
								}.getType());
						// The new adapter is built around info itself, which is what lets loadMore
						// append to info and only call notifyDataSetChanged.
						adapter = new MyAdapter(This, info);

						myListView.listView.setAdapter(adapter);
						myListView.refreshComplete();

					}

					@Override
					public void onFail(String response) {
						// Failures are not checked against refreshSeq and leave the previous list
						// and adapter in place.
						StaticMethod.closeLoading();
						showMsg(response);
						myListView.refreshComplete();
					}
				});
	}

	private void loadMore() {
		// Without a successful refresh there is no list to append to, so no request is made.
		if (info != null) {
			// The page counter advances before the request, so the page asked for is one past the
			// last one requested; requestedPage remembers it for the failure path.
			pageindex++;
			final int requestedPage = pageindex;
			data.getSelectList(getUserInfo().getA_areaid(), getString("type"),
					key, pageindex, pagesize, new IHttpResponse() {

						@Override
						public void onSucc(Object response) {
							List<XSGW_WX_SelectModel> temp;
							temp = getGson().fromJson(
									response.toString(),
									new TypeToken<List<XSGW_WX_SelectModel>>() {
									}.getType());

							// A non-empty page is appended to info, which the adapter shares, and
							// then the adapter is told to redraw; an empty or null page only ends
							// the load-more.
							if (temp != null && temp.size() > 0) {
								info.addAll(temp);
								myListView.loadMoreFinish(false, true);
								adapter.notifyDataSetChanged();
							} else {
								myListView.loadMoreFinish(false, false);
							}

						}

						@Override
						public void onFail(String response) {
							showMsg(response);
							// Rolls back the page so a retry asks for the same page, but only if
							// pageindex has not moved since. If page 3 fails while pageindex is
							// still 3, it returns to 2 and the next loadMore requests 3 again; if
							// a refresh has meanwhile reset it to 1, it is left alone.
							if (pageindex == requestedPage) {
								pageindex--;
							}
							myListView.loadMoreFinish(false, true);
						}
					});
		} else {
			// Logs the missing list and ends the load-more with true as the first argument instead
			// of sending a request.
			debugE("加载更多出现空指针错误");
			myListView.loadMoreFinish(true, false);
		}
	}

	// Adapter over the list given at construction; positions index that list directly and also
	// serve as item ids. Every getView call reads the activity's type through getString.
	private class MyAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		List<XSGW_WX_SelectModel> list;

		public MyAdapter(Context context, List<XSGW_WX_SelectModel> list) {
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {

			ViewHolder holder = null;

			// A row is inflated only when no view is being recycled; the holder is stored as the
			// view's tag, so recycled rows skip the findViewById lookups.
			if (convertView == null) {
				holder = new ViewHolder();

				// Only the "tw" layout has a time view, so holder.time stays null for other types,
				// and only the "tw" branch below uses it. Because type is fixed for the activity,
				// a recycled view always comes from the same layout.
				if (getString("type").equals("tw")) {
					convertView = mInflater.inflate(
							R.layout.xsgw_wx_seletct_tw_layout, null);
					holder.time = (TextView) convertView
							.findViewById(R.id.time);
				} else {
					convertView = mInflater.inflate(
							R.layout.xsgw_wx_seletct_layout, null);
				}

				holder.title = (TextView) convertView
						.findViewById(R.id.title);
				holder.content = (TextView) convertView
						.findViewById(R.id.content);
				holder.remark = (TextView) convertView
						.findViewById(R.id.remark);
				holder.price = (TextView) convertView
						.findViewById(R.id.price);
				holder.phote = (SimpleDraweeView) convertView
						.findViewById(R.id.iv);

				// Fresco rounds the image corners with a radius of 7 by painting the corner areas
				// in the overlay color, white here, rather than clipping them.
				RoundingParams roundingParams = RoundingParams
						.fromCornersRadius(7f);
				roundingParams.setOverlayColor(getResources().getColor(
						R.color.white));
				holder.phote.getHierarchy()
						.setRoundingParams(roundingParams);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// Binding depends on type. Each branch sets a fresh click listener, replacing the one
			// a recycled view carried, so the captured position always matches the row now shown.
			if (getString("type").equals("yhj")) {

				// Prefixing with "" turns a null field into the text "null" instead of passing
				// null on; the same holds for the other concatenated fields.
				holder.phote.setImageURI(Uri.parse(""
						+ list.get(position).getPicurl()));
				holder.title.setText(""
						+ list.get(position).getTitle());
				holder.content.setText("("
						+ list.get(position).getDeadline() + ")");
				holder.price.setText("￥"
						+ list.get(position).getDescription());
				// Shows claimed over total; for example, snum 3 and tnum 10 give "3/10" after the
				// label.
				holder.remark.setText("已领取: "
						+ list.get(position).getSnum() + "/"
						+ list.get(position).getTnum());

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// A confirmation dialog that names the item's title; only the positive
						// button sets a result and finishes.
						new AlertDialog.Builder(This)
								.setTitle("发送提醒")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(
										"是否确定发送"
												+ list.get(
														position)
														.getTitle() + "?")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// The extras use the keys id, title, description,
												// picurl and pirce. For this type, description
												// carries the deadline and pirce carries the
												// description field, matching what the row shows in
												// content and price.
												Intent intent = new Intent();
												// 把返回数据存入Intent
												intent.putExtra("id", list
														.get(position)
														.getId());
												intent.putExtra("title",
														""
																+ list.get(
																		position)
																		.getTitle());
												intent.putExtra(
														"description",
														""
																+ list.get(
																		position)
																		.getDeadline());
												intent.putExtra("picurl",
														""
																+ list.get(
																		position)
																		.getPicurl());
												intent.putExtra("pirce",
														""
																+ list.get(
																		position)
																		.getDescription());
												// 设置返回数据
												setResult(RESULT_OK, intent);
												// 关闭Activity
												This.activityFinish();
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Cancelling only closes the dialog; the activity
												// stays open and no result is set.
												dialog.cancel();
											}
										}).show();
					}
				});
			} else if (getString("type").equals("jkbm")) {

				// Content shows the sign-up end and remark shows the total; price is not bound in
				// this branch, although the returned pirce extra is taken from getPrice.
				holder.phote.setImageURI(Uri.parse(""
						+ list.get(position).getPicurl()));
				holder.title.setText(""
						+ list.get(position).getTitle());
				holder.content.setText(""
						+ list.get(position).getSignend());
				holder.remark.setText("报名人数: "
						+ list.get(position).getTotal());

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(This)
								.setTitle("发送提醒")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(
										"是否确定发送"
												+ list.get(
														position)
														.getTitle() + "?")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent();
												// 把返回数据存入Intent
												intent.putExtra("id", list
														.get(position)
														.getId());
												intent.putExtra("title",
														""
																+ list.get(
																		position)
																		.getTitle());
												intent.putExtra(
														"description",
														""
																+ list.get(
																		position)
																		.getDescription());
												intent.putExtra("picurl",
														""
																+ list.get(
																		position)
																		.getPicurl());
												intent.putExtra("pirce",
														""
																+ list.get(
																		position)
																		.getPrice());
												// 设置返回数据
												setResult(RESULT_OK, intent);
												// 关闭Activity
												This.activityFinish();
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).show();
					}
				});
			} else if (getString("type").equals("tw")) {

				holder.phote.setImageURI(Uri.parse(""
						+ list.get(position).getPicurl()));
				holder.title.setText(""
						+ list.get(position).getTitle());
				holder.content.setText(list.get(position).getDescription());
				// The dateline goes into the time view, which exists only in the "tw" row layout.
				holder.time.setText("" + list.get(position).getDateline());

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(This)
								.setTitle("发送提醒")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(
										"是否确定发送"
												+ list.get(
														position)
														.getTitle() + "?")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent();
												// 把返回数据存入Intent
												intent.putExtra("id", list
														.get(position)
														.getId());
												intent.putExtra("title",
														""
																+ list.get(
																		position)
																		.getTitle());
												intent.putExtra(
														"description",
														""
																+ list.get(
																		position)
																		.getDescription());
												intent.putExtra("picurl",
														""
																+ list.get(
																		position)
																		.getPicurl());
												intent.putExtra("pirce",
														""
																+ list.get(
																		position)
																		.getPrice());
												// 设置返回数据
												setResult(RESULT_OK, intent);
												// 关闭Activity
												This.activityFinish();
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).show();
					}
				});
			} else if (getString("type").equals("hb")) {

				holder.phote.setImageURI(Uri.parse(""
						+ list.get(position).getPicurl()));
				holder.title.setText(""
						+ list.get(position).getTitle());
				// Content is a fixed label, and the amount itself goes to price from getEdu, while
				// the returned extras still take description and price.
				holder.content.setText("单个红包额度: ");

				holder.price.setText(""
						+ list.get(position).getEdu());
				holder.remark.setText("参与人数: "
						+ list.get(position).getSnum());

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(This)
								.setTitle("发送提醒")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(
										"是否确定发送"
												+ list.get(
														position)
														.getTitle() + "?")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent();
												// 把返回数据存入Intent
												intent.putExtra("id", list
														.get(position)
														.getId());
												intent.putExtra("title",
														""
																+ list.get(
																		position)
																		.getTitle());
												intent.putExtra(
														"description",
														""
																+ list.get(
																		position)
																		.getDescription());
												intent.putExtra("picurl",
														""
																+ list.get(
																		position)
																		.getPicurl());
												intent.putExtra("pirce",
														""
																+ list.get(
																		position)
																		.getPrice());
												// 设置返回数据
												setResult(RESULT_OK, intent);
												// 关闭Activity
												This.activityFinish();
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).show();
					}
				});
			} else if (getString("type").equals("sp")) {

				holder.phote.setImageURI(Uri.parse(""
						+ list.get(position).getPicurl()));
				holder.title.setText(""
						+ list.get(position).getTitle());
				holder.content.setText(list.get(position).getDescription());
				// For this type the price is shown in the remark view after a currency sign, and
				// the price view is left unbound.
				holder.remark.setText("￥"
						+ list.get(position).getPrice());

				convertView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						new AlertDialog.Builder(This)
								.setTitle("发送提醒")
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage(
										"是否确定发送"
												+ list.get(
														position)
														.getTitle() + "?")
								.setPositiveButton(
										"确定",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												Intent intent = new Intent();
												// 把返回数据存入Intent
												intent.putExtra("id", list
														.get(position)
														.getId());
												intent.putExtra("title",
														""
																+ list.get(
																		position)
																		.getTitle());
												intent.putExtra(
														"description",
														""
																+ list.get(
																		position)
																		.getDescription());
												intent.putExtra("picurl",
														""
																+ list.get(
																		position)
																		.getPicurl());
												intent.putExtra("pirce",
														""
																+ list.get(
																		position)
																		.getPrice());
												// 设置返回数据
												setResult(RESULT_OK, intent);
												// 关闭Activity
												This.activityFinish();
											}
										})
								.setNegativeButton(
										"取消",
										new DialogInterface.OnClickListener() {
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.cancel();
											}
										}).show();
					}
				});
			}

			// The row is returned either newly inflated or recycled with its fields rebound for
			// this position.
			return convertView;
		}

	}

	// Per-row cache of child views, kept as the row's tag; time is filled only for the "tw"
	// layout.
	private class ViewHolder {
		public TextView title;
		public TextView time;
		public TextView price;
		public TextView content;
		public TextView remark;
		public SimpleDraweeView phote;
	}
}
