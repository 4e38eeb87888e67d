/*
 * Lets a user add a follow-up record for the customer given by the cid parameter, combining a
 * stage tag, a level and free text and submitting them through DataControl.addGJXQ. onCreate works
 * out the starting tag and level from the launch parameters. It then either locks the tag row or
 * wires the tag views through setTag and setPopTagValue, which share the nowIndex, tag and levelId
 * fields. On submit, getTags turns the chosen tag and the current stage number into the tag code
 * string sent with the record. A success response closes the screen; a failure shows the returned
 * message.
 */
package com.torvifen.qcxg.page.base.common.gjxq;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;
import com.torvifen.qcxg.util.SPUtil;

@NeedParameter(paras = {"cid", "tag", "level"})
public class GJXQ_2_Activity extends BaseActivity {
	@Mapping(id = R.id.bar_top_5_send)
	private TextView send;
	@Mapping(id = R.id.bar_top_5_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_5_tv)
	private TextView title;
	@Mapping(id = R.id.jiandang)
	private TextView jiandang;
	@Mapping(id = R.id.daodian)
	private TextView daodian;
	@Mapping(id = R.id.qianyue)
	private TextView qianyue;
	@Mapping(id = R.id.xuanche)
	private TextView xuanche;
	@Mapping(id = R.id.kaipiao)
	private TextView kaipiao;
	@Mapping(id = R.id.jiaoche)
	private TextView jiaoche;
	@Mapping(id = R.id.liushi)
	private TextView liushi;
	@Mapping(id = R.id.tuiding)
	private TextView tuiding;
	@Mapping(id = R.id.tag)
	private String tag;
	@Mapping(id = R.id.content)
	private EditText content;
	@Mapping(id = R.id.tagll)
	private LinearLayout tagll;
	// The tag view that is currently highlighted; it stays null until setPopTagValue first matches
	// a value.
	private TextView nowIndex;
	private DataControl data;
	private View view;

	// Level id sent on submit. onCreate sets it from the level parameter, and setPopTagValue
	// replaces it whenever the chosen tag carries its own level.
	private int levelId = 0;

