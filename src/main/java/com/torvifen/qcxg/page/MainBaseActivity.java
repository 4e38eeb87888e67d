/*
 * Base for the main screens: on creation and on each new intent it checks that the shared area id
 * and user id are set, and otherwise shows a timeout message and returns to login. It reads the
 * device id and carrier from telephony when the phone-state permission is held, either at creation
 * or after the request with code 1 is granted, and fires a launchCredit request for the current
 * area whose result is ignored. Back needs a second press within three seconds, tracked by isExit,
 * hasTask and a Timer that onDestroy cancels; the second press shows the home screen.
 */
package com.torvifen.qcxg.page;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.Toast;

import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.data.PublicDataControl;
import com.torvifen.qcxg.interfaces.IHttpResponse;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.util.PermissionsUtils;

import java.util.Timer;
import java.util.TimerTask;

public class MainBaseActivity extends BaseActivity {

    public MainBaseActivity() {
        super();
    }
    public MainBaseActivity(String DebugTag) {
        super(DebugTag);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkLoginState();
        if(PermissionsUtils.checkReadPhoneStatePermission(this)){
			debugE("获取权限");
			getPhoneState();
		}
        if(StaticMethod.isNotNull(StaticVariable.aid)){
        	// Fire-and-forget: both callbacks are empty, so a failure is silent and nothing waits
        	// on the result.
        	new PublicDataControl(null).launchCredit(StaticVariable.aid, new IHttpResponse() {
				
				@Override
				public void onSucc(Object data) {
				}
				
				@Override
				public void onFail(String msg) {
				}
			});
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Re-checks the login when an existing instance is reused, since the shared ids may have
        // been cleared in the meantime.
        checkLoginState();
    }

    private void checkLoginState() {
        if (!isNotNull(StaticVariable.aid) || !isNotNull(StaticVariable.uid)) {
            showMsg("登录超时,请重新登录");
            activityFinish();
            activityRoute(LoginActivity.class);
        }
     
    }
    /**
     * isExit marks the 3 s window after the first back press. hasTask marks a pending reset; a
     * TimerTask can be scheduled only once, so a fresh one is made for each schedule.
     */
    private boolean isExit = false;
	private boolean hasTask = false;
	
    /**
     * One Timer per activity; its own thread runs the reset task, and cancel in onDestroy drops
     * any pending reset.
     */
    private Timer tExit=new Timer();
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key is reported as handled.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			if(!isExit){
				isExit=true;
				StaticMethod.showMSG(getApplicationContext(),
						getResources().getString(R.string.notice_2));
				if(!hasTask){
					hasTask = true;
					// Trace: a press at 0 s shows the notice and schedules a reset at 3 s; a press
					// at 2 s finds isExit true and goes home; a press at 4 s starts over.
					tExit.schedule(newExitTask(), 3000);
				}
			}else{
				isExit = false;
				hasTask = true;
				finishApp();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private TimerTask newExitTask(){
		return new TimerTask(){
			@Override
			public void run() {
				isExit=false;
				hasTask=false;
			}
		};
	}

	@Override
	protected void onDestroy() {
		tExit.cancel();
		super.onDestroy();
	}
	
	/**
	 * Launches the home screen in a new task; the activity stack is left in place, so the app is
	 * moved to the background rather than closed.
	 */
	void finishApp(){
		Intent intent = new Intent(Intent.ACTION_MAIN); 
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
		intent.addCategory(Intent.CATEGORY_HOME); 
		startActivity(intent);
	}
	
	
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
			@NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 1 is handled, and only the first permission's result is examined.
		if(requestCode == 1){
			if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
				getPhoneState();
			}else{
				Toast.makeText(this,"获取不到权限",Toast.LENGTH_SHORT).show();
			}
			
		}
	}
	
	
	private void getPhoneState(){
		// Skipped while mIMEI holds a value, so the device and carrier are read at most once while
		// it stays set.
		if(StaticVariable.mIMEI == null){
			TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);  
			StaticVariable.mIMEI = tm.getDeviceId();
			//按IMSI前缀区分运营商
			if(tm.getSubscriberId() != null){
				// Each comparison queries the subscriber id again; an id matching no listed
				// prefix, or no id at all, gives business "0".
				if(tm.getSubscriberId().startsWith("46000") || tm.getSubscriberId().startsWith("46002")){  
					 	StaticVariable.business = "1"; 
				}else if(tm.getSubscriberId().startsWith("46001")){  
					 	StaticVariable.business = "3"; 
				}else if(tm.getSubscriberId().startsWith("46003")){
					 	StaticVariable.business = "2"; 
				}else{  
					 	StaticVariable.business = "0"; 
				} 
			}else{
				StaticVariable.business = "0"; 
			}
		}
	}
}
