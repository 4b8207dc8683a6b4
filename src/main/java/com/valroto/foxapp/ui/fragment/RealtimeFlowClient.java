/*
 * Receives live power-flow frames for one device over the websocket and draws them into the views
 * of its RealtimeDataNoPvFragment. onOpen clears the flow views and sends one JSON flow request
 * followed by a CRLF frame. onMessage parses each later frame with Gson and passes response frames
 * to handleResponse and data frames to handleDataMessage. Socket callbacks run off the main
 * thread, so every view change is posted to a view or run on the activity's UI thread. Each value
 * goes through updateFlowView, which prints the power in kW, hides the round icon at zero and
 * otherwise animates it.
 */
package com.valroto.foxapp.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.google.gson.Gson;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.model.DeviceRealFlowModel;
import com.valroto.foxapp.api.request.DeviceRealFlowResquest;
import com.valroto.foxapp.JWebSocketClient;
import com.valroto.foxapp.ui.activity.LoginActivity;
import com.valroto.foxapp.utils.ErroStringUtil;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.Utils;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;

import timber.log.Timber;

class RealtimeFlowClient extends JWebSocketClient {
    /**
     * The fragment holds this client in its socket field. Its bound views, deviceId, flowPath,
     * language and inParallel are read directly.
     */
    final RealtimeDataNoPvFragment fragment;
    final String token;

    RealtimeFlowClient(RealtimeDataNoPvFragment fragment, URI serverUri, java.util.Map<String, String> headers, String token) {
        super(serverUri, headers);
        this.fragment = fragment;
        this.token = token;

        fragment.getActivity().getResources().getDrawable(R.drawable.arrows_top);
        fragment.getActivity().getResources().getDrawable(R.drawable.arrows_bottom);
    }

