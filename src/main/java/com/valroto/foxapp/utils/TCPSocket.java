/*
 * Opens one TCP connection to a device, then polls it for incoming bytes and sends framed requests
 * over it. startTcpSocket connects on a pool thread, reports to the connection listener, then
 * starts the receive loop and a heartbeat timer whose ticks call sendHeart. Each polled chunk is
 * split into a type field and a payload and routed to the Wi-Fi or collector listener. Outgoing
 * frames are a two-byte header, a body, a CRC from CRC16Util.getCRC3 over the body, and a trailer,
 * each written on its own thread. After stopTcpConnection the pool is null and mFlag stays false,
 * so an instance is not started again.
 */
package com.valroto.foxapp.utils;

import android.content.Context;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.valroto.foxapp.utils.AppLogger;

public class TCPSocket {
    private static final String TAG = "TCPSocket";

    /**
     * Multiplied by the processor count in the constructor, so a 4-core device gets a fixed pool
     * of 20 threads.
     */
    public static final int POOL_SIZE = 5;

    private Context          mContext;
    private ExecutorService  mThreadPool;
    /**
     * Loop condition of the receive thread; cleared by stopTcpConnection or by a third consecutive
     * send failure, and never set back to true in this class.
     */
    private boolean          mFlag = true;
    private Socket           mSocket;
    /**
     * Assigned in startTcpConnection, so both streams are null until a connection succeeds; a send
     * before that throws inside sendDataByte and is counted as a failure.
     */
    private BufferedInputStream                 mBIS;
    private OutputStream                      mOs;

    /**
     * Reset to 0 on each connection and on every received chunk; sendDataByte compares it with 2.
     */
    private int mOutNumber = 0;//连续发送失败次数

    private OnConnectionStateListener mListener;
    private OnWifiReceiveListener     mWifiListener;
    private OnCollectorReceiveListener mCollectorListener;

    private HeartbeatTimer timer;

    /**
     * Reuses an existing timer but registers the listener again each time, so repeated connects do
     * not stack timers; startTimer is called with 0 and 2000.
     */
    private void startHeartbeatTimer() {
        if (timer == null) {
            timer = new HeartbeatTimer();
        }

        timer.setOnScheduleListener(new HeartbeatTimer.OnScheduleListener() {
            @Override
            public void onSchedule() {
                AppLogger.log("tcp  timer is onSchedule...");
                sendHeart();
            }
        });

        timer.startTimer(0, 2000);
    }

    /**
     * Nulling the field makes the next startHeartbeatTimer build a fresh HeartbeatTimer instead of
     * reusing an exited one.
     */
    public void stopHeartbeatTimer() {
        if (timer != null) {
            timer.exit();
            timer = null;
        }
    }

    /**
     * Builds the frame in the same header, body, CRC-of-body, trailer order as the request methods
     * below.
     */
    private void sendHeart() {
        byte[] head = new byte[]{0x7f, 0x7f};
        byte[] heart1 = new byte[]{};
        byte[] check      = CRC16Util.getCRC3(heart1);
        byte[] end        = new byte[]{};
        byte[] heart      = byteMerger(byteMerger(byteMerger(head, heart1), check), end);
        sendDataByte(heart);
    }

    public Socket getmSocket() {
        return mSocket;
    }

