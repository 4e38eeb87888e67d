/*
 * Callback that delivers a PushReceiverModel through onWeChatPushReceiver to its implementer.
 */
package com.torvifen.qcxg.interfaces;

import com.torvifen.qcxg.model.PushReceiverModel;

public interface IWeChatPushReceiver {
    void onWeChatPushReceiver(PushReceiverModel pushReceiverModel);
}
