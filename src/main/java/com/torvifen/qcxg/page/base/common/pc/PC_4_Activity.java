/*
 * Shows one record's details, chosen by carid, and offers an action on it that depends on type.
 * onCreate sets up the button first and init then fetches the record with data.getCKXQ. On success
 * it stores info, fills the mapped TextViews through DataCollectionUtil.setDataByActivity and
 * replaces the status row with a label. Type 1 runs data.sendPc, then on success data.pcaddGJXQ
 * with a text note. Type 2 runs data.sendXKC. Any other type hides the button. Both actions check
 * info, so they do nothing but warn until init's request has succeeded.
 */
package com.torvifen.qcxg.page.base.common.pc;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.PC_4_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.SPCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

@NeedParameter(paras={"carid","car","type"})
public class PC_4_Activity extends BaseActivity {
    
	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;
	
	// Each fieldName names the PC_4_Model property shown in that row. init passes info and
	// PC_4_Model.class for the bulk fill, then overwrites row2's raw status with a label.
	@Mapping(id = R.id.pc4_row1, fieldName="id")
    private TextView row1;
    @Mapping(id = R.id.pc4_row2, fieldName="status")
    private TextView row2;
    @Mapping(id = R.id.pc4_row3, fieldName="tday")
    private TextView row3;
    @Mapping(id = R.id.pc4_row4, fieldName="model_name")
    private TextView row4;
    @Mapping(id = R.id.pc4_row5, fieldName="car_name")
    private TextView row5;
    @Mapping(id = R.id.pc4_row6, fieldName="frame_number")
    private TextView row6;
    @Mapping(id = R.id.pc4_row7, fieldName="body_color")
    private TextView row7;
    @Mapping(id = R.id.pc4_row8, fieldName="interior_color")
    private TextView row8;
    @Mapping(id = R.id.pc4_row9, fieldName="storage_time")
    private TextView row9;
    @Mapping(id = R.id.pc4_row10, fieldName="advisor_name")
    private TextView row10;
    @Mapping(id = R.id.pc4_row11, fieldName="user_name")
    private TextView row11;
    
    @Mapping(id = R.id.pc4_btn)
    private Button   btn;
    
    private DataControl  data;

    private PC_4_Model info;
    
	public PC_4_Activity() {
		super("PC_4_Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pc_4);

		DataCollectionUtil.setQuoteByActivity(this);
		
		data = new DataControl(this);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activityFinish();
			}
		});
		
		title.setText(getString("car"));
		
		// Type 1 and type 2 each get their own label and handler; any other type leaves the button
		// blank and invisible.
		if(getInt("type") == 1){
		    btn.setVisibility(View.VISIBLE);
	        btn.setText("配  车");
	        btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // info stays null until getCKXQ succeeds, so a tap before then only shows a
                    // wait message.
                    if(info!=null){
                        StaticMethod.showLoading(This);
                        // Hides the button while the request runs to block repeat taps; onFail of
                        // sendPc makes it visible again.
                        btn.setVisibility(View.INVISIBLE);
                        data.sendPc(getUserInfo().getA_areaid(),getUserInfo().getAu_id(), getUserInfo().getNickName(), SPCache.read("_PC_Cname", String.class), SPCache.read("_PC_Uid", String.class), getString("carid"), new IHttpResponse() {
                            @Override
                            public void onSucc(Object response) {
                                // Builds the note from row5 (car_name) and row6 (frame_number) as
                                // they are currently shown, plus the cached _PC_Cname.
                                String content = "成功为"+SPCache.read("_PC_Cname", String.class)+"配车,车辆型号为【"+row5.getText().toString()+"】,车架号后六位【"+row6.getText().toString()+"】";
                                int tag = StaticMethod.getTageId(SPCache.read("_PC_Ctag", String.class));
                                String tags = "0";
                                // Example: a _PC_Ctag that getTageId maps to 3 sends tags "4"; any
                                // other result sends "0".
                                if(tag==3){
                                    tags = "4";
                                }
                                // The note is sent only after sendPc has succeeded, with the same
                                // cached _PC_Uid used in sendPc and a fixed 0 as the last
                                // argument.
                                data.pcaddGJXQ(getUserInfo().getNickName(), getUserInfo().getA_areaid(), getUserInfo().getAu_id(), SPCache.read("_PC_Uid", String.class), tags, content, 0, new IHttpResponse() {
                                    @Override
                                    public void onSucc(Object response) {
                                        StaticMethod.closeLoading();
                                        StaticMethod.showMSG(getApplicationContext(), "配车成功");
                                        // Success here calls closeTempStack before activityFinish;
                                        // the type 2 success calls them in the reverse order.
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
                            @Override
                            public void onFail(String response) {
                                StaticMethod.closeLoading();
                                btn.setVisibility(View.VISIBLE);
                                showMsg(response);
                            }
                        });
                    }else{
                        showMsg("正在获取车辆数据,请稍后");
                    }
                }
            });
	    }else if(getInt("type") == 2){
	        btn.setVisibility(View.VISIBLE);
            btn.setText("消除库存");
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    if(info!=null){
                        StaticMethod.showLoading(This);
                        // Unlike type 1, the button stays visible during this request, and the
                        // user's au_name is sent instead of the nickname.
                        data.sendXKC(getUserInfo().getA_areaid(),getUserInfo().getAu_id(),getString("carid"), getUserInfo().getAu_name(), new IHttpResponse() {
                            @Override
                            public void onSucc(Object response) {
                                StaticMethod.closeLoading();
                                StaticMethod.showMSG(getApplicationContext(), "库存已消除");
                                activityFinish();
                                closeTempStack();
                            }
                            @Override
                            public void onFail(String response) {
                                StaticMethod.closeLoading();
                                showMsg(response);
                            }
                        });
                    }else{
                        showMsg("正在获取车辆数据,请稍后");
                    }
                }
            });
	    }else{
	        btn.setText("");
	        btn.setVisibility(View.INVISIBLE);
	    }
		
		// Runs after the button setup, so the button may already be visible while info is still
		// null; the info check in each handler covers that gap.
		init();
	}
	
	private void init(){
        data.getCKXQ(getUserInfo().getA_areaid(), getString("carid"), new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                // Setting info here is what enables both button actions.
                info = getGson().fromJson(response.toString(), PC_4_Model.class);
                if(info!=null){
                    DataCollectionUtil.setDataByActivity(This, info, PC_4_Model.class);
                    // Status codes "1" to "4" get fixed labels and anything else gets an empty
                    // label. Code "4" also hides the button, so a record with that status offers
                    // no action even for type 1 or 2.
                    if(info.getStatus().equals("1")){
                        row2.setText("实库");
                    }else if(info.getStatus().equals("2")){
                        row2.setText("网点");
                    }else if(info.getStatus().equals("3")){
                        row2.setText("在途");
                    }else if(info.getStatus().equals("4")){
                        row2.setText("已配");
                        btn.setVisibility(View.INVISIBLE);
                    }else{
                        row2.setText("");
                    }
                }
            }
            @Override
            public void onFail(String response) {
                // On failure info stays null, so the action button keeps answering with the wait
                // message.
                showMsg(response);
            }
        });
    }
	
}
