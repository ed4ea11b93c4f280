package com.cymefen.app.config;

import android.view.View;

class LuckyStar$5 implements Runnable {
    final LuckyStar luckyStar;

    LuckyStar$5(LuckyStar star) {
        this.luckyStar = star;
    }

    public void run() {
        this.luckyStar.hideAds();
        if (this.luckyStar.mIsOldLsFlag) {
            this.luckyStar.getLsLayout().bringToFront();
            if (this.luckyStar.getFmAdLayout() != null) {
                this.luckyStar.getFmAdLayout().setVisibility(View.VISIBLE);
                this.luckyStar.getFmAdLayout().bringToFront();
            }
        }
    }
}
