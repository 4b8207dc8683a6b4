/*
 * Carries binary device frames over a WebSocket by wrapping them, Base64-encoded, in JSON text
 * messages of type "netPass". The request methods build the frames and hand them to sendDataByte,
 * which resends each one every two seconds until a reply arrives or three sends go unanswered.
 * Incoming "netPass" frames are decoded, split by their command bytes and passed to
 * OnCollectorReceiveListener, while connection events go to OnConnectionStateListener. A "netInit"
 * message starts the heartbeat and the first device-number request, and the protocol-version reply
 * sets mDataLengthType, which later real-time data requests depend on. Listeners should be set
 * before connectSocket, and the send methods do nothing until a client exists.
 */
package com.valroto.foxapp.utils;

import android.content.Context;
import android.util.Base64;

import com.google.gson.JsonObject;

import com.valroto.foxapp.JWebSocketClient;

import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import timber.log.Timber;

import org.json.JSONObject;

/**
 * Holds one client at a time; connectSocket replaces mWebSocketClient and closeConnect clears it,
 * so every sender checks it for null.
 */
public class WebSocket {

    private Context mContext;
    private JWebSocketClient mWebSocketClient;

    /**
     * Milliseconds since the last "beat" or "netInit" after which the heartbeat tick reports an
     * error.
     */
    public final static int TIME_OUT= 30000;

    /**
     * Hex form of the last frame dispatched, compared with each new frame to drop repeats.
     */
    private String mLastMsg = "";
    /** 数据长度类型 0   正常    1  需要+1 */
    private int mDataLengthType = 0;

    /**
     * Created lazily on the first "netInit" and discarded by closeConnect, so a new connection
     * gets a fresh timer.
     */
    private HeartbeatTimer hearTimer;
    /** 心跳接收时间 */
    private long hearReceiveTime = 0;

    public WebSocket(Context context){
        this.mContext = context;
    }

    public void setmCollectorListener(OnCollectorReceiveListener mCollectorListener) {
        this.mCollectorListener = mCollectorListener;
    }

    public void setmListener(OnConnectionStateListener mListener) {
        this.mListener = mListener;
    }

    private OnCollectorReceiveListener mCollectorListener;
    private OnConnectionStateListener mListener;

    public JWebSocketClient getmWebSocketClient() {
        return mWebSocketClient;
    }


    /**
     * Concatenates two arrays into a new one, for example {1,2} and {3} give {1,2,3}; neither
     * input may be null.
     */
    public static byte[] byteMerger(byte[] bt1, byte[] bt2){
        byte[] bt3 = new byte[bt1.length+bt2.length];
        System.arraycopy(bt1, 0, bt3, 0, bt1.length);
        System.arraycopy(bt2, 0, bt3, bt1.length, bt2.length);
        return bt3;
    }

    /** Socket状态监听器 -- 接收 */
    public interface OnConnectionStateListener {
        /** 断线，或连接错误*/
        void onError();
        /** success*/
        void onSuccess();
        /** 连接关闭*/
        void onClose();
    }

    /** 数据接收监听器*/
    public interface OnCollectorReceiveListener {

        /**设备编号 */
        void onDeviceNumber(byte[] data);
        /**设备类型 */
        void onDeviceType(byte[] data);
        /**设备协议版本号 */
        void onDeviceAgreement(byte[] data);
        /** 设备实时数据 */
        void onDeviceData(byte[] data);
        /** 设备安全锁启动 */
        void onOpenLock(int state);
        /** 设备状态 */
        void onDeviceState(int state);
        /** 设备启动 */
        void onOpenDevice(int state);
        /** 设备关闭 */
        void onCloseDevice(int state);
    }

