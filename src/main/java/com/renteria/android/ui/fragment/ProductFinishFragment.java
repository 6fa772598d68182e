/*
 * Shows one product finish: the ProductFinish is read from the fragment arguments or from saved
 * state. Its picture goes into the banner, and HtmlDescBuilder turns its name and description into
 * tagged markup for DescHtmlText.
 */
package com.renteria.android.ui.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.renteria.android.R;
import com.renteria.android.bean.ProductFinish;
import com.renteria.android.widget.view.DescHtmlText;
import com.renteria.android.widget.view.ImageLoaderView;

public class ProductFinishFragment extends BaseFragment {

    private static final String EXTRA_KEY_FINISH = "EXTRA_KEY_FINISH";

    ProductFinish mFinish;

    ImageLoaderView mBanner;

    DescHtmlText mDescText;

    public static Fragment newInstance(ProductFinish finish) {
        final Bundle bundle = new Bundle();
        bundle.putSerializable(EXTRA_KEY_FINISH, finish);
        final Fragment f = new ProductFinishFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    int getFragmentLayoutRes() {
        return R.layout.fragment_product_finish_detail;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Arguments first, then saved state; if neither has the finish, nothing is bound, since
        // the lines below dereference mFinish.
        if (!restoreArgs(getArguments()) && !restoreArgs(savedInstanceState))
            return;

        mBanner = findViewById(R.id.finish_banner);
        mBanner.displayImage(mFinish.getPic());
        mDescText = findViewById(R.id.finish_desc);
        mDescText.setHtmlText(HtmlDescBuilder.build(getResources(), mFinish));
    }

    @Override
    boolean restoreArgs(Bundle args) {
        // True only when the bundle carries EXTRA_KEY_FINISH; a null bundle or one without the key
        // gets the base class result.
        if (args != null) {
            if (args.containsKey(EXTRA_KEY_FINISH)) {
                mFinish = (ProductFinish) args.getSerializable(EXTRA_KEY_FINISH);
                return true;
            }
        }
        return super.restoreArgs(args);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets restoreArgs recover the finish from saved state when the fragment is recreated.
        outState.putSerializable(EXTRA_KEY_FINISH, mFinish);
    }

    static class HtmlDescBuilder {

        /**
         * Output is the title, two breaks, then the description as content; e.g. name "Oak" gives
         * "<title>Oak&nbsp;</title><br><br><content>…</content>".
         */
        public static String build(Resources res, ProductFinish finish) {
            final StringBuilder sb = new StringBuilder();
            //! name
            sb
                    .append("<title>").append(finish.getName()).append(whiteSpace()).append("</title>").append(newLine())
                    .append(newLine()).append("<content>").append(finish.getDesc()).append("</content>");
            // Every "TM" in the name or description becomes the trademark sign.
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
