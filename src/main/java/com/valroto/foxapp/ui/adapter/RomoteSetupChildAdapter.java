/*
 * Renders the properties of one setup parameter group as a multi-type list in which each item's
 * type picks one of five rows: 0 text input, 1 switch, 2 selection text, 3 checkbox and 4 divider
 * line. convert fills each row from its PropertiesBean. For inputs and checkboxes it writes the
 * user's edits straight back through setValue, so callers read the edited values from the data
 * list. readSucceeded is fixed at construction and decides whether input fields take focus;
 * executeHidden decides whether the execute label shows on rows that are not level 1. Each item's
 * level then drives styling through applyLevelStyle.
 */
package com.valroto.foxapp.ui.adapter;

import android.content.res.ColorStateList;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;

import cn.fox.foxapp.R;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.valroto.foxapp.api.model.SetUiModel;

import timber.log.Timber;

import java.util.List;

public class RomoteSetupChildAdapter extends BaseMultiItemQuickAdapter<SetUiModel.ParametersBean.PropertiesBean, BaseViewHolder> {


    /**
     * True by default, so the execute label stays invisible on every row until
     * setExecuteHidden(false) is called.
     */
    private boolean executeHidden = true;
    /**
     * Stays true, so applyLevelStyle is called on every bind.
     */
    private boolean attached = true;

    //是否允许点击输入编辑框  true：可以输入 其他禁止点击的都为false
    private boolean readSucceeded = false;

    /**
     * The type ids 0 to 4 registered here must match the types the items report. The read flag is
     * copied only here and has no setter, so a different read state needs a new adapter.
     */
    public RomoteSetupChildAdapter(List<SetUiModel.ParametersBean.PropertiesBean> data, boolean isReadSucFlage) {
        super(data);
        addItemType(0, R.layout.item_input);
        addItemType(1, R.layout.item_switch);
        addItemType(2, R.layout.item_select);
        addItemType(3, R.layout.item_checkbox);
        addItemType(4, R.layout.item_line);
        this.readSucceeded = isReadSucFlage;
        Timber.d("isReadSucFlage is %s", isReadSucFlage);
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int positions) {
        super.onBindViewHolder(holder, positions);
        Timber.d("onBind the view holder");
    }

    @Override
    protected void onItemViewHolderCreated(BaseViewHolder viewHolder, int viewType) {
        super.onItemViewHolderCreated(viewHolder, viewType);
        Timber.d("onCreate the view holder");
    }

