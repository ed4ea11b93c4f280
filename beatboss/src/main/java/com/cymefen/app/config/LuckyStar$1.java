package com.cymefen.app.config;

import java.util.TimerTask;

class LuckyStar$1 extends TimerTask {
    final LuckyStar luckyStar;

    LuckyStar$1(LuckyStar star) {
        this.luckyStar = star;
    }

    public void run() {
        if (this.luckyStar.mShowAdFlag) {
            if (this.luckyStar.mMonitorStartTime == 0) {
                this.luckyStar.mMonitorStartTime = System.currentTimeMillis();
            }
            this.luckyStar.showAdView();
            return;
        }
        this.luckyStar.refreshLuckyStar();
    }
}
