/*
 * Callback that delivers a PushReceiverModel through onNewSellerReceiver to its implementer.
 */
package com.torvifen.qcxg.interfaces;

import com.torvifen.qcxg.model.PushReceiverModel;

public interface INewSellerReceiver {
    void onNewSellerReceiver(PushReceiverModel pushReceiverModel);
}
