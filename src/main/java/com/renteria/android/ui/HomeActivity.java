/*
 * Home screen built on the tabbed base layout. It wires the search bar to open the search screen,
 * starts a version check, and consumes any pending new-product push event so it can jump straight
 * to that series. Back key presses go first to an exit detector and reach the default handling
 * only when the detector does not consume them.
 */
package com.renteria.android.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.renteria.android.R;
import com.renteria.android.event.PushMsgEvents;
import com.renteria.android.service.UpgradeService;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.utils.KeyBackExitActionDetector;
import com.renteria.android.widget.view.SearchBarView;

public class HomeActivity extends HomeBaseTabActivity {

    private SearchBarView mSearchBar;
    private KeyBackExitActionDetector mKeyBackExitActionDetector;

    public HomeActivity() {
        mKeyBackExitActionDetector = new KeyBackExitActionDetector();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mSearchBar = findViewById(R.id.searchbar);
        mSearchBar.setOnSearchBarActionListener(new SearchBarView.SimpleSearchBarActionListener() {
            @Override
            public void onSearchBarClick() {
                toSearchActivity();
            }
        });

        UpgradeService.checkNewVersion(this, true);
        processPushMsg();
    }

    @Override
    public boolean isAutoRegisterEventBus() {
        return false;
    }

    private void processPushMsg() {
        // Removing the sticky event, rather than only reading it, means the push is acted on once,
        // so a later recreation of this screen will not reopen the same series.
        PushMsgEvents.NewProductEvent event = getEventBus().removeStickyEvent(PushMsgEvents.NewProductEvent.class);
        if (event != null && !TextUtils.isEmpty(event.seriesId)) {
            SeriesProductLookUpActivity.start(this, event.seriesId);
        }
    }

    private void toSearchActivity() {
        ContextUtil.startActivity(this, SearchActivity.class);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Short-circuit order matters: the detector sees every key first, and super runs only when
        // the detector returns false.
        return mKeyBackExitActionDetector.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }
}
