/*
 * Shows a non-cancelable dialog for choosing automatic or manual DHCP and, in manual mode,
 * entering IP, gateway and subnet mask. onCreate sets the layout and binds the views in initView.
 * Tapping the mode label opens a two-item ListPopupWindow; the choice updates the label and
 * enables the three fields only for the manual entry. setDymValue and updateUI fill the same views
 * from a map keyed type, ip, gateway and mask. Confirm builds a map with those keys plus
 * settingItem, validates it in manual mode, and hands it to EnsureDialogCallBack before closing.
 */
package com.valroto.foxapp.wideget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.content.ContextCompat;

import cn.fox.foxapp.R;

import com.valroto.foxapp.ui.adapter.SpinnerPopupAdapter;
import com.valroto.foxapp.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NetConfigDialog extends Dialog implements View.OnClickListener {
    private EnsureDialogCallBack ensureDialogCallBack;
    private ImageView ivClose;
    private TextView tvDhcp;
    private EditText etIp;
    private EditText etSubnet;
    private EditText etGateway;
    private TextView tvSure;
    /**
     * Last map passed to setDymValue; updateUI reads it and does nothing while it is null.
     */
    private Map<String, Object> replay;

    public NetConfigDialog(@NonNull Context context, EnsureDialogCallBack ensureDialogCallBack) {
        super(context, R.style.K12DialogStyle);
        this.ensureDialogCallBack = ensureDialogCallBack;
    }

    private void initView() {
        tvDhcp = findViewById(R.id.tv_dhcp);
        etIp = findViewById(R.id.et_ip);
        etSubnet = findViewById(R.id.et_subnet);
        etGateway = findViewById(R.id.et_gateway);
        tvSure = findViewById(R.id.tv_sure);

        ivClose = findViewById(R.id.iv_close);
        ivClose.setOnClickListener(this);

        tvSure.setOnClickListener(this);
        tvDhcp.setOnClickListener(this);
    }

    /**
     * Builds a new popup on each tap. Position 0 is the automatic entry and position 1 the manual
     * one, so picking 0 disables the three fields and picking 1 enables them; the label text set
     * here is what the confirm handler later compares to decide the mode.
     */
    private void showSsidsPop() {
        List<String> list = new ArrayList<>();
        list.add(getContext().getString(R.string.automatic_dhcp));
        list.add(getContext().getString(R.string.manual_dhcp));

        SpinnerPopupAdapter adapter = new SpinnerPopupAdapter(getContext(), list);
        adapter.setTextColor(getContext().getColor(R.color._FFFFFF));

        ListPopupWindow listPopupWindow = new ListPopupWindow(getContext());
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(getContext(), R.color.colorPrimary)));
        listPopupWindow.setModal(true);
        listPopupWindow.setAdapter(adapter);
        listPopupWindow.setAnchorView(tvDhcp);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                listPopupWindow.dismiss();
                tvDhcp.setText(list.get(i));
                if (i == 0) {
                    etIp.setEnabled(false);
                    etGateway.setEnabled(false);
                    etSubnet.setEnabled(false);
                } else {
                    etIp.setEnabled(true);
                    etGateway.setEnabled(true);
                    etSubnet.setEnabled(true);
                }
            }
        });
        listPopupWindow.show();
    }

    public void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when the window's soft input mode is not SOFT_INPUT_STATE_HIDDEN and some view
        // has focus, because the focused view's window token is what the keyboard is hidden from.
        if (inputMethodManager != null && this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dhcp:
                showSsidsPop();
                break;
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_sure:
                // Without a callback a confirm tap does nothing and the dialog stays open.
                if (ensureDialogCallBack != null) {
                    Map<String, Object> map = new HashMap<>();
                    map.put("settingItem", "1");
                    // The mode comes from the label text: only an exact match with the
                    // automatic_dhcp string after trimming gives "dynamic", and any other text
                    // gives "static".
                    map.put("type", TextUtils.equals(tvDhcp.getText().toString().trim(),
                            getContext().getString(R.string.automatic_dhcp)) ? "dynamic" : "static");
                    // All three fields are sent trimmed even in dynamic mode, where they may be
                    // empty.
                    map.put("ip", etIp.getText().toString().trim());
                    map.put("gateway", etGateway.getText().toString().trim());
                    map.put("mask", etSubnet.getText().toString().trim());
                    // In manual mode, fields are checked in the order IP, gateway, subnet. The first
                    // empty one shows a toast and keeps the dialog open.
                    boolean manual = !"dynamic".equals(map.get("type"));
                    if (manual && TextUtils.isEmpty(etIp.getText().toString().trim())) {
                        ToastUtils.show(getContext().getString(R.string.please_enter) + "IP");
                    } else if (manual && TextUtils.isEmpty(etGateway.getText().toString().trim())) {
                        ToastUtils.show(
                                getContext().getString(R.string.please_enter) + getContext().getString(R.string.gateway));
                    } else if (manual && TextUtils.isEmpty(etSubnet.getText().toString().trim())) {
                        ToastUtils.show(
                                getContext().getString(R.string.please_enter) + getContext().getString(R.string.subnet_mask));
                    } else {
                        // The callback runs before the keyboard is hidden and the dialog
                        // dismissed, so it receives the map while the dialog is still showing.
                        ensureDialogCallBack.onEnsure(map);
                        hideKeyboard();
                        dismiss();
                    }
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_net_config);
        // Back presses and outside taps do not close the dialog; it closes only through the close
        // icon or a confirm that passes validation.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        initView();
    }

    /**
     * Needs the views bound in initView, so call it once onCreate has run, which for a Dialog
     * happens on its first show.
     */
    public void setDymValue(Map<String, Object> replay) {
        this.replay = replay;
        updateUI();
    }

    public void updateUI() {
        if (this.replay == null) {
            return;
        }
        // Each value is cast to String, so the map must hold strings or null under these keys.
        String type = (String) this.replay.get("type");
        String ip = (String) this.replay.get("ip");
        String gateway = (String) this.replay.get("gateway");
        String mask = (String) this.replay.get("mask");
        // Any type other than "dynamic", including a missing one, shows the manual label and
        // enables the fields, the same split the popup's choice uses.
        tvDhcp.setText(TextUtils.equals(type, "dynamic") ? getContext().getString(R.string.automatic_dhcp) : getContext().getString(R.string.manual_dhcp));
        if (TextUtils.equals(type, "dynamic")) {
            etIp.setEnabled(false);
            etGateway.setEnabled(false);
            etSubnet.setEnabled(false);
        } else {
            etIp.setEnabled(true);
            etGateway.setEnabled(true);
            etSubnet.setEnabled(true);
        }
        etIp.setText(ip);
        etGateway.setText(gateway);
        etSubnet.setText(mask);
    }

    /**
     * Receives the confirmed map: settingItem "1", type "dynamic" or "static", and the ip, gateway
     * and mask strings.
     */
    public interface EnsureDialogCallBack {
        void onEnsure(Map<String, Object> mapParam);
    }
}