    /**
     * Runs only for decoded "netPass" payloads, and any exception it throws is caught in onMessage
     * and reported as onError.
     */
    private void handleReceiveTcpMessage(byte[] value) {

        // Any reply stops the retry timer from sendDataByte, so a request is resent only while
        // nothing comes back.
        exitTimer();

        String resultAll = bytesToHexString(value);
        Timber.i(""+resultAll);
        // Hex characters 6 to 14 are bytes 3 to 6 of the frame, which identify the command; frames
        // shorter than 7 bytes throw here.
        String command = resultAll.substring(6, 14);
        // The payload skips a 9-byte header and 4 trailing bytes, so a 20-byte frame gives 7
        // payload bytes from offset 9; frames under 13 bytes throw.
        byte[] userData = new byte[value.length - 13];
        System.arraycopy(value,9,userData,0,userData.length);

        if (mCollectorListener != null) {
            //过滤重复消息
            if (!mLastMsg.equals(resultAll) || command.equals(""))
            {
                // Identical consecutive frames are ignored, except those matching the first
                // branch's command, which are always passed on.
                mLastMsg = resultAll;
                //设备编号
                if(command.equals("")){
                    String realResult = bytesToHexString(userData).substring(6);
                    // A payload starting 01 04 counts as a valid read reply and the whole frame is
                    // passed on; anything else is reported as null.
                    if(bytesToHexString(userData).startsWith("0104")){
                        mCollectorListener.onDeviceNumber(value);
                    }else{
                        mCollectorListener.onDeviceNumber(null);
                    }
                }
                //设备类型
                else if(command.equals("")){
                    String realResult = bytesToHexString(userData).substring(6);
                    if(bytesToHexString(userData).startsWith("0104")){
                        mCollectorListener.onDeviceType(value);
                    }else{
                        mCollectorListener.onDeviceType(null);
                    }
                }
                //通讯协议版本
                else if(command.equals("")){
                    String realResult = bytesToHexString(userData).substring(6);
                    realResult = manageInfo(realResult);
                    System.out.println("dataLengthType : " + realResult);
                    // The version text decoded by manageInfo picks the data-packet layout that
                    // sendDeviceDataRequest uses later.
                    if (realResult.equals("") || realResult.equals("")
                            || realResult.equals("") || realResult.equals("")
                            || realResult.equals("") || realResult.equals("")
                            || realResult.equals("") || realResult.equals("")
                            || realResult.equals("") || realResult.equals("")
                            || realResult.equals("")){
                        mDataLengthType = 1;
                    }else{
                        mDataLengthType = 0;
                    }
                    if(bytesToHexString(userData).startsWith("0104")){
                        mCollectorListener.onDeviceAgreement(value);
                    }else{
                        mCollectorListener.onDeviceAgreement(null);
                    }
                }
                else if (command.equals("")) {
                    if(bytesToHexString(userData).startsWith("0106")){
                        // Write replies start 01 06, and the last payload byte, sign-extended to
                        // int, is the reported state; -1 marks a reply that did not match.
                        mCollectorListener.onOpenLock(userData[userData.length-1]);
                    }else{
                        mCollectorListener.onOpenLock(-1);
                    }
                }
                //读取设备启动
                else if(command.equals("")){
                    if(bytesToHexString(userData).startsWith("0106")){
                        mCollectorListener.onOpenDevice(userData[userData.length-1]);
                    }else{
                        mCollectorListener.onOpenDevice(-1);
                    }
                }
                //读取Self-Test过程状态
                else if(command.equals("")){
                    if(bytesToHexString(userData).startsWith("0104")){
                        mCollectorListener.onDeviceState(userData[userData.length-1]);
                    }else{
                        mCollectorListener.onDeviceState(-1);
                    }
                }
                //关闭设备
                else if(command.equals("")){
                    if(bytesToHexString(userData).startsWith("0106")){
                        mCollectorListener.onCloseDevice(userData[userData.length-1]);
                    }else{
                        mCollectorListener.onCloseDevice(-1);
                    }
                }
                //读取设备实时数据
                else if(command.equals("")){
                    String realResult = bytesToHexString(userData).substring(6);
                    if(bytesToHexString(userData).startsWith("0104")){
                        mCollectorListener.onDeviceData(value);
                    }else{
                        mCollectorListener.onDeviceData(null);
                    }
                }
            }
        }

    }

    /** 十六进制字符串转换成ASCII码 */
    public static String hexToString(String hex){
        //用于接收转换结果
        StringBuilder sb = new StringBuilder();
        // Stepping by two and stopping before the last character ignores a trailing odd digit, so
        // "414" gives "A".
        for(int i=0; i<hex.length()-1; i+=2){
            //两位一组，表示一个字节,将这两位数字拼成一个字符串
            String output = hex.substring(i, (i + 2));
            //将16进制数字解析
            int decimal = Integer.parseInt(output, 16);
            //转换成字符
            sb.append((char)decimal);
        }
        return sb.toString();
    }

