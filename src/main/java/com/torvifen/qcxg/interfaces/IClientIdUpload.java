/*
 * A single upload callback with no arguments and no result.
 */
package com.torvifen.qcxg.interfaces;

public interface IClientIdUpload {
    void upload();
}
