/*
 * Shows a dialog that cannot be dismissed from outside, in which the user picks one of five work
 * modes, each a row of icon and label, and hands the picked mode string to a callback on save. The
 * constructor stores the starting mode, onCreate inflates the layout, and initView wires the rows
 * and buttons to onClick. Each row tap overwrites mWorkModel and calls showWorkModel, which maps
 * the string to an index and repaints all five rows so the tapped one shows as chosen and the
 * other four as unchosen. The save button closes the dialog only once a callback has been set with
 * setModelCallBack.
 */
package com.valroto.foxapp.wideget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import cn.fox.foxapp.R;

/**
 * @desc:选择工作模式的弹窗
 */
public class WorkModelDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept to resolve drawables and colors in changeModelColor.
     */
    private Context mContext;
    private ShapeRoundTextView stvCancle;
    private ShapeRoundTextView stvSave;
    /**
     * Rows one to five, in this order, stand for SelfUse, Feedin, Backup, PowerStation and
     * PeakShaving, as set in onClick; the image and text fields below follow the same order.
     */
    private LinearLayoutCompat llModelOne, llModelTwo, llModelThree, llModelFour, llModelFive;
    private AppCompatImageView ivModelOne, ivModelTwo, ivModelThree, ivModelFour, ivModelFive, ivQuestion;
    private AppCompatTextView tvModelOne, tvModelTwo, tvModelThree, tvModelFour, tvModelFive;
    /**
     * Null until setModelCallBack is called; while it is null, pressing save does nothing and the
     * dialog stays open.
     */
    private WorkModelCallBack modelCallBack;
    /**
     * Current selection, one of the five mode strings; replaced by the constructor argument and by
     * every row tap, and passed to the callback on save.
     */
    private String mWorkModel = "SelfUse";


    /**
     * workModel must be non-null, because showWorkModel switches on it and a switch on a null
     * String throws NullPointerException; a value outside the five known strings leaves every row
     * as the layout draws it.
     */
    public WorkModelDialog(@NonNull Context context, String workModel) {
        super(context, R.style.K12DialogStyle);
        mContext = context;
        mWorkModel = workModel;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_work_model);
        // With outside taps and the back key both disabled, only the cancel and save buttons can
        // close the dialog.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        //初始化组件
        initView();
    }


    /**
     * Must run after setContentView, since every lookup searches the dialog's content; it ends by
     * painting the starting selection.
     */
    private void initView() {
        stvCancle = findViewById(R.id.btn_ensure_cancel);
        stvCancle.setOnClickListener(this);
        stvSave = findViewById(R.id.btn_ensure);
        stvSave.setOnClickListener(this);
        ivModelOne = findViewById(R.id.iv_model_one);
        tvModelOne = findViewById(R.id.tv_model_one);
        llModelOne = findViewById(R.id.ll_model_one);
        llModelOne.setOnClickListener(this);

        ivModelTwo = findViewById(R.id.iv_model_two);
        tvModelTwo = findViewById(R.id.tv_model_two);
        llModelTwo = findViewById(R.id.ll_model_two);
        llModelTwo.setOnClickListener(this);


        ivModelThree = findViewById(R.id.iv_model_three);
        tvModelThree = findViewById(R.id.tv_model_three);
        llModelThree = findViewById(R.id.ll_model_three);
        llModelThree.setOnClickListener(this);

        ivModelFour = findViewById(R.id.iv_model_four);
        tvModelFour = findViewById(R.id.tv_model_four);
        llModelFour = findViewById(R.id.ll_model_four);
        llModelFour.setOnClickListener(this);

        ivModelFive = findViewById(R.id.iv_model_five);
        tvModelFive = findViewById(R.id.tv_model_five);
        llModelFive = findViewById(R.id.ll_model_five);
        llModelFive.setOnClickListener(this);
        ivQuestion = findViewById(R.id.iv_work_model_question);
        ivQuestion.setOnClickListener(this);
        showWorkModel();
    }


    /**
     * Works in two steps: the string is mapped to an index from 0 to 4, then the index picks which
     * row is painted as chosen. For example, "Backup" gives 2, so row three gets the chosen icon
     * and white text and the other rows the plain look. An unmatched string keeps -1, no case
     * runs, and the rows keep their current look.
     */
    private void showWorkModel() {
        //设置颜色
        int workModelint = -1;
        switch (mWorkModel) {
            case "SelfUse":
                workModelint = 0;
                break;
            case "Feedin":
                workModelint = 1;
                break;
            case "Backup":
                workModelint = 2;
                break;
            case "PowerStation"://电站算法(Power Station模式)
                workModelint = 3;
                break;
            case "PeakShaving"://削峰填谷模型
                workModelint = 4;
                break;
        }
        switch (workModelint) {
            case 0:
                changeModelColor(true, llModelOne, ivModelOne, tvModelOne);
                changeModelColor(false, llModelTwo, ivModelTwo, tvModelTwo);
                changeModelColor(false, llModelThree, ivModelThree, tvModelThree);
                changeModelColor(false, llModelFour, ivModelFour, tvModelFour);
                changeModelColor(false, llModelFive, ivModelFive, tvModelFive);
                break;
            case 1:
                changeModelColor(false, llModelOne, ivModelOne, tvModelOne);
                changeModelColor(true, llModelTwo, ivModelTwo, tvModelTwo);
                changeModelColor(false, llModelThree, ivModelThree, tvModelThree);
                changeModelColor(false, llModelFour, ivModelFour, tvModelFour);
                changeModelColor(false, llModelFive, ivModelFive, tvModelFive);
                break;
            case 2:
                changeModelColor(false, llModelOne, ivModelOne, tvModelOne);
                changeModelColor(false, llModelTwo, ivModelTwo, tvModelTwo);
                changeModelColor(true, llModelThree, ivModelThree, tvModelThree);
                changeModelColor(false, llModelFour, ivModelFour, tvModelFour);
                changeModelColor(false, llModelFive, ivModelFive, tvModelFive);
                break;
            case 3:
                changeModelColor(false, llModelOne, ivModelOne, tvModelOne);
                changeModelColor(false, llModelTwo, ivModelTwo, tvModelTwo);
                changeModelColor(false, llModelThree, ivModelThree, tvModelThree);
                changeModelColor(true, llModelFour, ivModelFour, tvModelFour);
                changeModelColor(false, llModelFive, ivModelFive, tvModelFive);

                break;
            case 4:
                changeModelColor(false, llModelOne, ivModelOne, tvModelOne);
                changeModelColor(false, llModelTwo, ivModelTwo, tvModelTwo);
                changeModelColor(false, llModelThree, ivModelThree, tvModelThree);
                changeModelColor(false, llModelFour, ivModelFour, tvModelFour);
                changeModelColor(true, llModelFive, ivModelFive, tvModelFive);
                break;
        }
    }

    /**
     * A chosen row gets the filled circle icon and color _FFFFFF; an unchosen row gets the plain
     * circle icon and color _4DFFFFFF.
     */
    private void changeModelColor(boolean isCheck, LinearLayoutCompat modelLayout, AppCompatImageView imageView, AppCompatTextView tvModel) {
        if (isCheck) {
            imageView.setImageDrawable(mContext.getDrawable(R.mipmap.icon_choose_circle));
            tvModel.setTextColor(mContext.getResources().getColor(R.color._FFFFFF));
        } else {
            imageView.setImageDrawable(mContext.getDrawable(R.mipmap.icon_normal_circle));
            tvModel.setTextColor(mContext.getResources().getColor(R.color._4DFFFFFF));
        }
    }


    @Override
    public void onClick(View v) {
        // Cancel closes the dialog without notifying the callback. A row tap only changes the
        // selection and repaints. Any other id falls through to default and does nothing.
        switch (v.getId()) {
            case R.id.btn_ensure_cancel:
                dismiss();
                break;
            case R.id.btn_ensure:
                if (modelCallBack != null) {
                    // The dialog is dismissed before the callback runs, so the callback receives
                    // the final mWorkModel after the dialog is gone.
                    dismiss();
                    modelCallBack.onChoose(mWorkModel);
                }
                break;
            case R.id.ll_model_one:
                mWorkModel = "SelfUse";
                showWorkModel();
                break;
            case R.id.ll_model_two:
                mWorkModel = "Feedin";
                showWorkModel();
                break;
            case R.id.ll_model_three:
                mWorkModel = "Backup";
                showWorkModel();
                break;
            case R.id.ll_model_four:
                mWorkModel = "PowerStation";
                showWorkModel();
                break;
            case R.id.ll_model_five:
                mWorkModel = "PeakShaving";
                showWorkModel();
                break;
            default:
                break;
        }
    }

    /**
     * Call before the user can press save, because until then save does nothing.
     */
    public void setModelCallBack(WorkModelCallBack modelCallBack) {
        this.modelCallBack = modelCallBack;
    }

    /**
     * onChoose receives the mode string held when save was pressed.
     */
    public interface WorkModelCallBack {
        void onChoose(String model);
    }


}
