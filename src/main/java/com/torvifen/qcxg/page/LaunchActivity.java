/*
 * Shows a splash layout, then after a two-second delay or the first touch picks the next screen at
 * most once; nextPage is synchronized and guarded by isNext, so the delay thread and touch events
 * cannot both route. When the stored autologin flag is 1 and a saved login response parses into a
 * LoginModel, it copies the user's ids and token into preferences and the shared StaticVariable
 * fields, and posts the client-id upload to the main thread. It then follows a VIEW intent's first
 * path segment to a linked page or opens the role's main screen; otherwise it opens login.
 * isGoMain and user let onRestart continue to the main screen after a linked page returns.
 */
package com.torvifen.qcxg.page;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;

import com.igexin.sdk.PushManager;
import com.torvifen.qcxg.R;
import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.model.LoginModel;
import com.torvifen.qcxg.page.base.LoginActivity;
import com.torvifen.qcxg.page.base.TutorialActivity;
import com.torvifen.qcxg.page.base.common.point.Point_1_Activity;
import com.torvifen.qcxg.page.base.common.webview.WebViewActivity2;
import com.torvifen.qcxg.page.base.xsgw.activity.XSGW_SysytemMsgActivity;
import com.torvifen.qcxg.page.base.xsjl.activity.XSJL_SysytemMsgActivity;
import com.torvifen.qcxg.util.SPUtil;

import java.util.List;

public class LaunchActivity extends BaseActivity{
	
	/**
	 * Set once nextPage has started routing and never cleared, so every later call from the timer
	 * or a touch is ignored.
	 */
	private boolean isNext = false;
	/**
	 * True after a VIEW intent was handled, telling onRestart that a linked page was opened on top
	 * of this one.
	 */
	private boolean isGoMain = false;
	private LoginModel user;
	/**
	 * Created during construction, so it is bound to the main thread's looper; nextPage may run on
	 * the delay thread and uses it to move work back to the main thread.
	 */
	private Handler handler = new Handler();
	