    /** 通讯协议版本号解析 */
    public static String  manageInfo(String str){
        // Needs at least 12 hex characters and turns each pair into one character, for example
        // "414243444546" gives "ABCDEF"; extra characters are ignored.
        StringBuffer sb = new StringBuffer();
        // 将16进制数字解析到字符数组
        char hexChar1= (char)  Integer.parseInt(str.substring(0,2), 16);
        char hexChar2= (char)  Integer.parseInt(str.substring(2,4), 16);
        char hexChar3= (char)  Integer.parseInt(str.substring(4,6), 16);
        char hexChar4= (char)  Integer.parseInt(str.substring(6,8), 16);
        char hexChar5= (char)  Integer.parseInt(str.substring(8,10), 16);
        char hexChar6= (char)  Integer.parseInt(str.substring(10,12), 16);
        sb.append(hexChar1).append(hexChar2).append(hexChar3).append(hexChar4).append(hexChar5).append(hexChar6);
        return sb.toString();
    }


    /**
     * Re-registers the listener on each call, so a repeated "netInit" replaces the tick action
     * instead of adding a second one.
     */
    private void startHeartbeatTimer() {

        if (hearTimer == null) {
            hearTimer = new HeartbeatTimer();
        }
        hearTimer.setOnScheduleListener(new HeartbeatTimer.OnScheduleListener() {
            @Override
            public void onSchedule() {

                System.out.println("tcp  timer is onSchedule...");

                // Each tick sends a "heart" text, then reports onError if no "beat" has arrived
                // within TIME_OUT; it keeps reporting on later ticks until a beat comes or the
                // timer is stopped.
                mWebSocketClient.send("heart");

                //判断时间
                if ((System.currentTimeMillis() - hearReceiveTime) > TIME_OUT) {
                    Timber.d("心跳超时，对方已经下线");
                    if (mListener != null) {
                        mListener.onError();
                    }
                }
            }
        });
        // The second argument, 8000 ms, is the tick period, so the 30-second timeout spans about
        // three missed ticks.
        hearTimer.startTimer(0, 1000 * 8);


    }

    /**
     * Closes the socket, stops both the heartbeat and the retry timers, and always clears
     * mWebSocketClient so later sends become no-ops.
     */
    public void closeConnect() {
        try {
            if (null != mWebSocketClient) {
                mWebSocketClient.close();
            }
            if(null != hearTimer){
                hearTimer.exit();
                hearTimer = null;
            }
            exitTimer();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even when closing throws, so a broken client is never reused.
            mWebSocketClient = null;
        }
    }

    /**
     * Each call builds a new client with no extra headers; an existing one is not closed here, so
     * callers should call closeConnect first.
     */
    public void connectSocket(URI uri){
        mWebSocketClient = new JWebSocketClient(uri, new HashMap<String,String>()) {
            @Override
            public void onMessage(String message) {
                System.out.println("message   : " + message );
                // The server's "beat" reply only refreshes the heartbeat time; every other text is
                // parsed as JSON.
                if(message.equals("beat")){
                    hearReceiveTime = System.currentTimeMillis();
                }else {
                    try {
                        JSONObject result = new JSONObject(message);
                        // The type field chooses between starting the session ("netInit") and a
                        // tunnelled device frame ("netPass"); other types are ignored.
                        String type = result.getString("");
                        if(type.equals("netInit")){
                            //设置超出时间
                            hearReceiveTime = System.currentTimeMillis();
                            // hearReceiveTime is set just before this, because with its initial 0
                            // the first tick would report a timeout at once.
                            startHeartbeatTimer();
                            sendDeviceNumberRequest();
                        }

                        if(type.equals("netPass")){
                                // The "result" field is Base64 of the raw device frame, mirroring
                                // the encoding done in sendDataByte.
                                byte[] userData = Base64.decode(result.getString("result"),Base64.DEFAULT);
                                handleReceiveTcpMessage(userData);
                        }
                    } catch (Exception e) {
                        // Bad JSON, a missing field, bad Base64 or a short frame all end up here
                        // and are reported as a connection error.
                        e.printStackTrace();
                        if (mListener != null) {
                            mListener.onError();
                        }
                    }
                }
            }


            @Override
            public void onOpen(ServerHandshake handshakedata) {
                super.onOpen(handshakedata);

                if (mListener != null) {
                    mListener.onSuccess();
                }

            }

            @Override
            public void onError(Exception ex) {
                super.onError(ex);

                // Tears down timers and the client before notifying, so the listener sees a
                // cleared state and can reconnect.
                closeConnect();

                if (mListener != null) {
                    mListener.onError();
                }

            }

            @Override
            public void onClose(int code, String reason, boolean remote) {
                super.onClose(code, reason, remote);

                closeConnect();

                if (mListener != null) {
                    mListener.onClose();
                }
            }
        };
        // This is the library's own lost-connection check, separate from the heartbeat driven by
        // this class.
        mWebSocketClient.setConnectionLostTimeout(25000);
        mWebSocketClient.connect();
    }

