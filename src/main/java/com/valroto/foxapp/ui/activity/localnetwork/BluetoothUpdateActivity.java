/*
 * Connects to the Bluetooth LE device passed in the launching intent and relays between it and the
 * server through DevicetViewModel. Frames the device notifies are reassembled in enableNotify,
 * parsed in handleReceivedFrame and forwarded as hex "pass-through" requests. Each server reply
 * goes to handleDataModel, which writes any returned hex content back to the device and then
 * dispatches on the reply command. The replies drive the Wi-Fi setup steps, a heartbeat after
 * login, the IP configuration dialogs and a firmware upgrade, in which the device asks for chunks
 * that sendFirmwarePackets frames and writes. Login state, allowed frame prefixes and readiness
 * flags are shared across these paths, and resetConnection clears them on failure.
 */
package com.valroto.foxapp.ui.activity.localnetwork;

import android.Manifest;
import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ListPopupWindow;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.clj.fastble.BleManager;
import com.clj.fastble.callback.BleGattCallback;
import com.clj.fastble.callback.BleNotifyCallback;
import com.clj.fastble.callback.BleWriteCallback;
import com.clj.fastble.data.BleDevice;
import com.clj.fastble.exception.BleException;
import com.valroto.foxapp.api.model.BluetoothDataModel;
import com.valroto.foxapp.api.model.ModuleVersionModel;
import com.valroto.foxapp.api.model.UpgradeFirmModel;
import com.valroto.foxapp.api.request.BluetoothDataRequest;
import com.valroto.foxapp.ui.activity.BaseActivity;
import com.valroto.foxapp.ui.adapter.SpinnerPopupAdapter;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.utils.ByteUtils;
import com.valroto.foxapp.utils.CRC16Util;
import com.valroto.foxapp.utils.RxTimerUtil;
import com.valroto.foxapp.utils.UpgradeUtils;
import com.valroto.foxapp.utils.Utils;
import com.valroto.foxapp.wideget.CoundDownDialog;
import com.valroto.foxapp.wideget.NetConfigDialog;
import com.valroto.foxapp.wideget.UpgradeAboutDialog;
import com.valroto.foxapp.wideget.UpgradeFirmwareDialog;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * The lint suppression covers every Bluetooth call in the class. Only writeData and
 * onConnectSuccess check BLUETOOTH_SCAN at runtime, and only on Android 12 and later.
 */
@SuppressLint("MissingPermission")
public class BluetoothUpdateActivity extends BaseActivity {

    /**
     * Wraps the BluetoothDevice from the intent extra "bleDevice". Every write, the heartbeat and
     * each reconnect after an upgrade target this one device.
     */
    private BleDevice bleDevice;
    private DevicetViewModel viewModel;
    /**
     * connectDevice ignores calls that come within 2000 ms of the previous connect attempt.
     */
    private long lastConnectTime = 0L;
    /**
     * Set by a LOGIN reply and cleared by resetConnection. While false, every device frame is
     * relayed to the server, and the COMMIT, IPCONFIG and UPGRADEPARSER commands are refused.
     */
    private boolean loggedIn = false;
    /**
     * Set by a SET_IPCONFIG reply. The next BASIC_INFO_STATUS reply consumes it to show a success
     * or failure dialog once.
     */
    private boolean ipConfiguring;
    /**
     * Holds the first three bytes, as six uppercase hex characters, of frames that may still be
     * relayed after login. connectDevice seeds one entry, and handleDataModel adds the prefix of
     * every content the server sends to the device.
     */
    private HashSet<String> allowedPrefixes = new HashSet<>();

    /**
     * Maximum bytes per BLE write. sendFirmwarePackets cuts each assembled frame into chunks of
     * this size.
     */
    private int packetSize =  508;
    /**
     * Serial number from the intent extra "sn". It is attached to every request sent to the
     * server.
     */
    private String deviceSn;
    /**
     * The heartbeat timer writes heartbeatContent to the device only while this is true.
     * UPGRADE_FIRMWARE clears it, and a failed upgrade result or a new LOGIN sets it again.
     */
    private boolean heartbeatRunning;
    private String heartbeatContent;
    private List<String> ssids;
    /**
     * tryFinishLoading stops the loading indicators only once both ssidsReady and statusReady are
     * true. resetConnection and each refresh clear both.
     */
    private boolean ssidsReady;
    private boolean statusReady;
    /**
     * Accumulates notification chunks until a frame end marker arrives. A chunk carrying a start
     * marker replaces the previous contents.
     */
    private byte[] receivedData;
    /**
     * Both gatt and characteristic are captured in onConnectSuccess. Writes and notifications,
     * however, go through BleManager using the UUID strings below.
     */
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;

    private BluetoothListenerReceiver bluetoothReceiver;
    /**
     * Service and characteristic used both for notifications from the device and for writes to it.
     */
    private final static UUID SERVICE_UUID = UUID.fromString("000000ff-0000-1000-8000-00805f9b34fb");
    private final static UUID CHARACTERISTIC_UUID = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");


