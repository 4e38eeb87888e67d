/*
 * Callback that hands one PushReceiverModel to implementers through a single method.
 */
package com.torvifen.qcxg.interfaces;

import com.torvifen.qcxg.model.PushReceiverModel;

public interface INewRecodeReplayReceiver {
    void onNewRecodeReplayReceiver(PushReceiverModel pushReceiverModel);
}
