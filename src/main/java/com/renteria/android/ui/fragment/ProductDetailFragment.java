/*
 * Shows one product's detail page. The Product comes from the fragment arguments or from saved
 * state, and it then drives a banner, an operation bar, an optional download-site button and a
 * rich description. ProductDescBuilder turns the product into custom-tag markup for DescHtmlText.
 * FeatureImageGetter resolves that markup's img sources either to app drawables or to asset
 * bitmaps, caching them in a static map. The compare link in the markup is recognised by its text
 * in the click callback, so both use the same string resource, and share results arriving in
 * onEvent refresh the operation bar for this product only.
 */
package com.renteria.android.ui.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;

import com.renteria.android.App;
import com.renteria.android.R;
import com.renteria.android.bean.Product;
import com.renteria.android.bean.UserStatistic;
import com.renteria.android.event.SocailShareResultEvent;
import com.renteria.android.ui.ProductFinishActivity;
import com.renteria.android.utils.ContextUtil;
import com.renteria.android.widget.ProductOperationProxy;
import com.renteria.android.widget.view.DescHtmlText;
import com.renteria.android.widget.view.ProductThumbImageView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class ProductDetailFragment extends BaseFragment {

    /**
     * Key for the Product in both the arguments bundle and the saved-state bundle, so restoreArgs
     * can read either one.
     */
    private static final String EXTRA_KEY_PRODUCT = "product";

    Product mProduct;

    ProductThumbImageView mBanner;

    DescHtmlText mDescText;

    ProductOperationProxy mOperationProxy;

    View operationView;

    /**
     * The product goes into the arguments as a Serializable, so a fragment rebuilt by the system
     * gets the same product back.
     */
    public static Fragment newInstance(Product product) {
        final ProductDetailFragment fragment = new ProductDetailFragment();
        final Bundle args = new Bundle();
        args.putSerializable(EXTRA_KEY_PRODUCT, product);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_product_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments are tried first, then saved state; if neither holds the product and the base
        // class also answers false, nothing is bound, since every step below dereferences
        // mProduct.
        if (!restoreArgs(getArguments()) && !restoreArgs(savedInstanceState))
            return;

        final View visitDownLoadWebsite = findViewById(R.id.to_download_website_btn);
        // TextUtils.isEmpty treats both null and "" as empty; INVISIBLE keeps the button's space,
        // so the layout does not shift between products.
        visitDownLoadWebsite.setVisibility(TextUtils.isEmpty(mProduct.downloadWebsite) ? View.INVISIBLE : View.VISIBLE);
        visitDownLoadWebsite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onToDownloadWebsiteClick();
            }
        });
        operationView = findViewById(R.id.operation_view);
        // The proxy is built from operationView and mProduct, the same pair onEvent later passes
        // to update.
        mOperationProxy = new ProductOperationProxy(operationView, mProduct);
        mBanner = findViewById(R.id.product_banner);
        mBanner.getTitleView().setVisibility(View.GONE);
        mBanner.bindProduct(mProduct);

        mDescText = findViewById(R.id.product_desc);
        // Markup and image getter serve the same text, so every img source ProductDescBuilder
        // writes must be one FeatureImageGetter can resolve.
        mDescText.setHtmlText(ProductDescBuilder.build(getResources(), mProduct), new FeatureImageGetter());
        mDescText.setClickTextCallback(new DescHtmlText.ClickTextCallback() {
            @Override
            public void callback(String text) {
                // Matched case-insensitively against the string resource ProductDescBuilder puts
                // in the click_normal tag; any other clicked text is ignored.
                if (text.equalsIgnoreCase(getString(R.string.text_product_finishes_compare))) {
                    onFinishDetailLinkClick();
                }
            }
        });
        findViewById(R.id.zoom_out_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onZoomOutBtnClick();
            }
        });
    }

    @Override
    boolean restoreArgs(Bundle args) {
        // Answers true only when the bundle carries the product key; a null bundle or one without
        // the key gets the base class result.
        if (args != null) {
            if (args.containsKey(EXTRA_KEY_PRODUCT)) {
                mProduct = (Product) args.getSerializable(EXTRA_KEY_PRODUCT);
                return true;
            }
        }
        return super.restoreArgs(args);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored again here so restoreArgs(savedInstanceState) in onViewCreated can recover the
        // product.
        outState.putSerializable(EXTRA_KEY_PRODUCT, mProduct);
    }

    void onZoomOutBtnClick() {
        // Opens the image viewer for the product, then counts the view under TYPE_DETAIL_IMG.
        ImageLookUpFragment.show(getFragmentManager(), mProduct);
        UserStatistic.updateProductCount(mProduct, UserStatistic.TYPE_DETAIL_IMG);
    }

    private void onFinishDetailLinkClick() {
        ProductFinishActivity.start(getContext(), mProduct);
    }

    private void onToDownloadWebsiteClick() {
        ContextUtil.openUrl(getContext(), mProduct.downloadWebsite);
    }

    @Override
    protected boolean registerEventBus() {
        // Answers true; onEvent below only gets share results while the fragment is subscribed.
        return true;
    }

    public void onEvent(SocailShareResultEvent event) {
        if (!event.hasExtra()) {
            return;
        }
        Product product = null;
        if (event.extra instanceof Product) {
            product = (Product) event.extra;
        }
        // Events for other products, or whose extra is not a Product, are dropped; the match uses
        // Product.equals.
        if (product == null || !product.equals(mProduct)) {
            return;
        }
        mOperationProxy.update(operationView, mProduct);
    }

    /**
     * Turns img sources from the description markup into sized drawables. The sizes are read once
     * from App resources when the class is first used, and iconMap is static, so all instances
     * share one cache keyed by the source string.
     */
    static class FeatureImageGetter implements Html.ImageGetter {

        static int width = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.product_feature_icon_width);

        static int height = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.product_feature_icon_height);

        static int paddingLeft = App.getInstance().getResources().getDimensionPixelOffset(R.dimen.product_finish_icon_padding_left);

        static HashMap<String, WeakReference<Drawable>> iconMap = new HashMap<String, WeakReference<Drawable>>();

        @SuppressWarnings("all")
        @Override
        public Drawable getDrawable(String source) {
            final WeakReference<Drawable> ref = iconMap.get(source);
            // A stored entry is returned only when its reference reports isEnqueued(); in every
            // other case the drawable is built again and the map entry replaced.
            if (ref != null && ref.isEnqueued()) {
                return ref.get();
            }
            Drawable drawable;
            if (source.startsWith("res://")) {
                final String id = source.substring(6);
                final Context context = App.getInstance();
                final Resources res = context.getResources();
                final int resId = res.getIdentifier(id, "drawable", context.getPackageName());
                drawable = res.getDrawable(resId);
                // Keeps the intrinsic size but shifts the icon right by paddingLeft; e.g. a 40 px
                // wide icon with 8 px padding spans 8 to 48.
                drawable.setBounds(paddingLeft, 0, paddingLeft + drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            } else {
                String url = "assets://" + source;
                final ImageLoader imageLoader = ImageLoader.getInstance();
                Bitmap bitmap = imageLoader.loadImageSync(url);
                drawable = new BitmapDrawable(bitmap);
                // Asset icons are forced to the fixed feature icon size, whatever the bitmap's own
                // size.
                drawable.setBounds(0, 0, width, height);
            }
            iconMap.put(source, new WeakReference<>(drawable));
            return drawable;
        }
    }

    /**
     * Writes the description as custom tags (title, microtitle, subtitle, content, click_normal,
     * img) joined by <br> and &nbsp; entities; sections without data are left out.
     */
    static class ProductDescBuilder {

        public static String build(Resources res, Product product) {
            final StringBuilder sb = new StringBuilder();
            //! name
            sb
                    .append("<title>").append(product.getName()).append(whiteSpace()).append("</title>")
                    .append("<microtitle>").append(product.code).append("</microtitle>").append(newLine())
                    .append(newLine());
            {
                final Product.Finish finishes = product.finishes;
                if (finishes != null) {
                    final String[] finishArr = product.finishes.getFinishes();
                    if (finishArr != null && finishArr.length > 0) {
                        sb.append("<subtitle>").append(res.getString(R.string.subtitle_product_finishes)).append("</subtitle>")
                                .append(whiteSpace()).append(whiteSpace()).append(whiteSpace()).append(whiteSpace())
                                .append("<click_normal>").append(res.getString(R.string.text_product_finishes_compare)).append("</click_normal>")
                                .append("<img src='res://ic_finish_detail'/>");
                        sb.append(newLine());
                        for (String s : finishArr) {
                            sb.append("<content>").append(s).append("</content>")
                                    .append(whiteSpace()).append(whiteSpace());
                        }
                    }
                    // These two breaks are added whenever finishes is non-null, even if its array
                    // is null or empty.
                    sb.append(newLine()).append(newLine());
                }
            }
            {
                final Product.Thickness[] thicknessArr = product.getThickness();
                if (thicknessArr != null && thicknessArr.length > 0) {
                    sb.append("<subtitle>").append(res.getString(R.string.subtitle_product_thickness)).append("</subtitle>");
                    for (Product.Thickness thickness : thicknessArr) {
                        // Each thickness gets its own line: formatted type, three spaces,
                        // formatted name.
                        sb.append(newLine()).append("<content>")
                                .append(res.getString(R.string.format_product_thickness_type, thickness.type))
                                .append(whiteSpace()).append(whiteSpace()).append(whiteSpace())
                                .append(res.getString(R.string.format_product_thickness_name, thickness.getName()))
                                .append("</content>");
                    }
                    sb.append(newLine()).append(newLine());
                }
            }
            {
                String[] featureArr = product.getFeatures();
                if (featureArr != null && featureArr.length > 0) {
                    sb.append("<subtitle>").append(res.getString(R.string.subtitle_product_features)).append("</subtitle>");
                    // Icons are matched to features by index, so this array has to be at least as
                    // long as featureArr.
                    final String[] featureIconArr = product.getFeatureAssetIcons();
                    for (int i = 0; i < featureArr.length; i++) {
                        final String feature = featureArr[i];
                        // Each feature line has a fixed right.png marker and an icon under
                        // img/features, both loaded as assets by FeatureImageGetter, then the
                        // feature text.
                        sb.append(newLine()).append("<img src='img/right.png'/>").append(whiteSpace())
                                .append("<img src='img/features/" + featureIconArr[i] + ".png'/>").append(whiteSpace())
                                .append(whiteSpace())
                                .append("<content>").append(feature).append("</content>");
                    }
                }
            }
            // "TM" has no regex metacharacters, so every occurrence of the two capitals, anywhere
            // in the text, becomes the trademark sign.
            return sb.toString().replaceAll("TM", "™");
        }

        public static String whiteSpace() {
            return "&nbsp;";
        }

        public static void newLine(StringBuilder sb) {
            sb.append(newLine());
        }

        public static String newLine() {
            return "<br>";
        }
    }

}
