/*
 * Describes one task together with a location, user profile and rank counts as a serializable
 * bean. The constructor sets the eleven core task fields. The fields declared below toString are
 * filled only through setters. setStitle and setSdescript trim their text, while the constructor
 * stores title and description as given, so the path that built an object decides whether
 * surrounding spaces remain.
 */
package com.cyranex.game.cn.entity;

import android.graphics.Bitmap;

import java.io.Serializable;
import java.util.Date;

public class Taskbaseinfo implements Serializable {

    /**
     * Held fixed so that objects serialized before a compatible field change can still be read;
     * changing it makes earlier serialized copies fail to load with InvalidClassException.
     */
    private static final long serialVersionUID = -5547336626080638075L;
    private long              ntaskid;
    private long              ncreaterid;

    private long              nworkerid;
    /**
     * The Byte wrappers nstatus and npay are null when the no-argument constructor is used and
     * they are never set.
     */
    private Byte              nstatus;
    private Byte              npay;
    /**
     * A float keeps about seven significant digits, so an amount such as 0.1 is stored only
     * approximately.
     */
    private float             famount;
    private Date              tcreatetime;
    private Date              tfinishtime;
    private long              npositionid;
    private String            stitle;
    private String            sdescript;

    /**
     * Leaves every long, float and int field at 0 and every reference field null, for code that
     * fills the object through setters.
     */
    public Taskbaseinfo() {
    }

    /**
     * The Date arguments are kept by reference, so later changes to a passed Date show through
     * this object.
     */
    public Taskbaseinfo(long ntaskid, long ncreaterid, long nworkerid, Byte nstatus,
	    Byte npay, float famount, Date tcreatetime, Date tfinishtime, long npositionid,
	    String stitle, String sdescript) {
	super();
	this.ntaskid = ntaskid;
	this.ncreaterid = ncreaterid;
	this.nworkerid = nworkerid;
	this.nstatus = nstatus;
	this.npay = npay;
	this.famount = famount;
	this.tcreatetime = tcreatetime;
	this.tfinishtime = tfinishtime;
	this.npositionid = npositionid;
	this.stitle = stitle;
	this.sdescript = sdescript;
    }

    public int getComcount() {
	return comCount;
    }

    public String getCompettext() {
	return compettext;
    }

    public float getFamount() {
	return famount;
    }

    public long getNcreaterid() {
	return ncreaterid;
    }

    public Byte getNpay() {
	return npay;
    }

    public long getNpositionid() {
	return npositionid;
    }

    public Byte getNstatus() {
	return nstatus;
    }

    public long getNtaskid() {
	return ntaskid;
    }

    public long getNworkerid() {
	return nworkerid;
    }

    public String getSdescript() {
	return sdescript;
    }

    public String getStitle() {
	return stitle;
    }

    public long getSystemMills() {
	return systemMills;
    }

    public Date getTcreatetime() {
	return tcreatetime;
    }

    public Date getTfinishtime() {
	return tfinishtime;
    }

    public String getToken() {
	return token;
    }

    public float getfPositionX() {
	return fPositionX;
    }

    public float getfPositionY() {
	return fPositionY;
    }

    public String getnImageID() {
	return nImageID;
    }

    public int getnLevel() {
	return nLevel;
    }

    public int getnQualitySum() {
	return nQualitySum;
    }

    public int getnTotal() {
	return nTotal;
    }

    public String getsCity() {
	return sCity;
    }

    public String getsGander() {
	return sGander;
    }

    public String getsProvince() {
	return sProvince;
    }

    public String getsUsername() {
	return sUsername;
    }

    public void setComcount(int comCount) {
	this.comCount = comCount;
    }

    public void setCompettext(String compettext) {
	this.compettext = compettext;
    }

    public void setFamount(float famount) {
	this.famount = famount;
    }

    public void setNcreaterid(long ncreaterid) {
	this.ncreaterid = ncreaterid;
    }

    public void setNpay(Byte npay) {
	this.npay = npay;
    }

    public void setNpositionid(long npositionid) {
	this.npositionid = npositionid;
    }

    public void setNstatus(Byte nstatus) {
	this.nstatus = nstatus;
    }

    public void setNtaskid(long ntaskid) {
	this.ntaskid = ntaskid;
    }

    public void setNworkerid(long nworkerid) {
	this.nworkerid = nworkerid;
    }

    public void setSdescript(String sdescript) {
	// A null stays null; otherwise leading and trailing whitespace is dropped, so "  Fix sink " is
	// stored as "Fix sink".
	this.sdescript = sdescript == null ? null : sdescript.trim();
    }

    public void setStitle(String stitle) {
	this.stitle = stitle == null ? null : stitle.trim();
    }

    public void setSystemMills(long systemMills) {
	this.systemMills = systemMills;
    }

    public void setTcreatetime(Date tcreatetime) {
	this.tcreatetime = tcreatetime;
    }

    public void setTfinishtime(Date tfinishtime) {
	this.tfinishtime = tfinishtime;
    }

    public void setToken(String token) {
	this.token = token;
    }

    public void setfPositionX(float fPositionX) {
	this.fPositionX = fPositionX;
    }

    public void setfPositionY(float fPositionY) {
	this.fPositionY = fPositionY;
    }

    public void setnImageID(String nImageID) {
	this.nImageID = nImageID;
    }

    public void setnLevel(int nLevel) {
	this.nLevel = nLevel;
    }

    public void setnQualitySum(int nQualitySum) {
	this.nQualitySum = nQualitySum;
    }

    public void setnTotal(int nTotal) {
	this.nTotal = nTotal;
    }

    public void setsCity(String sCity) {
	this.sCity = sCity;
    }

    public void setsGander(String sGander) {
	this.sGander = sGander;
    }

    public void setsProvince(String sProvince) {
	this.sProvince = sProvince;
    }

    public void setsUsername(String sUsername) {
	this.sUsername = sUsername;
    }

    @Override
    public String toString() {
	// Prints only the first six core fields; title, description, dates and all fields declared
	// below are left out.
	return "Taskbaseinfo [ntaskid=" + ntaskid + ", ncreaterid=" + ncreaterid
		+ ", nworkerid=" + nworkerid + ", nstatus=" + nstatus + ", npay=" + npay
		+ ", famount=" + famount + "]";
    }

    /**
     * Coordinates as primitive floats, reading 0 until setfPositionX and setfPositionY are called.
     */
    private float  fPositionX;
    private float  fPositionY;
    private String sProvince;
    private String sCity;
    private String sUsername;
    /**
     * Typed String here, unlike the Byte image id in Competition and Userinfo, so a value cannot
     * pass between them without conversion.
     */
    private String nImageID;
    private String sGander;
    private String token;

    /**
     * A millisecond count held as a long; it stays 0 until setSystemMills is called.
     */
    private long   systemMills;
    private int comCount;

    /**
     * These counts are primitive ints here, while Competition keeps its level as a Byte wrapper.
     */
    private int nLevel;
    private int nQualitySum;
    private int nTotal;
    private String compettext;

    /** When the worker was chosen; null while nobody is. */
    private Date   tbidtime;
    /** How many objections were raised against the finished task. */
    private int    nCountOfArise;
    /** The hirer's picture once loaded on the phone; never sent or serialized. */
    private transient Bitmap bIcon;

    public Date getTbidtime() {
	return tbidtime;
    }

    public int getnCountOfArise() {
	return nCountOfArise;
    }

    /**
     * Returns null on any object produced by deserialization, because the field is transient.
     */
    public Bitmap getbIcon() {
	return bIcon;
    }

}