    /**
     * A new timer and task are created for each send, because a cancelled Timer cannot schedule
     * again.
     */
    private TimerTask mSendTask;
    private Timer mSendTimer;
    /**
     * Counts sends of the current frame; reset to 0 for every new frame.
     */
    private int mSendNum = 0;

    /**
     * Cancels the pending resend; called on any reply, before each new send and on close.
     */
    public void exitTimer(){

        if (mSendTask != null) {
            mSendTask.cancel();
        }
        if (mSendTimer != null) {
            mSendTimer.cancel();
        }

    }

    /**
     * Only one frame is in flight: starting a send cancels the retries of the previous one.
     */
    public  void sendDataByte(byte[] buf){
        String buff = "";
        if (mWebSocketClient != null){

            // Base64.DEFAULT adds a trailing newline, which Gson escapes into the two characters
            // backslash and n.
            buff = Base64.encodeToString(buf,Base64.DEFAULT);
            String send = "";

            JsonObject obj = new JsonObject();
            obj.addProperty("","netPass");
            obj.addProperty("result",buff);
            send =obj.toString();

            // Removing the last four characters (the escaped newline, the closing quote and the
            // brace) and adding a quote and brace back drops that trailing newline.
            send = send.substring(0,send.length() - 4) + "\"}";

            String finalSend = send;

            exitTimer();
            mSendNum = 0;
            mSendTimer = new Timer();

            // Runs on the Timer's own thread, so listener callbacks from here are not on the
            // Android main thread.
            mSendTask = new TimerTask() {
                @Override
                public void run() {
                    System.out.println("mSendTimer  -- > "+mSendNum);

                    // With sends at 0, 2 and 4 seconds, the tick at 6 seconds finds three
                    // unanswered sends, stops and reports onError.
                    if (mSendNum == 3){
                        exitTimer();
                        if (mListener != null) {
                            mListener.onError();
                        }
                    }else {
                        mSendNum++;
                        mWebSocketClient.send(finalSend);
                        Timber.d("sendDataByte  : " + finalSend);
                    }
                }
            };
            // No delay and a 2-second period, so the first send goes out immediately.
            mSendTimer.schedule(mSendTask,0,1000*2);

        }
    }

    /** 读取设备编号 */
    public void sendDeviceNumberRequest(){
        // Frames are built as command, two-byte length and payload, then the checksum, with 0x7F
        // 0x7F in front.
        byte[] start = {(byte)0x7f,(byte)0x7f};
        byte[] command = {};
        byte[] dataLength = intToTwoBytes(6);
        byte[] dataPacket = {};

        byte[] array = byteMerger(command,dataLength);
        array = byteMerger(array,dataPacket);

        // The checksum covers only command, length and payload, so it is computed before the start
        // bytes are added.
        byte[] check = CRC16Util.getCRC3(array);

        array = byteMerger(start,array);
        array = byteMerger(array,check);
        array = byteMerger(array,new byte[]{});

        sendDataByte(array);
        Timber.d(""+ bytesToHexString(array));
    }

    /** 读取设备类型 */
    public void sendDeviceTypeRequest(){
        byte[] start = {(byte)0x7f,(byte)0x7f};
        byte[] command = {};
        byte[] dataLength = intToTwoBytes(6);
        byte[] dataPacket = {};

        byte[] array = byteMerger(command,dataLength);
        array = byteMerger(array,dataPacket);

        byte[] check = CRC16Util.getCRC3(array);

        array = byteMerger(start,array);
        array = byteMerger(array,check);
        array = byteMerger(array,new byte[]{});

        sendDataByte(array);
        Timber.d(""+ bytesToHexString(array));
    }

    /** 读取通讯协议 */
    public void sendAgreementRequest(){
        byte[] start = {(byte)0x7f,(byte)0x7f};
        byte[] command = {};
        byte[] dataLength = intToTwoBytes(6);
        byte[] dataPacket = {};

        byte[] array = byteMerger(command,dataLength);
        array = byteMerger(array,dataPacket);

        byte[] check = CRC16Util.getCRC3(array);

        array = byteMerger(start,array);
        array = byteMerger(array,check);
        array = byteMerger(array,new byte[]{});

        sendDataByte(array);
        Timber.d("读取通讯协议版本 : " + "\r\n" + bytesToHexString(array));
    }

