/*
 * Binds one table row given as a list of strings. The first two entries go to the two fixed left
 * cells, and the rest fill a horizontal RecyclerView through a new PdfTextAdapter. For example,
 * ["A","B","x","y"] shows A and B on the left and x, y in the scrolling part. Each row needs at
 * least two entries; with exactly two, the scrolling part is empty.
 */
package com.valroto.foxapp.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.wideget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class PdfChildAdapter extends BaseQuickAdapter<ArrayList<String>, BaseViewHolder> {

    private Context context;
    @Override
    protected void convert(BaseViewHolder helper, ArrayList<String> item) {
        RecyclerView rvRight = helper.getView(R.id.rv_right);
        CustomHorizontalScrollView chsvRight = helper.getView(R.id.chsv_right);
        TextView tvLeftOne = helper.getView(R.id.tv_left_one);
        TextView tvLeftTwo = helper.getView(R.id.tv_left_two);
        tvLeftOne.setText(item.get(0));
        tvLeftTwo.setText(item.get(1));

        List<String> childData = new ArrayList<>();
        for (int j = 2; j < item.size(); j++) {
            childData.add(item.get(j));
        }

        // A new child adapter and layout manager are set on each bind, so a recycled row always
        // shows the current item's cells.
        PdfTextAdapter pdfChildAdapter = new PdfTextAdapter(R.layout.item_pdf_data_child_text, childData);

        rvRight.setLayoutManager(new LinearLayoutManager(helper.itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        rvRight.setHasFixedSize(true);
        rvRight.setAdapter(pdfChildAdapter);

    }

    protected PdfChildAdapter() {
        super(0);
    }

}
