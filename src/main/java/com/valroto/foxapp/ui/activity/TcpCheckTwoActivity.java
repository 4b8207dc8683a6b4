/*
 * Runs a device self-test over a local TCP link, then uploads the result. Tapping start opens a
 * socket with a 40-second timeout. After that, each socket callback sends the next request, so the
 * steps run in a fixed chain: serial number, model, protocol, unlock, open door, poll state every
 * ten seconds, close door, read data. Each payload is kept Base64-encoded in a field, and one log
 * line is added per step. A null payload or unknown status closes the socket and re-enables start.
 * The report button then pings, submits a SelfTestRequest through the view model, and opens the
 * next screen with the returned value.
 */
package com.valroto.foxapp.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.fox.foxapp.R;

import com.valroto.foxapp.api.BaseResponse;
import com.valroto.foxapp.api.model.PdfResultModel;
import com.valroto.foxapp.api.request.SelfTestRequest;
import com.valroto.foxapp.ui.viewModel.DevicetViewModel;
import com.valroto.foxapp.utils.NetWorkUtil;
import com.valroto.foxapp.utils.TCPSocket;
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import com.valroto.foxapp.utils.AppLogger;

/**
 * Inherits from BaseActivity the progress, warning and dialog helpers, and the dialogViewModel
 * used below.
 */
public class TcpCheckTwoActivity extends BaseActivity {

    @BindView(R.id.tv_tcp_wifi)
    TextView mTvTcpWifi;
    @BindView(R.id.iv_tcp_connect)
    ImageView mIvTcpConnect;
    @BindView(R.id.tv_check_info)
    TextView mTvCheckInfo;
    @BindView(R.id.tv_tcp_start_check)
    TextView mTvTcpStartCheck;
    @BindView(R.id.tv_tcp_report)
    ShapeRoundTextView mTvTcpReport;
    private DevicetViewModel viewModel;
    /**
     * Non-null only while a connection is live or being set up. closeTcpConnection sets it back to
     * null, and startTcpConnection builds a new socket only when it is null.
     */
    private TCPSocket tcpSocket;
    /**
     * Created by each startTimeoutTimer call. The connection callbacks cancel it, so it must exist
     * before startTcpConnection runs.
     */
    private Timer checkTimer;
    /**
     * Progress log shown in mTvCheckInfo. startCheck resets it, each step appends to it, and
     * refreshCheckInfo writes it to the view.
     */
    private String logText = "";


    /**
     * 是否轮询
     */
    private boolean polling = false;
    /**
     * 是否尚未发送关门命令
     */
    private boolean closePending = true;

    /**
     * Base64 strings of the bytes received at each step. Each stays empty until its step succeeds,
     * and startReport sends them unchanged.
     */
    private String deviceSerial = "";
    private String deviceModel = "";
    private String deviceAgreement = "";
    /**
     * Local times in yyyy-MM-dd HH:mm:ss form, taken when the check starts and when the data
     * packet arrives.
     */
    private String checkStartTime = "";
    private String checkEndTime = "";
    private String deviceContent = "";

    /**
     * Read from the launching intent's "wifiname" extra and passed on to the next screen.
     */
    private String wifiName = "";


