/*
 * Holds one bank card record as a plain value object: the constructor fills all six fields, and
 * the getters and setters pass them through unchanged, with no trimming or checks.
 */
package com.cyranex.game.cn.entity;

import java.io.Serializable;

/**
 * Serializable with no declared serialVersionUID, so the runtime derives one from the class shape;
 * adding or renaming a field makes earlier serialized copies unreadable.
 */
public class BankCard implements Serializable {
    /**
     * A wrapper Long, so the constructor and setter accept null here.
     */
    private Long nUserID;

    private String uRealName;

    private String bankID;

    private String bankAddr;

    private String nUserIDCard;

    private String opTime;

    public BankCard(Long nUserID, String uRealName, String bankID, String bankAddr,
	    String nUserIDCard, String opTime) {
	super();
	this.nUserID = nUserID;
	this.uRealName = uRealName;
	this.bankID = bankID;
	this.bankAddr = bankAddr;
	this.nUserIDCard = nUserIDCard;
	this.opTime = opTime;
    }

    public String getBankAddr() {
	return bankAddr;
    }

    public String getBankID() {
	return bankID;
    }

    public String getOpTime() {
	return opTime;
    }

    public Long getnUserID() {
	return nUserID;
    }

    public String getnUserIDCard() {
	return nUserIDCard;
    }

    public String getuRealName() {
	return uRealName;
    }

    public void setBankAddr(String bankAddr) {
	this.bankAddr = bankAddr;
    }

    public void setBankID(String bankID) {
	this.bankID = bankID;
    }

    public void setOpTime(String opTime) {
	this.opTime = opTime;
    }

    public void setnUserID(Long nUserID) {
	this.nUserID = nUserID;
    }

    public void setnUserIDCard(String nUserIDCard) {
	this.nUserIDCard = nUserIDCard;
    }

    public void setuRealName(String uRealName) {
	this.uRealName = uRealName;
    }

    @Override
    public String toString() {
	// Lists all six fields in declaration order; a null field prints as "null".
	return "BankCard [nUserID=" + nUserID + ", uRealName=" + uRealName
		+ ", bankID=" + bankID + ", bankAddr=" + bankAddr + ", nUserIDCard="
		+ nUserIDCard + ", opTime=" + opTime + "]";
    }

}
