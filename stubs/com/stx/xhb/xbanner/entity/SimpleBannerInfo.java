/*
 * Stand-in for the XBanner library's banner entry (no registry here serves it): what a banner item gives.
 */
package com.stx.xhb.xbanner.entity;

public abstract class SimpleBannerInfo {

    public abstract Object getXBannerUrl();
}