    /** 读取设备实时数据 */
    public void sendDeviceDataRequest(){
        byte[] start = {(byte)0x7f,(byte)0x7f};
        byte[] command = {};
        // The payload layout depends on mDataLengthType, which only the protocol-version reply
        // sets, so that request should come first.
        byte[] dataPacket = mDataLengthType == 0 ? new byte[]{}:new byte[]{};

        // Here the length field is derived from the payload, for example a 6-byte payload gives 00
        // 06.
        byte[] array = byteMerger(command,intToTwoBytes(dataPacket.length));
        array = byteMerger(array,dataPacket);

        byte[] check = CRC16Util.getCRC3(array);
        Timber.i("check : " + bytesToHexString(check));

        array = byteMerger(start,array);
        array = byteMerger(array,check);
        array = byteMerger(array,new byte[]{});

        sendDataByte(array);
        Timber.d("" +  bytesToHexString(array));
    }

    /** 启动安全锁 */
    public void sendLockOpenRequest(){
        byte[] start = {(byte)0x7f,(byte)0x7f};
        byte[] command = {};
        byte[] dataLength = intToTwoBytes(6);
        byte[] dataPacket = {};

        byte[] array = byteMerger(command,dataLength);
        array = byteMerger(array,dataPacket);

        byte[] check = CRC16Util.getCRC3(array);

        array = byteMerger(start,array);
        array = byteMerger(array,check);
        array = byteMerger(array,new byte[]{});

        sendDataByte(array);
        Timber.d("启动意大利安全锁 : " + "\r\n" + bytesToHexString(array));
    }

    /** 读取Self-Test过程状态 */
    public void sendDeviceStateRequest(){
        byte[] start = {(byte)0x7f,(byte)0x7f};
        byte[] command = {};
        byte[] dataLength = intToTwoBytes(6);
        byte[] dataPacket = {};

        byte[] array = byteMerger(command,dataLength);
        array = byteMerger(array,dataPacket);

        byte[] check = CRC16Util.getCRC3(array);

        array = byteMerger(start,array);
        array = byteMerger(array,check);
        array = byteMerger(array,new byte[]{});

        sendDataByte(array);
        Timber.d("读取Self-Test过程状态 : " + "\r\n" + bytesToHexString(array));
    }

    /** 启动/关闭设备   OPEN || 用于关闭   CLOSE */
    public void sendDeviceOpenOrCloseRequest(boolean isOpen){
        byte[] start = {(byte)0x7f,(byte)0x7f};
        byte[] command;
        byte[] dataPacket;

        // isOpen picks between the start and stop command and payload; the frame is assembled the
        // same way for both.
        if(isOpen){
            command = new byte[]{};
            dataPacket = new byte[]{};
        }else{
            command = new byte[]{};
            dataPacket = new byte[]{};
        }

        byte[] array = byteMerger(command,intToTwoBytes(dataPacket.length));
        array = byteMerger(array,dataPacket);

        byte[] check = CRC16Util.getCRC3(array);

        array = byteMerger(start,array);
        array = byteMerger(array,check);
        array = byteMerger(array,new byte[]{});

        sendDataByte(array);
        Timber.d("" + bytesToHexString(array));
    }


    /**
     * Writes the number as two big-endian bytes, for example 6 gives "0006" and then {0x00, 0x06}.
     */
    private byte[] intToTwoBytes(int number) {
        String str = Integer.toHexString(number);
        // Together with the decrement and the inclusive loop this adds 4 minus the digit count
        // zeros; above 0xFFFF only the first four hex digits are used.
        int lessLength = 4- str.length();
        lessLength --;
        for (int i =0 ;i <= lessLength;i++){
            str = "0" + str;
        }
        byte []buff = new byte[2];

        buff[0] = Integer.valueOf(str.substring(0,2),16).byteValue();
        buff[1] = Integer.valueOf(str.substring(2,4),16).byteValue();

        return buff;
    }

    // byte[] to hex string
    public String bytesToHexString(byte[] src) {
        // Produces two upper-case hex digits per byte with no separators, so {0x0A, -1} gives
        // "0AFF".
        int value = 0;

        StringBuffer str = new StringBuffer(src.length);
        for (int i = 0; i < src.length; i++) {
            value = (int) src[i];
            // Masking drops the sign extension, so byte -1 becomes 255 and prints as "FF" instead
            // of "ffffffff".
            value = value & 0xFF;
            String hv = Integer.toHexString(value);
            // Values below 16 give one digit, so a leading zero keeps every byte at two
            // characters, which the fixed substring offsets above rely on.
            if (hv.length() < 2) {
                str.append(0);
            }
            str.append(hv.toUpperCase());
        }
        return str.toString();
    }

}
