/*
 * Holds one banner image address and hands it to the banner library through getXBannerUrl, which
 * returns that same string.
 */
package com.obvovik.countdowndays.util;

import com.stx.xhb.xbanner.entity.SimpleBannerInfo;

public class BannerItem extends SimpleBannerInfo {
    private String url;

    public BannerItem(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public Object getXBannerUrl() {
        return getUrl();
    }
}