	public GJXQ_2_Activity() {
		super("GJXQ_2_Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = getLayoutInflater().inflate(R.layout.activity_gjxq_2_, null);
		setContentView(view);
		DataCollectionUtil.setQuoteByActivity(this);
		data = new DataControl();

		title.setText("添加跟进记录");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activityFinish();
			}
		});
		// A passed selecttag wins; otherwise the default is the stage after the current one, e.g.
		// tag 2 gives TAGS[3].
		if (isNotNull(getString("selecttag"))) {
			tag = getString("selecttag");
		} else {
			tag = StaticConstant.TAGS[getInt("tag") + 1];
		}
		levelId = StaticMethod.getLevelId(getString("level"));
		send.setText("提交");
		send.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				StaticMethod.showLoading(This);
				// getTags runs at click time, so the record uses whichever tag the user picked
				// last.
				data.addGJXQ(getUserInfo().getNickName(), getUserInfo()
						.getA_areaid(), getUserInfo().getAu_id(), getString("cid"),
						getTags(tag, getInt("tag")),
						content.getText().toString(), levelId,
						new IHttpResponse() {
							@Override
							public void onSucc(Object response) {
								StaticMethod.closeLoading();
								closeTempStack();
								activityFinish();
							}

							@Override
							public void onFail(String response) {
								StaticMethod.closeLoading();
								debugE(response);
								showMsg(response);
							}
						});
			}
		});
		// With source 1, tapping the tag row only shows a message, so no tag is highlighted and
		// levelId keeps the value derived from the level parameter.
		if (getString("source").equals("1")) {
			tagll.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showMsg("不能修改跟进标签");
				}
			});
		} else {
			// setTag must run first because it paints every view's base colour; setPopTagValue
			// then highlights the starting tag on top of that.
			setTag();
			setPopTagValue(tag);
		}
		// The guide is shown while the stored guide3 flag is not 1. Posting it to the view runs it
		// on a later pass of the UI thread, after onCreate returns.
		if (!SPUtil.get(This, "guide3", "0").equals("1")) {
			view.post(new Runnable() {
				@Override
				public void run() {
					StaticMethod.showGuide3(This);
				}
			});
		}
	}

	// Builds the tag code string for the record. A tag at or before the current stage returns an
	// empty string after a debug log, and 流失 and 退订 map straight to 7 and 8. Any other tag yields
	// every index from nowtag+1 up to the tag's own index, e.g. nowtag 1 and a tag at TAGS[4] give
	// 2,3,4.
	public String getTags(String selecttag, int nowtag) {
		String temp = "";
		int taget = StaticMethod.getTageId(selecttag);
		if (taget <= nowtag) {
			StaticMethod.debugEMSG("欲添加节点位于当前节点前面");
		} else {
			if (selecttag.equals("流失")) {
				temp = "7";
			} else if (selecttag.equals("退订")) {
				temp = "8";
			} else {
				// every tag after the current one up to the selected one, comma separated
				for (int i = nowtag + 1; i < StaticConstant.TAGS.length - 2; i++) {
					// The last two TAGS entries are never scanned. Each earlier index is followed
					// by a comma, and the matching index ends the string without one.
					if (StaticConstant.TAGS[i].equals(selecttag)) {
						temp += i;
						break;
					}
					temp += i + ",";
				}
			}
		}
		return temp;
	}

	// A stage view whose position (1 to 5) is at or below the current tag gets the selected colour
	// and no click listener, so it cannot be picked. Later stages stay black and clickable, and
	// the last three views are always clickable.
	private void setTag() {
		if (getInt("tag") >= 1) {
			jiandang.setTextColor(getResources().getColor(R.color.gjxq_tag_select));
		} else {
			jiandang.setTextColor(getResources().getColor(R.color.black));
			jiandang.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPopTagValue("建档");
				}
			});
		}
		if (getInt("tag") >= 2) {
			daodian.setTextColor(getResources().getColor(R.color.gjxq_tag_select));
		} else {
			daodian.setTextColor(getResources().getColor(R.color.black));

			daodian.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPopTagValue("到店");
				}
			});
		}

		if (getInt("tag") >= 3) {
			qianyue.setTextColor(getResources().getColor(R.color.gjxq_tag_select));
		} else {
			qianyue.setTextColor(getResources().getColor(R.color.black));

			qianyue.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPopTagValue("签约");
				}
			});
		}

		if (getInt("tag") >= 4) {
			xuanche.setTextColor(getResources().getColor(R.color.gjxq_tag_select));
		} else {
			xuanche.setTextColor(getResources().getColor(R.color.black));

			xuanche.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPopTagValue("选车");
				}
			});
		}

		if (getInt("tag") >= 5) {
			kaipiao.setTextColor(getResources().getColor(R.color.gjxq_tag_select));
		} else {
			kaipiao.setTextColor(getResources().getColor(R.color.black));

			kaipiao.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					setPopTagValue("开票");
				}
			});
		}

		jiaoche.setTextColor(getResources().getColor(R.color.black));
		jiaoche.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPopTagValue("交车");
			}
		});
		liushi.setTextColor(getResources().getColor(R.color.black));
		liushi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPopTagValue("流失");
			}
		});
		tuiding.setTextColor(getResources().getColor(R.color.black));
		tuiding.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPopTagValue("退订");
			}
		});
	}

	// Restores the previous view to black on white, then highlights the view for value. The 签约 to
	// 交车 cases force level O, and 退订 and 流失 force level F.
	private void setPopTagValue(String value) {
		if (nowIndex != null) {
			nowIndex.setTextColor(getResources().getColor(R.color.black));
			nowIndex.setBackgroundColor(getResources().getColor(R.color.white));
		}
		switch (value) {
			case "建档":
				nowIndex = jiandang;
				break;
			case "到店":
				nowIndex = daodian;
				break;
			case "签约":
				nowIndex = qianyue;
				levelId = StaticMethod.getLevelId("O");
				break;
			case "选车":
				nowIndex = xuanche;
				levelId = StaticMethod.getLevelId("O");
				break;
			case "开票":
				nowIndex = kaipiao;
				levelId = StaticMethod.getLevelId("O");
				break;
			case "交车":
				nowIndex = jiaoche;
				levelId = StaticMethod.getLevelId("O");
				break;
			case "退订":
				nowIndex = tuiding;
				levelId = StaticMethod.getLevelId("F");
				break;
			case "流失":
				nowIndex = liushi;
				levelId = StaticMethod.getLevelId("F");
				break;
		}
		// An unmatched value leaves nowIndex unchanged, so the previous view is highlighted again
		// while tag still takes the new value.
		if (nowIndex != null) {
			nowIndex.setTextColor(getResources().getColor(R.color.white));
			nowIndex.setBackgroundColor(getResources().getColor(R.color.green));
			tag = value;
		}
	}
}
