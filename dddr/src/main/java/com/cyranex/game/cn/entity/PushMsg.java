/*
 * Plain carrier of one push message: sender, recipient, text and a numeric code, each set and read
 * through unchecked accessors.
 */
package com.cyranex.game.cn.entity;

public class PushMsg {

    private String fromUser;
    private String toUser;
    private String content;
    /**
     * Stays 0 until setPushCode is called, since nothing else sets it.
     */
    private int    pushCode;

    public String getContent() {
	return content;
    }

    public String getFromUser() {
	return fromUser;
    }

    public int getPushCode() {
	return pushCode;
    }

    public String getToUser() {
	return toUser;
    }

    public void setContent(String content) {
	this.content = content;
    }

    public void setFromUser(String fromUser) {
	this.fromUser = fromUser;
    }

    public void setPushCode(int pushCode) {
	this.pushCode = pushCode;
    }

    public void setToUser(String toUser) {
	this.toUser = toUser;
    }

}
