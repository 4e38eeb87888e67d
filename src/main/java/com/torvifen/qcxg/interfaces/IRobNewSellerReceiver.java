/*
 * Callback that delivers a PushReceiverModel through onRobNewSellerReceiver to its implementer.
 */
package com.torvifen.qcxg.interfaces;

import com.torvifen.qcxg.model.PushReceiverModel;

public interface IRobNewSellerReceiver {
    void onRobNewSellerReceiver(PushReceiverModel pushReceiverModel);
}
