/*
 * Shows a filtered list of records and opens a detail screen for the one tapped. The list is
 * loaded with the model, car, bcolor, icolor and age parameters and area id through
 * data.getCKXQList. On success the JSON is parsed into list. The header shows the record count and
 * the rounded average tday, and one row is built per record plus three blank rows. Pull-to-refresh
 * drives every reload, and autoRefresh in onCreate triggers the first one. Tapping a row stores
 * carid, car, type, cid and cname, then routes to PC_4_Activity.
 */
package com.torvifen.qcxg.page.base.common.pc;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.data.XSJL.DataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.model.CK_Model;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.util.Cache.SPCache;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;
import com.torvifen.qcxg.util.MyAnnotation.NeedParameter;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

@NeedParameter(paras={"model","car"})
public class PC_3_Activity extends BaseActivity {
    
	@Mapping(id = R.id.bar_top_4_iv)
	private ImageView back;
	@Mapping(id = R.id.bar_top_4_tv)
	private TextView title;
	
	@Mapping(id = R.id.pulltorefresh)
	private PtrClassicFrameLayout pulltorefresh;
	
	@Mapping(id = R.id.count)
	private TextView     total;
	@Mapping(id = R.id.ave)
    private TextView     ave;
	
	@Mapping(id = R.id.pc_3_container)
	private LinearLayout container;

    private DataControl  data;

    private List<CK_Model> list;
    
	public PC_3_Activity() {
		super("PC_3_Activity");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pc_3);

		DataCollectionUtil.setQuoteByActivity(this);
		
		data = new DataControl(this);
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				activityFinish();
			}
		});
		
		title.setText("筛选结果");
		
		pulltorefresh.setLastUpdateTimeRelateObject(this);
		pulltorefresh.setPtrHandler(new PtrHandler() {   
            @Override      
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {                 
                // Allows a pull only when the content can be pulled down, so a pull in a scrolled
                // list does not start a reload.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);      
            }      
            @Override      
            public void onRefreshBegin(final PtrFrameLayout frame) {    
            	pullToRefresh();
            }   
        });
		// Starts the first load at once: autoRefresh calls onRefreshBegin, which calls
		// pullToRefresh.
		pulltorefresh.autoRefresh();
	}
	
	void pullToRefresh(){
	    // The 5 is passed as a fixed argument alongside the user's area id and the stored filter
	    // values.
	    data.getCKXQList(getUserInfo().getA_areaid(), getString("model"), getString("car"),getString("bcolor"),getString("icolor"), getInt("age"), 5, new IHttpResponse() {
            @Override
            public void onSucc(Object response) {
                debugE(response.toString());
                list = getGson().fromJson(response.toString(), new TypeToken<List<CK_Model>>() {}.getType());
                // Falls back to an empty list, so the loop, size and initRows below never see
                // null.
                if (list == null) {
                    list = new ArrayList<CK_Model>();
                }
                int count = 0;
                for(CK_Model item:list){
                    // Each tday must be an integer string, or parseInt throws and the screen is
                    // left unfilled.
                    count += Integer.parseInt(item.getTday());
                }
                total.setText(list.size()+"");
                // Example: tday values 3, 4 and 6 give count 13, and 13/3f is 4.33, shown as 4. An
                // empty list gives 0/0f, which is NaN, and Math.round(NaN) is 0.
                ave.setText(Math.round(count/(float)list.size())+"");
                // Stops the refresh indicator before the rows are rebuilt; onFail stops it too, so
                // no path leaves it spinning.
                pulltorefresh.refreshComplete();
                initRows();
            }
            @Override
            public void onFail(String response) {
                showMsg(response);
                pulltorefresh.refreshComplete();
            }
        });
	}
	
	
	private void initRows() {
		// Clears the previous rows first, so repeated refreshes do not stack duplicates.
		container.removeAllViews();
		LayoutInflater li = (LayoutInflater) This.getSystemService(LAYOUT_INFLATER_SERVICE);
		int i=0;
		for (i = 0; i < list.size(); i++){
			View v = li.inflate(R.layout.pc3_layout, null);
			
			// The record id is kept as a string tag and read back as carid in the click handler.
			v.setTag(""+list.get(i).getId());
			
			((TextView)v.findViewById(R.id.row1)).setText(""+(list.get(i).getNumber()));
			((TextView)v.findViewById(R.id.row2)).setText(""+(list.get(i).getBody_color()));
			((TextView)v.findViewById(R.id.row3)).setText(""+(list.get(i).getInterior_color()));
			((TextView)v.findViewById(R.id.row4)).setText(""+(list.get(i).getTday()));
			
			v.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				    setString("carid", v.getTag().toString());
				    // Together with carid and type, this covers the three keys that
				    // PC_4_Activity's @NeedParameter lists.
				    setString("car", getString("car"));
				    // A type other than -9999 is passed through and cid/cname are cleared.
				    // Otherwise type becomes 1, which shows the assign button on the next screen,
				    // and cid/cname come from the _PC_Uid and _PC_Cname cache keys.
				    if(getInt("type") != -9999){
				        setInt("type", getInt("type"));
				        setString("cid", "");
				        setString("cname", "");
				    }else{
				        setInt("type", 1);
	                    setString("cid", SPCache.read("_PC_Uid", String.class));
	                    setString("cname", SPCache.read("_PC_Cname", String.class));
				    }
					activityRoute(PC_4_Activity.class);
				}
			});
			container.addView(v);
		}
		// blank filler rows after the list
		for (i = 0; i < 3; i++){
            // Filler rows use newcar_layout with empty text and get no tag or listener, so they do
            // nothing when tapped.
            View v = li.inflate(R.layout.newcar_layout, null);
            ((TextView)v.findViewById(R.id.row1)).setText("");
            ((TextView)v.findViewById(R.id.row2)).setText("");
            ((TextView)v.findViewById(R.id.row3)).setText("");
            ((TextView)v.findViewById(R.id.row4)).setText("");
            container.addView(v);
        }
	}
}
