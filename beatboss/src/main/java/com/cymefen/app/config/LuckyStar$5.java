package com.cymefen.app.config;

class LuckyStar$5 implements Runnable {
    final LuckyStar luckyStar;

    LuckyStar$5(LuckyStar star) {
        this.luckyStar = star;
    }

    public void run() {
        this.luckyStar.hideAds();
        if ((true) == this.luckyStar.mIsOldLsFlag) {
            this.luckyStar.getLsLayout().bringToFront();
            if (this.luckyStar.getFmAdLayout() != null) {
                this.luckyStar.getFmAdLayout().setVisibility(0);
                this.luckyStar.getFmAdLayout().bringToFront();
            }
        }
    }
}
