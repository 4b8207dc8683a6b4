/*
 * Shows a device's real-time values as a list fed by a websocket. onCreate binds the list and
 * reads the device id and current language. connectWebSocket then builds signed headers on a
 * background thread and connects. Once the socket is open it sends one JSON query for the device.
 * Each reply is parsed on the socket thread and posted to the main thread to replace the adapter's
 * list. The socket lives in a field and is closed in onDestroy.
 */
package com.valroto.foxapp.ui.activity;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;

import cn.fox.foxapp.R;

import com.valroto.foxapp.JWebSocketClient;
import com.valroto.foxapp.api.model.DeviceRealAllModel;
import com.valroto.foxapp.api.model.LoginModel;
import com.valroto.foxapp.api.request.DeviceRealFlowResquest;
import com.valroto.foxapp.ui.adapter.ViewListAdapter;
import com.valroto.foxapp.utils.Md5Util;
import com.valroto.foxapp.utils.SharePrefUtil;
import com.valroto.foxapp.utils.Utils;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.TimeZone;

import timber.log.Timber;

public class DeviceRealAllActivity extends BaseActivity{

    private JWebSocketClient webSocketClient;
    /**
     * The base address can be overridden with the foxapp.ws.url system property; the websocket
     * path is appended either way.
     */
    private final URI serverUri = URI.create(System.getProperty("foxapp.ws.url", "wss://www.device-cloud.example:443") + "/c/v0/websocket");

    private String requestPath = "/c/v0/device/real/all";
    /**
     * Replaced in onCreate before connecting, because both the signature and the lang header use
     * it.
     */
    private String language = "en";

    @BindView(R.id.rv_list)
    RecyclerView mRvList;

    private ViewListAdapter adapter;
    private String deviceId;

    /**
     * Joins path, token, language and timestamp, takes the MD5 of that text through Md5Util, and
     * appends a dot and a random number as a nonce. The separator is written with doubled
     * backslashes, so the hashed text holds the characters backslash, r, backslash, n between
     * parts rather than a line break.
     */
    private String buildSignature(String token, String timestamp) {
        String arg = requestPath + "\\r\\n" + token + "\\r\\n" + language + "\\r\\n" + timestamp;
        String signature = Md5Util.parseStrToMd5L32(arg);
        String nonce = String.valueOf(Math.abs(new Random().nextInt()));
        return signature + "." + nonce;
    }

    private void initRecyclerView() {
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        DividerItemDecoration divider = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        //分割线颜色
        divider.setDrawable(getResources().getDrawable(R.drawable.shape_divider));
        mRvList.addItemDecoration(divider);

        adapter = new ViewListAdapter(new ArrayList<>());
        mRvList.setAdapter(adapter);
        // Starts empty, so nothing shows until the first reply arrives.
        adapter.setList(new ArrayList<>());
    }

    private void createWebSocket(String token, Map<String, String> header) {
        webSocketClient = new JWebSocketClient(serverUri, header) {
            @Override
            public void onMessage(String message) {

                super.onMessage(message);
                // A bare CRLF frame carries no data and is skipped before logging or parsing.
                if (message.equals("\r\n")) {
                    return;
                }
                Timber.i("websock recv message: %s", message);

                DeviceRealAllModel model = null;
                // Malformed JSON leaves model null, and the message is dropped.
                try {
                    model = new Gson().fromJson(message, DeviceRealAllModel.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (model == null) {
                    return;
                }

                DeviceRealAllModel finalModel = model;
                // This callback runs on the socket's thread, so the adapter is updated through the
                // list's post on the main thread. Only the first block's values are shown. A reply
                // without data or blocks throws inside the try, and the current list stays as it
                // was.
                mRvList.post(() -> {
                    try {
                        adapter.setList(finalModel.getData().getBlocks().get(0).getValues());
                    } catch (Exception e) {

                    }
                });
            }

            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);

                // 发送查询
                if (webSocketClient.isOpen()) {
                    Gson gson = new Gson();
                    DeviceRealFlowResquest resquest = new DeviceRealFlowResquest(
                            token, 15000, new DeviceRealFlowResquest.ParametersBean(deviceId),
                            requestPath, language);
                    String json = gson.toJson(resquest);
                    Timber.d("JWebSocketClient request=%s", requestPath);


                    webSocketClient.send(json);
                    webSocketClient.send("\r\n");
                } else {
                    Timber.d("invalid websock client");
                }
            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);
            }
        };
    }

    private void connectWebSocket() {
        new Thread(() -> {
            // Reads the login stored under key user. Its token feeds both the signature and the
            // request body.
            LoginModel loginModel = (LoginModel) SharePrefUtil.getObj(DeviceRealAllActivity.this, "user");
            String token = loginModel.getToken();
            String timestamp = String.valueOf(System.currentTimeMillis());
            String timezone = TimeZone.getDefault().getID();
            String signature = buildSignature(token, timestamp);

            Map<String, String> header = new HashMap<>();
            header.put("signature", signature);
            header.put("timestamp", timestamp);
            header.put("version", "v1.3.2");
            header.put("lang", language);
            header.put("timezone", timezone);

            // 创建 socket
            createWebSocket(token, header);
            try {
                // connectBlocking waits on this background thread, not the main one. A failure is
                // only printed, and the screen keeps its empty list.
                webSocketClient.connectBlocking();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }).start();
    }

    /**
     * Does nothing to a socket that was never created, and leaves the field null afterwards.
     */
    public void closeWebSocket() {
        if (webSocketClient != null) {
            webSocketClient.close();
        }
        webSocketClient = null;
    }

    protected void initViews() {
        setTitleText(getResources().getString(R.string.Real_time_data_c158));
        initRecyclerView();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycleview);
        ButterKnife.bind(this);

        deviceId = getIntent().getStringExtra("device_id");
        // 初始化视图
        initViews();

        // 建立长连接
        language = Utils.getLanguage();
        connectWebSocket();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        closeWebSocket();
    }
}
