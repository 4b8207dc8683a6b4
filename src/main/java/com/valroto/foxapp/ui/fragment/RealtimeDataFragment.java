/*
 * Shows a live power-flow diagram for one device, fed by a websocket. onCreate reads the device id
 * and flow type saved by newInstance, and onCreateView binds the views. onActivityCreated then
 * restores the saved charge-mode highlight, zeroes the diagram, builds signed headers and connects
 * the socket on a background thread. onOpen sends a JSON request for the device; each reply is
 * parsed with Gson and posted to the main thread, where it redraws arrows, dots and numbers,
 * resets the diagram, or sends the user to log in again. onDestroyView unbinds the views and
 * closes the socket.
 */
package com.valroto.foxapp.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.Gson;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.DeviceRealFlowModel;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.request.DeviceRealFlowResquest;
import com.valroto.foxapp.JWebSocketClient;
import com.valroto.foxapp.ui.activity.DeviceRealAllActivity;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.utils.ErroStringUtil;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.StatusBarUtils;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.IconTextView;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import timber.log.Timber;

public class RealtimeDataFragment extends BaseFragment {
    Unbinder unbinder;
    @BindView(R.id.iv_pv_num)
    AppCompatTextView mIvPvNum;
    @BindView(R.id.iv_pv_round)
    IconTextView mIvPvRound;
    @BindView(R.id.iv_inverter_num)
    AppCompatTextView mIvInverterNum;
    @BindView(R.id.iv_inverter_round)
    IconTextView mIvInverterRound;
    @BindView(R.id.iv_load_num)
    AppCompatTextView mIvLoadNum;
    @BindView(R.id.iv_load_round)
    IconTextView mIvLoadRound;
    @BindView(R.id.iv_grid_num)
    AppCompatTextView mIvGridNum;
    @BindView(R.id.iv_grid_round)
    IconTextView mIvGridRound;
    @BindView(R.id.iv_pv_arrows)
    ImageView mIvPvArrows;
    @BindView(R.id.iv_inverter_arrows)
    ImageView mIvInverterArrows;
    @BindView(R.id.iv_load_arrows)
    ImageView mIvLoadArrows;
    @BindView(R.id.iv_grid_arrows)
    ImageView mIvGridArrows;
    @BindView(R.id.cl_model_smart)
    LinearLayoutCompat clModelSmart;
    @BindView(R.id.cl_model_normal)
    LinearLayoutCompat clModelNormal;
    @BindView(R.id.iv_charge_arrows)
    ImageView ivChargeArrows;
    @BindView(R.id.iv_charge)
    AppCompatImageView ivCharge;
    @BindView(R.id.iv_view)
    AppCompatImageView detail_view;
    @BindView(R.id.view2)
    View mView2;
    @BindView(R.id.iv_grid)
    AppCompatImageView mIvGrid;
    @BindView(R.id.iv_inverter)
    AppCompatImageView mIvInverter;
    @BindView(R.id.iv_load)
    AppCompatImageView mIvLoad;
    @BindView(R.id.iv_pv)
    AppCompatImageView mIvPv;
    @BindView(R.id.iv_charge_warn)
    ImageView ivChargeWarn;
    /**
     * Supplies the random number appended after the dot in each signature built by buildSignature.
     */
    private static final SecureRandom SIGNATURE_RANDOM = new SecureRandom();
    /**
     * Created in onActivityCreated and set to null by closeWebSocket; onOpen sends only while this
     * field is still set and open.
     */
    private JWebSocketClient webSocket;
    private String deviceId;
    /**
     * Defaults to 1 and is overwritten in onCreate from the arguments; the value 3 turns the top
     * node into a battery that shows InvBatPower instead of the summed PV power.
     */
    private int flowType = 1;
    /**
     * The same path goes into the signature and into the request body sent in onOpen, so both stay
     * in step.
     */
    private String flowUrl = "/c/v0/device/real/flow";
    /**
     * Replaced by Utils.getLanguage() in onActivityCreated before buildSignature reads it, so that
     * call order matters.
     */
    private String language = "en";
    /**
     * Returns the diagram to its idle look: dots hidden, plain line drawables in place of arrows,
     * and every number at "0kW". It runs once before any data arrives and again when the server
     * replies with an error.
     */
    private void resetFlowViews() {
        mIvPvRound.setVisibility(View.INVISIBLE);
        mIvInverterRound.setVisibility(View.INVISIBLE);
        mIvLoadRound.setVisibility(View.INVISIBLE);
        mIvGridRound.setVisibility(View.INVISIBLE);
        if (flowType==3){
            mIvPv.setImageResource(R.drawable.battery);
        }
        mIvPvArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.line));
        mIvInverterArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.line));
        mIvLoadArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.line));
        mIvGridArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.line));
        mIvPvNum.setText("0kW");
        mIvInverterNum.setText("0kW");
        mIvLoadNum.setText("0kW");
        mIvGridNum.setText("0kW");
    }
    /**
     * Joins flowUrl, token, language and timestamp with the four-character text
     * backslash-r-backslash-n (escaped in the source, so not a real line break). It hashes that
     * with Md5Util and appends "." plus a non-negative random int. For example, token "t" and
     * timestamp "1000" hash the key "/c/v0/device/real/flow\r\nt\r\nen\r\n1000", with literal
     * backslashes, giving "<hash>.<random>".
     */
    private String buildSignature(String token, String timestamp) {
        String key = flowUrl + "\\r\\n" + token + "\\r\\n" + language + "\\r\\n" + timestamp;
        String md5 = Md5Util.parseStrToMd5L32(key);
        int randomInt = Math.abs(SIGNATURE_RANDOM.nextInt());
        return md5 + "." + String.valueOf(randomInt);
    }


    /**
     * The keys "device_id" and "device_flowtype" must match those read in onCreate.
     */
    public static RealtimeDataFragment newInstance(String str, int flowType) {
        Bundle bundle = new Bundle();
        bundle.putString("device_id", str);
        bundle.putInt("device_flowtype", flowType);
        RealtimeDataFragment realtimeDataFragment = new RealtimeDataFragment();
        realtimeDataFragment.setArguments(bundle);
        return realtimeDataFragment;
    }
    /**
     * A dot is shown when its value is non-zero. A positive value draws an up arrow and animates
     * the dot from the arrow's Y to minus its height over 2000 ms; a negative value reverses both.
     * A value of exactly zero leaves the previous arrow drawable and animation untouched. For
     * example, a generation power of 1.5 animates the inverter dot upward.
     */
    private void updateFlowAnimations(DeviceRealFlowModel flowModel) {
        double totalPv = 0.0;
        for (DeviceRealFlowModel.DataBean.ChildDataBean child : flowModel.getData().getPvPower()) {
            totalPv += child.getValue();
        }

        // In battery mode the top dot follows the signed battery power; otherwise it follows the
        // PV total, which is shown only when it is above zero.
        if (flowType == 3) {
            mIvPvRound.setVisibility(flowModel.getData().getInvBatPower().getValue() == 0 ? View.INVISIBLE : View.VISIBLE);
        } else {
            mIvPvRound.setVisibility(totalPv > 0 ? View.VISIBLE : View.INVISIBLE);
        }

        mIvInverterRound.setVisibility(flowModel.getData().getGenerationPower().getValue() == 0 ? View.INVISIBLE : View.VISIBLE);
        mIvLoadRound.setVisibility(flowModel.getData().getLoadsPower().getValue() == 0 ? View.INVISIBLE : View.VISIBLE);
        // Net grid value. For example, feed-in 2.0 minus consumption 0.5 gives 1.5, which shows an
        // up arrow; feed-in 0 minus consumption 1.2 gives -1.2, which shows a down arrow.
        double gridFlow = flowModel.getData().getFeedinPower().getValue() - flowModel.getData().getGridConsumptionPower().getValue();
        mIvGridRound.setVisibility(gridFlow == 0 ? View.INVISIBLE : View.VISIBLE);

        if (flowModel.getData().getGenerationPower().getValue() > 0.0) {
            Utils.setObjectAnimator(mIvInverterRound, 2000L, "TranslationY", mIvInverterArrows.getY(), -mIvInverterArrows.getHeight());
            Timber.d("TranslationY mIvInverterRound" + mIvInverterRound.getVisibility());
            mIvInverterArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_top));
        } else if (flowModel.getData().getGenerationPower().getValue() < 0.0) {
            Utils.setObjectAnimator(mIvInverterRound, 2000L, "TranslationY", -mIvInverterArrows.getHeight(), mIvInverterArrows.getY());
            Timber.d("TranslationY mIvInverterRound" + mIvInverterRound.getVisibility());
            mIvInverterArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_bottom));
        }

        if (flowType == 3) {
            if (flowModel.getData().getInvBatPower().getValue() > 0.0) {
                Utils.setObjectAnimator(mIvPvRound, 2000L, "TranslationY", mIvPvArrows.getY(), -mIvPvArrows.getHeight());
                Timber.d("TranslationY mIvPvRound" + mIvPvRound.getVisibility());
                mIvPvArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_top));
            } else if (flowModel.getData().getInvBatPower().getValue() < 0.0) {
                Utils.setObjectAnimator(mIvPvRound, 2000L, "TranslationY", -mIvPvArrows.getHeight(), mIvPvArrows.getY());
                Timber.d("TranslationY mIvPvRound" + mIvPvRound.getVisibility());
                mIvPvArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_bottom));
            }
        } else if (totalPv > 0.0) {
            Utils.setObjectAnimator(mIvPvRound, 2000L, "TranslationY", mIvPvArrows.getY(), -mIvPvArrows.getHeight());
            Timber.d("TranslationY mIvPvRound" + mIvPvRound.getVisibility());
            mIvPvArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_top));
        }

        // When the label is 1, the grid and load dots are both forced visible and animated upward
        // whatever their values, and their numbers are hidden. The block goes through
        // runOnUiThread, which runs it at once when already on the main thread.
        if (flowModel.getData().getFlowToLoadsAndGridLabel() == 1) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mIvGridArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_top));
                    mIvGridRound.setVisibility(View.VISIBLE);
                    Utils.setObjectAnimator(mIvGridRound, 2000L, "TranslationY", mIvGridArrows.getY(), -mIvGridArrows.getHeight());
                    mIvLoadArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_top));
                    mIvLoadRound.setVisibility(View.VISIBLE);
                    Utils.setObjectAnimator(mIvLoadRound, 2000L, "TranslationY", mIvLoadArrows.getY(), -mIvLoadArrows.getHeight());
                    mIvGridNum.setVisibility(View.INVISIBLE);
                    mIvLoadNum.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // Makes the numbers visible again, so a later message without the label undoes the
            // hiding done above.
            mIvGridNum.setVisibility(View.VISIBLE);
            mIvLoadNum.setVisibility(View.VISIBLE);
            if (gridFlow > 0.0) {
                Utils.setObjectAnimator(mIvGridRound, 2000L, "TranslationY", mIvGridArrows.getY(), -mIvGridArrows.getHeight());
                Timber.d("TranslationY mIvGridRound" + mIvGridRound.getVisibility());
                mIvGridArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_top));
            } else if (gridFlow < 0.0) {
                Utils.setObjectAnimator(mIvGridRound, 2000L, "TranslationY", -mIvGridArrows.getHeight(), mIvGridArrows.getY());
                Timber.d("TranslationY mIvGridRound" + mIvGridRound.getVisibility());
                mIvGridArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_bottom));
            }

            if (flowModel.getData().getLoadsPower().getValue() > 0.0) {
                Utils.setObjectAnimator(mIvLoadRound, 2000L, "TranslationY", mIvLoadArrows.getY(), -mIvLoadArrows.getHeight());
                Timber.d("TranslationY mIvLoadRound" + mIvLoadRound.getVisibility());
                mIvLoadArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_top));
            } else if (flowModel.getData().getLoadsPower().getValue() < 0.0) {
                Utils.setObjectAnimator(mIvLoadRound, 2000L, "TranslationY", -mIvLoadArrows.getHeight(), mIvLoadArrows.getY());
                Timber.d("TranslationY mIvLoadRound" + mIvLoadRound.getVisibility());
                mIvLoadArrows.setImageDrawable(getContext().getResources().getDrawable(R.drawable.arrows_bottom));
            }
        }

        Timber.d("mIvGridArrows.getHeight()=" + mIvGridArrows.getHeight() + "mIvGridArrows.getY()=" + mIvGridArrows.getY());
    }

    /**
     * Each number is formatted by Utils.getDoubleToStringThree with "kW" appended. The inverter
     * figure is shown as an absolute value because the arrow already carries the direction, but
     * the load figure keeps its sign.
     */
    private void updateFlowNumbers(DeviceRealFlowModel flowModel) {
        double totalPv = 0.0;
        for (DeviceRealFlowModel.DataBean.ChildDataBean child : flowModel.getData().getPvPower()) {
            totalPv += child.getValue();
        }

        if (flowType == 3) {
            mIvPvNum.setText(Utils.getDoubleToStringThree(Math.abs(flowModel.getData().getInvBatPower().getValue())) + "kW");
            mIvPv.setImageResource(R.drawable.battery);
        } else {
            mIvPvNum.setText(Utils.getDoubleToStringThree(totalPv) + "kW");
        }

        mIvInverterNum.setText(Utils.getDoubleToStringThree(Math.abs(flowModel.getData().getGenerationPower().getValue())) + "kW");
        mIvLoadNum.setText(Utils.getDoubleToStringThree(flowModel.getData().getLoadsPower().getValue()) + "kW");

        double gridFlow = flowModel.getData().getFeedinPower().getValue() - flowModel.getData().getGridConsumptionPower().getValue();
        // The grid shows feed-in only when the net value is positive; otherwise it shows
        // consumption. For example, feed-in 0.3 and consumption 0.3 give a net of 0, so 0.3 of
        // consumption is shown.
        if (gridFlow > 0.0) {
            mIvGridNum.setText(Utils.getDoubleToStringThree(flowModel.getData().getFeedinPower().getValue()) + "kW");
        } else {
            mIvGridNum.setText(Utils.getDoubleToStringThree(flowModel.getData().getGridConsumptionPower().getValue()) + "kW");
        }
    }
    /**
     * true gives the smart panel the highlighted background and shows the charge icon, its arrows
     * and the warning icon. false swaps the two backgrounds and removes those three views with
     * GONE, so they take no layout space.
     */
    private void switchChargeModel(boolean empty) {
        if (empty) {
            clModelSmart.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_bg));
            clModelNormal.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_normal_bg));
            ivCharge.setVisibility(View.VISIBLE);
            ivChargeArrows.setVisibility(View.VISIBLE);
            ivChargeWarn.setVisibility(View.VISIBLE);
        } else {
            clModelSmart.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_normal_bg));
            clModelNormal.setBackground(getActivity().getDrawable(R.drawable.shape_charge_model_bg));
            ivCharge.setVisibility(View.GONE);
            ivChargeArrows.setVisibility(View.GONE);
            ivChargeWarn.setVisibility(View.GONE);
        }
    }

    /**
     * Close errors are only printed. The finally block always clears the field, so a late onOpen
     * fails its null check and a second call does nothing.
     */
    private void closeWebSocket() {
        try {
            if (webSocket != null) {
                webSocket.close();
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        } finally {
            webSocket = null;
        }
    }
    /**
     * Ignores every result and does not call super.
     */
    @Override
    public void onActivityResult(int i, int i2, @Nullable Intent intent) {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);
        // Only for one specific host package name: the screen goes full-screen and the divider
        // gets a translucent background.
        if (getActivity().getPackageName().equals("com.valroto.engelsolar")) {
            StatusBarUtils.setFullScreen(getActivity(), false);
            this.mView2.setBackgroundColor(getResources().getColor(R.color._4DFFFFFF));
        }
        // Restores the mode last chosen with smartClick or normalClick; it defaults to false when
        // nothing is saved.
        switchChargeModel(SharePrefUtil.getBoolean(getActivity(), "REAL_MODEL_TYPE", false));
        this.language = Utils.getLanguage();
        resetFlowViews();
        this.detail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RealtimeDataFragment.this.getContext(), DeviceRealAllActivity.class);
                intent.putExtra("device_id", RealtimeDataFragment.this.deviceId);
                RealtimeDataFragment.this.startActivity(intent);
            }
        });
        // Reads the stored login object saved under "user"; the re-login path in onMessage removes
        // this same entry.
        LoginModel loginModel = (LoginModel) SharePrefUtil.getObj(getContext(), "user");
        String token = loginModel.getToken();
        // The same millisecond string goes into the signature and into the timestamp header, so
        // both must come from this one value.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String timeZone = TimeZone.getDefault().getID();

        String signature = this.buildSignature(token, timestamp);
        Map<String, String> map = new HashMap<>();
        map.put("signature", signature);
        map.put("timestamp", timestamp);
        map.put("version", "v1.3.2");
        map.put("lang", this.language);
        map.put("timezone", timeZone);
        // The base address can be overridden with the system property foxapp.ws.url; the websocket
        // path is always appended.
        URI create = URI.create(System.getProperty("foxapp.ws.url", "wss://www.cloud-service.example:443") + "/c/v0/websocket");
        // These callbacks run on the socket client's own threads, not the main thread, which is
        // why view work below is posted.
        this.webSocket = new JWebSocketClient(create, map) {
            @Override
            public void onError(Exception exc) {
                super.onError(exc);
            }

            @Override
            public void onMessage(String str) {
                Timber.d("JWebSocketClient onMessage=%s", str);
                // Bare "\r\n" messages are skipped, the same line break the client sends after
                // each request.
                if (!str.equals("\r\n")) {
                    DeviceRealFlowModel deviceRealFlowModel = new Gson().fromJson(str, DeviceRealFlowModel.class);

                    // Posting through a bound view moves the parsing result onto the main thread,
                    // where views may be changed.
                    mIvGridArrows.post(() -> {
                        // Drawing happens only for errno 0, msgType "data" and a status other than
                        // 3. An exception thrown while drawing is logged and dropped, so the
                        // diagram may be left partly updated.
                        if (deviceRealFlowModel.getErrno() == 0 && deviceRealFlowModel.getMsgType().equals("data") && deviceRealFlowModel.getData().getStatus() != 3) {
                            try {
                                updateFlowAnimations(deviceRealFlowModel);
                                updateFlowNumbers(deviceRealFlowModel);
                            } catch (Exception e2) {
                                Timber.d(e2.toString());
                            }
                        } else if (deviceRealFlowModel.getErrno() == 41808 || deviceRealFlowModel.getErrno() == 41809) {
                            showWarning(ErroStringUtil.getCodeString(deviceRealFlowModel.getErrno()));
                            dialogHelper.setDialogDismissLisentner(dialogInterface -> {
                                try {
                                    SharePrefUtil.removeItem(getContext(), "user");

                                    // 跳轉到登入頁面
                                    Intent intent = new Intent(getContext(), LoginActivity.class);
                                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK); // 清空 Task 堆疊
                                    startActivity(intent);
                                } catch (Exception e2) {
                                    Timber.d(e2.toString());
                                }
                            });
                        } else {
                            // Any other non-zero code resets the diagram and shows a toast. An
                            // errno of 0 with a different msgType, or with status 3, changes
                            // nothing.
                            if (deviceRealFlowModel.getErrno() != 0) {
                                resetFlowViews();
                                showToast(ErroStringUtil.getCodeString(deviceRealFlowModel.getErrno()));
                            }
                        }
                    });
                }
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);
                // Guards against a socket that closeWebSocket has already cleared or that is no
                // longer open.
                if (RealtimeDataFragment.this.webSocket != null && RealtimeDataFragment.this.webSocket.isOpen()) {
                    LoginModel loginModel = (LoginModel) SharePrefUtil.getObj(RealtimeDataFragment.this.getActivity(), "user");
                    String token = loginModel.getToken();
                    // The request carries the token, the number 5000, the device id as its
                    // parameter, flowUrl and the current language.
                    DeviceRealFlowResquest deviceRealFlowResquest = new DeviceRealFlowResquest(token, 5000, new DeviceRealFlowResquest.ParametersBean(RealtimeDataFragment.this.deviceId), RealtimeDataFragment.this.flowUrl, RealtimeDataFragment.this.language);
                    String data = new Gson().toJson(deviceRealFlowResquest);
                    Timber.d("JWebSocketClient request=%s", data);
                    RealtimeDataFragment.this.webSocket.send(data);
                    // The line break goes as a separate frame right after the JSON request.
                    RealtimeDataFragment.this.webSocket.send("\r\n");
                }
            }
        };
        // Copied into a local so the thread connects the client created here, even if the field is
        // cleared before the thread runs.
        JWebSocketClient client = this.webSocket;
        // connectBlocking waits until the connection succeeds or fails, so it runs on a new thread
        // instead of the main thread.
        new Thread(() -> {
            try {
                client.connectBlocking();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }).start();
    }

    @Override
    public void onCreate(@Nullable Bundle bundle) {
        super.onCreate(bundle);
        // Relies on arguments set by newInstance; creating the fragment another way leaves
        // getArguments() null.
        this.deviceId = getArguments().getString("device_id");
        this.flowType = getArguments().getInt("device_flowtype");
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_realtime_data, viewGroup, false);
        // The unbinder is kept so onDestroyView can release the bound views.
        this.unbinder = ButterKnife.bind(this, inflate);
        return inflate;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinds the views and then closes the socket, so no further messages arrive for the
        // discarded layout.
        this.unbinder.unbind();
        closeWebSocket();

    }

    /**
     * Saves true to the shared preference before redrawing, so the next onActivityCreated restores
     * the smart mode.
     */
    @OnClick
    public void smartClick() {
        SharePrefUtil.saveBoolean(getActivity(), "REAL_MODEL_TYPE", true);
        switchChargeModel(true);
    }

    @OnClick
    public void normalClick() {
        // Saves false so the normal mode is restored the next time the view is created.
        SharePrefUtil.saveBoolean(getActivity(), "REAL_MODEL_TYPE", false);
        switchChargeModel(false);
    }
    /**
     * Shows the charger warning text as a toast.
     */
    @OnClick
    public void chargeWarnClick() {
        ToastUtils.show(getString(R.string.charger_warn));
    }
}
