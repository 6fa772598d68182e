/*
 * Shows the settings as a list in which each row has its own layout, built by an inner adapter
 * that also holds references to the version row's views. Row clicks are dispatched by the layout
 * id stored as each row's tag, while the language and push toggles are handled by the public click
 * methods that take the tapped view. Toggling push, clearing the image cache or receiving a
 * new-version event refreshes the list or updates the version row in place. Switching language
 * posts a finish event and restarts the home screen.
 */
package com.renteria.android.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.event.ActivityFinishEvent;
import com.renteria.android.event.NewVersionEvent;
import com.renteria.android.service.UpgradeService;
import com.renteria.android.type.Locale;
import com.renteria.android.ui.fragment.dialog.SimpleMessageDialog;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.utils.LocaleManager;
import com.renteria.android.utils.PackageInfoUtil;
import com.renteria.android.utils.StorageUtils;
import com.renteria.android.utils.StringUtil;
import com.renteria.android.utils.UserManager;
import com.nostra13.universalimageloader.core.ImageLoader;

// 设置界面
public class SettingActivity extends BackableTitleBarActivity
        implements AdapterView.OnItemClickListener {

    SettingAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ListView lv = findViewById(R.id.setting_list);
        lv.setOnItemClickListener(this);
        // The adapter is kept in a field so click handlers and events can refresh it.
        lv.setAdapter(mAdapter = new SettingAdapter(this));
    }

    /**
     * Checked selects English; unchecked returns to the locale the app started with. The finish
     * event is posted and home is restarted in a new task with clear-top, then this screen closes.
     */
    public void onLanguageSwitchBtnClick(View target) {
        CompoundButton languageToggle = (CompoundButton)target;
        LocaleManager.INSTANCE.setCurrentLocale(
                languageToggle.isChecked() ? Locale.en : LocaleManager.INSTANCE.getInitLocale());
        App.publishEvent(new ActivityFinishEvent());
        ContextUtil.startActivity(this, HomeActivity.class,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        finish();
    }

    /**
     * Flips the push state through the JPush client and UserManager, then redraws the list so the
     * push toggle shows UserManager.isPushOpen().
     */
    public void onTogglePushBtnClick(View target) {
        if (UserManager.isPushOpen()) {
            JPushInterface.stopPush(this);
            UserManager.updatePushState(true);
        } else {
            JPushInterface.resumePush(this);
            UserManager.updatePushState(false);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Each row's tag is the boxed layout id set in getView, so equals against the int constant
     * compares layout ids. The language, push and any other unlisted rows do nothing here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Object tag = view.getTag();
        if (tag.equals(R.layout.item_setting_clear_cache)) {
            onClearCache();
        } else if (tag.equals(R.layout.item_setting_help)) {
            onSettingHelp();
        } else if (tag.equals(R.layout.item_setting_new_version)) {
            onCheckNewVersion();
        } else if (tag.equals(R.layout.item_setting_select_country)) {
            onSelectCountry();
        } else if (tag.equals(R.layout.item_setting_privacy)) {
            onSettingPrivacy();
        }
    }

    /**
     * Asks for confirmation first. On confirm, the image loader's disk cache is cleared and the
     * list is redrawn so the cache-size row is recomputed.
     */
    private void onClearCache() {
        SimpleMessageDialog.show(getSupportFragmentManager(),
                getString(R.string.format_dialog_clear_cache),
                new Runnable() {
                    @Override
                    public void run() {
                        ImageLoader.getInstance().getDiskCache().clear();
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    private void onSettingHelp() {
        ContextUtil.startActivity(this, HelpActivity.class);
    }

    private void onSettingPrivacy() {
        ContextUtil.startActivity(this, PrivacyActivity.class);
    }

    /**
     * Closes settings after opening the country chooser.
     */
    private void onSelectCountry() {
        ContextUtil.startActivity(this, LocationChooseActivity.class);
        finish();
    }

    private void onCheckNewVersion() {
        UpgradeService.checkNewVersion(this, false);
    }

    /**
     * A null event, or one without a new version, hides the indicator and shows the installed
     * version name; otherwise the indicator appears with the new version string. The version row
     * must already be built, because the adapter writes into its views.
     */
    public void onEvent(NewVersionEvent info) {
        if (info != null && info.hasNewVersion()) {
            mAdapter.updateNewVersionState(true, info.info.version);
        } else {
            mAdapter.updateNewVersionState(false, null);
        }
    }

    /**
     * Maps list positions to row layouts and inflates a fresh view for every row, without reusing
     * convertView. It keeps the version row's views so updateNewVersionState can change them after
     * that row is built.
     */
    class SettingAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        TextView currentVersion;
        View newVersionIndicator;
        Locale locale;

        public SettingAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            locale = LocaleManager.INSTANCE.getCurrentLocale();
        }

        /**
         * The language row must stay first: when it is hidden, getCount drops one and getView
         * shifts every position by one to skip index 0.
         */
        int[] layoutResArr = {
                R.layout.item_setting_locate_language,
                R.layout.item_setting_select_country,
                R.layout.item_setting_new_version,
                R.layout.item_setting_clear_cache,
                R.layout.item_setting_help,
                R.layout.item_setting_push_switch,
                R.layout.item_setting_privacy
        };

        @Override
        public int getCount() {
            // For an initial locale of cn or tw, all 7 rows show; otherwise 6 rows show, and
            // positions 0 to 5 map to indices 1 to 6.
            return isShowLanguageItem() ? layoutResArr.length : layoutResArr.length - 1;
        }

        boolean isShowLanguageItem() {
            Locale initLocale = LocaleManager.INSTANCE.getInitLocale();
            return initLocale == Locale.cn || initLocale == Locale.tw;
        }

        /**
         * Rows carry no data items; clicks go by the view tag instead.
         */
        @Override
        public Object getItem(int position) {
            throw new UnsupportedOperationException();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Each row gets its own view type, so no two rows share a recycled view; positions stay
         * below the array length in both row counts.
         */
        @Override
        public int getViewTypeCount() {
            return layoutResArr.length;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Example: without the language row, position 0 gives index 1, the country row.
            int type = isShowLanguageItem() ? position : position + 1;
            int layoutRes = layoutResArr[type];
            View view = mInflater.inflate(layoutRes, parent, false);
            // This tag is what onItemClick dispatches on.
            view.setTag(Integer.valueOf(layoutRes));
            switch (layoutRes) {
                case R.layout.item_setting_clear_cache:
                    TextView cacheSizeText = view.findViewById(R.id.cache_size_text);
                    cacheSizeText.setText(getFormattedCacheSize());
                    break;
                case R.layout.item_setting_locate_language:
                    CompoundButton languageToggle = view.findViewById(R.id.toggle_language);
                    languageToggle.setChecked(LocaleManager.INSTANCE.getCurrentLocale() == Locale.en);
                    break;
                case R.layout.item_setting_push_switch:
                    CompoundButton pushToggle = view.findViewById(R.id.toggle_push);
                    pushToggle.setChecked(UserManager.isPushOpen());
                    break;
                case R.layout.item_setting_new_version:
                    currentVersion = view.findViewById(R.id.current_version);
                    currentVersion.setText(PackageInfoUtil.getVersionName(view.getContext()));
                    newVersionIndicator = view.findViewById(R.id.new_version_indicator);
                    // Applies a new-version event that was already posted as sticky, or the
                    // no-update state when there is none, as soon as the version views exist.
                    onEvent(getEventBus().getStickyEvent(NewVersionEvent.class));
                    break;
            }
            return view;
        }

        public String getFormattedCacheSize() {
            return StringUtil.formatFileSize(StorageUtils.getImageFileSize(
                    ImageLoader.getInstance().getDiskCache().getDirectory()));
        }

        public void updateNewVersionState(boolean hasNewVersion, String version) {
            newVersionIndicator.setVisibility(hasNewVersion ? View.VISIBLE : View.INVISIBLE);
            // An empty or null version falls back to the installed version name.
            currentVersion.setText(TextUtils.isEmpty(version)
                    ? PackageInfoUtil.getVersionName(mInflater.getContext()) : version);
        }
    }
}
