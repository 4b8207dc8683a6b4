/*
 * Receives real-time power-flow frames over a WebSocket and turns them into moving dots and kW
 * labels on the realtime fragment's flow diagram. When the socket opens, it hides every dot on the
 * main thread and sends one JSON request built from the token, device id, flow path and language,
 * followed by a bare CRLF frame. Each incoming text is parsed with Gson and routed by its message
 * type. Data frames drive animateFlow for each branch through view.post, while response frames
 * only report errors. The fragment's views are shared state, and the animator map keeps one
 * running path animation per battery or PV dot, so a new frame replaces the previous loop.
 */
package com.valroto.foxapp.ui.fragment;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Path;
import android.os.Build;
import android.view.View;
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
import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

class RealDataSocketClient extends JWebSocketClient {

    /**
     * Sent inside the request built in onOpen; the fragment signed the connection headers with
     * this same token.
     */
    final String token;
    final RealtimeDataTestFragment fragment;
    /**
     * Path animators for the battery and PV dots, keyed by the dot view; the mode-0 branches in
     * animateFlow never touch this map.
     */
    private final Map<View, ObjectAnimator> flowAnimators = new HashMap<>();

    RealDataSocketClient(RealtimeDataTestFragment fragment, URI serverUri, Map<String, String> headers, String token) {
        super(serverUri, headers);
        this.fragment = fragment;
        this.token = token;
        fragment.getActivity().getResources().getDrawable(R.drawable.arrows_top);
        fragment.getActivity().getResources().getDrawable(R.drawable.arrows_bottom);
    }

    /**
     * Hides every dot by passing zero power; runs on the main thread from ResetRoundsTask when the
     * socket opens and from resetOnError after a failed data frame.
     */
    final void resetAllRounds() {
        setRoundVisible(fragment.gen_round, 0);
        setRoundVisible(fragment.inv_round, 0);
        setRoundVisible(fragment.bat_round, 0);
        setRoundVisible(fragment.pv_round, 0);
        setRoundVisible(fragment.load_round, 0);
        setRoundVisible(fragment.grid_round, 0);
        setRoundVisible(fragment.ele_meter_round, 0);
    }