    /**
     * The context is only stored; nothing else in this class reads it.
     */
    public TCPSocket(Context context) {
        this.mContext = context;
        this.mThreadPool = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * POOL_SIZE);
    }

    /**
     * 建立一个TCP连接
     */
    public void startTcpSocket(final String ip, final String port) {
        // Runs on a pool thread, so the connection listener is called off the caller's thread;
        // onSuccess is called before the receive loop and heartbeat start.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Integer.valueOf runs outside startTcpConnection's try block, so a non-numeric
                // port throws here and the task ends without calling onSuccess or onFailed.
                if (startTcpConnection(ip, Integer.valueOf(port))) {
                    if (mListener != null) {
                        mListener.onSuccess();
                    }
                    startReceiveTcpThread();
                    startHeartbeatTimer();
                } else {
                    if (mListener != null) {
                        mListener.onFailed(ErrorCode.CREATE_TCP_ERROR);
                    }
                }
            }
        });
    }

    /**
     * 开启接收Socket消息逻辑
     */
    private void startReceiveTcpThread() {
        // Polls with available() instead of a blocking read, sleeping 50 ms between polls; an
        // exception skips the sleep through continue and polls again at once while mFlag is true.
        mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                while (mFlag) {
                    try {
                        // Whatever bytes have arrived by this poll are handled as one message, so
                        // frame boundaries depend on how the data arrived.
                        int count = mBIS.available();
                        if (count > 0) {
                            Log.d(TAG, "count   ==>" + count);
                            byte[] msg = new byte[count];
                            mBIS.read(msg);

                            handleReceiveTcpMessage(msg);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                        continue;
                    }

                    try {
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 接收Socket消息逻辑
     */
    private void handleReceiveTcpMessage(byte[] byages) {
        // Any received chunk counts as a sign of life, including chunks too short to parse below.
        mOutNumber = 0;
        String          receiveMsg  = bytesToHexString(byages);
        AppLogger.log("" + receiveMsg);
        // The payload starts at byte 9 and the last 4 bytes are excluded, so 13 is the smallest
        // length that gives a non-negative payload; a 20-byte chunk gives 7 payload bytes, at
        // offsets 9 to 15.
        if (byages.length < 13) {
            return;
        }
        // Hex characters 6 to 13 are bytes 3 to 6, so the type is those four bytes as eight
        // uppercase hex digits.
        String          type        = receiveMsg.substring(6, 14);
        int             dataLength  = byages.length - 13;
        byte[] receiveData  = new byte[dataLength];
        System.arraycopy(byages, 9, receiveData, 0, dataLength);

        // Dispatch happens if either listener is set, and each branch then calls only one of them.
        if (mWifiListener != null || mCollectorListener != null) {
            if (type.equals("")) {
                // The payload hex is turned back into characters and split on CRLF, one entry per
                // line.
                String[] wificaozuo = hexToString(bytesToHexString(receiveData)).split("\r\n");

                // Drops empty lines and later duplicates while keeping first-seen order.
                List<String> temp2 = new ArrayList<>();
                for (String temp1 : wificaozuo) {
                    if (!temp1.equals("")) {
                        if (!temp2.contains(temp1)) {
                            temp2.add(temp1);
                        }
                    }
                }

                Log.d(TAG, "temp2：" + temp2.size());
                mWifiListener.onWifiLists(temp2);
            } else if (type.equals("22222222")) {//设置wifi账号密码

                // Success only when the payload is non-empty and its first byte is 1; an empty
                // payload reports false.
                if (dataLength > 0 && receiveData[0] == 1) {
                    mWifiListener.onSetWifi(true);
                } else {
                    mWifiListener.onSetWifi(false);
                }

            } else if (type.equals("")) {   //采集器编号

                bytesToHexString(receiveData).substring(6);
                // Checks that the first two payload bytes are 01 04, then passes the whole
                // received chunk, not just the payload; null signals any other reply.
                if (bytesToHexString(receiveData).startsWith("0104")) {
                    mCollectorListener.onDeviceNumber(byages);
                } else {
                    mCollectorListener.onDeviceNumber(null);
                }
            } else if (type.equals("")) {   // 采集器类型

                bytesToHexString(receiveData).substring(6);
                if (bytesToHexString(receiveData).startsWith("0104")) {
                    mCollectorListener.onDeviceType(byages);
                } else {
                    mCollectorListener.onDeviceType(null);
                }
            } else if (type.equals("")) {   //  通讯协议版本

                bytesToHexString(receiveData).substring(6);
                if (bytesToHexString(receiveData).startsWith("0104")) {
                    mCollectorListener.onDeviceAgreement(byages);
                } else {
                    mCollectorListener.onDeviceAgreement(null);
                }
            } else if (type.equals("")) {   //  开启安全锁

                // Write replies here are checked for a 01 06 prefix, while read replies use 01 04.
                if (bytesToHexString(receiveData).startsWith("0106")) {
                    // The last payload byte is widened to int with sign extension, so bytes 0x80
                    // to 0xFF arrive as negative values.
                    mCollectorListener.onOpenLock(receiveData[dataLength - 1]);
                } else {
                    mCollectorListener.onOpenLock(-1);
                }
            } else if (type.equals("")) {   //  开启STdevice

                if (bytesToHexString(receiveData).startsWith("0106")) {
                    mCollectorListener.onOpenDevice(receiveData[dataLength - 1]);
                } else {
                    mCollectorListener.onOpenDevice(-1);
                }
            } else if (type.equals("")) {   //  STdevice运行状态

                // A read reply, so the prefix checked is 01 04, but the result is the last payload
                // byte as for the write replies.
                if (bytesToHexString(receiveData).startsWith("0104")) {
                    mCollectorListener.onDeviceState(receiveData[dataLength - 1]);
                } else {
                    mCollectorListener.onDeviceState(-1);
                }
            } else if (type.equals("")) {   //  关闭STdevice

                if (bytesToHexString(receiveData).startsWith("0106")) {
                    mCollectorListener.onCloseDevice(receiveData[dataLength - 1]);
                } else {
                    mCollectorListener.onCloseDevice(-1);
                }
            } else if (type.equals("")) {   //是否有数据

                bytesToHexString(receiveData).substring(6);
                // Same prefix test as the device number branch, passing the whole chunk or null.
                if (bytesToHexString(receiveData).startsWith("0104")) {
                    mCollectorListener.onDeviceData(byages);
                } else {
                    mCollectorListener.onDeviceData(null);
                }
            }
        }
    }

    /**
     * 将16进制的字节码转换为ASCII
     */
    public static String hexToString(String hex) {
        // Turns each pair of hex digits into one character code, for example "4142" becomes "AB";
        // an odd trailing digit is ignored because the loop stops at length - 1, and non-hex
        // characters throw NumberFormatException.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < hex.length() - 1; i += 2) {
            String output = hex.substring(i, (i + 2));
            int decimal = Integer.parseInt(output, 16);
            sb.append((char) decimal);
        }
        return sb.toString();
    }

    /**
     * 建立TCP连接
     */
    private boolean startTcpConnection(String ip, int port) {
        // Returns false on any exception, which startTcpSocket turns into onFailed with
        // CREATE_TCP_ERROR.
        boolean flag = true;
        try {
            // An existing socket is kept, so only the streams are rebuilt when this runs again.
            if (mSocket == null) {
                // The constructor connects and blocks this pool thread until it connects or fails.
                mSocket = new Socket(ip, port);
                mSocket.setKeepAlive(true);
                mSocket.setTcpNoDelay(true);
                mSocket.setReuseAddress(true);
            }

            // A new connection starts with a clean failure count.
            mOutNumber = 0;
            InputStream         is  = mSocket.getInputStream();
            mBIS = new BufferedInputStream(is);
            mOs = mSocket.getOutputStream();

        } catch (Exception e) {
            e.printStackTrace();
            flag = false;
        }
        return flag;
    }

    /**
     * 停止TCP连接释放资源
     */
    public void stopTcpConnection() {
        // Clearing mFlag first lets the receive loop exit, and stopping the heartbeat stops
        // further sends before the streams close; an IOException from any close skips every later
        // step.
        try {
            mFlag = false;
            stopHeartbeatTimer();
            if (mBIS != null) {
                mBIS.close();
            }
            if (mOs != null) {
                mOs.close();
            }
            if (mThreadPool != null) {
                // shutdown() does not interrupt running tasks, so the receive loop ends only
                // through mFlag.
                mThreadPool.shutdown();
                mThreadPool = null;
            }
            if (mSocket != null) {
                mSocket.close();
                mSocket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setmWifiListener(OnWifiReceiveListener mWifiListener) {
        this.mWifiListener = mWifiListener;
    }

    public void setmCollectorListener(OnCollectorReceiveListener mCollectorListener) {
        this.mCollectorListener = mCollectorListener;
    }

    /**
     * Array callbacks get the whole received chunk or null; int callbacks get the last payload
     * byte or -1.
     */
    public interface OnCollectorReceiveListener{
        void onDeviceNumber(byte[] data);
        void onDeviceType(byte[] data);
        void onDeviceAgreement(byte[] data);
        void onOpenLock(int states);
        void onOpenDevice(int states);
        void onDeviceState(int states);
        void onCloseDevice(int states);
        void onDeviceData(byte[] data);
    }

    /**
     * onSetWifi reports the first-byte check; onWifiLists gets the de-duplicated CRLF-separated
     * lines.
     */
    public interface OnWifiReceiveListener {
        void onSetWifi(boolean statue);
        void onWifiLists(List<String> wifiList);
    }

    /**
     * Called from pool or send threads, not the thread that called startTcpSocket.
     */
    public interface OnConnectionStateListener {
        void onSuccess();

        void onFailed(int errCode);
    }

    /**
     * Values passed to OnConnectionStateListener.onFailed: failed connect, or repeated send
     * failure.
     */
    public static class ErrorCode {
        public static final int CREATE_TCP_ERROR = 1;
        public static final int PING_TCP_TIMEOUT = 2;
    }

    /**
     * byte[]数组合并
     */
    public static byte[] byteMerger(byte[] byte_1, byte[] byte_2) {
        // Always allocates a new array with byte_1 first; a null argument throws
        // NullPointerException.
        byte[] byte_3 = new byte[byte_1.length + byte_2.length];
        System.arraycopy(byte_1, 0, byte_3, 0, byte_1.length);
        System.arraycopy(byte_2, 0, byte_3, byte_1.length, byte_2.length);
        return byte_3;
    }

    public void setOnConnectionStateListener(OnConnectionStateListener listener) {
        this.mListener = listener;
    }

    /**
     * 字节数组转换为16进制
     * @param bytes 需要转换的字节数组
     * @return 转换后的Hex字符串
     */
    public String bytesToHexString(byte[] bytes) {

        // Emits two uppercase hex digits per byte: -1 becomes 255 and then "FF", 10 becomes "0A".
        // The constructor argument is only an initial capacity.
        StringBuffer md5str = new StringBuffer(bytes.length);
        // 把数组每一字节换成16进制连成字符串
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            digital = bytes[i];

            if (digital < 0) {
                digital += 256;
            }
            if (digital < 16) {
                md5str.append(0);
            }
            md5str.append(Integer.toHexString(digital).toUpperCase());
        }

        return md5str.toString();
    }

    /**
     * Masks with 0xFF so a negative byte maps to 0 to 255, then pads to two digits: -1 gives "FF".
     */
    public String byteToHexString(byte b) {
        StringBuffer  sb        = new StringBuffer();
        int           temp      = (int) b & 0xFF;
        String        hexString = Integer.toHexString(temp);
        if (hexString.length() < 2) {
            sb.append(0);
        }
        sb.append(hexString.toUpperCase());
        return sb.toString();
    }

    /**
     * Encodes an int as two big-endian bytes through a hex string padded to four digits: 300 gives
     * "12c", then "012c", then 0x01 0x2C. Only the first four hex digits are used, so for a value
     * above 0xFFFF these are the leading digits, not the low ones.
     */
    private byte[] stb(int a) {
        String ret = Integer.toHexString(a);
        while (ret.length() < 4) {
            ret = "0" + ret;
        }

        byte[] btr = new byte[2];
        btr[0] = Integer.valueOf(ret.substring(0, 2), 16).byteValue();
        btr[1] = Integer.valueOf(ret.substring(2, 4), 16).byteValue();
        return btr;
    }

    /**
     * 发送TCP消息
     */
    public void sendDataByte(final byte[] data) {

        // Each call starts a new thread, so the order of writes across calls is not fixed by this
        // code.
        new Thread() {
            @Override
            public void run() {
                try {
                    mOs.write(data);
                    mOs.flush();

                } catch (Exception e) {
                    AppLogger.log("" + mOutNumber);
                    // With the counter starting at 0, the first two consecutive failures only
                    // increment it; the third stops the receive loop and reports PING_TCP_TIMEOUT.
                    if (mOutNumber == 2) {
                        AppLogger.log("");
                        mFlag = false;
                        if (mListener != null) {
                            mListener.onFailed(ErrorCode.PING_TCP_TIMEOUT);
                        }
                    } else {
                        mOutNumber = mOutNumber + 1;
                    }
                }
            }
        }.start();
    }

    /**
     * 设置无线Wifi账号密码
     */
    public void sendSetWifiRequest(String name, String password) {
        // The body is a five-byte prefix, a two-byte length, and the name and password joined by
        // CRLF; the CRC covers only the body, not the header.
        byte[] a            = new byte[]{0x7f, 0x7f};
        byte[] b1 = new byte[]{0x22, 0x22, 0x22, 0x22, 0x22};
        // The length counts encoded bytes, not characters: "ab" plus CRLF plus "12" is 6 bytes, so
        // stb gives 00 06.
        byte[] b2           = stb((name + "\r\n" + password).getBytes().length);
        byte[] b3           = (name + "\r\n" + password).getBytes();
        byte[] b            = byteMerger(byteMerger(b1, b2), b3);
        byte[] check        = CRC16Util.getCRC3(b);
        AppLogger.log("check : " + bytesToHexString(check));
        byte[] a1           = new byte[]{};
        byte[] final_result = byteMerger(byteMerger(byteMerger(a, b), check), a1);
        sendDataByte(final_result);


        // 报文中含有wifi密码，只记录长度
        AppLogger.log("" + final_result.length);
        AppLogger.save("" + final_result.length);
    }

    /**
     * 读取设备产品编号
     */
    public void sendDeviceNumberRequest() {
        // The body is an empty prefix followed by stb(6), the bytes 00 06, and the CRC is taken
        // over that body.
        byte[] a            = new byte[]{0x7f, 0x7f};
        byte[] b0           = stb(6);
        byte[] b1 = new byte[]{};
        byte[] b            = byteMerger(byteMerger(b1, b0), new byte[]{});
        byte[] check        = CRC16Util.getCRC3(b);
        byte[] a1           = new byte[]{};
        byte[] final_result = byteMerger(byteMerger(byteMerger(a, b), check), a1);
        sendDataByte(final_result);
        AppLogger.log("" + bytesToHexString(final_result));
        AppLogger.save("" + bytesToHexString(final_result));
    }

    /**
     * STdevice类型
     */
    public void sendDeviceTypeRequest() {
        // Same body layout and CRC step as sendDeviceNumberRequest.
        byte[] a            = new byte[]{0x7f, 0x7f};
        byte[] b0           = stb(6);
        byte[] b1 = new byte[]{};
        byte[] b            = byteMerger(byteMerger(b1, b0), new byte[]{});
        byte[] check        = CRC16Util.getCRC3(b);
        byte[] a1           = new byte[]{};
        byte[] final_result = byteMerger(byteMerger(byteMerger(a, b), check), a1);
        sendDataByte(final_result);
        AppLogger.log("" + bytesToHexString(final_result));
        AppLogger.save("" + bytesToHexString(final_result));
    }

    /**
     * 通讯协议版本
     */
    public void sendAgreementRequest() {
        // Same body layout and CRC step as sendDeviceNumberRequest.
        byte[] a            = new byte[]{0x7f, 0x7f};
        byte[] b0           = stb(6);
        byte[] b1 = new byte[]{};
        byte[] b            = byteMerger(byteMerger(b1, b0), new byte[]{});
        byte[] check        = CRC16Util.getCRC3(b);
        byte[] a1           = new byte[]{};
        byte[] final_result = byteMerger(byteMerger(byteMerger(a, b), check), a1);
        sendDataByte(final_result);
        AppLogger.log("" + bytesToHexString(final_result));
        AppLogger.save("读取通讯协议版本 : \r\n" + bytesToHexString(final_result));
    }

    /**
     * 是否读取到Self-Test数据
     */
    public void sendDeviceDataRequest() {
        // Same body layout and CRC step as sendDeviceNumberRequest.
        byte[] a            = new byte[]{0x7f, 0x7f};
        byte[] b0           = stb(6);
        byte[] b1 = new byte[]{};
        byte[] b            = byteMerger(byteMerger(b1, b0), new byte[]{});
        byte[] check        = CRC16Util.getCRC3(b);
        AppLogger.log("check : " + bytesToHexString(check));
        byte[] a1           = new byte[]{};
        byte[] final_result = byteMerger(byteMerger(byteMerger(a, b), check), a1);
        sendDataByte(final_result);
        AppLogger.log("tcp  读取Self-Test数据 : " + bytesToHexString(final_result));
        AppLogger.save("" + bytesToHexString(final_result));
    }

    /**
     * 采集器（ST-device）运行状态
     */
    public void sendDeviceStateRequest() {
        // Same body layout and CRC step as sendDeviceNumberRequest.
        byte[] a            = new byte[]{0x7f, 0x7f};
        byte[] b0           = stb(6);
        byte[] b1 = new byte[]{};
        byte[] b            = byteMerger(byteMerger(b1, b0), new byte[]{});
        byte[] check        = CRC16Util.getCRC3(b);
        byte[] a1           = new byte[]{};
        byte[] final_result = byteMerger(byteMerger(byteMerger(a, b), check), a1);
        sendDataByte(final_result);
        AppLogger.log("tcp  读取Self-Test过程状态 : " + bytesToHexString(final_result));
        AppLogger.save("读取Self-Test过程状态 : \r\n" + bytesToHexString(final_result));
    }

    /**
     * 启动/关闭采数功能
     */
    public void sendDeviceOpenOrCloseRequest(boolean isOpen) {
        // The length field is computed from b1's length, so it always matches the bytes placed
        // after it.
        byte[] a            = new byte[]{0x7f, 0x7f};
        byte[] b;
        if (isOpen) {
            byte[] b1 = new byte[]{};
            b1 = new byte[]{};
            byte[] b2 = stb(b1.length);
            b = byteMerger(byteMerger(b1, b2), b1);
        } else {
            byte[] b1 = new byte[]{};
            b1 = new byte[]{};
            byte[] b2           = stb(b1.length);
            b = byteMerger(byteMerger(b1, b2), b1);
        }

        byte[] check        = CRC16Util.getCRC3(b);
        byte[] a1           = new byte[]{};
        byte[] final_result = byteMerger(byteMerger(byteMerger(a, b), check), a1);
        sendDataByte(final_result);
        AppLogger.log("tcp  启动/关闭Self-Test : " + bytesToHexString(final_result));
        AppLogger.save("" + bytesToHexString(final_result));
    }

    /**
     * 启动意大利安全锁
     */
    public void sendLockOpenRequest() {
        // Same body layout and CRC step as sendDeviceNumberRequest.
        byte[] a            = new byte[]{0x7f, 0x7f};
        byte[] b0           = stb(6);
        byte[] b1 = new byte[]{};
        byte[] b            = byteMerger(byteMerger(b1, b0), new byte[]{});
        byte[] check        = CRC16Util.getCRC3(b);
        byte[] a1           = new byte[]{};
        byte[] final_result = byteMerger(byteMerger(byteMerger(a, b), check), a1);
        sendDataByte(final_result);
        AppLogger.log("" + bytesToHexString(final_result));
        AppLogger.save("启动意大利安全锁 : \r\n" + bytesToHexString(final_result));
    }

    /**
     * 搜索wifi列表
     */
    public void sendWifiRequest() {
        // The body is a five-byte prefix plus three fixed bytes; its reply is parsed by the
        // CRLF-splitting branch in handleReceiveTcpMessage.
        byte[] a            = new byte[]{0x7f, 0x7f};
        byte[] b1 = new byte[]{0x21, 0x21, 0x21, 0x21, 0x21};
        byte[] b2 = new byte[]{0x00, 0x01, 0x01};
        byte[] b            = byteMerger(b1, b2);
        byte[] check        = CRC16Util.getCRC3(b);
        AppLogger.log("check : " + bytesToHexString(check));
        byte[] a1           = new byte[]{};
        byte[] final_result = byteMerger(byteMerger(byteMerger(a, b), check), a1);
        sendDataByte(final_result);
        AppLogger.log("" + bytesToHexString(final_result));
        AppLogger.save("" + bytesToHexString(final_result));
    }
}
