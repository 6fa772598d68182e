/*
 * Renders HTML with custom tags through Html.fromHtml, styling each tagged run with a text
 * appearance and turning click_normal runs into clickable spans without an underline. On an
 * opening tag the handler marks the start of the run with a zero-width placeholder span. On the
 * closing tag it finds that placeholder, removes it, and applies the real spans from its start to
 * the current end of the text. Clicks on those spans pass the run's text to an optional callback
 * set on the view.
 */
package com.renteria.android.widget.view;

import android.content.Context;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.TextAppearanceSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renteria.android.App;
import com.renteria.android.R;

import org.xml.sax.XMLReader;

public class DescHtmlText extends TextView {


    /**
     * Shared by both setHtmlText overloads; the handler has no fields, and the open runs live as
     * spans inside each output.
     */
    MyTagHandler tagHandler = new MyTagHandler();
    private DescHtmlText.ClickTextCallback mClickTextCallback;

    public DescHtmlText(Context context) {
        this(context, null);
    }

    public DescHtmlText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DescHtmlText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    public void setHtmlText(String text) {
        setText(Html.fromHtml(text, null, tagHandler));
    }


    public void setHtmlText(String text, Html.ImageGetter imageGetter) {
        setText(Html.fromHtml(text, imageGetter, tagHandler));
    }


    class MyTagHandler implements Html.TagHandler {

        @Override
        public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
            handleText(opening, tag, output);
        }

        public void handleText(boolean opening, String tag, Editable output) {

            // Opening tags only record which style to use; unlisted tags fall through untouched.
            if (opening) {
                if ("title".equalsIgnoreCase(tag)) {
                    startText(output, R.style.TextAppearance_ProductDesc_Title);
                } else if ("content".equalsIgnoreCase(tag)) {
                    startText(output, R.style.TextAppearance_ProductDesc_Content);
                } else if ("subtitle".equalsIgnoreCase(tag)) {
                    startText(output, R.style.TextAppearance_ProductDesc_SubTitle);
                } else if ("micro".equalsIgnoreCase(tag)) {
                    startText(output, R.style.TextAppearance_ProductDesc_Micro);
                } else if ("microtitle".equalsIgnoreCase(tag)) {
                    startText(output, R.style.TextAppearance_ProductDesc_Micro_title);
                } else if ("strongcontent".equalsIgnoreCase(tag)) {
                    startText(output, R.style.TextAppearance_ProductDesc_Strong);
                } else if ("click_normal".equalsIgnoreCase(tag)) {
                    // click_normal starts with the Strong appearance and becomes clickable when it
                    // closes.
                    startText(output, R.style.TextAppearance_ProductDesc_Strong);
                }
            } else {
                if ("title".equalsIgnoreCase(tag)
                        || "content".equalsIgnoreCase(tag)
                        || "subtitle".equalsIgnoreCase(tag)
                        || "micro".equalsIgnoreCase(tag)
                        || "strongcontent".equalsIgnoreCase(tag)
                        || "microtitle".equalsIgnoreCase(tag)
                        ) {
                    endText(output);
                } else if ("click_normal".equalsIgnoreCase(tag)) {
                    // LinkMovementMethod is what routes touches on the text to a ClickableSpan,
                    // and it is set only once a clickable run has been closed.
                    setClickable(true);
                    setMovementMethod(LinkMovementMethod.getInstance());// 实现点击
                    endClick(output);
                }
            }
        }

        public void startText(Editable text, int style) {
            int len = text.length();
            // This is a zero-length mark at the current end: for <title>Hi</title> it sits at 0,
            // and after Hi is appended the closing tag sees a text length of 2 and styles 0 to 2.
            text.setSpan(new TextStyle(style), len, len, Spannable.SPAN_MARK_MARK);
        }

        public void endText(Editable text) {
            int len = text.length();
            // Takes the last TextStyle that getSpans returns as the run being closed.
            Object obj = getLast(text, TextStyle.class);
            int where = text.getSpanStart(obj);
            text.removeSpan(obj);
            // In an empty run such as <title></title>, where equals len, so only the mark is
            // removed and no style is applied.
            if (where != len) {
                TextStyle style = (TextStyle) obj;
                text.setSpan(new TextAppearanceSpan(App.getInstance(), style.style), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                // startText uses the one-argument TextStyle constructor, so color and size stay 0
                // and these two spans are added only for styles built with the three-argument one.
                if (style.color > 0) {
                    text.setSpan(new ForegroundColorSpan(style.color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.size > 0) {
                    text.setSpan(new RelativeSizeSpan(style.size), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        public void endClick(Editable text) {
            int len = text.length();
            Object obj = getLast(text, TextStyle.class);
            int where = text.getSpanStart(obj);
            text.removeSpan(obj);
            if (where != len) {
                TextStyle style = (TextStyle) obj;
                // The substring from where to len is the visible text of the run and becomes the
                // value handed to the click callback.
                String clickText = text.toString().substring(where, len);
                text.setSpan(new DescHtmlText.NoLineClickSpan(clickText), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                text.setSpan(new TextAppearanceSpan(App.getInstance(), style.style), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (style.color > 0) {
                    text.setSpan(new ForegroundColorSpan(style.color), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                if (style.size > 0) {
                    text.setSpan(new RelativeSizeSpan(style.size), where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        private Object getLast(Spanned text, Class<?> kind) {
            // Returns null when no TextStyle span exists.
            Object[] objs = text.getSpans(0, text.length(), kind);
            if (objs.length == 0) {
                return null;
            } else {
                return objs[objs.length - 1];
            }
        }


        /**
         * Carries the style resource id from the opening tag to the closing one while it is
         * attached as the mark span.
         */
        public class TextStyle {
            public int color;
            public float size;
            public int style;

            public TextStyle(int style) {
                this.style = style;
            }

            public TextStyle(int style, int color, float size) {
                this.style = style;
                this.color = color;
                this.size = size;
            }


        }

    }

    /**
     * Links a run's text to the view's callback and draws it in the link color but without an
     * underline.
     */
    private class NoLineClickSpan extends ClickableSpan {
        public String text;

        public NoLineClickSpan(String text) {
            super();
            this.text = text;
        }

        @Override
        public void onClick(View widget) {
            clickTextcallback(text);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            super.updateDrawState(ds);
            // The default ClickableSpan drawing underlines the text; this turns the underline off
            // after the parent has set the link color.
            ds.setUnderlineText(false);
        }
    }


    public void setClickTextCallback(DescHtmlText.ClickTextCallback clickTextCallback) {
        this.mClickTextCallback = clickTextCallback;
    }

    public interface ClickTextCallback {
        void callback(String text);
    }

    public void clickTextcallback(String text) {

        // Clicks before a callback is set are ignored.
        if (mClickTextCallback != null) {
            mClickTextCallback.callback(text);
        }
    }
}
