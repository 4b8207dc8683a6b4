/*
 * Shows notices in a list where each row's content starts collapsed to one line, with an arrow to
 * expand it when the text wraps past one line. On the first bind of a position, the content is
 * laid out with up to 100 lines. A one-shot layout listener then measures its line count, decides
 * whether the arrow shows, collapses the text and records the position in
 * NotifactionDialog.mPositions, which this class shares with that dialog class. Later binds of a
 * recorded position skip the measuring. The arrow's tag, "hide" or "show", holds the expanded
 * state between clicks.
 */
package com.valroto.foxapp.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.NoticesListModel;
import com.valroto.foxapp.wideget.NotifactionDialog;

import java.util.List;

public class NotifactionListAdapter extends RecyclerView.Adapter<NotifactionListAdapter.ItemViewHolder> {

    private Context context;
    private List<NoticesListModel> notices;
    public NotifactionListAdapter(Context context,List<NoticesListModel> notices) {
        this.context = context;
        this.notices = notices;
    }

    @SuppressLint("RecyclerView")
    @Override
    public void onBindViewHolder(@NonNull ItemViewHolder holder, int position) {
        NoticesListModel noticesListModel = notices.get(position);
        holder.tvType.setBackground(context.getDrawable(R.drawable.shape_8_f0bd1d));
        holder.tvType.setText(noticesListModel.getCategory());
        holder.tvTitle.setText(noticesListModel.getTitle());

        holder.tvTime.setText(noticesListModel.getShowTime());
        holder.tvContent.setText(noticesListModel.getContent());
        // Allowing 100 lines first lets the layout pass report the full line count before the text
        // is cut to one.
        if (!NotifactionDialog.mPositions.contains(position)) {
            holder.tvContent.setMaxLines(100);
        }

        holder.tvContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Example: content wrapping to three lines gives getLineCount 3, so the arrow
                // shows, while a one-line text hides it. Either way the row is collapsed and its
                // position recorded.
                if (!NotifactionDialog.mPositions.contains(position)) {
                    if (holder.tvContent.getLineCount() > 1) {
                        holder.ivDown.setVisibility(View.VISIBLE);
                    } else {
                        holder.ivDown.setVisibility(View.GONE);
                    }
                    holder.tvContent.setMaxLines(1);
                    NotifactionDialog.mPositions.add(position);
                }
                // Removing the listener stops this from running on every later layout of the same
                // view.
                holder.tvContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });

        // Tag "hide" means collapsed: a click expands to 1000 lines and shows the up icon. Any
        // other tag collapses back to one line with the down icon.
        holder.ivDown.setOnClickListener(v -> {
            if (holder.ivDown.getTag().equals("hide")){
                holder.ivDown.setTag("show");
                holder.ivDown.setImageDrawable(context.getDrawable(R.mipmap.icon_order_up));
                holder.tvContent.setMaxLines(1000);
            } else {
                holder.ivDown.setTag("hide");
                holder.ivDown.setImageDrawable(context.getDrawable(R.mipmap.icon_order_down));
                holder.tvContent.setMaxLines(1);
            }
        });
    }

    @NonNull
    @Override
    public ItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_notifaction_list,
                parent, false);
        return new ItemViewHolder(v);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return notices == null ? 0 : notices.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder{

        @BindView(R.id.iv_show)
        AppCompatImageView ivDown;
        @BindView(R.id.tv_type)
        AppCompatTextView tvType;
        @BindView(R.id.tv_title)
        AppCompatTextView tvTitle;
        @BindView(R.id.tv_time)
        AppCompatTextView tvTime;
        @BindView(R.id.tv_content)
        AppCompatTextView tvContent;

        public ItemViewHolder(@NonNull View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }
}
