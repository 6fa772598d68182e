/*
 * Shows the result of an image recognition: a thumbnail of the uploaded image, the colour tabs
 * returned by the server, and product and case tabs hosted as child fragments. The image bytes
 * come from the arguments; they are decoded for the thumbnail and uploaded through
 * Request.queryRecognitionResult. A custom Gson deserializer then attaches each colour's category
 * object. Choosing a colour sets mTabData, which both child fragments read back through
 * getProducts and getInspirations when switchTab adds or refreshes them. The hosting
 * RecognitionActivity is told when the view is created and when it is destroyed.
 */
package com.renteria.android.ui.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.Inspiration;
import com.renteria.android.bean.Product;
import com.renteria.android.event.SceneSelectedEvent;
import com.renteria.android.net.BaseResponseHandler;
import com.renteria.android.net.parser.ResponseParser;
import com.renteria.android.net.request.Request;
import com.renteria.android.net.response.RecognitionResponse;
import com.renteria.android.type.Locale;
import com.renteria.android.ui.RecognitionActivity;
import com.renteria.android.utils.LocaleManager;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import de.hdodenhof.circleimageview.CircleImageView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * <pre>
 *
 * 物体识别界面Fragment
 *
 * </pre>
 *
 */
public class RecognitionResultFragment extends BaseFragment {

    /**
     * Argument key for the image bytes. It is required, because onViewCreated decodes the bytes
     * without a null check.
     */
    public static final String ARG_IMAGE_DATA = "ARG_IMAGE_DATA";

    /**
     * The raw image bytes, used both for the thumbnail and for the upload.
     */
    byte[] mData;
    /**
     * Colour categories from the last successful response; index i matches colour tab i.
     */
    ArrayList<RecognitionResponse.ColorCat> mTabDatas = new ArrayList<>();
    /**
     * Category of the selected colour. It is null before the first response or when the list is
     * empty, and then both getters return empty lists.
     */
    RecognitionResponse.Cat mTabData;

    MagicIndicator mColorTabs;
    CompoundButton mTabProduct;
    CompoundButton mTabCase;

    RecProductFragment.IndicatorAdapter mColorTabIndAdapter;

    /**
     * Child fragments created lazily by switchTab: slot 0 holds products and slot 1 holds
     * inspirations. Each slot stays null until its tab is first shown.
     */
    Fragment[] tabFragments = new Fragment[2];

    @Override
    protected boolean debugLifecycle() {
        return true;
    }

