/*
 * Shows live power flow for one device. It opens a WebSocket on a background thread and sends a
 * signed subscription request once the socket is open. Each incoming JSON frame is turned into kW
 * texts and moving round icons on five views: pv, grid, load, inverter and battery. The anonymous
 * client subclass reads and writes the fragment's bound views, client field and animator map from
 * its socket thread, and hands all view work to the UI thread with post or runOnUiThread.
 * onDestroyView cancels the animators, unbinds the views and closes the socket, in that order.
 */
package com.valroto.foxapp.ui.fragment;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Path;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.ButterKnife;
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
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.IconTextView;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import timber.log.Timber;

public class RealtimeData2Fragment extends BaseFragment {

    /**
     * These five text views receive the formatted kW values, each filled from the matching
     * DataBean value in updatePowerTexts.
     */
    @BindView(R.id.iv_pv_power)
    AppCompatTextView pv_power;
    @BindView(R.id.iv_grid_power)
    AppCompatTextView grid_power;
    @BindView(R.id.iv_load_power)
    AppCompatTextView load_power;
    @BindView(R.id.iv_bat_power)
    AppCompatTextView bat_power;
    @BindView(R.id.iv_inv_power)
    AppCompatTextView inv_power;

    /**
     * The round icons are the views that actually move, and they are hidden when their power is
     * zero; animateArrow keys its animators by these views.
     */
    @BindView(R.id.iv_grid_round)
    IconTextView grid_round;
    @BindView(R.id.iv_load_round)
    IconTextView load_round;
    @BindView(R.id.iv_inv_round)
    IconTextView inv_round;
    @BindView(R.id.iv_pv_round)
    IconTextView pv_round;
    @BindView(R.id.iv_bat_round)
    IconTextView bat_round;

    /**
     * The arrow images are not animated themselves; animateArrow reads their position and size to
     * build the paths or offsets that the round icons travel along.
     */
    @BindView(R.id.iv_grid_arrows)
    ImageView grid_arrow;
    @BindView(R.id.iv_load_arrows)
    ImageView load_arrow;
    @BindView(R.id.iv_inv_arrows)
    ImageView inv_arrow;
    @BindView(R.id.iv_pv_arrows)
    ImageView pv_arrow;
    @BindView(R.id.iv_bat_arrows)
    ImageView bat_arrow;

    @BindView(R.id.iv_view)
    AppCompatImageView detail_view;

