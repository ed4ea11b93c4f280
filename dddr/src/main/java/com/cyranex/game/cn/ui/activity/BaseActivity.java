package com.cyranex.game.cn.ui.activity;

import android.app.Activity;

/**
 * 基类 方便对继承基类的进行统一的处理
 */
public class BaseActivity  extends Activity{
}
