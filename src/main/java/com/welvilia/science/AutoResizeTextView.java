/*
 * Shrinks the font in one-pixel steps whenever the view's size or text changes. Each candidate
 * size is measured with a StaticLayout wrapped to the inner width, until the wrapped height fits
 * the inner height or the size reaches the floor. The text only ever shrinks: nothing here
 * enlarges it again when the text gets shorter or the view grows.
 */
package com.welvilia.science;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.TextView;

/** A TextView that shrinks its text size until the text fits inside its width and height. */
public class AutoResizeTextView extends TextView {
    /**
     * A floor in pixels, not sp. The loop stops only once the size is at or below it, so 20.5 px
     * steps down through 8.5 to 7.5 px.
     */
    private static final float MIN_TEXT_SIZE_PX = 8f;

    public AutoResizeTextView(Context context) {
        super(context);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit(w, h);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // The TextView constructor can set text before layout, when width and height are still 0,
        // so fit returns at once.
        fit(getWidth(), getHeight());
    }

    private void fit(int width, int height) {
        int w = width - getCompoundPaddingLeft() - getCompoundPaddingRight();
        int h = height - getCompoundPaddingTop() - getCompoundPaddingBottom();
        // Skips fitting while there is no positive inner space, for example before the first
        // layout, and for empty text.
        if (w <= 0 || h <= 0 || getText().length() == 0) {
            return;
        }
        // Works on a copy, so trial sizes never change the paint the view draws with.
        TextPaint paint = new TextPaint(getPaint());
        float size = getTextSize();
        while (size > MIN_TEXT_SIZE_PX && !fits(paint, size, w, h)) {
            size -= 1f;
        }
        // Calls setTextSize only when the size changed, so text that already fits causes no extra
        // layout pass.
        if (size != getTextSize()) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        }
    }

    private boolean fits(TextPaint paint, float size, int w, int h) {
        paint.setTextSize(size);
        // The layout wraps at the inner width w with the view's own line spacing and font padding,
        // so its height matches what will be drawn.
        StaticLayout layout = new StaticLayout(getText(), paint, w, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        return layout.getHeight() <= h;
    }
}