	public LaunchActivity(){
		super("LaunchActivity");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_launch);
		// The push SDK is started only while StaticVariable.ischange is false; its client id
		// arrives later through PushReceiver's 10002 case.
		if(!StaticVariable.ischange){
			debugE("个推初始化");
			//初始化个推
			PushManager.getInstance().initialize(StaticVariable.mAppContext);
		}
		init();
	}
	
	private void init(){
		// The delay runs on a plain thread, so nextPage is first reached off the main thread and
		// races with onTouchEvent, which is why nextPage is synchronized.
		new Thread(){

			@Override
			public void run() {
				try {
					Thread.sleep(2000);
				} catch (InterruptedException e) {
					// An interrupt only shortens the wait; routing still happens afterwards.
					e.printStackTrace();
				}
				nextPage();
			}
			
		}.start();
	}
	
	synchronized void nextPage(){
		if(!isNext){
			isNext = true;
            if ((Boolean) SPUtil.get(This,"isfirst",true)){  
                SPUtil.put(This,"isfirst",false);  
            }
            // SPUtil.get returns the given default when a key is absent, so a missing autologin
            // value (0) or an empty saved response leads to the login screen.
            if((Integer)SPUtil.get(This, "autologin", 0) == 1){
            	String response = (String) SPUtil.get(getApplication(), "response", "");
            	if(!response.equals("")){
            		user = this.getGson().fromJson(response.toString(), LoginModel.class);
                	if(user != null){
                		this.setString("uid", user.getId());
                		this.setString("aid", user.getAreaid());
                		this.setString("rid", user.getRole_id());
                		// canChange is set only when more than one role is present; with exactly
                		// one role it is left as it was.
                		if(null != user.getRoles() && user.getRoles().size()>1){
                    		this.setInt("canChange", 1);
                    	}
                		SPUtil.put(This,"login_uid",user.getId());
                		SPUtil.put(This,"login_aid",user.getAreaid());
                		SPUtil.put(This,"login_rid",user.getRole_id());
                		SPUtil.put(This,"response",response.toString());
                		try {
                			// The role id is parsed as an integer; a non-numeric id such as "abc"
                			// throws NumberFormatException, which is caught so other_rid is simply
                			// not written and routing continues.
                			SPUtil.put(This,"other_rid",StaticMethod.getOtherRid(Integer.parseInt(user.getRole_id()), user.getRoles()));
                		} catch (NumberFormatException e) {
                			e.printStackTrace();
                		}
                		StaticVariable.loadname = (String) SPUtil.get(This,"lastusername","");
                		StaticVariable.password = StaticMethod.md5((String) SPUtil.get(This,"lastpassword",""));
                		StaticVariable.uid = user.getId();
                		StaticVariable.aid = user.getAreaid();
                		StaticVariable.rid = user.getRole_id();
                		StaticVariable.token = user.getSession();
                		//上传clientID
                		handler.post(new Runnable() {

							@Override
							public void run() {
								StaticConstant.clientidUpload.upload();
							}
						});
                		
                		Intent i_getvalue = getIntent();
                		String action = i_getvalue.getAction();
 
                		// Only a VIEW intent is routed by its path; the first segment picks the
                		// target, e.g. path /sysmsg with role "6" opens the XSGW system messages.
                		// An unknown segment, an empty path or a missing URI falls back to the
                		// main screen.
                		if(Intent.ACTION_VIEW.equals(action)){
                			isGoMain = true;
                		    Uri uri = i_getvalue.getData();
                		    if(uri != null){
                			   List<String> params = uri.getPathSegments();
                			   if(params != null && params.size() > 0 && params.get(0) !=null){
                				   if(params.get(0).equals("jf")){
                					   // Linked pages are opened without finish(), leaving this
                					   // activity beneath them; onRestart continues to the main
                					   // screen when the user comes back.
                					   this.activityRoute(Point_1_Activity.class);
                				   }else if(params.get(0).equals("store")){
                					   this.setString("title", "积分商城");
                					    
                					   // The store page URL is built from the login name, the md5
                					   // of the saved password set above, and the au id from
                					   // getUserInfo.
                					   this.setString("url", StaticMethod.getjfStoreURL(StaticVariable.loadname, StaticVariable.password, getUserInfo().getAu_id()));
                					   this.activityRoute(WebViewActivity2.class);
                				   }else if(params.get(0).equals("sysmsg")){
                					   if(user.getRole_id() != null){
                						   // Roles "3", "5", "19" and "20" share one message page,
                						   // "6" and "7" another; any other role goes to its main
                						   // screen and finishes here.
                						   switch(user.getRole_id()){
	                						   case "3":
	                						   case "5":
	                						   case "19":
	                						   case "20":
	                							   this.activityRoute(XSJL_SysytemMsgActivity.class);
	                							   break;
	                						   case "6":
	                						   case "7":
	                							   this.activityRoute(XSGW_SysytemMsgActivity.class);
	                							   break;
	                						   default:
	                							   StaticMethod.goMain(This,user.getRole_id());
	                			                   finish();
	                							   break;
                						   }
                					   }else{
                						   StaticMethod.goMain(This,user.getRole_id());
        			                   finish();
                					   }
                				   }else{
                					   StaticMethod.goMain(This,user.getRole_id());
                					   finish();
                				   }
                			   }else{
                				   StaticMethod.goMain(This,user.getRole_id());
    			                   finish();
                			   }
                		    }else{
                			   StaticMethod.goMain(This,user.getRole_id());
			                   finish();
                		    }
                		}else{
                			StaticMethod.goMain(This,user.getRole_id());
		                    finish();
                		}
                	}else{
            			goLogin();
            		}
            	}else{
            		goLogin();
            	}
            }else{
        		goLogin();
        	}
		}
	}
	
	private void goTutorial(){
		Intent i = new Intent();  
        i.setClass(this,TutorialActivity.class);  
        startActivity(i); 
        finish();
	}
	
	private void goLogin(){
		Intent i = new Intent();  
        i.setClass(this,LoginActivity.class);  
        startActivity(i); 
        finish();
	}
	/**
	 * Any touch skips the rest of the splash delay; returning true consumes every touch event.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		nextPage();
		return true;
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// isGoMain is cleared first, so only the first restart after a linked page routes again.
		if(isGoMain){
			isGoMain = false;
			if(user != null){
				StaticMethod.goMain(This,user.getRole_id());
                finish();
			}else{
				init();
			}
		}
	}
	
}
