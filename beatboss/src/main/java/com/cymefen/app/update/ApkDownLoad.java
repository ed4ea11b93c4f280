/*
 * Downloads an APK over HTTP on whatever thread runs this Runnable, writes it to a local file, and
 * then opens it with the system package installer. Control runs as: build the connection (up to
 * ten tries), read Content-Length and report it, choose and clear the target file, copy the body
 * in 1 KB blocks while reporting the running total, then report success and launch the installer.
 * Every failure path reports onDownLoadError once and returns. cancel() may be called from another
 * thread; its flag is guarded by mLock and is checked before each block is written and again
 * before success is reported.
 */
package com.cymefen.app.update;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * Listener declares only nested interfaces, so implementing it adds no methods to this class.
 */
public class ApkDownLoad implements Listener, Runnable {
    private Listener.ApkDownLoadListener mListener = null;
    private long mApkSize = 0;
    private String mDownLoadUrl = "";
    private Context mActivity = null;
    /**
     * Set by cancel and never reset, so an instance that has been cancelled cannot be started
     * again.
     */
    private boolean mCancle=false;
    /**
     * A zero-length array used only as the monitor for mCancle.
     */
    private byte[] mLock=new byte[0];
    
    public ApkDownLoad(Context a,long size,String url,Listener.ApkDownLoadListener l) {
        mActivity=a;
        mListener=l;
        mApkSize=size;
        mDownLoadUrl=url;
    }
    public void cancel(){
        synchronized(mLock){
            this.mCancle=true;
        }
    }
    public void run() {
        byte[] mBuffer=new byte[1024];
        int mDownNum=0;
        InputStream mInputStream=null;
        HttpURLConnection mConnection=null;

        // A retry happens only while getStream returns null. openConnection does not contact the
        // server, so network failures show up later, at getInputStream. The range value here is,
        // for example, "0-2048" for a size of 2048, since mDownNum is still 0.
        for(int m=0;mConnection==null&&m<10;m++){
            mConnection=getStream(mDownLoadUrl,mDownNum + "-"+ mApkSize);
        }
        
        if(mConnection!=null){
            try {
                mInputStream=mConnection.getInputStream();
                String mLength = mConnection.getHeaderField("Content-Length");
                // A missing header counts as an error. A header that is not a number, or that is
                // too large for an int, makes parseInt throw a NumberFormatException.
                Integer mTotalSize = mLength != null ? Integer.valueOf(Integer.parseInt(mLength)) : null;
                if(mTotalSize==null){
                    mInputStream.close();
                    mConnection.disconnect();
                    mListener.onDownLoadError();
                    return;
                } 
                mListener.onDownLoadTotalSize(mTotalSize);
            } catch (IOException e) {
                e.printStackTrace();
                if (mInputStream != null) {
                    try {
                        mInputStream.close();
                    } catch (IOException e2) {
                        e2.printStackTrace();
                    }
                }
                if (mConnection != null) {
                    mConnection.disconnect();
                }
                mListener.onDownLoadError();
                return;
            }
    
            if(mInputStream != null){
                InputStreamReader mInputStreamReader=new InputStreamReader(mInputStream);
                File mFile = null;
                // When external storage is mounted, the file goes in the app's external files
                // folder. Otherwise a temporary file is created in the system temp directory.
                if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
                    // The app's own folder, not the storage that every app shares.
                    mFile = new File(mActivity.getExternalFilesDir(null), "temp.apk");
                    
                    // The old file is deleted because RandomAccessFile in "rw" mode does not
                    // truncate, and bytes from a longer earlier download would otherwise stay past
                    // the new end.
                    if(mFile.exists())
                    {
                        mFile.delete();
                    }
                }else{
                    try {
                        mFile=File.createTempFile("temp", "apk");
                        if(mFile.exists())
                        {
                            mFile.delete();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                
                // mFile is null here only when createTempFile failed.
                if(mFile==null||mInputStreamReader==null){
                    if (mConnection != null) {
                        mConnection.disconnect();
                    } 
                    mListener.onDownLoadError();
                    return;
                }else{
                    RandomAccessFile mOutWriter=null;
                    try {
                        mOutWriter=new RandomAccessFile(mFile,"rw");
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    if(mOutWriter==null){
                        if (mConnection != null) {
                            mConnection.disconnect();
                        } 
                        mListener.onDownLoadError();
                        return;
                    }else{
                        try{
                            // Writing starts at mDownNum, the count of bytes already written,
                            // which is 0 at this point.
                            mOutWriter.seek(mDownNum);
                            int mNum=0;
                            // read returns -1 at the end of the body; a cancel ends the loop early
                            // and leaves a partial file behind.
                            while((mNum=mInputStream.read(mBuffer))!= -1){
                                // The lock is held only to read the flag, so cancel() never waits
                                // for the download.
                                synchronized(mLock){
                                    if(this.mCancle){
                                        break;
                                    }
                                }
                                mOutWriter.write(mBuffer,0,mNum);
                                mDownNum+=mNum;
                                // The listener gets the cumulative byte count, not the size of
                                // this block.
                                mListener.onDownLoadProgress(mDownNum);
                            }
                            if (mInputStream != null) {
                                mInputStream.close();
                            }
                            if(mOutWriter!=null){
                               mOutWriter.close();
                            }
                            try {
                                Thread.sleep(500);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The second check means a cancel that arrives during the sleep still
                            // suppresses success. The lock stays held while the listener and
                            // openFile run, so a concurrent cancel() waits until they return.
                            synchronized(mLock){
                                if(!this.mCancle){
                                    mListener.onDownLoadSuccess();
                                    openFile(mFile);
                                }
                            }
                            return;
                        }catch (IOException e){
                            e.printStackTrace();
                            if(mInputStream != null){
                                try{
                                    mInputStream.close();
                                    // Both streams are closed together, so if the input close
                                    // fails, the file close is skipped.
                                    mOutWriter.close();
                                }catch(IOException e2){
                                    e2.printStackTrace();
                                }
                                if(mConnection != null){
                                    mConnection.disconnect();
                                }
                            }
                            mListener.onDownLoadError();
                            return;
                        }
                    }
                }
            }else{
                if (mConnection != null) {
                    mConnection.disconnect();
                } 
                mListener.onDownLoadError();
                return;
            }
        }
    }
    /**
     * Returns an unconnected connection with a 10-second read timeout, or null when the URL is
     * malformed or openConnection fails. No connect timeout is set.
     */
    public static HttpURLConnection getStream(String mParam, String mStartNum){
        URL mUrl=null;
        String mUrlStr=mParam;
        
        try {
            mUrl = new URL(mUrlStr);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        
        HttpURLConnection mConnection=null;
        if(mUrl!=null){
            try {
                mConnection=(HttpURLConnection) mUrl.openConnection();
                mConnection.setReadTimeout(10000);
                mConnection.setRequestProperty ("User-Agent", "");
                if(mStartNum!=null){
                    // HTTP header names are case-insensitive, so "RANGE" acts as the standard
                    // Range header. The value reads, for example, "bytes=0-2048".
                    mConnection.setRequestProperty("RANGE", "bytes=" + mStartNum);
                }
            } catch (IOException e) {
                e.printStackTrace();
                mConnection=null;
            }
        }
        return mConnection;
    }
    

    public void openFile(File mFile)
    {
        Intent mIntent = new Intent();
        // FLAG_ACTIVITY_NEW_TASK is required when startActivity is called on a Context that is not
        // an Activity, and mActivity can be any Context.
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);//设置标记
        mIntent.setAction(Intent.ACTION_VIEW);//动作，查看
        mIntent.setDataAndType(Uri.fromFile(mFile), "application/vnd.android.package-archive");//设置类型
        mActivity.startActivity(mIntent);
    }
}
