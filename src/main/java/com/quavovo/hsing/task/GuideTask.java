package com.quavovo.hsing.task;

import com.quavovo.hsing.utils.CountryManager;

/**
 * Started by the guide screen: fetches the country list in the background, so that the phone
 * login that follows finds the country names (CountryManager.getZoneName reads its cache file).
 */
public class GuideTask implements Runnable {

    @Override
    public void run() {
        CountryManager.getInstance().requestCountryList(0);
    }
}
