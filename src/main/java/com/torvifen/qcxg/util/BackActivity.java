/*
 * Sends the user to a start screen chosen by the role code in StaticVariable.rid, then finishes
 * itself. Codes "3" and "5" open the xsjl MainActivity and "6" and "7" open the xsgw MainActivity.
 * Any other code, or an empty or null one, opens LaunchActivity.
 */
package com.torvifen.qcxg.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.page.LaunchActivity;
import com.torvifen.qcxg.page.base.xsgw.activity.MainActivity;

public class BackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent();
        if (StaticVariable.rid!=null&&!StaticVariable.rid.equals("")) {
        	if(StaticVariable.rid.equals("3")||StaticVariable.rid.equals("5")){
        		intent.setClass(this,com.torvifen.qcxg.page.base.xsjl.activity.MainActivity.class);
        	}else if (StaticVariable.rid.equals("6")||StaticVariable.rid.equals("7")) {
        		intent.setClass(this,MainActivity.class);
			}else{
				intent.setClass(this,LaunchActivity.class);
			}
        }else{
        	intent.setClass(this,LaunchActivity.class);
        }
        startActivity(intent);
        // Finishing right away keeps this routing activity off the back stack.
        finish();
    }


}