    /**
     * Assigned by createClient on the connect thread and set to null by closeConnection; onOpen
     * reads it to send the request.
     */
    private JWebSocketClient webSocketClient;
    Unbinder unbinder;
    private String deviceId;
    /**
     * The base address comes from the foxapp.ws.url system property when it is set, otherwise from
     * the built-in default, with the socket path appended.
     */
    private final URI socketUri = URI.create(System.getProperty("foxapp.ws.url", "wss://www.realtime-cloud.example:443") + "/c/v0/websocket");
    /**
     * Used both as the signed path in createSignature and as the path field of the subscription
     * request.
     */
    private String flowPath = "/c/v0/device/real/flow";
    /**
     * Stays en until onActivityCreated reads the app language; it goes into the lang header, the
     * signature and the request.
     */
    private String language = "en";
    /**
     * Holds at most one running path animator per round view: animateArrow cancels and removes the
     * old one before starting another, and onDestroyView cancels all of them.
     */
    private final Map<View, ObjectAnimator> pathAnimators = new HashMap<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle holding device_id; a fragment created without arguments
        // fails here.
        Bundle bundle = getArguments();
        deviceId = bundle.getString("device_id");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_realtime_battery_data, container, false);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Full-screen status bar mode applies only when the app runs under that package name.
        if (getContext().getPackageName().equals("com.valroto.engelsolar")) {
            StatusBarUtils.setFullScreen(getActivity(), false);
        }
        // The language is read before connect, so the headers, the signature and the request all
        // use it.
        language = Utils.getLanguage();
        connect();
        detail_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen for the same device id.
                Intent intent = new Intent(getContext(), DeviceRealAllActivity.class);
                intent.putExtra("device_id", deviceId);
                startActivity(intent);
            }
        });
        Timber.i("hello " +  deviceId + " on activity created");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Animators are cancelled before unbinding, so none keeps moving a view after its binding
        // is cleared.
        for (ObjectAnimator animator : pathAnimators.values()) {
            animator.cancel();
        }
        pathAnimators.clear();
        unbinder.unbind();

        // The socket is closed last, after the animators and views are released.
        closeConnection();
    }

    /**
     * Closes and drops the client; a second call finds null and only assigns null again.
     */
    public void closeConnection() {
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        webSocketClient = null;
    }

    private void connect() {
        // connectBlocking waits for the handshake, so the whole setup runs on a new thread rather
        // than the UI thread.
        new Thread(() -> {
            // A stored user object must exist; its token feeds the signature and is sent again in
            // the subscription message.
            String token = ((LoginModel) SharePrefUtil.getObj(getActivity(), "user")).getToken();
            String timestamp = String.valueOf(System.currentTimeMillis());
            TimeZone timezone = TimeZone.getDefault();
            String timezoneId = timezone.getID();
            // The one timestamp value goes into both the signature and the timestamp header, so
            // the two always match.
            String signature = createSignature(token, timestamp);
            Map<String, String> headers = new HashMap<>();
            headers.put("signature", signature);
            headers.put("timestamp", timestamp);
            headers.put("version", "v1.3.2");
            headers.put("lang", language);
            headers.put("timezone", timezoneId);
            // createClient assigns webSocketClient, so it must run before the connectBlocking call
            // below.
            createClient(token, headers);
            try {
                webSocketClient.connectBlocking();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Builds the signature from the MD5 result of path, token, language and timestamp, then a dot
     * and a random number that is not part of the hashed text. With token t, language en and
     * timestamp 1700, the hashed text is flowPath, t, en and 1700 joined by the separator below,
     * and the result is the digest followed by something like .12345.
     */
    private String createSignature(String token, String timestamp) {
        String path = flowPath;
        String accessToken = token;
        String lang = language;
        String nonce = String.valueOf(Math.abs(new Random().nextInt()));
        // Because the backslashes are escaped, the separator is the four characters backslash, r,
        // backslash, n, not a real line break.
        String text = path + "\\r\\n" + accessToken + "\\r\\n" + lang + "\\r\\n" + timestamp;
        StringBuilder sb = new StringBuilder();
        sb.append(Md5Util.parseStrToMd5L32(text));
        sb.append(".");
        sb.append(nonce);
        return sb.toString();
    }

    private void createClient(String token, Map<String, String> headers) {
        // Anonymous client subclass whose callbacks run on the socket thread and use the
        // fragment's views and fields directly.
        webSocketClient = new JWebSocketClient(socketUri, headers) {

            {
                getActivity().getResources().getDrawable(R.drawable.arrows_top);
                getActivity().getResources().getDrawable(R.drawable.arrows_bottom);
            }

            @Override
            public void onMessage(String message) {
                // A bare CR LF frame carries no data and is dropped before parsing; onOpen sends
                // the same string after its request.
                if (message.equals("\r\n")) {
                    return;
                }

                Object[] args = new Object[1];
                args[0]=message;
                Timber.i("websock recv message: %s", args);
                Gson json = new Gson();
                DeviceRealFlowModel model = null;
                // Malformed JSON is caught and leaves model null, so the frame is ignored.
                try {
                    model = json.fromJson(message, DeviceRealFlowModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model == null)
                    return;
                // Only the response and data message types are handled; any other type is ignored
                // without a log.
                switch(model.getMsgType()) {
                    case "response":
                        handleResponse(model);
                        break;
                    case "data":
                        handleDataMessage(model);
                        break;
                }
            }

            @Override
            public void onOpen(ServerHandshake serverHandshake) {
                super.onOpen(serverHandshake);
                // All rounds are hidden on the UI thread until the first data frame makes them
                // visible again.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        resetAllRounds();
                    }
                });

                // The request carries the token, 15000, the device id, flowPath and the language,
                // and it is sent as JSON followed by a separate CR LF frame.
                if (webSocketClient.isOpen()) {
                    DeviceRealFlowResquest request = new DeviceRealFlowResquest(
                            token, 15000,
                            new DeviceRealFlowResquest.ParametersBean(deviceId),
                            flowPath,
                            language);
                    Gson helper = new Gson();
                    String jsonMsg = helper.toJson(request);
                    Timber.d("JWebSocketClient request=%s", jsonMsg);
                    webSocketClient.send(jsonMsg);
                    webSocketClient.send("\r\n");
                } else {
                    Timber.d("invalid websock client");
                }
            }

            @Override
            public void onError(Exception ex) {
                Timber.d(ex.toString());
            }

            // Handles the server's reply to the subscription request: errno 0 only logs, while any
            // other code shows the mapped warning and checks for the two codes that force a new
            // login.
            private void handleResponse(DeviceRealFlowModel model) {
                int errno = model.getErrno();
                if (errno == 0) {
                    Timber.v("websockt request realdata success");
                } else {
                    Timber.v("websock request realdata failed: %d", errno);
                    showWarning(ErroStringUtil.getCodeString(errno));
                    handleAuthError(errno);
                }
            }

            // Runs on the socket thread, so every view change is posted to the UI thread; the text
            // update and each of the five animations are separate posts.
            private void handleDataMessage(DeviceRealFlowModel model) {
                int errno = model.getErrno();
                if (errno == 0) {
                    pv_power.post(() -> updatePowerTexts(model));
                    DeviceRealFlowModel.DataBean data = model.getData();
                    try {
                        // In animateArrow, each flow value sets the direction by its sign and the
                        // speed by its magnitude.
                        grid_arrow.post(() -> animateArrow(grid_round, data.gridPower()));
                        load_arrow.post(() -> animateArrow(load_round, data.loadPower()));
                        inv_arrow.post(() -> animateArrow(inv_round, data.invPower()));
                        pv_arrow.post(() -> animateArrow(pv_round, data.pvPower()));
                        bat_arrow.post(() -> animateArrow(bat_round, data.batPower()));
                    } catch (Exception e) {
                        Timber.d(e.toString());
                    }
                } else {
                    Object[] args = new Object[1];
                    args[0]=errno;
                    Timber.v("web socket real data flow failed: %d", args);
                    showWarning(ErroStringUtil.getCodeString(errno));
                    // For codes other than 41808 and 41809 the rounds are hidden; for those two
                    // codes the login redirect takes the place of that reset.
                    if (!handleAuthError(errno)) {
                        grid_round.post(() -> resetOnError(errno));
                    }
                }
            }

            // For errno 41808 or 41809 it sets a dismiss listener on the dialog helper and returns
            // true; the listener removes the stored user and starts LoginActivity in a cleared
            // task. The redirect happens only when that dialog is dismissed. Any other code
            // returns false and changes nothing.
            private boolean handleAuthError(int errno) {
                switch (errno) {
                    case 41808:
                    case 41809:
                        dialogHelper.setDialogDismissLisentner((dialog) -> {
                            try {
                                SharePrefUtil.removeItem(getContext(), "user");
                                Intent intent = new Intent(getContext(), LoginActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(intent);
                            } catch (Exception e2) {
                                Timber.d(e2.toString());
                            }
                        });
                        return true;
                    default:
                        break;
                }
                return false;
            }

            // Returns early for 0, although in this class it is only posted with a nonzero code.
            private void resetOnError(int errno) {
                if (errno == 0)
                    return;
                resetAllRounds();
            }

            // Cancels any path animator already on this round, hides the round and stops when pw
            // is 0, and otherwise picks a motion by which round it is: grid, load and inverter
            // slide vertically, while pv and battery follow a bent path. Each cycle lasts 500 ms
            // times getSpeedLevel, so pw = -3.7 gives level 7 and 3500 ms.
            private void animateArrow(View arrowRoundImg, double pw) {
                ObjectAnimator previous = pathAnimators.remove(arrowRoundImg);
                if (previous != null) {
                    previous.cancel();
                }
                if (setRoundVisible(arrowRoundImg, pw))
                    return;

                int time = 500 * getSpeedLevel(pw);
                ImageView iconArrow;
                int gridArrow = 0;  // 0: vertical move, 1: battery path, 2: pv path
                switch (arrowRoundImg.getId()) {
                    case R.id.iv_grid_round:
                        iconArrow = grid_arrow;
                        break;
                    case R.id.iv_load_round:
                        iconArrow = load_arrow;
                        break;
                    case R.id.iv_inv_round:
                        iconArrow = inv_arrow;
                        break;
                    case R.id.iv_pv_round:
                        iconArrow = pv_arrow;
                        gridArrow = 2;
                        break;
                    case R.id.iv_bat_round:
                        iconArrow = bat_arrow;
                        gridArrow = 1;
                        break;
                    // An unknown view id leaves the round visible but not animated.
                    default:
                        return;
                }

                Path path;
                ObjectAnimator objectAnimator;
                float sx = iconArrow.getX();
                float sy = iconArrow.getY();
                float height = iconArrow.getHeight();
                float width = iconArrow.getWidth();

                // Vertical mode hands the animation to Utils.setObjectAnimator on TranslationY:
                // positive power moves from sy to minus the arrow height, negative power the other
                // way. This animator is not stored in pathAnimators.
                if (gridArrow == 0) {
                    if (pw > 0) {
                        Utils.setObjectAnimator(arrowRoundImg, time,
                                "TranslationY", sy, -height);
                    }
                    if (pw < 0) {
                        Utils.setObjectAnimator(arrowRoundImg, time,
                                "TranslationY", -height, sy);
                    }
                    return;
                }

                path = new Path();
                // Path points are absolute X/Y values taken from the arrow image's position and
                // size, shifted by fixed pixel offsets.
                if (gridArrow == 2) {
                    // The pv path exists only for positive power; a negative value leaves the path
                    // empty.
                    if (pw > 0) {
                        path.moveTo(sx - 8, sy + height);
                        path.lineTo(sx - 8, sy + height / 2 - 4);
                        path.lineTo(sx - 8 + width - 4, sy + height / 2 - 4);
                        path.lineTo(sx - 8 + width - 4, sy - 50);
                    }
                } else {
                    // Battery example with sx 10, sy 20, width 40, height 100: positive power runs
                    // from (38,120) up to (38,66), left to (-2,66), then up to (-2,-10). Negative
                    // power runs from (-2,20) down to (-2,66), right to (38,66), then down to
                    // (38,150).
                    if (pw > 0) {
                        path.moveTo(sx - 12 + width, sy + height);
                        path.lineTo(sx - 12 + width, sy + height / 2 - 4);
                        path.lineTo(sx - 12, sy + height / 2 - 4);
                        path.lineTo(sx - 12, sy - 30);
                    }
                    if (pw < 0) {
                        path.moveTo(sx - 12, sy);
                        path.lineTo(sx - 12, sy + height / 2 - 4);
                        path.lineTo(sx - 12 + width, sy + height / 2 - 4);
                        path.lineTo(sx - 12 + width, sy + height + 30);
                    }
                }

                // An empty path, as for pv with negative power, leaves the round visible where it
                // is, without animation.
                if (path.isEmpty()) {
                    return;
                }
                // Moves X and Y together along the path, with 200 repeats bounding the run; the
                // animator is stored so the next update or onDestroyView can cancel it.
                objectAnimator = ObjectAnimator.ofFloat(arrowRoundImg, View.X, View.Y, path);
                objectAnimator.setDuration(time);
                objectAnimator.setRepeatCount(200);
                objectAnimator.start();
                pathAnimators.put(arrowRoundImg, objectAnimator);
            }

            // Hides the round only for exactly zero power and then returns true so the caller
            // skips animation; any nonzero value, however small, keeps the round visible.
            private boolean setRoundVisible(View roundImgView, double pw) {
                roundImgView.setVisibility(pw == 0 ? View.INVISIBLE : View.VISIBLE);
                return pw == 0;
            }

            @SuppressLint("SetTextI18n")
            private void updatePowerTexts(DeviceRealFlowModel model) {
                DeviceRealFlowModel.DataBean bean = model.getData();
                // Each value goes through Utils.getDoubleToStringThree before kW is appended.
                pv_power.setText(Utils.getDoubleToStringThree(bean.pvPower())+"kW");
                grid_power.setText(Utils.getDoubleToStringThree(bean.gridPower())+"kW");
                inv_power.setText(Utils.getDoubleToStringThree(bean.invPower())+"kW");
                bat_power.setText(Utils.getDoubleToStringThree(bean.batPower())+"kW");
                load_power.setText(Utils.getDoubleToStringThree(bean.loadPower())+"kW");
            }

            // Maps magnitude to a speed level: above 10 gives 1, otherwise 10 minus the truncated
            // magnitude. So 12 gives 1, 3.7 gives 7, 0.4 gives 10 and exactly 10 gives 0; more
            // power means a shorter cycle.
            private int getSpeedLevel(double pw) {
                if (pw < 0) {
                    pw = -pw;
                }
                if (pw > 10) {
                    return 1;
                } else {
                    return (10 - (int) pw);
                }
            }

            // Hides all five rounds by passing zero power; it does not cancel running animators.
            private void resetAllRounds() {
                setRoundVisible(inv_round, 0);
                setRoundVisible(bat_round, 0);
                setRoundVisible(pv_round, 0);
                setRoundVisible(load_round, 0);
                setRoundVisible(grid_round, 0);
            }
        };
    }
}
