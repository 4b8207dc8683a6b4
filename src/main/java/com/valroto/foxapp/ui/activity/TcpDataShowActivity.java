/*
 * Shows self-test data passed in the starting Intent as a PdfResultModel under the key "pdf". The
 * data is listed through PdfParentAdapter in a vertical RecyclerView. onCreate binds views before
 * showPdfData, because mRvPdfData is filled by that binding.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.PdfResultModel;
import com.valroto.foxapp.ui.adapter.PdfParentAdapter;

public class TcpDataShowActivity extends BaseActivity {
    @BindView(R.id.rv_pdf_data)
    RecyclerView mRvPdfData;
    private PdfResultModel pdfResult ;

    protected void showPdfData(){
        // The Intent must carry a PdfResultModel under "pdf", and its getData result becomes the
        // adapter's items.
        pdfResult = (PdfResultModel) getIntent().getSerializableExtra("pdf");
        setTitleText(getString(R.string.self_test_data));
        mRvPdfData.setLayoutManager(new LinearLayoutManager(this));
        // Tells the RecyclerView that adapter content changes do not alter its own size.
        mRvPdfData.setHasFixedSize(true);
        PdfParentAdapter pdfParentAdapter = new PdfParentAdapter(R.layout.item_pdf_data_parent,pdfResult.getData(),this);
        mRvPdfData.setAdapter(pdfParentAdapter);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcp_data_show);
        ButterKnife.bind(this);
        showPdfData();
    }

}
