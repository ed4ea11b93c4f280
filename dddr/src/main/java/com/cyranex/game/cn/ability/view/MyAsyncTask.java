/*
 * Lets a background task choose the executor it runs on. On platforms below Honeycomb every entry
 * point falls back to plain execute(). The three executors are static, so every instance of every
 * subclass shares their threads. An instance may be started only once across all four methods.
 */
package com.cyranex.game.cn.ability.view;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Suppresses the lint error for executeOnExecutor, an API 11 call that each method guards with the
 * version check.
 */
@SuppressLint("NewApi")
public abstract class MyAsyncTask<T, V, Q> extends AsyncTask<T, V, Q> {

    public MyAsyncTask() {

    }

    private static ExecutorService SINGLE_TASK_EXECUTOR = Executors.newSingleThreadExecutor();
    /**
     * At most seven of these tasks run at once; further ones wait in the pool's queue.
     */
    private static ExecutorService LIMITED_TASK_EXECUTOR = Executors.newFixedThreadPool(7);
    private static ExecutorService FULL_TASK_EXECUTOR = Executors.newCachedThreadPool();

    public void executeContent(T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(THREAD_POOL_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

    public void executeFullTask(T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(FULL_TASK_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

    public void executeLimitedTask(T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(LIMITED_TASK_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

    public void executeSingleTask(T... params) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(SINGLE_TASK_EXECUTOR, params);
        } else {
            execute(params);
        }
    }

}