    /**
     * Zero power makes each round icon invisible. This is the state used before any data arrives
     * and after a data error.
     */
    final void resetFlowViews() {
        setFlowVisibility(fragment.gen_round, 0.0);
        setFlowVisibility(fragment.inv_round, 0.0);
        setFlowVisibility(fragment.bat_round, 0.0);
        setFlowVisibility(fragment.load_round, 0.0);
        setFlowVisibility(fragment.grid_round, 0.0);
        setFlowVisibility(fragment.ele_meter_round, 0.0);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void handleDataMessage(DeviceRealFlowModel jsonModel) {
        int errNo = jsonModel.getErrno();
        if (errNo == 0) {
            DeviceRealFlowModel.DataBean dataModel = jsonModel.getData();
            // Generator views are revealed only when meter 2 reports a true status, and they are
            // never hidden again here.
            if (dataModel.getMeter2Status() != null && dataModel.getMeter2Status()) {
                fragment.centerGridLayout.post(() -> {
                    fragment.centerGridLayout.setVisibility(View.VISIBLE);
                    fragment.genaratorImage.setVisibility(View.VISIBLE);
                });
                fragment.gen_arrows.post(() -> updateFlowView(fragment.gen_round, fragment.gen_power, dataModel.genPower()));
            }
            fragment.inv_arrow.post(() -> updateFlowView(fragment.inv_round, fragment.inv_power, dataModel.invPower()));
            fragment.bat_arrow.post(() -> updateFlowView(fragment.bat_round, fragment.bat_power, dataModel.batPower()));
            fragment.ele_meter_arrow.post(() -> updateFlowView(fragment.ele_meter_round, fragment.ele_meter_power, dataModel.getParalInvPower()));

            // Label 1 draws grid and load as flowing with a fixed 1.0 and hides their power text
            // (see ZeroFlowRunnable). Any other label shows the real values.
            if (dataModel.getFlowToLoadsAndGridLabel() == 1) {
                Activity activity = fragment.getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new ZeroFlowRunnable(this));
                }
            } else {
                fragment.grid_arrow.post(() -> {
                    fragment.grid_power.setVisibility(View.VISIBLE);
                    fragment.load_power.setVisibility(View.VISIBLE);
                });
                System.out.println("meterPower = " + dataModel.gridPower());
                // In parallel mode 1 or 2, the grid shows the parallel grid power instead of the
                // plain grid power.
                if (fragment.inParallel == 1 || fragment.inParallel == 2) {
                    fragment.grid_arrow.post(() -> updateFlowView(fragment.grid_round, fragment.grid_power, dataModel.getParalGridPower()));
                } else {
                    fragment.grid_arrow.post(() -> updateFlowView(fragment.grid_round, fragment.grid_power, dataModel.gridPower()));
                }
                fragment.load_arrow.post(() -> updateFlowView(fragment.load_round, fragment.load_power, dataModel.loadPower()));
            }
        } else {
            Timber.v("web socket real data flow failed: %d", errNo);
            // Frames arrive on the socket thread; the dialog and the views need the main thread.
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.getActivity().runOnUiThread(() -> {
                fragment.showWarning(ErroStringUtil.getCodeString(errNo));
                // Login errors leave the views alone and send the user to login when the warning
                // closes. Other errors hide all round icons.
                if (!this.handleLoginError(errNo)) {
                    this.resetOnError(errNo);
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    final void updateFlowView(View roundView, TextView textView, double power) {
        textView.setText(Utils.getDoubleToStringThree(power) + "kW");

        // setFlowVisibility returns true for zero power, which leaves the round icon invisible and
        // skips the animation.
        if (this.setFlowVisibility(roundView, power)) {
            return;
        }

        // Higher power gives a shorter (faster) animation
        int animSpeed = 10;
        // Example: 3.7 kW gives a factor of 7 and animSpeed 10 × 7 × 50 = 3500; 12 kW gives 1 and
        // 500; 0.5 kW gives 10 and 5000.
        int animDuration = this.computeAnimationDuration(power);
        animSpeed *= animDuration;
        animSpeed *= 50;

        ImageView arrowView;
        // Each round icon is paired with its arrow by view id, and the arrow's position and height
        // set the animation path. An unknown id leaves only the text and visibility updated.
        switch (roundView.getId()) {
            case R.id.iv_genarator_round:
                arrowView = fragment.gen_arrows;
                break;
            case R.id.iv_inv_round:
                arrowView = fragment.inv_arrow;
                break;
            case R.id.iv_grid_round:
                arrowView = fragment.grid_arrow;
                break;
            case R.id.iv_load_round:
                arrowView = fragment.load_arrow;
                break;
            case R.id.iv_bat_round:
                arrowView = fragment.bat_arrow;
                break;
            case R.id.iv_ele_meter_round:
                arrowView = fragment.ele_meter_arrow;
                break;
            default:
                return;
        }

        float arrowX = arrowView.getX();
        float arrowY = arrowView.getY();
        float arrowHeight = arrowView.getHeight();
        float arrowWidth = arrowView.getWidth();

        // Positive power moves the icon from the arrow's y up to minus its height. Negative power
        // runs the same path in reverse, which shows the flow direction.
        if (power > 0.0) {
            Utils.setObjectAnimator(roundView, animSpeed, "TranslationY", arrowY, -arrowHeight);
        }
        if (power < 0.0) {
            Utils.setObjectAnimator(roundView, animSpeed, "TranslationY", -arrowHeight, arrowY);
        }
    }

    /**
     * Handles the reply to the flow request. Success is only logged; an error shows a warning and
     * runs the login-error handling but, unlike a data error, does not reset the views.
     */
    private void handleResponse(DeviceRealFlowModel jsonModel) {
        int errNo = jsonModel.getErrno();
        if (errNo == 0) {
            Timber.v("websockt request realdata success");
        } else {
            Timber.v("websock request realdata failed: %d", errNo);
            fragment.getActivity().runOnUiThread(() -> {
                fragment.showWarning(ErroStringUtil.getCodeString(errNo));
                this.handleLoginError(errNo);
            });
        }
    }

    private void resetOnError(int errNo) {
        // An errNo of 0 leaves the views untouched.
        if (errNo == 0) {
            return;
        }
        this.resetFlowViews();
    }

    private boolean setFlowVisibility(View view, double power) {
        // INVISIBLE rather than GONE keeps the icon's space in the layout. The return value tells
        // callers whether to stop early.
        int visibility = power != 0.0 ? View.VISIBLE : View.INVISIBLE;
        view.setVisibility(visibility);
        return power == 0.0;
    }

    // Session errors: once the dialog closes, drop the stored user and go back to login
    private boolean handleLoginError(int errNo) {
        // Only the two listed codes count as login errors. The dismiss listener clears the stored
        // user and starts LoginActivity as a cleared new task, which empties the back stack.
        switch (errNo) {
            case 41808:
            case 41809:
                fragment.dialogHelper.setDialogDismissLisentner(dialog -> {
                    SharePrefUtil.removeItem(fragment.getContext(), "user");
                    Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    fragment.startActivity(intent);
                });
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onError(Exception exception) {
        Timber.d(exception.toString());
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onMessage(String message) {
        // A bare CRLF frame, the same one onOpen sends after its request, carries no JSON and is
        // skipped.
        if (message.equals("\r\n")) {
            return;
        }
        Timber.i("websock recv message: %s", message);
        DeviceRealFlowModel jsonModel = null;
        try {
            jsonModel = new Gson().fromJson(message, DeviceRealFlowModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Frames that cannot be parsed leave jsonModel null and are dropped.
        if (jsonModel == null) {
            return;
        }

        // Message types other than response and data are ignored.
        switch (jsonModel.getMsgType()) {
            case "response":
                this.handleResponse(jsonModel);
                break;
            case "data":
                this.handleDataMessage(jsonModel);
                break;
        }
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        super.onOpen(handshakedata);
        // Views are reset first so that values from an earlier connection are not shown.
        fragment.getActivity().runOnUiThread(new ResetRunnable(this));
        // A client that the fragment has already dropped, or whose socket is not open, sends
        // nothing.
        if (fragment.socket == null || !fragment.socket.isOpen()) {
            Timber.d("invalid websock client");
            return;
        }
        DeviceRealFlowResquest deviceRealFlowResquest = new DeviceRealFlowResquest(
                token,
                15000,
                new DeviceRealFlowResquest.ParametersBean(fragment.deviceId),
                fragment.flowPath,
                fragment.language);

        String jsonText = new Gson().toJson(deviceRealFlowResquest);
        Timber.d("JWebSocketClient request=%s", jsonText);
        Timber.i(fragment.socket.getURI().toString());
        Timber.i(fragment.wsUri.getQuery());

        // The JSON request is followed by a separate CRLF frame.
        fragment.socket.send(jsonText);
        fragment.socket.send("\r\n");
    }

    private int computeAnimationDuration(double power) {
        // Uses the magnitude, so the direction does not affect speed. Above 10 kW the factor is 1;
        // otherwise it is 10 minus the whole kilowatts, so 4.9 gives 6.
        double absPower = power < 0.0 ? -power : power;
        return absPower > 10.0 ? 1 : 10 - (int) absPower;
    }
}
