package com.cymefen.app.jmgdx.tools;

import android.os.Handler;
import android.os.Message;

/**
 * 说明：邮箱接口
 */
public class JmMailbox{
    /*邮件枚举*/
    public static enum JmMail{
        /*版本检测*/
        VERSION_CHECK,
        /*检测结束，可以进行游戏*/
        VERSION_CHECK_OK,
        /*检测失败，版本资源不够*/
        VERSION_CHECK_FAIL,
        /*加载结束*/
        LOAD_OVER,
        /*进入主菜单*/
        TO_MAIN_MENU,
        /*进入某一关*/
        ENTER_LEVEL,
        /*需要某一关或几关的关卡资源包*/
        NEED_NEXT_SRC,
        /*进入游戏*/
        ENTER_GAME,
        /*重来关卡*/
        RESTART_LEVEL,
        /*到关卡选择*/
        TO_LEVEL_SELECT,
        /*进入下一关*/
        ENTER_NEXT_LEVEL,
        /*暂停游戏*/
        PAUSE_GAME,
        /*恢复游戏*/
        RESUME_GAME,
        /*购买存款*/
        LOOK_DEPOSIT,
        /*退出游戏*/
        EXIT_APP,
        /*进入攻略*/
        ENTER_HELP;
        public static JmMail get(int ordinal){ return values()[ordinal]; }
    }
    /*实例邮箱*/
    private static JmMailbox instance=null;
    /*邮箱接口处理器*/
    private Handler handler=null;
    /*获取邮箱实例*/
    public static JmMailbox get(){
        if(instance==null){
            instance=new JmMailbox();
        }
        return instance;
    }
    /**
     * 设置处理器
     * @param handler   处理器实例
     */
    public void setHandler(Handler handler){
        this.handler=handler;
    }
    /**
     * 发送枚举消息
     * @param mail  枚举实例
     * @param arg   可选参数，arg[0]作为arg1，arg[1]作为arg2，未给出的取默认0
     */
    public void send(JmMail mail,int ...arg){
        send(mail.ordinal(),arg);
    }
    /**
     * 发送常规消息
     * @param what  消息号
     * @param arg   可选参数，arg[0]作为arg1，arg[1]作为arg2，未给出的取默认0
     */
    public void send(int what,int... arg){
        Message message=new Message();
        message.what=what;
        if(arg!=null&&arg.length>=1){
            message.arg1=arg[0];
            if(arg.length>=2){
                message.arg2=arg[1];
            }
        }
        send(message);
    }
    /**
     * 发送邮件
     * @param message
     */
    public void send(Message message){
        if(handler!=null){
            handler.sendMessage(message);
        }
    }
}
