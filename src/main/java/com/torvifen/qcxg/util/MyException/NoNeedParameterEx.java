/*
 * Checked exception whose constructor passes its text on as the message.
 */
package com.torvifen.qcxg.util.MyException;

public class NoNeedParameterEx extends Exception {

    public NoNeedParameterEx(String exName){
        super(exName);
    }

}
