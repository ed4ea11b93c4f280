/*
 * Decodes Base64 through native methods in a library that the class's static initialiser loads.
 * Each static helper goes through one lazily created instance, passes bytes to the native decoder,
 * and returns either the raw decoded bytes or those bytes read as UTF-8 text. dispose asks the
 * native side to free its buffers.
 */
package com.cymefen.app.jmgdx.tools;

import java.io.UnsupportedEncodingException;

/**
 * 说明：Base64解码器类，方法库为本地实现，此处只写接口
 *
 */
public class JmBase64 {
    /*实例对象*/
    static JmBase64 instance=null;
    /*加载库*/
    static{
        // This runs once, when the class is initialised and before any helper can call a native
        // method; if the library cannot be loaded, class initialisation fails and no helper is
        // usable.
        System.loadLibrary("tools");
    }
    /*获取对象*/
    static public JmBase64 get(){
        if(instance==null){
            instance=new JmBase64();
        }
        return instance;
    }
    /**
     * 译码返回字符串
     * @param data
     * @return
     */
    static public String decodeToString(String data){
        try {
            byte[] content=get().base64Decode(data.getBytes());
            // The native decoder may return null, and then control falls through to the
            // empty-string return below.
            if(content!=null){
                return new String(content,"UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // An empty string comes back both for a null native result and for an encoding exception,
        // so callers cannot tell a failed decode from empty decoded text.
        return "";
    }
    /**
     * 译码返回字符串
     * @param data
     * @return
     */
    static public String decodeToString(byte... data){
        try {
            byte[] content=get().base64Decode(data);
            if(content!=null){
                return new String(content,"UTF-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }
    /**
     * 译码返回字节流
     * @param data
     * @return
     */
    static public byte[] decodeToBytes(String data){
        // String.getBytes() uses the platform default charset; this matches the input only while
        // it is plain ASCII, as Base64 text is.
        byte[] content=get().base64Decode(data.getBytes());
        return content;
    }
    /**
     * 译码返回字节流
     * @param data
     * @return
     */
    static public byte[] decodeToBytes(byte... data){
        // The native result is returned as it is, so it may be null.
        byte[] content=get().base64Decode(data);
        return content;
    }
    /**
     * 释放本地底层申请的字节流空间
     */
    static public void dispose(){
        get().freeBytes();
    }
    /*native接口*/
    private native byte[] base64Decode(byte[] data);
    private native void freeBytes();
}