    /**
     * Ping操作
     */
    private void runPingCheck(final TcpCollectorActivity.PingCallback callback){
        // The callback runs on this worker thread, not the UI thread, so callers must post any
        // view changes themselves, as startReport does.
        new Thread() {
            @Override
            public void run() {
                super.run();
                callback.onResult(NetWorkUtil.ping());
            }
        }.start();
    }
    /**
     * Schedules one onConnectTimeout after 40 000 ms. Both connection callbacks cancel it, so it
     * fires only if neither arrives in time.
     */
    private void startTimeoutTimer() {
        checkTimer = new Timer();
        checkTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // A TimerTask runs on the timer's background thread, so the timeout handler is
                // posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onConnectTimeout();
                    }
                });
            }
        }, 40 * 1000);
    }

    /**
     * Builds the socket, wires the step and connection listeners, then connects. It does nothing
     * if a socket already exists, which is why startCheck closes the old one first.
     */
    private void startTcpConnection() {
        if (null == tcpSocket) {
            tcpSocket = new TCPSocket(this);
            // Each step callback treats null or an unknown status as a failure, logs progress and
            // issues the next request, so the order of these callbacks follows the protocol order.
            tcpSocket.setmCollectorListener(new TCPSocket.OnCollectorReceiveListener() {
                @Override
                public void onDeviceNumber(byte[] bytes) {
                    if (null == bytes) {
                        handleCheckFailure();
                    } else {
                        logText += getString(R.string.get_device_serial_number) + "\r\n";
                        refreshCheckInfo();
                        // Base64.DEFAULT wraps long output with line breaks and ends it with a
                        // newline, so these strings carry those characters into the request.
                        deviceSerial = Base64.encodeToString(bytes, Base64.DEFAULT);
                        //获取设备型号
                        tcpSocket.sendDeviceTypeRequest();

                    }
                }

                @Override
                public void onDeviceType(byte[] bytes) {
                    if (null == bytes) {
                        handleCheckFailure();
                    } else {
                        logText += getString(R.string.get_device_model_name) + "\r\n";
                        refreshCheckInfo();
                        deviceModel = Base64.encodeToString(bytes, Base64.DEFAULT);
                        tcpSocket.sendAgreementRequest();

                    }
                }

                @Override
                public void onDeviceAgreement(byte[] bytes) {
                    if (null == bytes) {
                        handleCheckFailure();
                    } else {
                        logText += getString(R.string.get_device_agreement) + "\r\n";
                        refreshCheckInfo();
                        deviceAgreement = Base64.encodeToString(bytes, Base64.DEFAULT);
                        //解锁仓门
                        tcpSocket.sendLockOpenRequest();
                    }
                }

                @Override
                public void onDeviceData(byte[] bytes) {
                    if (null == bytes) {
                        handleCheckFailure();
                    } else {
                        logText += getString(R.string.get_device_data) + " \r\n";
                        refreshCheckInfo();
                        // The end time is taken when the data packet arrives, before the
                        // connection is closed.
                        checkEndTime = formatCurrentTime();
                        deviceContent = Base64.encodeToString(bytes, Base64.DEFAULT);
                        // Visibility changes must run on the UI thread. Closing inside this
                        // runnable also places the close after the final log line.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Swaps the start button for the report button, so a report can
                                // only be sent after a complete data read.
                                mTvTcpStartCheck.setVisibility(View.GONE);
                                mTvTcpReport.setVisibility(View.VISIBLE);
                                logText += getString(R.string.tcp_close_connect) + " \r\n";
                                refreshCheckInfo();
                                closeTcpConnection();

                            }
                        });
                    }

                }

                @Override
                public void onOpenLock(int i) {
                    // Status 1 means unlocked. Status 0 is a refused unlock that lets the user
                    // retry, and any other value counts as a protocol failure.
                    if (i == 1) {
                        logText += getString(R.string.open_clock_success) + "\n";
                        refreshCheckInfo();
                        // Set before the door-open request, so the poll loop started in
                        // onOpenDevice does not exit at once.
                        polling = true;
                        //开锁成功
                        tcpSocket.sendDeviceOpenOrCloseRequest(true);
                    } else if (i == 0) {
                        logText += getString(R.string.open_clock_fail) + "\r\n";
                        refreshCheckInfo();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setStartButtonState(true);
                            }
                        });

                    } else {
                        handleCheckFailure();
                    }
                }

                @Override
                public void onOpenDevice(int i) {
                    // Status 1 starts the state poll, 0 re-enables start for a retry, and any
                    // other value counts as a protocol failure.
                    if (i == 1) {
                        //开门成功
                        logText += getString(R.string.open_device_success) + "\r\n";
                        refreshCheckInfo();
                        // Re-armed on every successful open, so each run sends the close command
                        // once.
                        closePending = true;
                        // Sends a state request every 10 s until onDeviceState reports 1 or
                        // closeTcpConnection clears polling. The flag is checked only after each
                        // sleep, so the thread can take up to ten seconds to exit.
                        new Thread() {
                            @Override
                            public void run() {
                                super.run();
                                while (polling) {
                                    tcpSocket.sendDeviceStateRequest();
                                    try {
                                        Thread.sleep(10 * 1000);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                        }.start();

                    } else if (i == 0) {
                        logText += getString(R.string.open_device_fail) + "\r\n";
                        refreshCheckInfo();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setStartButtonState(true);
                            }
                        });
                    } else {
                        handleCheckFailure();
                    }

                }

                @Override
                public void onDeviceState(int i) {
                    // Status 0 means still testing and 1 means finished. A reply to a request sent
                    // before polling was cleared can report 1 again; closePending makes sure the
                    // close command goes out only once.
                    if (i == 0) {
                        logText += getString(R.string.devices_self_testing) + "\r\n";
                        refreshCheckInfo();
                    } else if (i == 1) {
                        logText += getString(R.string.device_self_test_ok) + "\r\n";
                        refreshCheckInfo();
                        polling = false;
                        if (closePending) {
                            closePending = false;
                            //发送关门命令
                            tcpSocket.sendDeviceOpenOrCloseRequest(false);
                        }

                    } else {
                        handleCheckFailure();
                    }

                }

                @Override
                public void onCloseDevice(int i) {
                    // Here 0 means the door closed and 1 means it failed, the reverse of the open
                    // callbacks.
                    if (i == 0) {
                        //关门成功,通过数据包来传输设备信息
                        logText += getString(R.string.close_device_success) + "\r\n";
                        refreshCheckInfo();
                        tcpSocket.sendDeviceDataRequest();
                    } else if (i == 1) {
                        logText += getString(R.string.close_device_fail) + "\r\n";
                        refreshCheckInfo();
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setStartButtonState(true);
                            }
                        });

                    } else {
                        handleCheckFailure();
                    }

                }
            });
            tcpSocket.setOnConnectionStateListener(new TCPSocket.OnConnectionStateListener() {
                @Override
                public void onSuccess() {
                    AppLogger.info("tcp 创建成功");
                    dismissProgress();
                    // checkTimer was created in startCheck before this socket, so it is non-null
                    // here.
                    checkTimer.cancel();
                    logText += getString(R.string.tcp_create_success) + "\r\n";
                    refreshCheckInfo();
                    // Starts the step chain, and polling begins false for the new run.
                    tcpSocket.sendDeviceNumberRequest();
                    polling = false;
                    //开始自检
                    logText += getString(R.string.start_self_test) + "\r\n";
                    refreshCheckInfo();
                }

                @Override
                public void onFailed(int type) {
                    // Type 1 means the connection could not be made; tcpSocket is left set, and
                    // the next startCheck closes it before reconnecting. Type 2 means a send
                    // failed, so the socket is closed here. Other types are ignored.
                    if (type == 1) {
                        //创建连接失败
                        checkTimer.cancel();
                        dismissProgress();
                        logText += getString(R.string.tcp_close_connect) + "\r\n";
                        refreshCheckInfo();
                        AppLogger.info("tcp 创建失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setStartButtonState(true);
                            }
                        });
                    } else if (type == 2) {
                        //发送数据失败,断开连接
                        checkTimer.cancel();
                        logText += getString(R.string.tcp_close_connect) + "\r\n";
                        refreshCheckInfo();
                        AppLogger.info("tcp发送数据失败，连接断开");
                        dismissProgress();
                        closeTcpConnection();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setStartButtonState(true);
                            }
                        });
                    }
                }
            });
            // Host and port may be overridden through system properties; otherwise the defaults
            // given here are used.
            tcpSocket.startTcpSocket(System.getProperty("foxapp.tcp.host", "192.168.2.1"), System.getProperty("foxapp.tcp.port", "8080"));
        }
    }

    /**
     * Shared outcome for a null payload or unknown status in any step: log the protocol-check
     * message, drop the connection and let the user start again. It is called from socket threads,
     * hence the posted button update.
     */
    private void handleCheckFailure() {
        logText += getString(R.string.check_agreement) + "\r\n";
        refreshCheckInfo();
        closeTcpConnection();

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setStartButtonState(true);
            }
        });
    }

    /**
     * Builds yyyy-MM-dd HH:mm:ss in the device's default zone by zero-padding each field.
     * Calendar.MONTH is zero-based, so a value of 0 becomes "01", and an hour of 9 becomes "09".
     */
    private String formatCurrentTime() {
        Calendar calendar = Calendar.getInstance();
        TimeZone defaultTimeZone = TimeZone.getDefault();
        calendar.setTimeZone(defaultTimeZone);
        //获取年月日时分秒
        String year = String.valueOf(calendar.get(Calendar.YEAR));
        String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }
        String hours = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
        if (hours.length() == 1) {
            hours = "0" + hours;
        }
        String minute = String.valueOf(calendar.get(Calendar.MINUTE));
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        String second = String.valueOf(calendar.get(Calendar.SECOND));
        if (second.length() == 1) {
            second = "0" + second;
        }
        String newTime = year + "-" + month + "-" + day + " " + hours + ":" + minute + ":" + second;
        return newTime;
    }

    /**
     * The factory is used only when the provider holds no DevicetViewModel for this activity. It
     * passes the application and the inherited dialogViewModel, and the unchecked cast assumes
     * DevicetViewModel is the only class requested.
     */
    private DevicetViewModel createViewModel() {
        return new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new DevicetViewModel(getApplication(), dialogViewModel);
            }
        }).get(DevicetViewModel.class);
    }

    /**
     * Runs when no connection result arrived within 40 s. It tears down the attempt, re-enables
     * start and shows a retry warning. It is already called on the UI thread, so the inner
     * runnable executes immediately.
     */
    private void onConnectTimeout() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismissProgress();
                closeTcpConnection();
                setStartButtonState(true);
                showWarning(getString(R.string.local_environment_error_a48) + getString(R.string.try_again));
                // Registers an empty dismiss listener, so closing the warning triggers nothing
                // further.
                dialogHelper.setDialogDismissLisentner(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {

                    }
                });

            }
        });
    }

    /**
     * Must run on the UI thread. True restores the clickable start text and style; false shows the
     * testing text with the unclickable style while a run is active.
     */
    private void setStartButtonState(boolean isEnable) {
        if (isEnable) {
            mTvTcpStartCheck.setEnabled(isEnable);
            mTvTcpStartCheck.setText(R.string.start_self_test);
            mTvTcpStartCheck.setTextColor(getResources().getColor(R.color._FFFFFF));
            mTvTcpStartCheck.setBackground(getResources().getDrawable(R.drawable.shape_start_check_normal));
        } else {
            mTvTcpStartCheck.setEnabled(isEnable);
            mTvTcpStartCheck.setText(R.string.self_testing);
            mTvTcpStartCheck.setTextColor(getResources().getColor(R.color._32C5FF));
            mTvTcpStartCheck.setBackground(getResources().getDrawable(R.drawable.shape_start_check_unclick));
        }
    }

    /**
     * Posts the update, so it can be called from socket and worker threads. The text is read when
     * the runnable executes, so several quick appends may appear in one update.
     */
    private void refreshCheckInfo() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mTvCheckInfo.setText(logText);
            }
        });
    }

    protected void initData() {
        setTitleText(getString(R.string.self_test_report));
        wifiName = getIntent().getStringExtra("wifiname");
        mTvTcpWifi.setText(wifiName);
        viewModel = createViewModel();
        mTvCheckInfo.setMovementMethod(ScrollingMovementMethod.getInstance());

        // Each result from runSelfTest opens the third screen with the wifi name and the
        // response's result as the "pdf" extra. This screen then finishes, so Back does not return
        // to it.
        viewModel.getSelfTestLiveData().observe(this, new Observer<BaseResponse<PdfResultModel>>() {
            @Override
            public void onChanged(BaseResponse<PdfResultModel> selfTestLiveData) {
                Intent intent = new Intent(TcpCheckTwoActivity.this,TcpCheckThreeActivity.class);
                intent.putExtra("wifiname",wifiName);
                intent.putExtra("pdf",selfTestLiveData.getResult());
                startActivity(intent);
                finish();
            }
        });
    }

    //关闭TCP连接
    public void closeTcpConnection() {
        // The null check turns repeated calls into no-ops. Clearing polling also stops the poll
        // thread after its current sleep.
        if (null != tcpSocket) {
            tcpSocket.stopTcpConnection();
            tcpSocket = null;
            polling = false;
        }

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tcp_check_two);
        // Binding must happen before initData, which uses the bound views.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels a pending timeout so it cannot fire later, and closes the socket, which also
        // ends the poll loop.
        if (null != checkTimer) {
            checkTimer.cancel();
        }
        closeTcpConnection();
    }

    /**
     * Order matters here. The timer must exist before startTcpConnection, whose callbacks cancel
     * it. The old socket must be closed first because startTcpConnection does nothing while one
     * exists.
     */
    @OnClick(R.id.tv_tcp_start_check)
    public void startCheck() {
        setStartButtonState(false);
        //检查上一次连接
        if (null != tcpSocket) {
            closeTcpConnection();
        }
        logText = getString(R.string.tcp_start_connect) + "  \r\n";
        refreshCheckInfo();
        startTimeoutTimer();
        showWaiting();
        startTcpConnection();
        checkStartTime = formatCurrentTime();
    }

    /**
     * Sends whatever the last run stored. It is reachable only after onDeviceData shows the report
     * button.
     */
    @OnClick(R.id.tv_tcp_report)
    public void startReport() {
        AppLogger.debug("mDeviceSn : " + deviceSerial);
        AppLogger.debug("mDeviceType : " + deviceModel);
        AppLogger.debug("mDeviceProtocol : " + deviceAgreement);
        AppLogger.debug("mSelfTestTimeBegin : " + checkStartTime);
        AppLogger.debug("mSelfTestTimeEnd : " + checkEndTime);
        AppLogger.debug("mContent : " + deviceContent);
        SelfTestRequest request = new SelfTestRequest();
        request.setSn(deviceSerial);
        request.setDeviceType(deviceModel);
        request.setProtocol(deviceAgreement);
        request.setSelfTestTimeBegin(checkStartTime);
        request.setSelfTestTimeEnd(checkEndTime);
        request.setContent(deviceContent);
        showWaiting();
        // Checks connectivity on a worker thread first. On success the view model submits the
        // request and the observer in initData moves on; otherwise the progress is hidden and a
        // network toast is shown.
        runPingCheck(new TcpCollectorActivity.PingCallback() {
            @Override
            public void onResult(final boolean isSuccess) {
                TcpCheckTwoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isSuccess){
                            viewModel.runSelfTest(request);
                        }else {
                            dismissProgress();
                            ToastUtils.show(getResources().getString(R.string.check_internet));
                        }
                    }
                });
            }
        });
    }
}
