/*
 * Pairs the rank figures of two users in one object: five fields prefixed h and a matching five
 * prefixed w, each with a plain getter and setter. Nothing links the two groups, so each is filled
 * separately, and either can stay at its defaults.
 */
package com.cyranex.game.cn.entity;

public class UserRankInfo {
    /**
     * The user ids are primitive longs, so an unset id reads as 0.
     */
    private long  huserid;
    /**
     * Levels are Byte wrappers, null until set and limited to -128 through 127, while the exp,
     * quality and total counts are ints defaulting to 0.
     */
    private Byte  hlevel;
    private int   hlevelexp;
    private int   hqualitysum;
    private int   htotal;
    private long  wuserid;
    private Byte  wlevel;
    private int   wlevelexp;
    private int   wqualitysum;
    private int   wtotal;

    public Byte getHlevel() {
	return hlevel;
    }

    public int getHlevelexp() {
	return hlevelexp;
    }

    public int getHqualitysum() {
	return hqualitysum;
    }

    public int getHtotal() {
	return htotal;
    }

    public long getHuserid() {
	return huserid;
    }

    public Byte getWlevel() {
	return wlevel;
    }

    public int getWlevelexp() {
	return wlevelexp;
    }

    public int getWqualitysum() {
	return wqualitysum;
    }

    public int getWtotal() {
	return wtotal;
    }

    public long getWuserid() {
	return wuserid;
    }

    public void setHlevel(Byte hlevel) {
	this.hlevel = hlevel;
    }

    public void setHlevelexp(int hlevelexp) {
	this.hlevelexp = hlevelexp;
    }

    public void setHqualitysum(int hqualitysum) {
	this.hqualitysum = hqualitysum;
    }

    public void setHtotal(int htotal) {
	this.htotal = htotal;
    }

    public void setHuserid(long huserid) {
	this.huserid = huserid;
    }

    public void setWlevel(Byte wlevel) {
	this.wlevel = wlevel;
    }

    public void setWlevelexp(int wlevelexp) {
	this.wlevelexp = wlevelexp;
    }

    public void setWqualitysum(int wqualitysum) {
	this.wqualitysum = wqualitysum;
    }

    public void setWtotal(int wtotal) {
	this.wtotal = wtotal;
    }

    public void setWuserid(long wuserid) {
	this.wuserid = wuserid;
    }

    @Override
    public String toString() {
	// Prints all ten fields, the h group first; an unset level shows as "null" and an unset count
	// as 0.
	return "UserRankInfo [huserid=" + huserid + ", hlevel=" + hlevel + ", hlevelexp="
		+ hlevelexp + ", hqualitysum=" + hqualitysum + ", htotal=" + htotal
		+ ", wuserid=" + wuserid + ", wlevel=" + wlevel + ", wlevelexp=" + wlevelexp
		+ ", wqualitysum=" + wqualitysum + ", wtotal=" + wtotal + "]";
    }

}
