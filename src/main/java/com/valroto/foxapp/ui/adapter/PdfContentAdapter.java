/*
 * Shows table body rows where two left cells stay fixed and the remaining cells sit in a
 * horizontal scroll container, and keeps every row's container at the same horizontal offset. Each
 * bound holder is kept in viewHolders. Scrolling one row scrolls all other kept holders to the
 * same x, records it in scrollX and reports it to the ScrollListener so a header can follow. A
 * holder applies scrollX after its first layout. setData must supply rows with at least two
 * entries each.
 */
package com.valroto.foxapp.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

import com.valroto.foxapp.wideget.CustomHorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

public class PdfContentAdapter extends RecyclerView.Adapter<PdfContentAdapter.ItemViewHolder> {

    private ArrayList<ArrayList<String>> data;
    private Context context;
    private ScrollListener scrollListener;
    /**
     * Grows with every distinct holder bound and is not trimmed here. PdfParentAdapter reads it to
     * realign rows.
     */
    private List<ItemViewHolder> viewHolders = new ArrayList<>();

    /**
     * Last x offset reported by any row, starting at 0; rows laid out for the first time copy it.
     */
    private int scrollX = 0;

    public PdfContentAdapter(Context context) {
        this.context = context;
    }

    public int getScrollX() {
        return scrollX;
    }

    public List<ItemViewHolder> getViewHolders() {
        return viewHolders;
    }

    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {

        holder.tvLeftOne.setText(data.get(position).get(0));
        holder.tvLeftTwo.setText(data.get(position).get(1));

        // Example: row ["Cell","ID","1","2","3"] puts Cell and ID on the left and 1, 2, 3 in the
        // horizontal list.
        List<String> childData = new ArrayList<>();
        for (int j = 2; j < data.get(position).size(); j++) {
            childData.add(data.get(position).get(j));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        holder.rvChild.setLayoutManager(layoutManager);
        PdfTextAdapter pdfChildAdapter = new PdfTextAdapter(R.layout.item_pdf_data_child_text, childData);
        holder.rvChild.setHasFixedSize(true);
        holder.rvChild.setAdapter(pdfChildAdapter);
        if (!viewHolders.contains(holder)) viewHolders.add(holder);

        holder.chsv.setOnCustomScrollChangeListener(new CustomHorizontalScrollView.OnCustomScrollChangeListener() {
            @Override
            public void onCustomScrollChange(CustomHorizontalScrollView scrollView, int l, int t, int oldl, int oldt) {
                for (int i = 0; i < viewHolders.size(); i++) {
                    ItemViewHolder itemViewHolder = viewHolders.get(i);
                    // The scrolled row is skipped, since it is already at l.
                    if (itemViewHolder != holder)  itemViewHolder.chsv.scrollTo(l, 0);
                }
                if (scrollListener != null) scrollListener.onScrollPosition(l);
                scrollX = l;
            }
        });
        // Apply the shared horizontal offset once, after the first layout
        holder.chsv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The scrolled flag makes this happen once per holder, even though the listener
                // stays registered and fires on every layout.
                if (!holder.getScrolled()) {
                    holder.chsv.scrollTo(scrollX, 0);
                    holder.setScrolled(true);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_pdf_data_child,
                parent, false);
        return new ItemViewHolder(v);
    }

    public void setData(ArrayList<ArrayList<String>> data) {
        this.data = data;
        // Redraws all rows; there is no per-item change tracking.
        notifyDataSetChanged();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.chsv_right)
        public CustomHorizontalScrollView chsv;
        @BindView(R.id.tv_left_one)
        TextView tvLeftOne;
        @BindView(R.id.tv_left_two)
        TextView tvLeftTwo;

        @BindView(R.id.rv_right)
        RecyclerView rvChild;

        private boolean scrolled;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        public boolean getScrolled() {
            return scrolled;
        }

        public void setScrolled(boolean scrolled) {
            this.scrolled = scrolled;
        }
    }

    public void setScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener {
        void onScrollPosition(int xPosition);
    }

}