    /**
     * Called from onMessage on the socket thread, so every view change is posted to a view's queue
     * or run through runOnUiThread. Each lambda captures the parsed dataBean and may run after
     * this method returns. The try only catches exceptions thrown while posting, such as from a
     * null dataBean; an exception inside a lambda is thrown later on the main thread instead.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void handleDataMessage(DeviceRealFlowModel response) {
        int errCode = response.getErrno();
        if (errCode == 0) {
            DeviceRealFlowModel.DataBean dataBean = response.getData();
            try {

                // The Boolean may be null; null counts as false, so the generator branch is left
                // as it was and is not animated.
                if (dataBean.getMeter2Status()!=null&&dataBean.getMeter2Status()){
                    fragment.centerGridLayout.post(() -> {
                        fragment.centerGridLayout.setVisibility(View.VISIBLE);
                        fragment.genaratorImage.setVisibility(View.VISIBLE);
                    });
                    fragment.gen_arrows.post(() -> {
                        double genPower = dataBean.genPower();
                        animateFlow(fragment.gen_round, fragment.gen_power, genPower);
                    });
                }

                fragment.inv_arrow.post(() -> {
                    double invPower = dataBean.invPower();
                    animateFlow(fragment.inv_round, fragment.inv_power, invPower);
                });

                fragment.pv_arrow.post(() -> {
                    double pvPower = dataBean.pvPower();
                    animateFlow(fragment.pv_round, fragment.pv_power, pvPower);
                });

                fragment.bat_arrow.post(() -> {
                    double batPower = dataBean.batPower();
                    animateFlow(fragment.bat_round, fragment.bat_power, batPower);
                });

                fragment.ele_meter_arrow.post(()->{
                    double elePower = dataBean.getParalInvPower();
                    animateFlow(fragment.ele_meter_round,fragment.ele_meter_power,elePower);
                });

                // Label 1 hands grid and load to ZeroGridLoadTask, which animates both with a
                // fixed power and hides their numbers; any other value shows the measured grid and
                // load figures.
                if (dataBean.getFlowToLoadsAndGridLabel() == 1) {
                    fragment.getActivity().runOnUiThread(new ZeroGridLoadTask(this));
                } else {
                    fragment.grid_arrow.post(() -> {
                        fragment.grid_power.setVisibility(View.VISIBLE);
                        fragment.load_power.setVisibility(View.VISIBLE);
                    });
                    System.out.println("meterPower = "+dataBean.gridPower());
                    // When the fragment's parallelIndex is 1 or 2, the grid dot uses the parallel
                    // grid figure instead of gridPower.
                    if (fragment.parallelIndex ==1||fragment.parallelIndex==2){
                        fragment.grid_arrow.post(() -> {
                            double gridPower = dataBean.getParalGridPower();
                            animateFlow(fragment.grid_round, fragment.grid_power, gridPower);
                        });
                    }else {
                        fragment.grid_arrow.post(() -> {
                            double gridPower = dataBean.gridPower();
                            animateFlow(fragment.grid_round, fragment.grid_power, gridPower);
                        });
                    }

                    fragment.load_arrow.post(() -> {
                        double loadPower = dataBean.loadPower();
                        animateFlow(fragment.load_round, fragment.load_power, loadPower);
                    });
                }
            } catch (Exception e) {
                Timber.d(e.toString());
            }
        } else {
            Timber.v("web socket real data flow failed: %d", errCode);
            // Frames arrive on the socket thread; the dialog and the views need the main thread.
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.getActivity().runOnUiThread(() -> {
                fragment.showWarning(ErroStringUtil.getCodeString(errCode));
                // For codes that handleLoginError accepts, the dialog's dismissal leads back to
                // login and the dots stay as they are; any other code hides all dots.
                if (!handleLoginError(errCode)) {
                    resetOnError(errCode);
                }
            });
        }
    }

    /**
     * Writes the value plus kW, hides the dot when power is exactly zero, and otherwise moves the
     * dot along its branch's arrow, chosen by the dot's view id. It must run on the main thread
     * because it touches views and starts animators. Larger magnitude means a faster loop:
     * durationLevel gives 1 to 10, which becomes 500 to 5000 ms.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    final void animateFlow(View view_round, TextView view_value, double power) {
        view_value.setText(Utils.getDoubleToStringThree(power) + "kW");
        if (setRoundVisible(view_round, power)) {
            return;
        }

        // Example: 3.7 kW gives level 10 - 3 = 7, so 7 * 1000 / 2 = 3500 ms; 12 kW or -12 kW gives
        // level 1, so 500 ms.
        int duration = durationLevel(power) * 1000 / 2; // ms
        View view_arrow = null;
        int arrow_mode = 0;
        // Mode 0 slides the dot vertically, mode 1 (battery) and mode 2 (PV) follow a bent path;
        // an unlisted view id leaves only the text updated.
        switch (view_round.getId()) {
            case R.id.iv_genarator_round: {
                arrow_mode = 0;
                view_arrow = fragment.gen_arrows;
                break;
            }
            case R.id.iv_inv_round: {
                arrow_mode = 0;
                view_arrow = fragment.inv_arrow;
                break;
            }
            case R.id.iv_bat_round: {
                arrow_mode = 1;
                view_arrow = fragment.bat_arrow;
                break;
            }
            case R.id.iv_pv_round: {
                arrow_mode = 2;
                view_arrow = fragment.pv_arrow;
                break;
            }
            case R.id.iv_load_round: {
                arrow_mode = 0;
                view_arrow = fragment.load_arrow;
                break;
            }
            case R.id.iv_grid_round: {
                arrow_mode = 0;
                view_arrow = fragment.grid_arrow;
                break;
            }
            case R.id.iv_ele_meter_round:{
                arrow_mode = 0;
                view_arrow = fragment.ele_meter_arrow;
                break;
            }

            default:
                return;
        }

        float arrowX = view_arrow.getX();
        float arrowY = view_arrow.getY();
        float arrowH = view_arrow.getHeight();
        float arrowW = view_arrow.getWidth();
        // TranslationY runs from arrowY to -arrowH for positive power and the reverse for
        // negative; these animators go through Utils.setObjectAnimator and are not stored in
        // flowAnimators.
        if (arrow_mode == 0) {
            if (power > 0) {
                Utils.setObjectAnimator(view_round, duration, "TranslationY", arrowY, -arrowH);
            }

            if (power < 0) {
                Utils.setObjectAnimator(view_round, duration, "TranslationY", -arrowH, arrowY);
            }
            return;
        }

        // The path is built from the arrow's position and size: a vertical leg, a horizontal step
        // just above mid-height, then another vertical leg. Example: an arrow at x 100, y 200, 40
        // wide and 80 tall with positive PV power gives 92,280 → 92,236 → 128,236 → 128,150. PV
        // builds a path only for positive power.
        Path  animation = new Path();
        if (arrow_mode == 2) {
            if (power > 0) {
                arrowX -= 8;
                animation.moveTo(arrowX, arrowY + arrowH);
                animation.lineTo(arrowX, arrowY + arrowH / 2 - 4);
                animation.lineTo(arrowX + arrowW - 4, arrowY + arrowH / 2 - 4);
                animation.lineTo(arrowX + arrowW - 4, arrowY - 50);
            }
        } else {
            if (power > 0) {
                arrowX -= 10;
                animation.moveTo(arrowX + arrowW, arrowY + arrowH);
                animation.lineTo(arrowX + arrowW, arrowY + arrowH / 2 - 4);
                animation.lineTo(arrowX, arrowY + arrowH / 2 - 4);
                animation.lineTo(arrowX, arrowY - 30);
            }
            if (power < 0) {
                arrowX -= 10;
                animation.moveTo(arrowX, arrowY);
                animation.lineTo(arrowX, arrowY + arrowH / 2 - 4);
                animation.lineTo(arrowX + arrowW, arrowY + arrowH / 2 - 4);
                animation.lineTo(arrowX + arrowW, arrowY + arrowH + 30);
            }
        }

        // Cancelling the earlier animator first keeps two loops from driving the same dot's X and
        // Y at once.
        ObjectAnimator previous = flowAnimators.remove(view_round);
        if (previous != null) {
            previous.cancel();
        }
        ObjectAnimator anim = ObjectAnimator.ofFloat(view_round, View.X, View.Y, animation);
        anim.setDuration(duration);
        // -1 is ValueAnimator.INFINITE, so the dot loops until a later frame cancels it here.
        anim.setRepeatCount(-1);
        anim.start();
        flowAnimators.put(view_round, anim);
    }

    /**
     * Handles the server's reply to the request sent in onOpen. Success is only logged; failure
     * shows the error text and, for the login codes, arms the redirect, but unlike data errors it
     * does not hide the dots.
     */
    private void handleResponse(DeviceRealFlowModel response) {
        int errCode = response.getErrno();
        if (errCode == 0) {
            Timber.v("websockt request realdata success");
        } else {
            Timber.v("websock request realdata failed: %d", errCode);
            fragment.getActivity().runOnUiThread(() -> {
                fragment.showWarning(ErroStringUtil.getCodeString(errCode));
                handleLoginError(errCode);
            });
        }
    }

