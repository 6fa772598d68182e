/*
 * Entry screen for choosing a location. It reports statistics and fills a grid whose rows are each
 * a third of the usable screen height. A tap on a location sets the locale, opens the home screen
 * and closes this one. Grid data is a sorted set built from a JSON string array resource plus one
 * extra item, and the adapter draws position 0 as a logo cell that ignores taps. Token
 * registration happens at once only if privacy was already confirmed; otherwise the privacy dialog
 * is shown and registration waits for its proceed callback, while rejection closes the screen.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.Location;
import com.renteria.android.net.request.Request;
import com.renteria.android.ui.fragment.dialog.PrivacyDialogFragment;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.utils.LocaleManager;
import com.renteria.android.utils.ScreenSizeUtil;
import com.renteria.android.utils.UserManager;
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.view.TitlableImageView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.TreeSet;

public class LocationChooseActivity extends BaseActivity implements AdapterView.OnItemClickListener,
        PrivacyDialogFragment.PrivacyAgreementCallback {

    GridView mLocationGrid;

    LocationAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_choose);

        // record user statistic data
        Request.updateStatisticData();

        mLocationGrid = findViewById(R.id.location_grid);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mLocationGrid);

        mAdapter = new LocationAdapter(this, measureGridItemHeight());
        mLocationGrid.setAdapter(mAdapter);
        mLocationGrid.setOnItemClickListener(this);

        mAdapter.update(loadLocationData());

        // When the dialog is shown, registration moves to onProceed, so the token is registered
        // only after consent.
        if (!showPrivacyIfNecessary()) {
            UserManager.autoRegisterTokenToAppServer();
        }
    }

    /**
     * 展示隐私数据
     *
     * @return true:已处理展示逻辑， false:未处理展示逻辑
     */
    private boolean showPrivacyIfNecessary() {
        boolean privacyConfirmed = PrivacyDialogFragment.isPrivacyConfirmed(this);
        if (!privacyConfirmed) {
            PrivacyDialogFragment.show(getSupportFragmentManager());
            return true;
        }
        return false;
    }

    private int measureGridItemHeight() {
        ScreenSizeUtil sizeUtil = ScreenSizeUtil.getInstance(this);
        // Status bar height is subtracted so three rows fill the visible area. For example, a 1920
        // px screen with a 60 px status bar gives 1860 / 3 = 620 px per row.
        int layoutHeight = sizeUtil.getScreenHeight() - sizeUtil.getStatusBarHeight();
        return layoutHeight / 3;
    }

    private TreeSet<Location> loadLocationData() {
        TreeSet<Location> locationList = new TreeSet<>(new Location.DefaultComparator());
        String[] mapping = new Gson().fromJson(getString(R.string.location_mapping), new TypeToken<String[]>() {
        }.getType());
        // The TreeSet comparator decides where each item lands, and the adapter treats whatever
        // sorts first as the logo cell. Entries the comparator sees as equal are kept only once.
        locationList.add(new Location(1));
        for (String locale : mapping) {
            Location data = Location.newInstance(locale);
            locationList.add(data);
        }
        return locationList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the logo cell, so taps on it do nothing.
        if (mAdapter.getItemViewType(position) == LocationAdapter.VIEW_TYPE_LOCATION) {
            Location location = mAdapter.getData().get(position);
            LocaleManager.INSTANCE.initLocale(location.locale);
            ContextUtil.startActivity(this, HomeActivity.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
            finish();
        }
    }

    @Override
    public void onProceed() {
        // SDK setup runs only here, after the user agrees, and is followed by the token
        // registration that onCreate skipped.
        App.initUmengAndPushSdk(getApplicationContext());
        UserManager.autoRegisterTokenToAppServer();
    }

    @Override
    public void onRejected() {
        finish();
    }

    static class LocationAdapter extends AbsViewHolderAdapter<Location> {
        public static final int VIEW_TYPE_LOCATION = 0;
        public static final int VIEW_TYPE_LOGO_TOP = 1;

        LayoutInflater mInflater;

        int itemMeasureHeight;

        public LocationAdapter(Context context, int itemMeasureHeight) {
            super(context, R.layout.item_grid_location);
            mInflater = LayoutInflater.from(context);
            this.itemMeasureHeight = itemMeasureHeight;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Captured before convertView is replaced, so the fixed height goes only onto freshly
            // created views and not onto recycled ones that already have it.
            boolean initializedConvertView = convertView == null;
            if (getItemViewType(position) == VIEW_TYPE_LOGO_TOP) {
                // use exclusive view
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.item_grid_location_logo, parent, false);
                }
            } else {
                convertView = super.getView(position, convertView, parent);
            }
            if (initializedConvertView && convertView != null) {
                convertView.getLayoutParams().height = itemMeasureHeight;
            }
            return convertView;
        }

        @Override
        protected void bindData(int position, Location location) {
            TitlableImageView itemView = getViewFromHolder(R.id.location_item);
            itemView.getImageView().setImageResource(location.iconResId);
            itemView.setTitle(location.title);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? VIEW_TYPE_LOGO_TOP : VIEW_TYPE_LOCATION;
        }

        @Override
        public int getViewTypeCount() {
            // Two view types make the list recycle logo and location views separately, so a logo
            // view is never handed to a location position.
            return 2;
        }
    }
}
