package com.cymefen.app.config;

interface HouseAdListener {
    void onGetAdError(HouseAd houseAd);

    void onGetAdFinish(HouseAd houseAd);
}
