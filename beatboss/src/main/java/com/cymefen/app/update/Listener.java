/*
 * Groups the two callback interfaces, one for the update check and one for the APK download; the
 * outer interface declares nothing itself.
 */
package com.cymefen.app.update;

public interface Listener { 
    public interface UpdateListener {
        public void onUpdateMessage();
        public void onNetError();
    }
    public interface ApkDownLoadListener {
        public void onDownLoadError();
        public void onDownLoadTotalSize(Integer size); 
        public void onDownLoadProgress(int progress); 
        public void onDownLoadSuccess();
    } 
}
