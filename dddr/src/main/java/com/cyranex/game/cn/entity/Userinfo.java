/*
 * Holds one user's account profile, balance and session token as a mutable bean. The setters for
 * contact info, description, password and user name trim surrounding whitespace and keep null as
 * null. Token and the other fields are stored exactly as given.
 */
package com.cyranex.game.cn.entity;

import java.util.Date;

public class Userinfo {
    /**
     * The Long and Byte wrapper fields stay null until set, while fmoney defaults to 0.
     */
    private Long    nuserid;

    private String  susername;

    private String  sconinfo;

    private Byte    sgander;

    private Date    tdate;

    private String  spassword;

    private String  sdescription;

    private Byte    nimageid;

    /**
     * A float keeps about seven significant digits: 123456.78f is stored as 123456.78125, and
     * above 131072 neighbouring floats are more than a cent apart.
     */
    private float   fmoney;

    private String token;

    public float getFmoney() {
        return fmoney;
    }

    public Byte getNimageid() {
        return nimageid;
    }

    public Long getNuserid() {
        return nuserid;
    }

    public String getSconinfo() {
        return sconinfo;
    }

    public String getSdescription() {
        return sdescription;
    }

    public Byte getSgander() {
        return sgander;
    }

    public String getSpassword() {
        return spassword;
    }

    public String getSusername() {
        return susername;
    }

    public Date getTdate() {
        return tdate;
    }

    public String getToken() {
        return token;
    }

    public void setFmoney(float fmoney) {
        this.fmoney = fmoney;
    }

    public void setNimageid(Byte nimageid) {
        this.nimageid = nimageid;
    }

    public void setNuserid(Long nuserid) {
        this.nuserid = nuserid;
    }

    public void setSconinfo(String sconinfo) {
        this.sconinfo = sconinfo == null ? null : sconinfo.trim();
    }

    public void setSdescription(String sdescription) {
        this.sdescription = sdescription == null ? null : sdescription.trim();
    }

    public void setSgander(Byte sgander) {
        this.sgander = sgander;
    }

    public void setSpassword(String spassword) {
        // Trimming applies to the password too, so a password entered with a leading or trailing
        // space is stored without it.
        this.spassword = spassword == null ? null : spassword.trim();
    }

    public void setSusername(String susername) {
        this.susername = susername == null ? null : susername.trim();
    }

    public void setTdate(Date tdate) {
        this.tdate = tdate;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
	// Omits token and prints every other field, with unset wrappers shown as "null".
	return "Userbaseinfo [nuserid=" + nuserid + ", susername=" + susername
		+ ", sconinfo=" + sconinfo + ", sgander=" + sgander + ", tdate=" + tdate
		+ ", spassword=" + spassword + ", sdescription=" + sdescription + ", nimageid="
		+ nimageid + ", fmoney=" + fmoney + "]";
    }

}
