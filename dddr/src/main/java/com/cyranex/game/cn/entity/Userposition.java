/*
 * Holds one user's province, city and x/y coordinates. The province and city setters trim
 * whitespace and keep null, and the coordinates are Float wrappers that stay null until set.
 */
package com.cyranex.game.cn.entity;

public class Userposition {
    private Long    nuserid;

    private String  sprovince;

    private String  scity;

    /**
     * Unboxing an unset coordinate into a float throws NullPointerException, so test it for null
     * first.
     */
    private Float fpositionx;

    private Float fpositiony;

    public Float getFpositionx() {
        return fpositionx;
    }

    public Float getFpositiony() {
        return fpositiony;
    }

    public Long getNuserid() {
        return nuserid;
    }

    public String getScity() {
        return scity;
    }

    public String getSprovince() {
        return sprovince;
    }

    public void setFpositionx(Float fpositionx) {
        this.fpositionx = fpositionx;
    }

    public void setFpositiony(Float fpositiony) {
        this.fpositiony = fpositiony;
    }

    public void setNuserid(Long nuserid) {
        this.nuserid = nuserid;
    }

    public void setScity(String scity) {
        this.scity = scity == null ? null : scity.trim();
    }

    public void setSprovince(String sprovince) {
        this.sprovince = sprovince == null ? null : sprovince.trim();
    }
}
