/*
 * Custom dislike dialog for banner ads. It flattens the ad's filter words into one list of leaf
 * options and shows them as plain text rows in the layout's dislike list view. On a tap it
 * dismisses itself and passes the chosen word to a FilterWordListener. getLayoutId and
 * getTTDislikeListViewIds give the SDK base class its layout and list view id, and onCreate wires
 * the adapter and click handler. AdManager uses the listener to clear the banner container.
 */
package com.mellatro.tax.calculation.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTDislikeDialogAbstract;
import com.bytedance.sdk.openadsdk.dislike.TTDislikeListView;
import com.mellatro.tax.calculation.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的广告"不感兴趣"对话框
 */
public class DislikeDialog extends TTDislikeDialogAbstract {
    final DislikeInfo dislikeInfo;
    final List<FilterWord> filterWords;
    final PersonalizationPrompt personalizationPrompt;
    /**
     * Optional; without it a tap only dismisses the dialog.
     */
    private FilterWordListener listener;

    public void setFilterWordListener(FilterWordListener listener) {
        this.listener = listener;
    }

    public DislikeDialog(Context context, DislikeInfo dislikeInfo) {
        super(context);
        this.dislikeInfo = dislikeInfo;
        // dislikeInfo must be non-null; the flattened list is always non-null, though possibly
        // empty.
        this.filterWords = flattenFilterWords(dislikeInfo.getFilterWords());
        this.personalizationPrompt = dislikeInfo.getPersonalizationPrompt();
    }

    /**
     * 递归展开二级选项
     */
    private List<FilterWord> flattenFilterWords(List<FilterWord> original) {
        // Example: [A, B{B1, B2}, C] becomes [A, B1, B2, C]; a word with second options is
        // replaced by its leaves at any depth.
        List<FilterWord> result = new ArrayList<>();
        if (original != null) {
            for (FilterWord fw : original) {
                if (fw.hasSecondOptions()) {
                    result.addAll(flattenFilterWords(fw.getOptions()));
                } else {
                    result.add(fw);
                }
            }
        }
        return result;
    }

    /**
     * 过滤项被选中
     */
    private void onFilterItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismisses before notifying, so the listener runs while the dialog is already closing.
        dismiss();
        if (listener != null) {
            FilterWord filterWord = null;
            try {
                // A failed lookup or cast leaves filterWord null, and the listener is still called
                // with null.
                filterWord = (FilterWord) parent.getAdapter().getItem(position);
            } catch (Throwable ignored) { }
            listener.onFilterWordSelected(filterWord);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.login_dialog_dislike;
    }

    @Override
    public int[] getTTDislikeListViewIds() {
        // Id of the list view in the layout, the same one looked up in onCreate.
        return new int[]{R.id.lv_dislike_custom, };
    }

    @Override
    public ViewGroup.LayoutParams getLayoutParams() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TTDislikeListView lvDislike = findViewById(R.id.lv_dislike_custom);
        lvDislike.setAdapter(new FilterWordAdapter());
        lvDislike.setOnItemClickListener((parent, view, position, id) -> onFilterItemClick(parent, view, position, id));
    }

    class FilterWordAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filterWords == null ? 0 : filterWords.size();
        }

        @Override
        public Object getItem(int position) {
            return filterWords == null ? null : filterWords.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as its id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final FilterWord filterWord = (FilterWord) getItem(position);
            // Builds a new TextView for each row, ignoring convertView; rows get 40 px padding and
            // black centered text showing the word's name.
            TextView view = new TextView(getContext());
            view.setPadding(40, 40, 40, 40);
            view.setTextColor(Color.BLACK);
            view.setGravity(Gravity.CENTER);
            view.setText(filterWord.getName());
            return view;
        }
    }

    /**
     * Receives the selected leaf word, or null when it could not be read from the adapter.
     */
    public interface FilterWordListener {
        void onFilterWordSelected(FilterWord filterWord);
    }
}