    /**
     * Context.getColor, used below for text and tint colors, needs API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    @Override
    protected void convert(BaseViewHolder helper, SetUiModel.ParametersBean.PropertiesBean item) {

        Timber.d(item.getName());
        Timber.d(String.valueOf(helper.getItemViewType()));

        switch (helper.getItemViewType()) {
            case 0:
                helper.setText(R.id.tv_left, item.getName());
                // Level 1 rows never show the execute label, whatever executeHidden says; other
                // levels follow executeHidden.
                if (item.getLevel() == 1) {
                    helper.getView(R.id.tv_execute).setVisibility(View.INVISIBLE);
                } else if (executeHidden) {
                    helper.getView(R.id.tv_execute).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.tv_execute).setVisibility(View.VISIBLE);
                }
                helper.setText(R.id.tv_right, item.getUnit());
                final AppCompatEditText editText = helper.getView(R.id.et_input);
                // The edit text and its row carry getItemPosition(item) as a tag, so listeners can tell whether
                // the view still belongs to this item.
                editText.setTag(getItemPosition(item));
                //编辑框是否允许输入内容 若是只读属性，禁止输入
                editText.setFocusable(readSucceeded);
                LinearLayout linearLayout = helper.getView(R.id.item_list);
                linearLayout.setTag(getItemPosition(item));
                // A new watcher that captures this item is created on each bind.
                TextWatcher textWatcher = new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start,
                                                  int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start,
                                              int before, int count) {

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        // Writes back only while the edit text's tag still equals this item's
                        // value; a watcher from an earlier bind whose tag no longer matches writes
                        // nothing.
                        int tag = (int) editText.getTag();
                        if (tag == getItemPosition(item)) {
                            item.setValue(s.toString());
                        }
                    }
                };
                editText.removeTextChangedListener(textWatcher);
                editText.addTextChangedListener(textWatcher);
                // This runs after the watcher is attached, so setting the text fires
                // afterTextChanged and writes the shown text back into the item; a null value
                // therefore comes back as an empty string.
                helper.setText(R.id.et_input, item.getValue());
                // With an enabled range the unit label becomes "(lo-hi)unit". For example, lo 0,
                // hi 100 and unit V give "(0-100)V", and the hint shows "0-100".
                if (item.getRange() != null && item.getRange().isEnable()) {
                    helper.setText(R.id.tv_right, "(" + item.getRange().getLo() + "-" + item.getRange().getHi() + ")" + item.getUnit());
                    editText.setInputType(0x3002);
                    editText.setHint(item.getRange().getLo() + "-" + item.getRange().getHi());
                }
                if (attached) {
                    applyLevelStyle(helper, editText, item.getLevel(),item);
                }
                // Level 1 text is grey and every other level is white. The color is set on each
                // bind, so a recycled row never keeps the other item's color.
                if (item.getLevel() == 1) {
                    editText.setTextColor(getContext().getColor(R.color._666666));
                } else {
                    editText.setTextColor(getContext().getColor(R.color._FFFFFF));
                }
                break;
            case 1:
                helper.setText(R.id.tv_left, item.getName());
                // Switch rows always hide the execute label, whatever the level or executeHidden.
                helper.getView(R.id.tv_execute).setVisibility(View.INVISIBLE);
                Switch switchBtn = helper.getView(R.id.switch_btn);
                // With an empty value the case ends here, so the switch keeps the checked state,
                // tag and style left from its last bind.
                if (TextUtils.isEmpty(item.getValue())) {
                    break;
                }
                switchBtn.setTag(getItemPosition(item));
                // Only the exact string "true" checks the switch; "TRUE" or "1" leave it off. No
                // listener is set on the switch here, so toggling it does not write to the item
                // from this adapter.
                switchBtn.setChecked(item.getValue().equals("true"));
                if (attached) {
                    applyLevelStyle(helper, switchBtn, item.getLevel(),item);
                }
                if (item.getLevel() == 1) {
                    switchBtn.setThumbDrawable(getContext().getDrawable(R.drawable.all_gray_thumb));
                    switchBtn.setTrackDrawable(getContext().getDrawable(R.drawable.all_gray_track));
                } else {
                    switchBtn.setThumbDrawable(getContext().getDrawable(R.drawable.switch_thumb));
                    switchBtn.setTrackDrawable(getContext().getDrawable(R.drawable.switch_track));
                }
                break;
            case 2:
                helper.setText(R.id.tv_left, item.getName());
                if (item.getLevel() == 1) {
                    helper.getView(R.id.tv_execute).setVisibility(View.INVISIBLE);
                } else if (executeHidden) {
                    helper.getView(R.id.tv_execute).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.tv_execute).setVisibility(View.VISIBLE);
                }
                // With no value, tv_input is cleared but not styled.
                if (TextUtils.isEmpty(item.getValue())) {
                    helper.setText(R.id.tv_input, item.getValue());
                    break;
                }
                helper.setText(R.id.tv_input, item.getValue());
                AppCompatTextView input = helper.getView(R.id.tv_input);
                if (attached) {
                    applyLevelStyle(helper, helper.getView(R.id.tv_input), item.getLevel(),item);
                }
                if (item.getLevel() == 1) {
                    input.setTextColor(getContext().getColor(R.color._666666));
                } else {
                    input.setTextColor(getContext().getColor(R.color._FFFFFF));
                }
                break;

            case 3:
                helper.setText(R.id.tv_left, item.getName());
                if (item.getLevel() == 1) {
                    helper.getView(R.id.tv_execute).setVisibility(View.INVISIBLE);
                } else if (executeHidden) {
                    helper.getView(R.id.tv_execute).setVisibility(View.INVISIBLE);
                } else {
                    helper.getView(R.id.tv_execute).setVisibility(View.VISIBLE);
                }


                CheckBox checkBox = helper.getView(R.id.checkYes);
                // An empty value hides the checkbox but keeps the row and its label, and the case
                // ends before any listener or level style is applied.
                if (TextUtils.isEmpty(item.getValue())) {
                    checkBox.setVisibility(View.INVISIBLE);
                    break;
                }
                checkBox.setVisibility(View.VISIBLE);
                checkBox.setTag(getItemPosition(item));
                // The listener is replaced on each bind. The tag check keeps a change from writing
                // into an item other than the one this row now shows, and the value is stored as
                // the string "true" or "false".
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        int tag = (int) checkBox.getTag();
                        if (tag == getItemPosition(item)) {
                            item.setValue(isChecked ? "true" : "false");
                        }
                    }
                });
                // The listener is already set, so setChecked fires it when the state changes and
                // writes the item's value back. For example, a value "1" unchecks a box that was
                // checked and is stored back as "false".
                if (item.getValue().equals("true")) {
                    checkBox.setChecked(true);
                } else {
                    checkBox.setChecked(false);
                }
                if (item.getLevel() == 1) {
                    checkBox.setButtonTintList(ColorStateList.valueOf(getContext().getColor(R.color._666666)));
                } else {
                    checkBox.setButtonTintList(ColorStateList.valueOf(getContext().getColor(R.color._FFFFFF)));
                }

                // Here the level style runs after the tint, whereas the other cases apply it
                // before their colors.
                if (attached) {
                    applyLevelStyle(helper, checkBox, item.getLevel(),item);
                }

                break;
            // Divider rows carry no data, so nothing is bound.
            case 4:

                break;
        }

    }

    /**
     * Level 1 disables the given view. Level 2 collapses the item_list row by setting its layout
     * height to 0. Other levels re-enable the view, and level 1 and other levels restore a
     * collapsed row.
     */
    private void applyLevelStyle(BaseViewHolder helper, View view, int level,SetUiModel.ParametersBean.PropertiesBean bean) {
        switch (level) {
            case 1:
                restoreRow(helper);
                view.setClickable(false);
                view.setEnabled(false);
                break;
            case 2:
                helper.setVisible(R.id.item_list, false);
                View itemList = helper.getView(R.id.item_list);
                ViewGroup.LayoutParams layoutParams = itemList.getLayoutParams();
                // The row's original height is saved only once, in a tag keyed by R.id.item_list.
                // Later level 2 binds therefore never overwrite it with the collapsed height of 0,
                // and restoreRow can put back the real height.
                if (itemList.getTag(R.id.item_list) == null) {
                    itemList.setTag(R.id.item_list, layoutParams.height);
                }
                layoutParams.height = 0;
                break;
            default:
                restoreRow(helper);
                view.setClickable(true);
                view.setEnabled(true);
                break;
        }
    }

    /**
     * Does nothing unless a level 2 bind saved a height. Otherwise it puts that height back, calls
     * setLayoutParams so the row is laid out again, and makes the row visible. The saved tag stays
     * in place for later collapses.
     */
    private void restoreRow(BaseViewHolder helper) {
        // getViewOrNull returns null for a layout without item_list, and the method then returns
        // instead of throwing.
        View itemList = helper.getViewOrNull(R.id.item_list);
        if (itemList == null || itemList.getTag(R.id.item_list) == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = itemList.getLayoutParams();
        layoutParams.height = (int) itemList.getTag(R.id.item_list);
        itemList.setLayoutParams(layoutParams);
        itemList.setVisibility(View.VISIBLE);
    }


    /**
     * Detaching a holder does not change attached.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull BaseViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        Timber.d("holder is been attached");
    }

    /**
     * Only changes the field; rows already on screen update when they are next bound, for example
     * after notifyDataSetChanged.
     */
    public void setExecuteHidden(boolean executeHidden) {
        this.executeHidden = executeHidden;
    }

}
