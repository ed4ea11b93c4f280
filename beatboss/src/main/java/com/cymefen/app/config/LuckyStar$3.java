package com.cymefen.app.config;

import android.util.Log;

class LuckyStar$3 implements HouseAdListener {
    final LuckyStar luckyStar;

    LuckyStar$3(LuckyStar star) {
        this.luckyStar = star;
    }

    public void onGetAdError(HouseAd ad) {
        Log.e("HouseAd:Fail To ReceiveAd", "!!!");
    }

    public void onGetAdFinish(HouseAd ad) {
        Log.e("HouseAd:Success To ReceiveAd", "!!!");
        this.luckyStar.mStage[LuckyStar.ORDER.HOUSEAD] = 2;
    }
}
