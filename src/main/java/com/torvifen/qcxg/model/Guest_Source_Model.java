package com.torvifen.qcxg.model;

/**
 * A customer source, as picked on the customer record.
 */
public class Guest_Source_Model extends KHLYModel {
}
