/*
 * Callback that hands one PushReceiverModel to implementers through onIntegralReceiver.
 */
package com.torvifen.qcxg.interfaces;

import com.torvifen.qcxg.model.PushReceiverModel;

public interface IIntegralReceiver {
    void onIntegralReceiver(PushReceiverModel pushReceiverModel);
}
