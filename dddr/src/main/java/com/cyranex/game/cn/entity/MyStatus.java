package com.cyranex.game.cn.entity;

/**
 * The server's answer to every call: status 1 is success, 0 a refusal whose reason is in message.
 * result carries the payload as text: a JSON object or list, or a plain value such as a new id.
 */
public class MyStatus {
    private int status;
    private String message;
    private String result;

    public String getMessage() {
	return message;
    }

    public String getResult() {
	return result;
    }

    public int getStatus() {
	return status;
    }
}
