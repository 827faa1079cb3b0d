/*
 * Builds its tabs in code as equal-width TextViews, one per entry of LABELS. The index passed to
 * the listener is the label's position in LABELS. select recolours every child on each call, so
 * exactly one tab is marked. Tab 0 is marked at construction without telling any listener.
 */
package com.draranix.video.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.draranix.video.R;

/** MainActivity's bottom bar: four text tabs; a tap selects the tab and reports its index. */
public class BottomNavigationView extends LinearLayout {
    public interface OnTabSelectorListener {
        void onTabSelected(int tabIndex);
    }

    /**
     * Array order fixes each tab's index, so adding or moving a label shifts the indexes the
     * listener receives.
     */
    private static final int[] LABELS = {
            R.string.tab_home, R.string.tab_live_tv, R.string.tab_search, R.string.tab_history
    };

    private OnTabSelectorListener listener;

    public BottomNavigationView(Context context) {
        this(context, null);
    }

    public BottomNavigationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setBackgroundColor(0xFFFFFFFF);
        for (int i = 0; i < LABELS.length; i++) {
            final int index = i;
            TextView tab = new TextView(context);
            tab.setText(LABELS[i]);
            tab.setGravity(Gravity.CENTER);
            // The tab is marked before the listener runs, so the listener sees the new selection.
            // A tap on the tab already selected still reports it.
            tab.setOnClickListener(v -> {
                select(index);
                if (listener != null) listener.onTabSelected(index);
            });
            // Width 0 with weight 1 splits the bar's width equally among the tabs.
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
        // No listener can be set yet, so this first selection is never reported.
        select(0);
    }

    public void setOnTabSelectorListener(OnTabSelectorListener listener) {
        this.listener = listener;
    }

    /**
     * Every child must be a TextView, since each one is cast. Example: select(2) marks the third
     * tab with the accent colour, and tabs 0, 1 and 3 get text_primary and lose the selected
     * state.
     */
    private void select(int index) {
        int selected = ContextCompat.getColor(getContext(), R.color.accent);
        int normal = ContextCompat.getColor(getContext(), R.color.text_primary);
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == index);
            tab.setTextColor(i == index ? selected : normal);
        }
    }
}