    @BindView(R.id.iv_plaintext)
    ImageView ivPlaintext;
    @BindView(R.id.iv_status2)
    ImageView ivStatus2;
    @BindView(R.id.iv_status3)
    ImageView ivStatus3;
    @BindView(R.id.iv_status4)
    ImageView ivStatus4;
    @BindView(R.id.et_password)
    EditText etPassword;
    @BindView(R.id.tv_ssid)
    TextView tvSsid;
    @BindView(R.id.tv_sn)
    TextView tvSn;
    @BindView(R.id.tv_status2)
    TextView tvStatus2;
    @BindView(R.id.tv_status3)
    TextView tvStatus3;
    @BindView(R.id.tv_status4)
    TextView tvStatus4;
    @BindView(R.id.iv_bot_middle)
    ImageView ivBotMiddle;
    @BindView(R.id.iv_bot_status1)
    ImageView ivBotStatus1;
    @BindView(R.id.iv_bot_status2)
    ImageView ivBotStatus2;
    @BindView(R.id.iv_bot_status3)
    ImageView ivBotStatus3;
    @BindView(R.id.iv_bot_status4)
    ImageView ivBotStatus4;
    @BindView(R.id.iv_bot_right)
    ImageView ivBotRight;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * All four dialogs are created lazily on first use and reused afterwards. countDownDialog is
     * shared by the IP configuration and the upgrade-result flows.
     */
    private CoundDownDialog countDownDialog;
    private NetConfigDialog netConfigDialog;
    private UpgradeFirmwareDialog upgradeFirmwareDialog;
    private UpgradeAboutDialog upgradeAboutDialog;
    /**
     * Firmware versions from the latest module-version reply; they populate upgradeFirmwareDialog.
     */
    private List<ModuleVersionModel.VersionModel> versionModels;
    private PopupWindow moreMenu;
    /**
     * Device type from the intent extra "type", defaulting to 2. It is passed to
     * fetchModuleVersion.
     */
    private int deviceType;
    /**
     * Built from an upgrade-parser reply. It holds the header that identifies chunk requests from
     * the device and the layout used to frame outgoing chunks. Until it exists, upgrade handling
     * does nothing.
     */
    private UpgradeFirmModel upgradeFirmModel;
    /**
     * softVersion, hardVersion and productSeries come from pass-through replies and are shown in
     * the About dialog. They may still be null if no such reply has arrived.
     */
    private String softVersion;
    private String hardVersion;
    private String productSeries;

