/*
 * Records one message in a task's conversation as a mutable bean with no checks: the log id, the
 * task, the two participants, the sender, the send time and the text.
 */
package com.cyranex.game.cn.entity;

import java.util.Date;

public class Tasktalklog {

    /**
     * Each id is a Long wrapper, so an unset id is null, and unboxing it to long throws
     * NullPointerException.
     */
    private Long nTaskLogID;

    private Long nTaskID;

    private Long nHirerID;

    private Long nWorkerID;

    private Long nFromUserID;

    /**
     * Kept by reference; a caller that later changes the passed Date changes this log's time too.
     */
    private Date tSendTime;

    private String sMessage;

    public Long getnFromUserID() {
	return nFromUserID;
    }

    public Long getnHirerID() {
	return nHirerID;
    }

    public Long getnTaskID() {
	return nTaskID;
    }

    public Long getnTaskLogID() {
	return nTaskLogID;
    }

    public Long getnWorkerID() {
	return nWorkerID;
    }

    public String getsMessage() {
	return sMessage;
    }

    public Date gettSendTime() {
	return tSendTime;
    }

    public void setnFromUserID(Long nFromUserID) {
	this.nFromUserID = nFromUserID;
    }

    public void setnHirerID(Long nHirerID) {
	this.nHirerID = nHirerID;
    }

    public void setnTaskID(Long nTaskID) {
	this.nTaskID = nTaskID;
    }

    public void setnTaskLogID(Long nTaskLogID) {
	this.nTaskLogID = nTaskLogID;
    }

    public void setnWorkerID(Long nWorkerID) {
	this.nWorkerID = nWorkerID;
    }

    public void setsMessage(String sMessage) {
	this.sMessage = sMessage;
    }

    public void settSendTime(Date tSendTime) {
	this.tSendTime = tSendTime;
    }

    @Override
    public String toString() {
	// Includes all seven fields, with the message text in full.
	return "Tasktalklog [nTaskLogID=" + nTaskLogID + ", nTaskID=" + nTaskID
		+ ", nHirerID=" + nHirerID + ", nWorkerID=" + nWorkerID + ", nFromUserID="
		+ nFromUserID + ", tSendTime=" + tSendTime + ", sMessage=" + sMessage + "]";
    }

}
