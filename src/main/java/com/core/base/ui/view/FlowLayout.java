/*
 * Shows a list of words as tappable TextViews that wrap into rows. setTextList rebuilds the
 * children, and onMeasure walks them to find the widest row and the total height. onLayout then
 * walks them again with the same wrap rule to place each one. Both passes skip GONE children and
 * use spacing for the gap between words and between rows.
 */
package com.core.base.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.core.base.R;

import java.util.List;

/** Lays out words as TextViews, left to right, wrapping to a new line when a row is full. */
public class FlowLayout extends ViewGroup {
    public interface OnTextClickListener {
        void onTextClick(View view, String text);
    }

    /**
     * 8 dp in pixels, used as the gap between words and between rows and as the base of each
     * word's padding.
     */
    private final int spacing;
    private OnTextClickListener listener;

    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (8 * getResources().getDisplayMetrics().density);
    }

    public void setOnTextClickListener(OnTextClickListener listener) {
        this.listener = listener;
    }

    /** Replaces the words shown; a tap on one calls the listener with that word. */
    public void setTextList(List<String> list) {
        removeAllViews();
        for (String text : list) {
            TextView word = new TextView(getContext());
            word.setText(text);
            word.setTextColor(ContextCompat.getColor(getContext(), R.color.text_primary));
            word.setBackgroundResource(R.drawable.bg_word);
            // Horizontal padding is 1.5 gaps and vertical padding half a gap, e.g. 24 and 8 px
            // when spacing is 16.
            word.setPadding(spacing * 3 / 2, spacing / 2, spacing * 3 / 2, spacing / 2);
            word.setOnClickListener(v -> {
                // listener is read at tap time, so a listener set after setTextList still receives
                // the taps.
                if (listener != null) listener.onTextClick(v, text);
            });
            addView(word);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With no width limit, every word stays on one row.
        int maxWidth = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, lineHeight = 0, height = 0, width = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            // x > 0 puts a word wider than the row on a row of its own, instead of leaving an
            // empty row before it.
            if (x > 0 && x + child.getMeasuredWidth() > maxWidth) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += child.getMeasuredWidth();
            // width is taken before the gap is added, so a row's trailing gap is not counted. Take
            // words of 50 and 70 px with an 8 px gap and a 120 px limit: the second word would end
            // at 58 + 70 = 128, so it wraps, and width ends at 70.
            width = Math.max(width, x);
            x += spacing;
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        // The last row's height is added after the loop; with no visible children, the height is
        // the padding alone.
        height += lineHeight;
        setMeasuredDimension(
                resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the laid-out width, so the rows match those found in onMeasure when it equals the
        // measured width.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                y += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + w, getPaddingTop() + y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
