/*
 * Renders one table cell's text, coloring "PASS" green, "FAIL" red and anything else white.
 */
package com.valroto.foxapp.ui.adapter;

import android.graphics.Color;
import android.widget.TextView;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;
import java.util.Locale;

public class PdfTextAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public PdfTextAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        TextView textView = helper.getView(R.id.tv_item_child);
        // Upper-casing with Locale.ROOT makes the match case-insensitive without locale-specific
        // rules, so "pass" and "Pass" also turn green. The color is set on every bind because a
        // recycled view keeps the previous cell's color.
        if (item.toUpperCase(Locale.ROOT).equals("PASS")) {
            textView.setTextColor(Color.GREEN);
        } else if (item.toUpperCase(Locale.ROOT).equals("FAIL")) {
            textView.setTextColor(Color.RED);
        } else {
            textView.setTextColor(Color.WHITE);
        }
        textView.setText(item);
    }

}
