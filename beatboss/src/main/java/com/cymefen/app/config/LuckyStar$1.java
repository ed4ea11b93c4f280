package com.cymefen.app.config;

import java.util.TimerTask;

class LuckyStar$1 extends TimerTask {
    final LuckyStar luckyStar;

    LuckyStar$1(LuckyStar star) {
        this.luckyStar = star;
    }

    public void run() {
        if ((true) == this.luckyStar.mShowAdFlag) {
            if (0 == this.luckyStar.mMonitorStartTime) {
                this.luckyStar.mMonitorStartTime = System.currentTimeMillis();
            }
            this.luckyStar.showAdView();
            return;
        }
        this.luckyStar.refreshLuckyStar();
    }
}
