/*
 * Shows the given notices in a vertical RecyclerView inside a dialog that closes only through its
 * close icon. When a list is supplied, opening the dialog also creates a fresh static set of
 * positions, and dismiss sets it back to null.
 */
package com.valroto.foxapp.wideget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.NoticesListModel;
import com.valroto.foxapp.ui.adapter.NotifactionListAdapter;

import java.util.HashSet;
import java.util.List;

public class NotifactionDialog extends Dialog {
    /**
     * Static and so shared by all instances; it is null until a dialog with a list is opened and
     * becomes null again after any dismiss.
     */
    public static HashSet<Integer> mPositions;
    private Context mContext;
    private List<NoticesListModel> mList;

    public NotifactionDialog(@NonNull Context context, List<NoticesListModel> list) {
        super(context, R.style.K12DialogStyle);
        this.mContext = context;
        this.mList = list;
    }

    private void initView() {
        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // A null list leaves the RecyclerView without a layout manager or adapter and leaves
        // mPositions unchanged.
        if (mList != null) {
            mPositions = new HashSet<>();
            RecyclerView rvNotifaction = findViewById(R.id.rv_notifaction);
            rvNotifaction.setLayoutManager(new LinearLayoutManager(mContext));
            rvNotifaction.setAdapter(new NotifactionListAdapter(mContext, mList));
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        mPositions = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_notifaction);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        initView();
    }
}