    @Override
    protected boolean registerEventBus() {
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ((RecognitionActivity)requireActivity()).onResultFragmentRaised();

        Bundle args = getArguments();
        // The arguments must hold ARG_IMAGE_DATA; if the array is absent, mData is null and the
        // decode below throws.
        assert args != null;
        mData = args.getByteArray(ARG_IMAGE_DATA);

        CircleImageView thumbnail = findViewById(R.id.thumbnail);
        Bitmap bitmap = BitmapFactory.decodeByteArray(mData, 0, mData.length);
        thumbnail.setImageBitmap(bitmap);

        // Pops this fragment at once, which tears down its view and so reaches onDestroyView.
        findViewById(R.id.closeBtn).setOnClickListener(v-> getFragmentManager().popBackStackImmediate());

        mColorTabs = findViewById(R.id.colorTab);
        // 默认隐藏。请求到结果了再显示
        mColorTabs.setVisibility(View.INVISIBLE);
        CommonNavigator navigator = new CommonNavigator(getContext());
        navigator.setLeftPadding(getResources().getDimensionPixelOffset(R.dimen.indicator_default_paddingRight));
        navigator.setRightPadding(getResources().getDimensionPixelOffset(R.dimen.indicator_default_paddingRight));
        navigator.setScrollPivotX(0.35f);

        // Selecting a colour reruns updateColorTabs on the stored list. This rebuilds the same
        // titles and picks the category at pos.
        mColorTabIndAdapter = new RecProductFragment.IndicatorAdapter() {
            @Override
            void onItemSelected(int pos) {
                mColorTabs.onPageSelected(pos);
                updateColorTabs(mTabDatas, pos);
            }
        };
        navigator.setAdapter(mColorTabIndAdapter);
        mColorTabs.setNavigator(navigator);

        mTabProduct = findViewById(R.id.tabProduct);
        mTabCase = findViewById(R.id.tabCase);

        // Only the product button has a listener: checked means products and unchecked means
        // cases. Each branch restyles both buttons before swapping the child fragment, so the case
        // button counts as chosen whenever the product button is not checked.
        mTabProduct.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                updateTabForChecked(buttonView);
                updateTabForUnchecked(mTabCase);
                switchTab(0);
            } else {
                updateTabForChecked(mTabCase);
                updateTabForUnchecked(buttonView);
                switchTab(1);
            }
        });

        // The request runs once for each view creation, and the colour strip stays invisible until
        // a successful response arrives.
        requestData();

    }

    /**
     * Pairs with the onResultFragmentRaised call made in onViewCreated.
     */
    @Override
    public void onDestroyView() {
        ((RecognitionActivity) requireActivity()).onResultFragmentPop();
        super.onDestroyView();
    }

    /**
     * The active content tab is drawn at 18sp bold and the inactive one at 16sp normal.
     */
    private void updateTabForChecked(CompoundButton button) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
    }

    private void updateTabForUnchecked(CompoundButton button) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        button.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
    }

    /**
     * On a failure or empty result only a toast is shown, so the colour tabs stay hidden and no
     * child fragment is added.
     */
    public void requestData() {
        Request.queryRecognitionResult(getContext(), mData,
                new BaseResponseHandler<RecognitionResponse>() {
                    @Override
                    public ResponseParser<RecognitionResponse> getResponseParser() {
                        return new RecResponseParser();
                    }

                    @Override
                    public void onParseSuccess(RecognitionResponse response, String responseString) {
                        // A failed result or missing data shows the server message and leaves the
                        // screen unchanged.
                        if (!response.isSuccess() || response.data == null) {
                            App.showShortToast(response.msg);
                            return;
                        }

                        Request.traceBehavior(RecognitionResultFragment.this.getContext(), "uploadPhotoPic");
                        // A null cats list becomes an empty list. updateColorTabs then still runs,
                        // showing an empty strip and an empty product tab.
                        mTabDatas = response.data.cats == null ?
                                new ArrayList<>(0) : response.data.cats;

                        updateColorTabs(mTabDatas, 0);
                    }
                });
    }

    /**
     * Builds the localised titles: the cn locale uses zhName, tw uses twName, and any other locale
     * uses name. Example: under tw with colours X and Y, the tabs read X.twName and Y.twName. It
     * then shows the strip, takes the category at pos, and forces the product tab.
     */
    private void updateColorTabs(ArrayList<RecognitionResponse.ColorCat> cats, int pos) {
        Locale locale = LocaleManager.INSTANCE.getCurrentLocale();
        List<String> tags = new ArrayList<>();
        for (RecognitionResponse.ColorCat cat : cats) {
            if (locale == Locale.cn) {
                tags.add(cat.zhName);
            } else if (locale == Locale.tw) {
                tags.add(cat.twName);
            } else {
                tags.add(cat.name);
            }
        }

        mColorTabIndAdapter.update(tags);
        mColorTabs.setVisibility(View.VISIBLE);

        // pos is either 0 or a tab index taken from this same list; the selected colour's cat may
        // itself be null when the response had no object for it.
        mTabData = cats.isEmpty() ? null : cats.get(pos).cat;
        // Every colour change returns to the product tab, whichever content tab was showing.
        // Checking the product tab switches through its listener and unchecks the case tab.
        if (mTabProduct.isChecked()) {
            switchTab(0);
        } else {
            mTabProduct.setChecked(true);
        }
    }

    /**
     * Shows one child and hides the other in a single transaction. The first visit adds a new
     * fragment to R.id.pager, and that fragment loads its data in its own onViewCreated. Later
     * visits call updateData before show, so the child reflects the current mTabData. Example:
     * calling switchTab(0) twice first adds the product fragment, then refreshes and shows it.
     */
    protected void switchTab(int position) {
        RecProductFragment productFragment = (RecProductFragment) tabFragments[0];
        InspirationFragment inspirationFragment = (InspirationFragment) tabFragments[1];

        FragmentTransaction fragmentTransaction = getChildFragmentManager().beginTransaction();
        if (position == 0) {
            if (inspirationFragment != null) {
                fragmentTransaction.hide(inspirationFragment);
            }
            if (productFragment == null) {
                productFragment = RecProductFragment.newInstance();
                fragmentTransaction.add(R.id.pager, productFragment);
                tabFragments[0] = productFragment;
            } else {
                productFragment.updateData();
                fragmentTransaction.show(productFragment);
            }
        } else {
            if (productFragment != null) {
                fragmentTransaction.hide(productFragment);
            }
            if (inspirationFragment == null) {
                inspirationFragment = InspirationFragment.newInstance();
                fragmentTransaction.add(R.id.pager, inspirationFragment);
                tabFragments[1] = inspirationFragment;
            } else {
                inspirationFragment.updateData();
                fragmentTransaction.show(inspirationFragment);
            }
        }

        // Allowing state loss lets a network callback switch tabs even after the state has been
        // saved, at the cost that the change may not be restored.
        fragmentTransaction.commitAllowingStateLoss();
    }


    /**
     * Read by RecProductFragment.updateData. It returns the selected colour's products, or an
     * empty list when no colour category is set.
     */
    public ArrayList<Product> getProducts() {
        if (mTabData == null) {
            return new ArrayList<>(0);
        }
        return mTabData.getProducts();
    }

    public ArrayList<Inspiration> getInspirations() {
        if (mTabData == null) {
            return new ArrayList<>(0);
        }
        return mTabData.getCases();
    }

    /**
     * Inspiration grid fed by the parent rather than by its own request: requestData is redirected
     * to updateData.
     */
    public static class InspirationFragment extends InspirationGridFragment {

        static InspirationFragment newInstance() {
            return new InspirationFragment();
        }

        @Override
        void requestData() {
            updateData();
        }

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Inspiration inspiration = mAdapter.getItem(position);
            Request.traceProductBehavior(getContext(), "clickInspiration", inspiration.id);
            super.onItemClick(parent, view, position, id);
        }

        public void updateData() {
            RecognitionResultFragment parent = (RecognitionResultFragment) getParentFragment();
            if (parent == null) {
                // Without a parent the grid is cleared by update(null).
                mAdapter.update(null);
                return;
            }

            ArrayList<Inspiration> inspirations = parent.getInspirations();
            mAdapter.update(inspirations);
        }

        /**
         * Overridden so that scene selections from the scene menu do not change this grid.
         */
        @Override
        public void onEvent(SceneSelectedEvent event) {
            // DO NOTHING
        }
    }

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_recognition_result;
    }


    /**
     * recGson carries the custom ColorCats deserializer for the whole response, and plain gson
     * parses the colour list and each category inside it.
     */
    public static class RecResponseParser implements ResponseParser<RecognitionResponse> {

        static Gson recGson = new GsonBuilder()
                .registerTypeAdapter(RecognitionResponse.ColorCats.class,
                        new ColorCatsAdapter())
                .create();
        static Gson gson = new Gson();

        @Override
        public RecognitionResponse parse(String src, Type type) {
            return recGson.fromJson(src, type);
        }

        /**
         * The JSON object holds a "color" array plus one property for each colour, keyed by that
         * colour's name. Example: {"color":[{"name":"red"},{"name":"blue"}],"red":{...}} gives two
         * ColorCat entries; red gets its Cat, and blue's cat is never assigned because no "blue"
         * key exists. Keys that no colour names are ignored.
         */
        static class ColorCatsAdapter implements JsonDeserializer<RecognitionResponse.ColorCats> {

            @Override
            public RecognitionResponse.ColorCats deserialize(JsonElement json, Type typeOfT,
                                                             JsonDeserializationContext context)
                    throws JsonParseException {

                JsonObject jsonObject = json.getAsJsonObject();

                RecognitionResponse.ColorCats catsList = new RecognitionResponse.ColorCats();

                ArrayList<RecognitionResponse.ColorCat> colorList;
                if (!jsonObject.has("color")) {
                    colorList = new ArrayList<>(0);
                } else {
                    // remove both reads the array and takes it out of the object, so the later
                    // lookups by colour name see only category entries.
                    colorList = gson.fromJson(jsonObject.remove("color").toString(),
                            new TypeToken<ArrayList<RecognitionResponse.ColorCat>>() {
                            }.getType());
                }

                for (RecognitionResponse.ColorCat color : colorList) {
                    JsonElement catElement = jsonObject.get(color.name);
                    // Keys that are missing, JSON null or not objects are skipped, leaving that
                    // colour's cat as Gson produced it.
                    if (catElement == null || catElement.isJsonNull()) {
                        continue;
                    }
                    if (!catElement.isJsonObject()) {
                        continue;
                    }

                    color.cat = gson.fromJson(catElement.toString(), RecognitionResponse.Cat.class);
                }

                catsList.cats = colorList;

                return catsList;
            }
        }
    }
}
