/*
 * General callback that hands one PushReceiverModel to whatever implements it.
 */
package com.torvifen.qcxg.interfaces;

import com.torvifen.qcxg.model.PushReceiverModel;

public interface IPushReceiver {

    void onPushReceiver(PushReceiverModel pushReceiverModel);

}
