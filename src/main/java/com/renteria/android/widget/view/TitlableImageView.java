/*
 * A frame holding an image loaded from a URL and a title text view, both taken from an inflated
 * layout. Each constructor calls init, which subclasses extend to add views, and the layout can be
 * swapped by overriding getTitlableLayoutResId.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.renteria.android.R;

public class TitlableImageView extends FrameLayout {

	public TitlableImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TitlableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TitlableImageView(Context context) {
		super(context);
		init();
	}

	private ImageLoaderView mImage;
	private TextView mTitle;

	/**
	 * Runs inside the constructor, before subclass fields are initialized; the layout must contain
	 * tiv_image and tiv_title.
	 */
	protected void init() {
		inflate(getContext(), getTitlableLayoutResId(), this);
		mImage = findViewById(R.id.tiv_image);
		mTitle = findViewById(R.id.tiv_title);
	}

	public void displayImage(String url) {
		mImage.displayImage(url);
	}

	public ImageLoaderView getImageView() {
		return mImage;
	}

	public void setTitle(int resid) {
		mTitle.setText(resid);
	}

	public void setTitle(CharSequence title) {
		if (title instanceof String) {
			// Strings are parsed as HTML after each registered sign is wrapped in <sup>, e.g.
			// "Brand® X" becomes Brand<sup>®</sup> X; other CharSequences are shown as they are.
			String html = ((String) title).replaceAll("\u00ae", "<sup>\u00ae</sup>");
			mTitle.setText(Html.fromHtml(html));
		} else
			mTitle.setText(title);
	}

	public TextView getTitleView() {
		return mTitle;
	}

	public void setTitleVisibility(int visibility) {
		mTitle.setVisibility(visibility);
	}

	protected int getTitlableLayoutResId() {
		return R.layout.widget_titlable_image;
	}

}
