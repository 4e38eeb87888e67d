/*
 * Receives broadcasts from the push SDK and dispatches on the integer action extra. For 10001 the
 * payload bytes become a string that PushMsgCache.save stores and turns into a model, which is
 * handed to the activity on top of StaticConstant.MainStack when it implements the listener for
 * that message type, or shown as a system notification when the user's notice setting allows. For
 * 10002 the received client id is stored in StaticVariable and uploaded unless ischange or
 * upClientId is true. Other actions are ignored.
 */
package com.torvifen.qcxg.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.torvifen.qcxg.config.StaticConstant;
import com.torvifen.qcxg.config.StaticMethod;
import com.torvifen.qcxg.config.StaticVariable;
import com.torvifen.qcxg.interfaces.IIntegralReceiver;
import com.torvifen.qcxg.interfaces.INewRecodeReplayReceiver;
import com.torvifen.qcxg.interfaces.INewSellerReceiver;
import com.torvifen.qcxg.interfaces.IPushReceiver;
import com.torvifen.qcxg.interfaces.IRobNewSellerReceiver;
import com.torvifen.qcxg.interfaces.IWeChatPushReceiver;
import com.torvifen.qcxg.model.PushReceiverModel;
import com.torvifen.qcxg.util.Cache.PushMsgCache;
import com.torvifen.qcxg.util.NotificationUtil;
import com.torvifen.qcxg.util.SPUtil;

public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		StaticMethod.debugEMSG("接到推送,action:  " +
                bundle.getInt("action"));
		// getInt returns 0 when action is absent, which lands in default and does nothing.
		switch (bundle.getInt("action")) {

        // 透传消息数据
        case 10001:
        	byte[] payload = bundle.getByteArray("payload");
            if (payload != null) {
            	// Decoded with the platform's default charset.
            	String data = new String(payload);
            	StaticMethod.debugEMSG("接到的推送数据为:  " +
                        data);
            	// The message type of the returned model decides every branch below.
            	PushReceiverModel pushModel = PushMsgCache.save(data);
            	// In the foreground, listeners on the top activity get the first chance; in the
            	// background no activity is asked and only notifications are shown.
            	if(!StaticMethod.isBackground(context)){
                        // Chat messages go to an IWeChatPushReceiver on top; otherwise they become
                        // a notification when notices are on.
                        if(pushModel.getMessageType().equals("chat")){
                            if(StaticConstant.MainStack.getStackTopActivity() != null && StaticConstant.MainStack.getStackTopActivity() instanceof IWeChatPushReceiver){
                                ((IWeChatPushReceiver)StaticConstant.MainStack.getStackTopActivity()).onWeChatPushReceiver(pushModel);
                            }else{
                            	//通知
                            	if((Boolean) SPUtil.get(context,"notice",true)){
                                    NotificationUtil.showNotifiation(context,pushModel.getTitle(),pushModel.getContent(),pushModel.getId(),pushModel);
                                }
                            }
                        }else if(pushModel.getMessageType().equals("sellNewUser") && StaticConstant.MainStack.getStackTopActivity() != null && StaticConstant.MainStack.getStackTopActivity() instanceof INewSellerReceiver){
                            ((INewSellerReceiver)StaticConstant.MainStack.getStackTopActivity()).onNewSellerReceiver(pushModel);
                        }else if(pushModel.getMessageType().equals("sellNoticeZan") && StaticConstant.MainStack.getStackTopActivity() != null && StaticConstant.MainStack.getStackTopActivity() instanceof INewRecodeReplayReceiver){
                            ((INewRecodeReplayReceiver)StaticConstant.MainStack.getStackTopActivity()).onNewRecodeReplayReceiver(pushModel);
                        }else if(pushModel.getMessageType().equals("robSellUser") && StaticConstant.MainStack.getStackTopActivity() != null && StaticConstant.MainStack.getStackTopActivity() instanceof IRobNewSellerReceiver){
                            ((IRobNewSellerReceiver)StaticConstant.MainStack.getStackTopActivity()).onRobNewSellerReceiver(pushModel);
                        }else if(pushModel.getMessageType().equals("creditsNotice")){
                            // creditsNotice goes to an IIntegralReceiver on top, otherwise
                            // straight to a notification, never to a generic IPushReceiver.
                            if(StaticConstant.MainStack.getStackTopActivity() != null && StaticConstant.MainStack.getStackTopActivity() instanceof IIntegralReceiver){
                                ((IIntegralReceiver)StaticConstant.MainStack.getStackTopActivity()).onIntegralReceiver(pushModel);
                            }else{
                            	//通知
                            	if((Boolean) SPUtil.get(context,"notice",true)){
                                    NotificationUtil.showNotifiation(context,pushModel.getTitle(),pushModel.getContent(),pushModel.getId(),pushModel);
                                }
                            }

                        }else if(!pushModel.getMessageType().equals("toUrl") && StaticConstant.MainStack.getStackTopActivity() != null && StaticConstant.MainStack.getStackTopActivity() instanceof IPushReceiver){
                            ((IPushReceiver)StaticConstant.MainStack.getStackTopActivity()).onPushReceiver(pushModel);
                        } else {
                        	//通知
                        	if((Boolean) SPUtil.get(context,"notice",true)){
                        		if(pushModel.getMessageType().equals("carexchange")){
                            		int temp = (int) SPUtil.get(context, "ershouche_notice", 1);
                            		if(temp == 1){
                            			NotificationUtil.showNotifiation(context,pushModel.getTitle(),pushModel.getContent(),pushModel.getId(),pushModel);
                            		}
                        		}else if(!pushModel.getMessageType().equals("todoAlert")){
                        			NotificationUtil.showNotifiation(context,pushModel.getTitle(),pushModel.getContent(),pushModel.getId(),pushModel);
                        		}
                            }
                        }
            	}else{
	            	//通知
	            	if((Boolean) SPUtil.get(context,"notice",true)){
	            		if(pushModel.getMessageType().equals("carexchange")){
		             		int temp = (int) SPUtil.get(context, "ershouche_notice", 1);
		             		if(temp == 1){
		             			NotificationUtil.showNotifiation(context,pushModel.getTitle(),pushModel.getContent(),pushModel.getId(),pushModel);
		             		}
	             		}else{
	             			NotificationUtil.showNotifiation(context,pushModel.getTitle(),pushModel.getContent(),pushModel.getId(),pushModel);
	             		}
	                 }
            	}
                
            }

            break;

        // 获取到clientid
        case 10002:
            // Uses the same ischange test as the launch screen's push initialization.
            if(!StaticVariable.ischange && !StaticConstant.upClientId){
            	String cid = bundle.getString("clientid");
            	StaticVariable.clientId = cid;
            	StaticConstant.clientidUpload.upload();
            }
            break;

        default:
            break;
        }
	}

}