    /**
     * Zero means success, so the dots are left alone; any other code hides all of them.
     */
    private void resetOnError(int reqCode) {
        if (reqCode == 0) {
            return;
        }

        resetAllRounds();
    }

    /**
     * Returns true when the dot was hidden, which tells animateFlow to stop before starting any
     * animation; -0.0 also compares equal to 0 here.
     */
    private boolean setRoundVisible(View view_round, double power) {
        view_round.setVisibility(power == 0 ? View.INVISIBLE : View.VISIBLE);
        return power == 0;
    }

    // These error codes send the user back to the login screen once the dialog is dismissed
    private boolean handleLoginError(int errCode) {
        switch (errCode) {
            case 41808:
            case 41809: {
                // This only registers the listener. When the warning dialog shown just before is
                // dismissed, it clears the saved user and starts LoginActivity with a cleared
                // task, so the back stack is dropped.
                fragment.dialogHelper.setDialogDismissLisentner((dialogInterface) -> {

                    try {

                        SharePrefUtil.removeItem(fragment.getContext(), "user");
                        Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        fragment.startActivity(intent);
                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                });
            }
            // Returning true tells handleDataMessage not to hide the dots.
            return true;

            default:
                return false;
        }
    }

    /**
     * Maps absolute power to a level from 10 (under 1 kW) down to 1 (10 kW or more); the int cast
     * truncates, so 0.99 gives 10 and 9.5 gives 1.
     */
    private int durationLevel(double power) {
        if (power < 0) {
            power = -power;
        }
        if (power >= 10) {
            return 1;
        }

        return 10 - (int) power;
    }

    @Override
    public void onError(Exception e) {
        Timber.d(e.toString());
    }


    /**
     * A bare CRLF frame, the same separator that onOpen sends after its request, carries no JSON
     * and is skipped. If parsing fails, response stays null and the frame is dropped. Message
     * types other than data and response are ignored.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    public void onMessage(String message) {
        if (message.equals("\r\n")) {
            return;
        }
        Timber.i("websock recv message: %s", message);
        DeviceRealFlowModel response = null;
        try {
            Gson parser = new Gson();
            response = parser.fromJson(message, DeviceRealFlowModel.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (response == null) {
            return;
        }

        String msgType = response.getMsgType();
        switch (msgType) {
            case "data": {
                handleDataMessage(response);
            } break;

            case "response": {
                handleResponse(response);
            } break;
        }
    }

    /**
     * onOpen runs on the socket's own thread, so the dot reset is queued to the main thread.
     * fragment.socket is assigned before connectBlocking, so it is this client unless
     * disconnectSocket has run in the meantime.
     */
    @Override
    public void onOpen(ServerHandshake handshakedata) {
        super.onOpen(handshakedata);
        fragment.getActivity().runOnUiThread(new ResetRoundsTask(this));
        if (fragment.socket == null || !fragment.socket.isOpen()) {
            Timber.d("invalid websock client");
            return;
        }

        DeviceRealFlowResquest.ParametersBean parametersBean = new DeviceRealFlowResquest.ParametersBean(fragment.deviceId);
        // The request carries the same token, flow path and language that the fragment signed into
        // the connection headers.
        DeviceRealFlowResquest request = new DeviceRealFlowResquest(
                token, 15000, parametersBean, fragment.flowPath, fragment.language);

        Gson parser = new Gson();
        String message = parser.toJson(request);
        Timber.d("JWebSocketClient request sent");
        fragment.socket.send(message);
        fragment.socket.send("\r\n");
    }
}
