package com.torvifen.qcxg.model;

/**
 * Who has read a manager notice, one page: the same reply as BBSReadedModel.
 */
public class NoticeReadedModel extends BBSReadedModel {
}
