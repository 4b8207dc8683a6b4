/*
 * Connects NewInstallerActivity's fields to the views in its layout, wires its two click handlers,
 * and undoes all of this in unbind. The constructor looks up each required view by id in the
 * source view and casts it to the field's type. It puts debouncing click listeners on the agent
 * field and the next button, both calling onViewClicked, and keeps those two views so unbind can
 * detach the listeners. unbind works once: it clears target first, so a second call throws, then
 * nulls every bound field and both kept views.
 */
package com.valroto.foxapp.ui.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.fox.foxapp.R;

/**
 * 新增安装商
 */
public class NewInstallerActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from the constructor until unbind; null means the bindings are already cleared.
     */
    private NewInstallerActivity target;

    /**
     * Kept only so unbind can remove their click listeners after the activity's fields are nulled.
     */
    private View selectAgentsView;
    private View nextView;

    @UiThread
    public NewInstallerActivity_ViewBinding(final NewInstallerActivity target, View source) {
        this.target = target;

        target.mEtName = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mEtName'", AppCompatEditText.class);
        target.mEtShortName = Utils.findRequiredViewAsType(source, R.id.et_short_name, "field 'mEtShortName'", AppCompatEditText.class);
        // The agent view is both a field and a click source. It is found once as a plain View,
        // cast to AppCompatTextView for the field, and then reused for the listener.
        View view = Utils.findRequiredView(source, R.id.et_select_agents, "field 'mEtSelectAgents' and method 'onViewClicked'");
        target.mEtSelectAgents = Utils.castView(view, R.id.et_select_agents, "field 'mEtSelectAgents'", AppCompatTextView.class);
        selectAgentsView = view;
        // DebouncingOnClickListener drops rapid repeated clicks, so a quick double tap does not
        // start two list loads.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mEtCountryOrRegion = Utils.findRequiredViewAsType(source, R.id.et_country_or_region, "field 'mEtCountryOrRegion'", AppCompatEditText.class);
        target.mEtDetailedAddress = Utils.findRequiredViewAsType(source, R.id.et_detailed_address, "field 'mEtDetailedAddress'", AppCompatEditText.class);
        target.mEtPostcode = Utils.findRequiredViewAsType(source, R.id.et_postcode, "field 'mEtPostcode'", AppCompatEditText.class);
        target.mEtCompanyContactPerson = Utils.findRequiredViewAsType(source, R.id.et_company_contact_person, "field 'mEtCompanyContactPerson'", AppCompatEditText.class);
        target.mEtCompanyPhone = Utils.findRequiredViewAsType(source, R.id.et_company_phone, "field 'mEtCompanyPhone'", AppCompatEditText.class);
        target.mEtCompanyEmail = Utils.findRequiredViewAsType(source, R.id.et_company_email, "field 'mEtCompanyEmail'", AppCompatEditText.class);
        target.mEtIntroduction = Utils.findRequiredViewAsType(source, R.id.et_introduction, "field 'mEtIntroduction'", AppCompatEditText.class);
        target.mEtRemarks = Utils.findRequiredViewAsType(source, R.id.et_remarks, "field 'mEtRemarks'", AppCompatEditText.class);
        // The next button is bound only for its click; the activity keeps no field for it.
        view = Utils.findRequiredView(source, R.id.tv_next, "method 'onViewClicked'");
        nextView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        NewInstallerActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mEtName = null;
        target.mEtShortName = null;
        target.mEtSelectAgents = null;
        target.mEtCountryOrRegion = null;
        target.mEtDetailedAddress = null;
        target.mEtPostcode = null;
        target.mEtCompanyContactPerson = null;
        target.mEtCompanyPhone = null;
        target.mEtCompanyEmail = null;
        target.mEtIntroduction = null;
        target.mEtRemarks = null;

        // Listeners are removed through the views kept here, because the target's fields were
        // already set to null above.
        selectAgentsView.setOnClickListener(null);
        selectAgentsView = null;
        nextView.setOnClickListener(null);
        nextView = null;
    }
}
