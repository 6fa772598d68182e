/*
 * Lists the inspiration scenes from one string array and, on tap, publishes the entry at the same
 * position in a parallel standard array as a SceneSelectedEvent. The close button posts a
 * CloseSceneMenuListEvent on the fragment's event bus.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckedTextView;
import android.widget.ListView;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.event.CloseSceneMenuListEvent;
import com.renteria.android.event.SceneSelectedEvent;
import com.renteria.android.utils.ImageLoaderUtil;
import com.renteria.android.widget.AbsViewHolderAdapter;

import java.util.Arrays;

/**
 * <pre>
 *
 * 灵感圈风格菜单切换
 *
 * </pre>
 *
 */
public class SceneMenuListFragment extends BaseFragment implements AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener {

    /**
     * Read once, when the class initialises, through the application's resources. Clicks index it
     * by list position, so it needs at least as many entries as the displayed array.
     */
    private static final String[] STANDARD_SCENE_ARRAY = App.getInstance().getResources().getStringArray(
            R.array.standard_inspiration_scene_menu_list);

    ListView mSceneMenuList;
    SceneMenuAdapter mAdapter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        findViewById(R.id.close_menu_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCloseMenuBtnClick();
            }
        });

        mSceneMenuList = findViewById(R.id.scene_menu_list);
        ImageLoaderUtil.registerListViewImageLoadingBehavior(mSceneMenuList);

        mAdapter = new SceneMenuAdapter(getContext());
        mSceneMenuList.setAdapter(mAdapter);
        mSceneMenuList.setOnItemClickListener(this);
        mSceneMenuList.setOnItemSelectedListener(this);

        // These are the display titles, and row i maps to STANDARD_SCENE_ARRAY[i] when tapped.
        String[] array = getResources().getStringArray(R.array.inspiration_scene_menu_list);
        mAdapter.update(Arrays.asList(array));

    }

    private void onCloseMenuBtnClick() {
        getEventBus().post(new CloseSceneMenuListEvent());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String selectedData = STANDARD_SCENE_ARRAY[position];
        App.publishEvent(new SceneSelectedEvent(selectedData));
    }

    /**
     * A selection change rebinds every row, so the check marks follow the selected row.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // DO NOTHING

    }

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_scene_menu_list;
    }

    static class SceneMenuAdapter extends AbsViewHolderAdapter<String> {
        public SceneMenuAdapter(Context context) {
            super(context, R.layout.item_list_scene_menu);
        }

        @Override
        protected void bindData(int position, String data) {
            CheckedTextView text = getViewFromHolder(R.id.scene_text);
            text.setText(data);
            // The check mark mirrors the selected flag of the row view currently being bound.
            text.setChecked(mCurrentConvertView.isSelected());

        }
    }
}
