/*
 * Shows inspirations in a grid and filters them by scene. requestData fetches the list through a
 * cache-aware handler, which shows any cached copy and then the network result, each time storing
 * the full list in mOriginData. A SceneSelectedEvent from the EventBus narrows the grid to entries
 * whose scene matches, and a tap opens the detail screen on whatever list is showing.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.Inspiration;
import com.renteria.android.event.SceneSelectedEvent;
import com.renteria.android.net.CacheLoadResponseHandler;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.InspirationListResponse;
import com.renteria.android.ui.InspirationDetailActivity;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.widget.AbsViewHolderAdapter;
import com.renteria.android.widget.view.TitlableImageView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class InspirationGridFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    GridView mInspirationGrid;
    InspirationAdapter mAdapter;
    /**
     * The last scene applied, or null while the full list shows; it is compared ignoring case, so
     * the same scene is not filtered twice.
     */
    String mCurrentScene;

    /**
     * The full unfiltered list that every scene filter starts from, so changing scenes never
     * filters a list that is already filtered.
     */
    List<Inspiration> mOriginData;

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_inspiration_grid;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mInspirationGrid = findViewById(R.id.scene_grid);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mInspirationGrid);
        mInspirationGrid.setOnItemClickListener(this);

        mAdapter = new InspirationAdapter(getContext());
        mInspirationGrid.setAdapter(mAdapter);
        // 没有选定 scene 前原始的列表
        mOriginData = new ArrayList<>();

        requestData();
    }

    void requestData() {
        Request.queryInspirationProductList(getContext(), new CacheLoadResponseHandler<InspirationListResponse, Inspiration[]>() {

            @Override
            public void onLoadCache(Inspiration[] data) {
                super.onLoadCache(data);
                InspirationGridFragment.this.mAdapter.update(mOriginData = Arrays.asList(data));
                // The grid is unfiltered again, so a scene picked before applies anew.
                mCurrentScene = null;
            }

            @Override
            public void onParseSuccess(InspirationListResponse data, String responseJSON) {
                // A failed response shows its message and leaves the grid as it was; a success
                // without content or lists also leaves it unchanged.
                if (data.isSuccess()) {
                    if (data.content != null && data.content.lists != null) {
                        // 查询全部数据
                        InspirationGridFragment.this.mAdapter.update(mOriginData = Arrays.asList(data.content.lists));
                        mCurrentScene = null;
                    }
                } else {
                    App.showShortToast(data.msg);
                }
            }

            @Override
            public String getCacheKey() {
                // A fixed key under which the response is cached and found again on the next
                // request.
                return "queryInspirationProductList";
            }
        });
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Passes the adapter's current list, not mOriginData, so the position indexes the filtered
        // entries the user sees.
        InspirationDetailActivity.start(getContext(), mAdapter.getData(), position);
    }

    public void onEvent(SceneSelectedEvent sceneSelectedEvent) {
        updateAdapterByScene(sceneSelectedEvent.scene);
    }

    private void updateAdapterByScene(String scene) {
        // equalsIgnoreCase against a null mCurrentScene returns false, so the first event always
        // filters; a repeated scene, such as Kitchen after kitchen, returns early.
        if (scene.equalsIgnoreCase(mCurrentScene)) {
            return;
        }

        mCurrentScene = scene;
        final ArrayList<Inspiration> sceneData = new ArrayList<>();
        // Filtering keeps the original order, and a scene that matches nothing leaves the grid
        // empty.
        for (Inspiration inspiration : mOriginData) {
            if (scene.equalsIgnoreCase(inspiration.inspiration)) {
                sceneData.add(inspiration);
            }
        }

        mAdapter.update(sceneData);
    }

    @Override
    protected boolean registerEventBus() {
        return true;
    }

    static class InspirationAdapter extends AbsViewHolderAdapter<Inspiration> {

        public InspirationAdapter(Context context) {
            super(context, R.layout.item_grid_inspiration);
        }

        @Override
        protected void bindData(int position, Inspiration data) {
            TitlableImageView imageView = getViewFromHolder(R.id.inspiration_item);
            imageView.displayImage(data.getCover());
            imageView.setTitle(data.getTitle());
        }
    }
}
