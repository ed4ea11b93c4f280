/*
 * Groups a task id, a user id and that user's name, picture, description and rank counts with a
 * list of Tasktalklog entries, as a mutable bean filled field by field through setters. No
 * constructor is declared, so ntaskid, nuserid, nqualitysum and ntotal start at 0, and every
 * reference field, including the Byte fields, starts null until set.
 */
package com.cyranex.game.cn.entity;

import java.util.Date;
import java.util.List;

public class Competition {

    private long ntaskid;
    private long nuserid;
    /**
     * The Byte wrappers here and below may be null; unboxing one into a byte throws
     * NullPointerException.
     */
    private Byte nstatus;
    private Byte nImageID;
    private String sUserName;
    private Byte sGander;
    /**
     * Date is mutable and kept by reference, so a caller changing the Date after settTdate changes
     * this object too.
     */
    private Date tDate;
    private String sDescription;
    private String token;

    private Byte nlevel;
    private int nqualitysum;
    private int ntotal;
    /**
     * setTradelogs stores the caller's list itself and getTradelogs returns that same reference,
     * so a change made through either side shows up in both.
     */
    private List<Tasktalklog> tradelogs;
    private String compettext;

    public String getCompettext() {
	return compettext;
    }

    public Byte getNlevel() {
	return nlevel;
    }

    public int getNqualitysum() {
	return nqualitysum;
    }

    public Byte getNstatus() {
	return nstatus;
    }

    public long getNtaskid() {
	return ntaskid;
    }

    public int getNtotal() {
	return ntotal;
    }

    public long getNuserid() {
	return nuserid;
    }

    public String getToken() {
	return token;
    }

    public List<Tasktalklog> getTradelogs() {
	return tradelogs;
    }

    public Byte getnImageID() {
	return nImageID;
    }

    public String getsDescription() {
	return sDescription;
    }

    public Byte getsGander() {
	return sGander;
    }

    public String getsUserName() {
	return sUserName;
    }

    public Date gettDate() {
	return tDate;
    }

    public void setCompettext(String compettext) {
	this.compettext = compettext;
    }

    public void setNlevel(Byte nlevel) {
	this.nlevel = nlevel;
    }

    public void setNqualitysum(int nqualitysum) {
	this.nqualitysum = nqualitysum;
    }

    public void setNstatus(Byte nstatus) {
	this.nstatus = nstatus;
    }

    public void setNtaskid(long ntaskid) {
	this.ntaskid = ntaskid;
    }

    public void setNtotal(int ntotal) {
	this.ntotal = ntotal;
    }

    public void setNuserid(long nuserid) {
	this.nuserid = nuserid;
    }

    public void setToken(String token) {
	this.token = token;
    }

    public void setTradelogs(List<Tasktalklog> tradelogs) {
	this.tradelogs = tradelogs;
    }

    public void setnImageID(Byte nImageID) {
	this.nImageID = nImageID;
    }

    public void setsDescription(String sDescription) {
	this.sDescription = sDescription;
    }

    public void setsGander(Byte sGander) {
	this.sGander = sGander;
    }

    public void setsUserName(String sUserName) {
	this.sUserName = sUserName;
    }

    public void settDate(Date tDate) {
	this.tDate = tDate;
    }

    @Override
    public String toString() {
	// Built by string concatenation, so a null field or list prints as "null" and a list prints
	// through its own toString.
	return "Competition [ntaskid=" + ntaskid + ", nuserid=" + nuserid
		+ ", nstatus=" + nstatus + ", nImageID=" + nImageID
		+ ", sUserName=" + sUserName + ", sGander=" + sGander + ", tDate="
		+ tDate + ", sDescription=" + sDescription + ", token=" + token
		+ ", nlevel=" + nlevel + ", nlevelexp=" + ", nqualitysum="
		+ nqualitysum + ", ntotal=" + ntotal + ", tradelogs="
		+ tradelogs + ", compettext=" + compettext + "]";
    }

}