    /**
     * 发送数据 将数据发送到设备
     *
     * @param data
     */
    private void sendFirmwarePackets(byte[] data, int size1, int size2) {
        // data is the payload of a device chunk request. size1 is the nominal chunk size used to
        // locate the offset, and size2 is how many firmware bytes to send. Without a firmware file
        // or parser rules there is nothing to send.
        if (firmwareData == null || upgradeFirmModel == null) {
            return;
        }
        Log.i("DOWNLOAD","total  ="+firmwareData.length + "    size1  ="+ size1 + "    size2  ="+ size2 );
        // The parse rules store "packageNum" as "offset,length", which locates the requested chunk
        // index inside the request payload.
        String packageNum = (String) upgradeFirmModel.getParseData().get("packageNum");

        // Reads the chunk index from the request. The firmware offset becomes index * size1, so
        // with size1 = 256 and index 3 the chunk starts at byte 768.
        int index = ByteUtils.bytesToInt(ByteUtils.subByte(data, Integer.valueOf(packageNum.split(",")[0]), Integer.valueOf(packageNum.split(",")[1])));
        /**
         * 组包结构为:  起始帧标签+功能码+子功能码+时间戳 + 包长度 + 数据 + crc 校验 + 结束帧标签
         * 场景一： 请求下次升级包， 只需要找到原来的包组好起始帧标签+功能码+子功能码+数据 + crc 校验 + 结束帧标签即可，类型是服务端下发的格式，所以只需从返回的数据中找到对应的数据即可,
         */
        ArrayList<String> dataList = new ArrayList<>();
        // Each packageData value is itself "offset,length", so each list entry reads
        // "key,offset,length". Sorting on split[1] therefore orders the fields by their offset.
        for (String key : upgradeFirmModel.getPackageData().keySet()) {
            dataList.add(key+","+upgradeFirmModel.getPackageData().get(key));
            System.out.println("key= "+ key + " and value= " + upgradeFirmModel.getPackageData().get(key));
        }
        //按顺序排序
        dataList.sort(Comparator.comparingInt(o -> Integer.parseInt(o.split(",")[1])));
        //按照排序后的结果进行拼接
        byte[] bytesTemp = new byte[0];
        // Builds the payload in offset order. The "data" field takes the firmware slice, and every
        // other field copies its bytes from the request at the given offset. For example,
        // {"idx":"0,2","data":"2,0"} yields request bytes 0..1 followed by the firmware chunk.
        for (String str : dataList) {
            String value = (String) upgradeFirmModel.getPackageData().get(str.split(",")[0]);
            if (str.split(",")[0].equals("data")) {
                bytesTemp = ByteUtils.byteMerger(bytesTemp, ByteUtils.subByte(firmwareData, index * size1, size2));
            } else {
                bytesTemp = ByteUtils.byteMerger(bytesTemp, ByteUtils.subByte(data, Integer.valueOf(value.split(",")[0]), Integer.valueOf(value.split(",")[1])));
            }
        }
        //拼接时间戳
        byte[] timeStampSrc = ByteUtils.intToByte(Integer.valueOf(System.currentTimeMillis() / 1000 + ""), 4);
        //拼接包长度数据
        byte[] pack_length = ByteUtils.intToByte(bytesTemp.length, 2);
        // The CRC input is the package function code, timestamp, length and payload. The frame
        // header itself is left out of the checksum.
        byte[] bytes = ByteUtils.byteMerger(ByteUtils.hexStringToByteArray(upgradeFirmModel.getPackageCode()), ByteUtils.byteMerger(new byte[]{timeStampSrc[0], timeStampSrc[1], timeStampSrc[2], timeStampSrc[3], pack_length[0], pack_length[1]}, bytesTemp));

        byte[] crc16 = CRC16Util.getCRC3(bytes);
        // The final frame is packageStart (header plus function code), timestamp, length, payload,
        // the 2-byte CRC and packageEnd.
        byte[] resultByte = ByteUtils.byteMerger(
                ByteUtils.byteMerger(ByteUtils.hexStringToByteArray(upgradeFirmModel.getPackageStart()), new byte[]{timeStampSrc[0],timeStampSrc[1],timeStampSrc[2], timeStampSrc[3], pack_length[0],pack_length[1]}),
                ByteUtils.byteMerger(bytesTemp,
                        ByteUtils.byteMerger(new byte[]{crc16[0], crc16[1]}, ByteUtils.hexStringToByteArray(upgradeFirmModel.getPackageEnd()))));

        // Rounds the chunk count up. For example, a 1100-byte frame gives 3 writes of 508, 508 and
        // 84 bytes.
        int packageCount = (int) Math.ceil(resultByte.length * 1.0 / packetSize);

        // Writes run on a background thread with a 10 ms pause before each one. Each write is
        // handed to BleManager without waiting for its callback.
        new Thread() {
            @Override
            public void run() {
                super.run();
                try {
                    for (int i = 0; i < packageCount; i++) { // 数据包数量
                        sleep(10);
                        // The last chunk takes whatever remains instead of a full packetSize.
                        if (i == packageCount - 1) {
                            writeData(bleDevice, ByteUtils.subByte(resultByte, packetSize * i, resultByte.length - packetSize * i));
                        } else {
                            writeData(bleDevice, ByteUtils.subByte(resultByte, packetSize * i, packetSize));
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }.start();
    }

    /**
     * Holds the whole firmware file, filled by the download callback in createViewModel. It is
     * null until that callback runs, which makes the upgrade handlers return early.
     */
    private byte[] firmwareData;

    /**
     * Shows the overflow menu with three entries. About shows the stored versions, records
     * requests the upgrade-parser rules that start the firmware flow, and net requests the
     * collector IP configuration.
     */
    private void showMoreMenu(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_charge_more_bluetooth, null);
        if (moreMenu == null) {
            // The popup is created only once, 136 dp wide and as tall as its content.
            moreMenu = new PopupWindow(contentView, Utils.dip2px(this, 136), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        moreMenu.setFocusable(true);
        moreMenu.setOutsideTouchable(true);
        moreMenu.setOnDismissListener(() -> {

        });
        contentView.findViewById(R.id.stv_about).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenu.dismiss();
                if (upgradeAboutDialog == null) {
                    upgradeAboutDialog = new UpgradeAboutDialog(BluetoothUpdateActivity.this);
                }
                upgradeAboutDialog.show();
                // The values shown are whatever the last pass-through replies stored.
                upgradeAboutDialog.setValue(softVersion,hardVersion,productSeries);
            }
        });
        contentView.findViewById(R.id.stv_records).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenu.dismiss();
                // Refused with a toast unless loggedIn; see sendCommand.
                sendCommand(UpdateAction.UPGRADEPARSER.code, null);
            }
        });
        contentView.findViewById(R.id.stv_net).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenu.dismiss();
                sendCommand(UpdateAction.IPCONFIG.code, null);
            }
        });
        // Anchored below the toolbar icon with a 20 dp vertical offset and aligned to its end.
        moreMenu.showAsDropDown(view, 0, Utils.dip2px(this, 20), Gravity.END);
    }


    /**
     * Local action codes. sendCommand turns each one into a server cmd string plus "item" or
     * setting parameters.
     */
    enum UpdateAction {
        SSIDS("获取SSIDS列表", 0),
        WIFICONFIG("获取wifi配置信息", 1),
        COMMIT("确认配网", 2),
        STATUS("查询连接状态", 3),
        SETIPCONFIG("设置采集器ip", 4),
        IPCONFIG("获取采集器ip", 5),
        UPGRADEPARSER("升级的解析规则", 6),
        UPGRADEFIRMWARE("升级固件", 7);
        private int code;
        private String name;

        UpdateAction(String name, int i) {
            this.code = i;
            this.name = name;
        }

        /**
         * Linear search that returns null when no constant has the given code. sendCommand
         * switches on the result directly.
         */
        public static UpdateAction fromCode(Integer status) {
            UpdateAction[] types = UpdateAction.values();

            for (UpdateAction type : types) {
                if (type.code == status) {
                    return type;
                }
            }
            return null;
        }
    }



    /**
     * Copies the last received SSID list into the picker, which stays empty if no list has
     * arrived. Picking an entry writes it into tvSsid, which the COMMIT command reads.
     */
    private void showSsidPicker() {
        final List<String> mDatas = new ArrayList<>();
        if (ssids != null) {
            for (String ssid : ssids) {
                mDatas.add(ssid);
            }
        }
        SpinnerPopupAdapter spinnerPopupAdapter = new SpinnerPopupAdapter(this, mDatas);
        spinnerPopupAdapter.setTextColor(getColor(R.color._FFFFFF));
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置PopupWindow的Height
        if (mDatas.size() > 7) {
            listPopupWindow.setHeight(Utils.dip2px(this, 240));
        } else {
            listPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, R.color.colorPrimary)));
        listPopupWindow.setModal(true);
        listPopupWindow.setAdapter(spinnerPopupAdapter);

        listPopupWindow.setAnchorView(tvSsid);
        listPopupWindow.setOnItemClickListener((adapterView, view, i, l) -> {
            listPopupWindow.dismiss();
            tvSsid.setText(mDatas.get(i));
        });
        listPopupWindow.show();
    }

   /**
    * Answers a chunk request from the device. UpgradeUtils reads the requested index and chunk
    * size from the payload using the parser rules.
    */
   private    void handleUpgradeProgress(byte[] data){
        if (upgradeFirmModel == null) {
            return;
        }
        if (firmwareData == null) {
            return;
        }
        int index = UpgradeUtils.getInstance().manageParsegIndex(data, upgradeFirmModel);
        Log.e("aaa", "请求包序号   " + index);
        //获取升级包分包大小
        int size = UpgradeUtils.getInstance().manageParsegSize(data, upgradeFirmModel);
        Log.e("aaa", "请求包大小   " + size);
        // Handles the final, short chunk. For example, with a 1000-byte file and size 256, index 3
        // needs bytes up to 1024, so 1000 - 768 = 232 bytes are sent and progress jumps to 100.
        if ((index + 1) * size > firmwareData.length) {
            sendFirmwarePackets(data, size, firmwareData.length - (index * size));
            // The progress update is posted to the UI thread because the dialog is a view.
            runOnUiThread(() -> {
                Log.e("aaa", "进度值   100");
                if (upgradeFirmwareDialog != null) {
                    upgradeFirmwareDialog.setProgress(100);
                }
            });
        } else {
            // A full chunk is sent. Progress is computed from the chunk's start offset, so index 1
            // of a 1000-byte file with size 256 shows (256 / 1000) * 100 = 25.
            sendFirmwarePackets(data, size, size);
            runOnUiThread(() -> {
                int progress = (int) (((index * 1.0f * size) / firmwareData.length) * 100);
                if (upgradeFirmwareDialog != null) {
                    upgradeFirmwareDialog.setProgress(progress);
                }
                Log.e("aaa", "进度值   " + progress);
            });
        }
    }
    /**
     * Reads a complete frame. The layout mirrors sendFirmwarePackets: a 3-byte start, a 4-byte
     * timestamp, a 2-byte length at offsets 7 and 8, and then the payload.
     */
    private void handleReceivedFrame(byte[] data) {
        try {
            String startTag = ByteUtils.bytesToHexString(data);
            String length = ByteUtils.bytesToHexString(ByteUtils.subByte(data, 7, 2));
            // The two length bytes are parsed as hex. For example, "012C" gives 300, so the
            // payload is bytes 9 to 308.
            int length1 = Integer.valueOf(length, 16);
            Log.e("aaa", "长度   " + length + "  --  " + length1);
            byte[] subByteData = ByteUtils.subByte(data, 9, length1);
            Log.e("aaa", "数据   " + ByteUtils.bytesToHexString(subByteData));

            // A frame whose first six hex characters match the parse header is a chunk request and
            // is answered locally. The same frame is still relayed to the server below.
            if ((upgradeFirmModel != null) && startTag.substring(0, 6).equals(upgradeFirmModel.getParseStart())) {
                handleUpgradeProgress(subByteData);
            }
            String content = ByteUtils.bytesToHexString(data);
            // Before login every frame is forwarded. After login only frames whose first three
            // bytes appear in allowedPrefixes are forwarded, and others are dropped silently.
            if (!loggedIn) {
                BluetoothDataRequest bdr = new BluetoothDataRequest();
                bdr.setSn(deviceSn);
                bdr.setEncode("hex");
                bdr.setCmd("pass-through");
                bdr.setContent(content);
                bdr.setParameters(new HashMap<>());
                viewModel.sendBluetoothData(bdr);
            } else {
                String prefix = content.substring(0, 6);
                if (allowedPrefixes.contains(prefix)) {
                    BluetoothDataRequest bdr = new BluetoothDataRequest();
                    bdr.setSn(deviceSn);
                    bdr.setEncode("hex");
                    bdr.setCmd("pass-through");
                    bdr.setContent(content);
                    bdr.setParameters(new HashMap<>());
                    viewModel.sendBluetoothData(bdr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * On Android 12 and later without BLUETOOTH_SCAN, the write is dropped without any callback.
     */
    private void writeData(BleDevice bleDevice, byte[] byteData) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Log.e("aaa", "writeDevice  " + ByteUtils.bytesToHexString(byteData));
        // False is passed for the library's split option, so each call is one write, and callers
        // such as sendFirmwarePackets chunk the data themselves.
        BleManager.getInstance().write(bleDevice, SERVICE_UUID.toString(), CHARACTERISTIC_UUID.toString(), byteData, false, new BleWriteCallback() {
            @Override
            public void onWriteFailure(BleException exception) {
                Log.e("aaa", "发送数据到设备失败   " + exception.getCode());
            }

            @Override
            public void onWriteSuccess(int current, int total, byte[] written) {
                Log.e("aaa", "发送数据到设备成功 " + ByteUtils.bytesToHexString(written));
            }
        });
    }

    /**
     * Reassembles frames that arrive across several notifications. Hex strings are compared in
     * uppercase, the same form used for allowedPrefixes.
     */
    private void enableNotify(final BleDevice bleDevice) {
        BleManager.getInstance().notify(bleDevice, SERVICE_UUID.toString(), CHARACTERISTIC_UUID.toString(), new BleNotifyCallback() {
            @Override
            public void onCharacteristicChanged(byte[] bytes) {
                String data = ByteUtils.bytesToHexString(bytes);
                Log.e("aaa", "通知数据 : " + data);

                String substring = data.substring(0, 4);
                String substring1 = data.substring(data.length() - 4);

                // A chunk beginning with either start marker starts a new frame. Any other chunk
                // is appended to the frame in progress.
                if (substring.equals("7E7E") || substring.equals("7F7F")) {
                    receivedData = bytes;
                } else {
                    receivedData = ByteUtils.byteMerger(receivedData, bytes);
                }

                // A chunk ending with either end marker completes the frame. A single chunk
                // carrying both markers is handled at once.
                if (substring1.equals("E7E7") || substring1.equals("F7F7")) {
                    handleReceivedFrame(receivedData);
                }
            }

            @Override
            public void onNotifyFailure(BleException exception) {
                Log.e("aaa", "打开通知操作失败");
            }

            @Override
            public void onNotifySuccess() {
                Log.e("aaa", "打开通知操作成功");
            }
        });

    }

    /**
     * Seeds the one prefix that may be relayed after login, then shows the waiting dialog. The
     * waiting dialog appears even when the call is then dropped by the 2-second guard.
     */
    private void connectDevice(BleDevice bleDevice) {
        if (bleDevice == null) {
            return;
        }
        // No command is sent on connect. The exchange starts from frames the device notifies,
        // which handleReceivedFrame relays while not logged in.
        allowedPrefixes.add("7F7FA2");
        dialogViewModel.startRequest(9999);
        showWaitingWithMessage(getString(R.string.connect_device));
        if (System.currentTimeMillis() - lastConnectTime < 2000) {
            return;
        }
        lastConnectTime = System.currentTimeMillis();
        BleManager.getInstance().connect(bleDevice, new BleGattCallback() {

            @Override
            public void onConnectFail(BleDevice bleDevice, BleException exception) {
                Log.e("aaa", "onConnectFail");
                showToast(getString(R.string.bluetooth_device_connected_fail));
                // resetConnection destroys BleManager, so the refresh path calls initBleManager
                // before it connects again.
                resetConnection();

            }

            @Override
            public void onConnectSuccess(BleDevice connectedDevice, BluetoothGatt gatt, int status) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                        ActivityCompat.checkSelfPermission(BluetoothUpdateActivity.this, Manifest.permission.BLUETOOTH_SCAN) != PackageManager.PERMISSION_GRANTED) {
                    return;
                }
                // The larger MTU is requested here, while onMtuChanged only calls its superclass.
                BluetoothUpdateActivity.this.gatt = gatt;
                gatt.requestMtu(512);
                Log.e("aaa", "onConnectSuccess");
                List<BluetoothGattService> services = gatt.getServices();
                // Walks the discovered services only to log them. The stored characteristic is
                // looked up directly by the fixed UUIDs, repeating the same lookup once per
                // characteristic.
                for (BluetoothGattService service : services) {
                    Log.e("aaa", "onServicesDiscovered   service ：" + service.getUuid());
                    for (BluetoothGattCharacteristic gattCharacteristic : service.getCharacteristics()) {
                        Log.e("aaa", "onServicesDiscovered   characteristic ：" + gattCharacteristic.getUuid());
                        BluetoothUpdateActivity.this.characteristic = gatt.getService(SERVICE_UUID).getCharacteristic(CHARACTERISTIC_UUID);
                    }
                }

                // Notifications are enabled 1 s later on a Timer thread rather than inside this
                // callback.
                new Timer().schedule(new TimerTask() {
                    @Override
                    public void run() {
                        enableNotify(connectedDevice);
                    }
                }, 1000);

            }

            @Override
            public void onDisConnected(boolean isActiveDisConnected, BleDevice device, BluetoothGatt gatt, int status) {
                Log.e("aaa", "onDisConnected");
                showToast(getString(R.string.bluetooth_device_disconnected));
                // Any disconnect, whether initiated locally by onStop or by the device, clears
                // login and readiness state.
                resetConnection();

            }

            @Override
            public void onStartConnect() {
                Log.e("aaa", "onStartConnect");
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status) {
                super.onCharacteristicWrite(gatt, characteristic, status);
                Log.e("aaa", "onCharacteristicWrite");
            }

            @Override
            public void onMtuChanged(BluetoothGatt gatt, int mtu, int status) {
                super.onMtuChanged(gatt, mtu, status);
            }
        });
    }

    /**
     * The factory hands DevicetViewModel the application and the dialogViewModel shared with
     * BaseActivity. Every bluetooth reply then flows into handleDataModel.
     */
    private DevicetViewModel createViewModel() {
        DevicetViewModel devicetViewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(getApplication(), dialogViewModel);
            }
        }).get(DevicetViewModel.class);
        devicetViewModel.getBluetoothLiveData().observe(this, response -> {
            BluetoothDataModel bdm = response.getResult();
            handleDataModel(bdm);
        });
        //弹窗升级固件
        devicetViewModel.getModuleVersionLiveData().observe(this, response -> {
            dismissProgress();
            ModuleVersionModel resultTemp = response.getResult();
            if (resultTemp == null) {
                return;
            }
            versionModels = resultTemp.getVersion();
            if (upgradeFirmwareDialog == null) {
                // The dialog and its selection callback are created once. A chosen version without
                // a download path is ignored.
                upgradeFirmwareDialog = new UpgradeFirmwareDialog(this, model -> {
                    if (TextUtils.isEmpty(model.getPath())) {
                        return;
                    }
                    showWaiting();
                    // Once the file is downloaded, it is read into firmwareData and the
                    // upgrade-firmware command is sent, carrying the firmware id, name and crc16.
                    UpgradeUtils.getInstance().downloadFile(this, model, (file, upgradeModel) -> {
                        try {
                            InputStream inputStream = new FileInputStream(file);

                            // The buffer is sized from available(), taken as the file's length.
                            firmwareData = new byte[inputStream.available()];
                            Log.e("aa", "选择文件返回：" + firmwareData.length);
                            int k = 0;
                            while (inputStream.read(firmwareData) != -1) {
                                Log.e("aa", "选择文件返回：" + k++);
                            }
                            //发送升级信令
                            Map<String, Object> map = new HashMap<>();
                            map.put("firmwareID", upgradeModel.getId());
                            map.put("firmwareName", upgradeModel.getName());
                            map.put("modelType", "module");
                            map.put("softType", "");
                            map.put("crc16", upgradeModel.getCrc16());
                            sendCommand(UpdateAction.UPGRADEFIRMWARE.code, map);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    });
                });
            }
            // An empty version list shows a toast and no dialog. A null list still opens the
            // dialog.
            if (versionModels != null && versionModels.size() == 0) {
                showToast(getString(R.string.no_firmware));
                return;
            }

            upgradeFirmwareDialog.show();
            upgradeFirmwareDialog.setUpdateVersions(versionModels);
        });
        return devicetViewModel;
    }


    /**
     * Every server reply passes through here. Any hex content is first written to the device, and
     * then the reply command selects the step to run.
     */
    private void handleDataModel(BluetoothDataModel bdm) {
        if (bdm == null) {
            return;
        }
        String content = bdm.getContent();
        String cmd = bdm.getCmd();
        Map<String, Object> params = bdm.getReply();

        if (!"".equals(content) && content != null) {
            String prefix = content.substring(0, 6);
            // Records the content's first three bytes so that device frames answering with that
            // prefix are relayed after login.
            allowedPrefixes.add(prefix.toUpperCase());
            byte[] bytes = ByteUtils.hexStringToByteArray(content);
            writeData(bleDevice, bytes);
        }

        ResponseType responseType = ResponseType.fromCode(cmd);

        if (responseType != null) {
            switch (responseType) {
                // Login starts the setup chain: SSIDS, then BASIC_INFO_SSIDS, then WIFICONFIG,
                // then BASIC_INFO_WIFICONFIG, then STATUS, then BASIC_INFO_STATUS.
                case LOGIN:
                    loggedIn = true;
                    heartbeatContent = (String) params.get("heartbeatContent");
                    heartbeatRunning = true;
                    sendCommandWithToast(UpdateAction.SSIDS.code, null, getString(R.string.ssids_device));
                    // 清空所有定时器
                    RxTimerUtil.cancel();

                    // The heartbeat writes to the device only while heartbeatRunning is true.
                    // Cancelling earlier timers first keeps repeated logins from stacking
                    // heartbeats.
                    RxTimerUtil.interval(30, 26, number -> {
                        if (heartbeatRunning) {
                            byte[] bytes1 = ByteUtils.hexStringToByteArray(heartbeatContent);
                            writeData(bleDevice, bytes1);
                        }
                    });
                    break;
                case BASIC_INFO_WIFICONFIG:
                    String ssid = (String) params.get("ssid");
                    String password = (String) params.get("password");
                    tvSsid.setText(ssid);
                    etPassword.setText(password);
                    // With no configured SSID there is no status to query, so the status step
                    // counts as done immediately.
                    if (!TextUtils.isEmpty(ssid)) {
                        sendCommandWithToast(UpdateAction.STATUS.code, null, getString(R.string.ssids_device));
                    } else {
                        statusReady = true;
                    }
                    tryFinishLoading();
                    break;
                case BASIC_INFO_SSIDS:
                    Map<String, String> ssidsMap = (Map<String, String>) params.get("ssids");
                    ssids = new ArrayList<>();
                    // Only the map keys, the network names, are kept, in the map's iteration
                    // order.
                    for (Map.Entry<String, String> entry : ssidsMap.entrySet()) {
                        ssids.add(entry.getKey());
                    }
                    tvStatus2.setAlpha(1.0f);
                    ivStatus2.setVisibility(View.VISIBLE);
                    ssidsReady = true;
                    sendCommandWithToast(UpdateAction.WIFICONFIG.code, null, getString(R.string.ssids_device));
                    tryFinishLoading();
                    break;
                case BASIC_INFO_STATUS:
                    statusReady = true;
                    tryFinishLoading();
                    String status = (String) params.get("status");
                    ivBotStatus3.setImageAlpha(255);
                    tvStatus3.setAlpha(1.0f);
                    ivStatus3.setVisibility(View.VISIBLE);
                    ivBotMiddle.setImageResource(R.mipmap.icon_green_hook);
                    // Either of the two status strings marks step 4 as reached; anything else
                    // greys it out. A pending ipConfiguring flag turns this result into a one-time
                    // dialog.
                    if (TextUtils.equals(status, "进入透传模式") || TextUtils.equals(status, "已连接到服务器")) {
                        ivBotStatus4.setImageAlpha(255);
                        tvStatus4.setAlpha(1.0f);
                        ivStatus4.setVisibility(View.VISIBLE);
                        ivBotRight.setImageResource(R.mipmap.icon_green_hook);
                        if (ipConfiguring) {
                            ipConfiguring = false;
                            new AlertDialog.Builder(this)
                                    .setTitle(getString(R.string.success_c86))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    } else {
                        ivBotStatus4.setImageAlpha(76);
                        ivBotRight.setImageResource(R.mipmap.icon_delete);
                        tvStatus4.setAlpha(0.3f);
                        ivStatus4.setVisibility(View.INVISIBLE);
                        if (ipConfiguring) {
                            ipConfiguring = false;
                            new AlertDialog.Builder(this)
                                    .setTitle(getString(R.string.configuration_failed))
                                    .setPositiveButton(android.R.string.ok, null)
                                    .show();
                        }
                    }
                    break;
                // After setting the IP configuration, a countdown of 11 runs and then a status
                // query checks the outcome. The dismiss listener replaces whatever listener the
                // shared countdown dialog had before.
                case SET_IPCONFIG:
                    ipConfiguring = true;
                    dismissProgress();
                    if (countDownDialog == null) {
                        countDownDialog = new CoundDownDialog(this);
                    }
                    if (!countDownDialog.isShowing()) {
                        countDownDialog.show();
                    }
                    countDownDialog.setTitleMsg(getString(R.string.wifi_net_notice));
                    countDownDialog.countDown(11);
                    countDownDialog.setOnDismissListener(dialog -> {
                        sendCommand(UpdateAction.STATUS.code, null);
                    });
                    ivStatus3.setVisibility(View.VISIBLE);
                    tvStatus3.setAlpha(1.0f);
                    ivBotStatus3.setImageAlpha(255);
                    ivBotMiddle.setImageResource(R.mipmap.icon_green_hook);
                    break;
                case BASIC_INFO_IPCONFIG:
                    dismissProgress();
                    if (netConfigDialog == null) {
                        // The dialog's submit callback sends its map unchanged as SETIPCONFIG
                        // parameters.
                        netConfigDialog = new NetConfigDialog(this, map -> {
                            sendCommand(UpdateAction.SETIPCONFIG.code, map);
                        });
                    }
                    netConfigDialog.show();
                    netConfigDialog.setDymValue(params);
                    break;
                // An entry with purpose "parse" defines the header and field offsets of chunk
                // requests from the device. An entry with purpose "package" defines the header,
                // tail, field order and function code of outgoing chunks. Each entry must contain
                // a "purpose" key.
                case UPGRADE_PARSER:
                    //            ota解析器
                    ArrayList<Map<String, Object>> parserData = (ArrayList<Map<String, Object>>) params.get("parses");
                    if (parserData == null) {
                        return;
                    }
                    if (upgradeFirmModel == null) {
                        upgradeFirmModel = new UpgradeFirmModel();
                    }
                    for (Map<String, Object> data : parserData) {
                        if (data.get("purpose").equals("parse")) {
                            upgradeFirmModel.setParseStart(data.get("frameHeader") + (String) data.get("functionCode"));
                            upgradeFirmModel.setParseData((Map) data.get("innerData"));
                        }
                        if (data.get("purpose").equals("package")) {
                            upgradeFirmModel.setPackageStart(data.get("frameHeader") + (String) data.get("functionCode"));
                            upgradeFirmModel.setPackageEnd((String) data.get("frameTail"));
                            upgradeFirmModel.setPackageData((Map) data.get("innerData"));
                            //组包code
                            upgradeFirmModel.setPackageCode((String) data.get("functionCode"));
                        }
                    }
                    //获取模块对应的最新版本号
                    viewModel.fetchModuleVersion(deviceSn, deviceType);
                    break;
                case UPGRADE_FIRMWARE:
                    // Pauses heartbeat writes while chunks are being requested and sent.
                    heartbeatRunning = false;
                    dismissProgress();
                    break;
                case PASS_THROUGH_UPGRADERESULT:
                    String result = (String) params.get("upgradeResult");
                    if (upgradeFirmwareDialog != null) {
                        upgradeFirmwareDialog.dismiss();
                    }
                    // On success, a countdown of 31 runs and then the device is reconnected, with
                    // the heartbeat staying off until the next LOGIN. On failure, the heartbeat
                    // resumes on the current connection.
                    if (TextUtils.equals(result, "成功")) {
                        if (countDownDialog == null) {
                            countDownDialog = new CoundDownDialog(this);
                        }
                        if (!countDownDialog.isShowing()) {
                            countDownDialog.show();
                        }
                        countDownDialog.setTitleMsg(getString(R.string.upgrade_firmware_notice));
                        countDownDialog.countDown(31);
                        countDownDialog.setOnDismissListener(dialog -> {
                            connectDevice(bleDevice);
                        });
                    } else {
                        showToast(getString(R.string.upgrade_failed));
                        heartbeatRunning = true;
                    }
                    break;
                case PASS_THROUGH_VERSION://版本
                    if (params == null) {
                        return;
                    }
                    String softVersionTemp = (String) params.get("softVersion");
                    String hardVersionTemp = (String) params.get("hardVersion");
                    // An empty or missing field keeps the previously stored value.
                    softVersion = TextUtils.isEmpty(softVersionTemp) ? softVersion : softVersionTemp;
                    hardVersion = TextUtils.isEmpty(hardVersionTemp) ? hardVersion : hardVersionTemp;

                    break;
                case PASS_THROUGH_PRODUCTSERIES:
                    if (params == null) {
                        return;
                    }
                    //           产品系列
                    String productSeriesTemp = (String) params.get("productSeries");
                    productSeries = TextUtils.isEmpty(productSeriesTemp) ? productSeries : productSeriesTemp;
                    break;
            }
        }
    }

    /**
     * Maps the reply cmd string to a constant. Constants with no case in handleDataModel, such as
     * PASS_THROUGH, only get their content written to the device. An unknown or null cmd maps to
     * null and skips dispatch.
     */
    enum ResponseType {
        PASS_THROUGH("透传的默认", "pass-through"),
        BASIC_INFO_SN("解析后返回采集器 SN", "basic-info__sn"),
        BASIC_INFO_HOST("解析后返回服务器 ip 和端口", "basic-info__host"),
        BASIC_INFO_WIFICONFIG("解析后返回采集器链接的 wifi配置信息", "basic-info__wificonfig"),
        BASIC_INFO_STATUS("解析后返回链接状态", "basic-info__status"),
        BASIC_INFO_VERSION("解析后返回采集器版本", "basic-info__version"),
        BASIC_INFO_SSIDS("解析后返回 ssid 列表", "basic-info__ssids"),
        BASIC_INFO_IPCONFIG("解析后返回 ip 配置信息", "basic-info__ipconfig"),
        BASIC_INFO__MAC("解析后返回 mac 地址", "basic-info__mac"),
        PASS_THROUGH_VERSION("解析后返回硬件版本软件版本", "pass-through__version"),
        PASS_THROUGH_PRODUCTSERIES("解析后返回产品系列", "pass-through__productSeries"),
        SET_IPCONFIG("设置采集器结果", "set-ipconfig"),
        UPGRADE_PARSER("升级的解析规则", "upgrade-parser"),
        UPGRADE_FIRMWARE("固件升级", "upgrade-firmware"),
        PASS_THROUGH_UPGRADERESULT("解析后返回 0xA2 升级结果", "pass-through__upgradeResult"),
        LOGIN("登录成功", "login");
        private String code;
        private String name;

        ResponseType(String name, String i) {
            this.code = i;
            this.name = name;
        }

        public static ResponseType fromCode(String status) {
            ResponseType[] types = ResponseType.values();

            for (ResponseType type : types) {
                if (TextUtils.equals(type.code, status)) {
                    return type;
                }
            }
            return null;
        }
    }


    /**
     * Turns a local action into a server command and parameters. A caller's map is used directly
     * and may be changed. COMMIT takes the trimmed SSID text and the password exactly as typed.
     */
    public void sendCommand(int status, Map<String, Object> params) {
        if (params == null) {
            params = new HashMap<>();
        }
        String cmd;
        switch (UpdateAction.fromCode(status)) {
            case SSIDS:
                params.put("item", "ssids");
                cmd = "basic-info";
                break;
            case WIFICONFIG:
                params.put("item", "wificonfig");
                cmd = "basic-info";
                break;
            case COMMIT:
                params.put("settingItem", "2");
                params.put("ssid", tvSsid.getText().toString().trim());
                params.put("password", etPassword.getText().toString());
                cmd = "set-ipconfig";
                break;
            case STATUS:
                params.put("item", "status");
                cmd = "basic-info";
                break;
            case IPCONFIG:
                params.put("item", "ipconfig");
                cmd = "basic-info";
                break;
            case SETIPCONFIG:
                cmd = "set-ipconfig";
                break;
            case UPGRADEPARSER:
                cmd = "upgrade-parser";
                break;
            case UPGRADEFIRMWARE:
                cmd = "upgrade-firmware";
                break;
            default:
                cmd = "basic-info";
        }
        // Only COMMIT, IPCONFIG and UPGRADEPARSER require a login. SSIDS, WIFICONFIG, STATUS,
        // SETIPCONFIG and UPGRADEFIRMWARE are sent regardless.
        switch (UpdateAction.fromCode(status)) {
            case COMMIT:
            case IPCONFIG:
            case UPGRADEPARSER:
                if (!loggedIn) {
                    showToast(getString(R.string.bluetooth_device_connected_fail));
                    return;
                }
                break;
            default:
                break;
        }
        // Called on the UI thread, runOnUiThread runs this at once. Called from a BLE or timer
        // thread, it is queued instead.
        runOnUiThread(() -> {
            showWaiting();
        });
        sendRequest(cmd, params);
    }

    /**
     * The message dialog is shown after the request goes out, following the plain waiting dialog
     * that sendCommand shows.
     */
    public void sendCommandWithToast(int status, Map<String, Object> params, String msg) {
        sendCommand(status, params);
        showWaitingWithMessage(msg);

    }

    /**
     * Server commands carry empty content. The server's reply content is what handleDataModel then
     * writes to the device.
     */
    public void sendRequest(String cmd, Map<String, Object> params) {
        BluetoothDataRequest bdr = new BluetoothDataRequest();
        bdr.setSn(deviceSn);
        bdr.setEncode("hex");
        bdr.setCmd(cmd);
        bdr.setContent("");
        bdr.setParameters(params);

        viewModel.sendBluetoothData(bdr);
    }

    /**
     * Both the SSID list and the connection status must have arrived before the spinner and the
     * pull-to-refresh indicator stop.
     */
    public void tryFinishLoading() {
        if (ssidsReady && statusReady) {
            dismissProgress();
            mSwipeRefreshLayout.setRefreshing(false);
        }

    }

    /**
     * Only Bluetooth being switched off is acted on. It is treated like a disconnect.
     */
    public class BluetoothListenerReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            switch (intent.getAction()) {
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                    switch (blueState) {
                        case BluetoothAdapter.STATE_OFF:
                            showToast(getString(R.string.bluetooth_device_disconnected));
                            resetConnection();
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy, so it lives as long as the activity.
     */
    public void registerBluetoothReceiver() {
        bluetoothReceiver = new BluetoothListenerReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        registerReceiver(bluetoothReceiver, intentFilter);
    }

    /**
     * Clears login and readiness flags, stops the heartbeat timers, and disconnects and destroys
     * BleManager. heartbeatRunning, allowedPrefixes and the upgrade rules are left as they are.
     * Steps 3 and 4 of the UI return to their greyed state, while step 2 is left untouched.
     */
    public void resetConnection() {
        loggedIn = false;
        ssidsReady = false;
        statusReady = false;
        mSwipeRefreshLayout.setRefreshing(false);
        dismissProgress();
        RxTimerUtil.cancel();
        BleManager.getInstance().disconnectAllDevice();
        BleManager.getInstance().destroy();
        if (upgradeFirmwareDialog != null && upgradeFirmwareDialog.isShowing()) {
            upgradeFirmwareDialog.dismiss();
        }
        if (netConfigDialog != null && netConfigDialog.isShowing()) {
            netConfigDialog.dismiss();
        }
        ivBotMiddle.setImageResource(R.mipmap.icon_delete);
        ivBotStatus3.setImageAlpha(76);
        ivBotRight.setImageResource(R.mipmap.icon_more);
        ivBotStatus4.setImageAlpha(76);
        ivStatus3.setVisibility(View.INVISIBLE);
        ivStatus4.setVisibility(View.INVISIBLE);
        tvStatus3.setAlpha(0.3f);
        tvStatus4.setAlpha(0.3f);
    }

    @OnClick({R.id.iv_plaintext, R.id.tv_ssid, R.id.tv_sure})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_plaintext:
                // The icon's tag must be non-null from the start, because the toggle switches
                // between "show" and "hide" based on it.
                if (ivPlaintext.getTag().toString().equals("show")) {
                    ivPlaintext.setImageResource(R.mipmap.icon_plaintext);
                    ivPlaintext.setTag("hide");
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    ivPlaintext.setImageResource(R.mipmap.icon_ciphertext);
                    ivPlaintext.setTag("show");
                    etPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_NORMAL);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                etPassword.setSelection(etPassword.getText().length());
                break;
            case R.id.tv_ssid:
                showSsidPicker();
                break;
            case R.id.tv_sure:
                // Sends the selected SSID and typed password; refused with a toast unless logged
                // in.
                sendCommand(UpdateAction.COMMIT.code, null);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while the activity is visible, so long setup or upgrade sessions are
        // not interrupted by screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_bluetooth_update);
        // Views must be bound before initViews, which uses them at once.
        ButterKnife.bind(this);
        initViews();
        registerBluetoothReceiver();
    }

    protected void initViews() {
        showErrorIcon(R.mipmap.icon_more_ver, view -> showMoreMenu(errorIconView));
        setTitleText(getString(R.string.set_up_wiFi));
        deviceSn = getIntent().getStringExtra("sn");
        deviceType = getIntent().getIntExtra("type", 2);
        tvSn.setText(deviceSn);
        tvStatus3.setAlpha(0.3f);
        tvStatus4.setAlpha(0.3f);
        tvStatus2.setAlpha(0.3f);
        ivBotStatus3.setImageAlpha(76);
        ivBotStatus4.setImageAlpha(76);

        // The device comes from the intent's parcelable extra "bleDevice".
        BluetoothDevice device = getIntent().getParcelableExtra("bleDevice");
        bleDevice = new BleDevice(device);

        initBleManager();

        // The connection is started before viewModel is assigned below. The callbacks are
        // asynchronous, and notifications are enabled at least 1 s after connecting.
        connectDevice(bleDevice);

        mSwipeRefreshLayout.setColorSchemeResources(R.color.color_blue, R.color.color_green, R.color.color_orange);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {

            // A refresh clears both readiness flags. When logged in it reruns the SSID chain;
            // otherwise it re-initialises BleManager and reconnects.
            ssidsReady = false;
            statusReady = false;
            if (loggedIn) {
                sendCommandWithToast(UpdateAction.SSIDS.code, null, getString(R.string.ssids_device));
            } else {
                initBleManager();
                connectDevice(bleDevice);
            }
        });

        viewModel = createViewModel();

        // Any loading event from the shared dialogViewModel closes the progress dialog.
        dialogViewModel.loadingLiveData.observe(this, integerBaseModel -> {
            dismissProgress();
        });
    }

    public void initBleManager() {
        BleManager.getInstance().init(getApplication());
        BleManager bleManager = BleManager.getInstance();
        bleManager.enableLog(false);
        // Up to 3 reconnect attempts 30 s apart, and a 30000 ms timeout for each BLE operation.
        bleManager.setReConnectCount(3, 30000L);
        bleManager.setOperateTimeout(30000);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters the receiver and cancels all heartbeat timers when the activity is
        // destroyed.
        unregisterReceiver(bluetoothReceiver);
        RxTimerUtil.cancel();
    }

    @Override
    protected void onStop() {
        // Leaving the screen drops the BLE link, which leads to onDisConnected and
        // resetConnection.
        BleManager.getInstance().disconnectAllDevice();
        super.onStop();
    }
}
