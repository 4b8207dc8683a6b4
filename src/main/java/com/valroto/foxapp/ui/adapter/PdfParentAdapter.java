/*
 * Binds one group of a table view: a group title, two fixed header cells, a horizontal strip of
 * the remaining header titles, and a vertical list of body rows shown by a new PdfContentAdapter.
 * The header strip lives in its own horizontal scroll container. That container follows the body
 * rows through the content adapter's ScrollListener, so column titles stay over their cells.
 * Header and body rows split their lists the same way: entries 0 and 1 are fixed, and entries from
 * 2 onward scroll.
 */
package com.valroto.foxapp.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.PdfDataModel;
import com.valroto.foxapp.wideget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class PdfParentAdapter extends BaseQuickAdapter<PdfDataModel, BaseViewHolder> {

    private Context context;

    public PdfParentAdapter(int layoutResId, List<PdfDataModel> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PdfDataModel item) {
        TextView tvGroup = helper.getView(R.id.tv_parent_group);
        TextView tvHeadOne = helper.getView(R.id.tv_parent_one);
        TextView tvHeadTwo = helper.getView(R.id.tv_parent_two);
        CustomHorizontalScrollView horizontalScrollView = helper.getView(R.id.chsv_right_parent);
        RecyclerView rvHead = helper.getView(R.id.rv_head_parent);
        RecyclerView rvChild = helper.getView(R.id.rv_content_parent);
        tvGroup.setText(item.getGroup());
        tvHeadOne.setText(item.getHeader().get(0));
        tvHeadTwo.setText(item.getHeader().get(1));

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(RecyclerView.HORIZONTAL);
        rvHead.setLayoutManager(layoutManager);
        List<String> innerData = new ArrayList<>();
        // Example: header ["Group","No.","V1","V2"] shows Group and No. fixed, and V1, V2 in the
        // strip.
        for (int j = 2; j < item.getHeader().size(); j++) {
            innerData.add(item.getHeader().get(j));
        }
        PdfHeadAdapter pdfHeadAdapter = new PdfHeadAdapter(R.layout.item_pdf_data_head, innerData);
        rvHead.setHasFixedSize(true);
        rvHead.setAdapter(pdfHeadAdapter);

        rvChild.setLayoutManager(new LinearLayoutManager(context));
        rvChild.setHasFixedSize(true);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(context,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(context.getResources().getDrawable(R.drawable.shape_divider_pdf));
        // A recycled row view keeps its RecyclerView and decorations, so the divider is added only
        // when none is present. Otherwise each rebind would stack another divider.
        if (rvChild.getItemDecorationCount() == 0) {
            rvChild.addItemDecoration(dividerItemDecoration);
        }

        PdfContentAdapter pdfContentAdapter = new PdfContentAdapter(context);
        pdfContentAdapter.setData(item.getBody());

        rvChild.setAdapter(pdfContentAdapter);

        pdfContentAdapter.setScrollListener(new PdfContentAdapter.ScrollListener() {
            @Override
            public void onScrollPosition(int xPosition) {
                if (horizontalScrollView != null) {
                    horizontalScrollView.scrollTo(xPosition, 0);
                }
            }
        });


        // When the body list scrolls vertically, newly visible rows may not yet match the shared
        // offset. This re-applies getScrollX to every holder the content adapter has kept.
        rvChild.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                List<PdfContentAdapter.ItemViewHolder> viewHolders = pdfContentAdapter.getViewHolders();
                if (viewHolders != null) {
                    int size = viewHolders.size();
                    for (int i = 0; i < size; i++) {
                        viewHolders.get(i).chsv.scrollTo(pdfContentAdapter.getScrollX(), 0);
                    }
                }
            }
        });
    }

}
