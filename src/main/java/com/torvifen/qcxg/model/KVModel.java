/*
 * Declares a private String, int and Object field, with no methods.
 */
package com.torvifen.qcxg.model;

public class KVModel {

	private String stringValue;
	private int intValue;
	private Object objValue;
}
