/*
 * Builds the home screen grid: series records parsed from a JSON string resource are keyed by id,
 * then every HomeSeriesView in the inflated layout gets its cover, title and click listener from
 * the record whose id equals the view's tag. Clicks route by tag to a custom graphics screen, to a
 * dialog for a fixed group of series, or to a single-series download dialog.
 */
package com.renteria.android.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.renteria.android.R;
import com.renteria.android.bean.HomeSeries;
import com.renteria.android.ui.CustomGraphicsActivity;
import com.renteria.android.ui.fragment.dialog.SeriesCollectionProductDownloadDialog;
import com.renteria.android.ui.fragment.dialog.SeriesProductDownloadDialog;
import com.renteria.android.utils.LocaleManager;
import com.renteria.android.widget.view.HomeSeriesView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeGridFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Filled in onViewCreated before the view walk, and both the walk and onClick read it; if an
     * id appears twice in the JSON, the last record wins.
     */
    HashMap<String, HomeSeries> mHomeSeriesData;

    @Override
    int getFragmentLayoutRes() {
        // 根据 locale 设置不同的布局文件
        final String locale = LocaleManager.INSTANCE.getInitLocale().name();
        int layoutRes = R.layout.fragment_home_grid;
        try {
            // getIdentifier returns 0 when no layout has that name, and the check below turns that
            // into the default; for example, a locale named EN looks for fragment_home_grid_EN.
            layoutRes = getResources().getIdentifier("fragment_home_grid_" + locale, "layout", "com.renteria.android");
            if (layoutRes <= 0) {
                layoutRes = R.layout.fragment_home_grid;
            }
        } catch (Exception e) {
        }
        return layoutRes;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 从字符串资源载入系列数据
        mHomeSeriesData = new HashMap<>();
        final String data = getString(R.string.home_series);
        Gson gson = new Gson();
        Type type = new TypeToken<ArrayList<HomeSeries>>() {
        }.getType();
        // The JSON must be an array of HomeSeries objects; the TypeToken keeps the ArrayList
        // element type, which generics erase at runtime.
        ArrayList<HomeSeries> homeSeries = gson.fromJson(data, type);
        for (HomeSeries series : homeSeries) {
            mHomeSeriesData.put(series.id, series);
        }
        // 初始化可点击的 View 并绑定事件。
        setTargetViewClickListener(view);
    }

    // 递归遍历整个view tree，设置可点击的View的 onClick 事件并且统一为其设置封面图和标题。
    private void setTargetViewClickListener(View view) {
        // A matching view is not searched further, so a HomeSeriesView nested inside another is
        // never reached; every matching view must carry a non-null tag.
        if (view instanceof HomeSeriesView) {
            view.setOnClickListener(this);

            final String id = view.getTag().toString();
            final HomeSeries series = mHomeSeriesData.get(id);
            if (series != null) {
                HomeSeriesView seriesView = (HomeSeriesView) view;

                seriesView.getImageView().setImageResource(series.getRawResId());
                // INVISIBLE still takes layout space, unlike GONE.
                seriesView.setTitleVisibility(series.isNoTitle() ? View.INVISIBLE : View.VISIBLE);
                seriesView.setTitle(series.name);
            } else {
                Log.e("@@@", "id [" + id + "], not found.");
            }

        } else if (view instanceof ViewGroup) {
            final ViewGroup viewGroup = (ViewGroup) view;
            final int childCount = viewGroup.getChildCount();
            for (int i = 0; i < childCount; i++) {
                setTargetViewClickListener(viewGroup.getChildAt(i));
            }
        }
    }

    @Override
    public void onClick(View v) {
        final String id = (String) v.getTag();
        // Only the tags 18 and 26 open CustomGraphicsActivity, and only when their record exists;
        // all other tags go to the dialogs.
        if ("18".equals(id) || "26".equals(id)) {
            final HomeSeries series = mHomeSeriesData.get(id);
            if (series != null) {
                CustomGraphicsActivity.start(getActivity(), series);
            }
        } else if ("x_cn".equalsIgnoreCase(id)) {
            // The group dialog gets the group's own record plus the member records in this order;
            // an id with no entry in the map adds null to the list.
            final ArrayList<HomeSeries> homeSeries = new ArrayList<>(4);
            homeSeries.add(mHomeSeriesData.get("34"));
            homeSeries.add(mHomeSeriesData.get("37"));
            homeSeries.add(mHomeSeriesData.get("38"));

            SeriesCollectionProductDownloadDialog.show(getChildFragmentManager(), mHomeSeriesData.get(id), homeSeries);
        } else if ("x_hk".equalsIgnoreCase(id)) {
            final ArrayList<HomeSeries> homeSeries = new ArrayList<>(4);
            homeSeries.add(mHomeSeriesData.get("39"));
            homeSeries.add(mHomeSeriesData.get("40"));
            homeSeries.add(mHomeSeriesData.get("35"));
            homeSeries.add(mHomeSeriesData.get("42"));
            SeriesCollectionProductDownloadDialog.show(getChildFragmentManager(), mHomeSeriesData.get(id), homeSeries);
        } else {
            // Any other tag opens the single-series dialog with its record, which is null if the
            // tag has no entry.
            SeriesProductDownloadDialog.show(getChildFragmentManager(), mHomeSeriesData.get(id));
        }
    }
}
