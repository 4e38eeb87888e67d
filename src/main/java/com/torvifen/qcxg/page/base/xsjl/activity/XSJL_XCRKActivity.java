/*
 * Shows a pull-to-refresh list of new-car rows. Opening the screen starts a refresh, and
 * pullToRefresh then fills list with six identical hard-coded GridModel entries and stops the
 * refresh indicator. initRows then rebuilds the container from list. Each data row opens
 * PC_4_Activity when tapped, and three empty rows of the same layout are always appended after the
 * data rows.
 */
package com.torvifen.qcxg.page.base.xsjl.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.model.GridModel;
import com.torvifen.qcxg.page.BaseActivity;
import com.torvifen.qcxg.page.base.common.pc.PC_4_Activity;
import com.torvifen.qcxg.util.DataCollectionUtil;
import com.torvifen.qcxg.util.MyAnnotation.Mapping;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 新车入库
 */
public class XSJL_XCRKActivity extends BaseActivity {
	
	@Mapping(id=R.id.container)
	private LinearLayout container;
	@Mapping(id=R.id.pulltorefresh)
	private PtrClassicFrameLayout pulltorefresh;
    @Mapping(id = R.id.bar_top_4_iv)
    private ImageView back;
    @Mapping(id = R.id.bar_top_4_tv)
    private TextView title;
    /**
     * Rebuilt from scratch on every refresh; initRows reads it, so pullToRefresh must assign it
     * before calling initRows.
     */
    private List<GridModel> list;

    public XSJL_XCRKActivity() {super("XSJL_XCRKActivity");}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xsjl_xcrk);
        DataCollectionUtil.setQuoteByActivity(this);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                activityFinish();
            }
        });
        title.setText("新车入库");

        pulltorefresh.setLastUpdateTimeRelateObject(this);
        pulltorefresh.setPtrHandler(new PtrHandler() {
          @Override
          public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
              // A refresh may start only when the content is scrolled to its top, so pulling
              // inside scrolled content scrolls instead of refreshing.
              return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
          }

          @Override
          public void onRefreshBegin(PtrFrameLayout ptrFrameLayout) {
               pullToRefresh();
          }
        });

        // Triggers onRefreshBegin once on entry, so the rows appear without the user pulling.
        pulltorefresh.autoRefresh();
	}
	void pullToRefresh(){
        list = new ArrayList<GridModel>() ;
        for (int i = 0 ; i < 6 ; i++ ){
            GridModel temp = new GridModel() ;
            temp.setRow1("E32A");
            temp.setRow2("135");
            temp.setRow3("红色");
            temp.setRow4("灰色");
            list.add(temp);
        }
        // The data is filled synchronously, so the refresh can be completed right here rather than
        // from a callback.
        pulltorefresh.refreshComplete();
        initRows();
    }
    private void initRows(){
        // Clearing first keeps repeated refreshes from stacking rows: each refresh leaves exactly
        // list.size() data rows plus three blank ones, e.g. 6 + 3 = 9 children.
        container.removeAllViews();
        LayoutInflater li = (LayoutInflater) This.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        int i ;
        for (i = 0 ; i < list.size() ; i++ ){
            final View v = li.inflate(R.layout.newcar_layout, null);
            // The tag holds the row's position in list, which the click handler reads back from
            // the clicked view.
            v.setTag(i);
            ((TextView) v.findViewById(R.id.row1)).setText(list.get(i).getRow1());
            ((TextView) v.findViewById(R.id.row2)).setText(list.get(i).getRow2());
            ((TextView) v.findViewById(R.id.row3)).setText(list.get(i).getRow3());
            ((TextView) v.findViewById(R.id.row4)).setText(list.get(i).getRow4());
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) ((View)v).getTag();
                    activityRoute(PC_4_Activity.class);
                }
            });
            container.addView(v);
        }
        // trailing blank rows
        for (i = 0 ; i < 3 ; i++ ) {
            // Blank rows get no tag and no click listener, so tapping them does nothing.
            View v = li.inflate(R.layout.newcar_layout, null);
            ((TextView) v.findViewById(R.id.row1)).setText("");
            ((TextView) v.findViewById(R.id.row2)).setText("");
            ((TextView) v.findViewById(R.id.row3)).setText("");
            ((TextView) v.findViewById(R.id.row4)).setText("");
            container.addView(v);
        }

    }
	

}
