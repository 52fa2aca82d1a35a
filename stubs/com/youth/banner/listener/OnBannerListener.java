// Stand-in for the banner library (1.4 API): a tap on page `position` of a Banner.
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}
