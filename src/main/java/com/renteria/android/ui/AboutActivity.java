/*
 * Shows the about-us screen as a swipeable pager of image pages. onCreate wires the pager to a
 * BannerPagerAdapter and a ViewPagerSwitcher, then requestData loads images twice: first from the
 * cache under the key queryAboutUsData, then from the server. Both paths end in updateImages,
 * which refreshes the adapter and then the switcher.
 */
package com.renteria.android.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.AboutContent;
import com.renteria.android.bean.Banner;
import com.renteria.android.net.CacheLoadResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.AboutUsResponse;
import com.renteria.android.ui.fragment.AboutFragment;
import com.renteria.android.widget.AbsFragmentStatePagerAdapter;
import com.renteria.android.widget.view.ViewPagerSwitcher;

import java.util.Arrays;

public class AboutActivity extends BackableTitleBarActivity {
    ViewPager mAboutPager;
    BannerPagerAdapter mPagerAdapter;
    ViewPagerSwitcher mSwitcher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        mAboutPager = findViewById(R.id.about_pager);
        mSwitcher = findViewById(R.id.viewpager_switcher);
        mPagerAdapter = new BannerPagerAdapter(getSupportFragmentManager());
        mAboutPager.setAdapter(mPagerAdapter);
        // The switcher follows the pager, and its state is refreshed in updateImages after each
        // data update.
        mSwitcher.bindViewPager(mAboutPager, null);
        requestData();
    }

    public void requestData() {
        Request.queryAboutUsData(this, new CacheLoadResponseHandler<AboutUsResponse, AboutContent.Image[]>() {

            @Override
            public void onLoadCache(AboutContent.Image[] datas) {
                updateImages(datas);
            }

            @Override
            public void onParseSuccess(AboutUsResponse result, String respString) {
                // A failed response shows the server message. A successful one without content
                // leaves the cached pages in place.
                if (result.isSuccess()) {
                    if (result.content != null) {
                        updateImages(result.content.images);
                    }
                } else {
                    App.showShortToast(result.msg);
                }
            }

            @Override
            public String getCacheKey() {
                // A fixed key shared by every visit to this screen.
                return "queryAboutUsData";
            }
        });
    }

    public void updateImages(Banner[] banners) {
        // A null array keeps the pages already shown.
        if (banners == null) {
            return;
        }
        mPagerAdapter.update(Arrays.asList(banners));
        mSwitcher.updateState();
    }

    static class BannerPagerAdapter extends AbsFragmentStatePagerAdapter<Banner> {

        public BannerPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        protected Fragment getItem(int position, Banner data) {
            // Each page is an AboutFragment built from the banner's URL.
            return AboutFragment.newInstance(data.getUrl());
        }
    }
}
