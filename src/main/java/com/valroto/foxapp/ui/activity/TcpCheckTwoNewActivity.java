/*
 * Runs a self-test on a collector over a WebSocket and uploads the result for a report. The start
 * button opens the socket with a 30 s timeout and a 5 s reconnect. After that, each listener
 * callback stores a Base64 value and sends the next request in a fixed chain: type, protocol,
 * unlock, power on, status polling every 10 s, power off, and finally the test log. When the log
 * arrives the socket closes and the report button appears. Pressing it pings the network, submits
 * the gathered fields through the view model, and the view model's LiveData opens the next screen
 * with the returned PDF result.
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
import com.valroto.foxapp.utils.ToastUtils;
import com.valroto.foxapp.utils.WebSocket;
import com.valroto.foxapp.wideget.ShapeRoundTextView;

import java.net.URI;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import com.valroto.foxapp.utils.AppLogger;

public class TcpCheckTwoNewActivity extends BaseActivity {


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

	/**
	 * Null means there is no connection. closeWebSocket resets this to null, and connectWebSocket
	 * builds a new socket only while it is null.
	 */
	private WebSocket webSocket;//用于与采集器基于TCP连接通信

	/**
	 * Reset on each start click and appended to by every callback. refreshLog then pushes the
	 * whole text to the scrolling view.
	 */
	private String checkLog = "";//自检日志

	private String wifiName = "";//wifi名称

	/**
	 * Loop condition of the status-polling thread. It is set true on unlock success and false when
	 * the device reports the test finished, after 360 polls, on connect success, or when the
	 * socket is closed.
	 */
	private boolean selfTesting = false;//是否自检中
	/**
	 * Checked and cleared before each power-off send, both here and in the poll thread, so one
	 * path skips the request once the other has cleared it. onOpenDevice sets it back to true.
	 */
	private boolean closeRequested = true;//是否还需发送关机请求

	/**
	 * These hold Base64.DEFAULT text, which ends with a line break, and become the request fields
	 * in startReport.
	 */
	private String deviceSn = "";//设备SN
	private String deviceType = "";//设备类型
	private String deviceProtocol = "";//设备协议
	/**
	 * Both times are formatted by currentTimeString. The begin time is set on the start click and
	 * the end time when the log data arrives.
	 */
	private String selfTestTimeBegin = "";//自检开始时间
	private String selfTestTimeEnd = "";//自检结束时间
	private String content = "";//自检日志数据

	private DevicetViewModel viewModel;


	/**
	 * Reset to 0 at power-on and incremented once per poll. At 10 s per poll, 360 polls span 3600
	 * s, one hour, before the test is abandoned.
	 */
	private int stateQueryCount = 0;//查询设备自检状态次数
	private Timer timeoutTimer;//超时计时器
	/**
	 * Non-null only while a reconnect is pending. cancelRetry nulls it so scheduleReconnect can
	 * create a new one.
	 */
	private Timer retryTimer;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tcp_check_two);
		ButterKnife.bind(this);
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// This stays null until the first start click creates a timer.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
		}
		// closeWebSocket also cancels any pending reconnect, so no reconnect task runs after the
		// screen is destroyed.
		closeWebSocket();
	}

	protected void initData() {
		setTitleText(getString(R.string.self_test_report));

		wifiName = getIntent().getStringExtra("wifiname");
		mTvTcpWifi.setText(wifiName);

		viewModel = createViewModel();
		mTvCheckInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		// Every value posted by runSelfTest opens the next screen with the Wi-Fi name and result.
		// Finishing this activity means back navigation does not return to it.
		viewModel.getSelfTestLiveData().observe(this, new Observer<BaseResponse<PdfResultModel>>() {
			@Override
			public void onChanged(BaseResponse<PdfResultModel> baseResponse) {

				Intent intent = new Intent(TcpCheckTwoNewActivity.this, TcpCheckThreeActivity.class);
				intent.putExtra("wifiname", wifiName);
				intent.putExtra("pdf", baseResponse.getResult());
				startActivity(intent);
				finish();
			}
		});
	}

	/**
	 * 关闭WebSocket连接
	 */
	public void closeWebSocket() {
		// The retry is cancelled first so the pending reconnect task cannot close and reopen the
		// socket being discarded here.
		cancelRetry();
		if (webSocket != null) {
			webSocket.closeConnect();
			webSocket = null;
			// Clearing selfTesting also ends the polling loop on its next pass.
			selfTesting = false;
		}
	}

	@OnClick(R.id.tv_tcp_start_check)
	public void startCheck() {
		// The button is disabled first so another tap cannot start a parallel run while this one
		// is active.
		setStartButtonState(false);
		if (webSocket != null) {
			closeWebSocket();
		}
		// Plain assignment rather than append, so each run starts a fresh log.
		checkLog = getString(R.string.tcp_start_connect) + "  \r\n";
		refreshLog();
		// If none of onSuccess, onClose or onError cancels this within 30 s, the timeout warning
		// dialog is shown.
		scheduleTimeout();
		showWaiting();
		connectWebSocket();
		selfTestTimeBegin = currentTimeString();
	}

	@OnClick(R.id.tv_tcp_report)
	public void startReport() {
		AppLogger.debug("mDeviceSn : " + deviceSn);
		AppLogger.debug("mDeviceType : " + deviceType);
		AppLogger.debug("mDeviceProtocol : " + deviceProtocol);
		AppLogger.debug("mSelfTestTimeBegin : " + selfTestTimeBegin);
		AppLogger.debug("mSelfTestTimeEnd : " + selfTestTimeEnd);
		AppLogger.debug("mContent : " + content);
		// The report button is only shown in onDeviceData, which sets content and the end time
		// just before showing it.
		SelfTestRequest selfTestRequest = new SelfTestRequest();
		selfTestRequest.setSn(deviceSn);
		selfTestRequest.setDeviceType(deviceType);
		selfTestRequest.setProtocol(deviceProtocol);
		selfTestRequest.setSelfTestTimeBegin(selfTestTimeBegin);
		selfTestRequest.setSelfTestTimeEnd(selfTestTimeEnd);
		selfTestRequest.setContent(content);
		showWaiting();
		// The ping runs off the main thread, and its result is moved back with runOnUiThread
		// because the view model and toasts are used there.
		pingAsync(new TcpCollectorActivity.PingCallback() {
			@Override
			public void onResult(boolean ok) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (ok) {
							// On success the waiting dialog stays up, and the LiveData observer
							// then leaves this screen.
							viewModel.runSelfTest(selfTestRequest);
						} else {
							dismissProgress();
							ToastUtils.show(getResources().getString(R.string.check_internet));
						}
					}
				});
			}
		});
	}

	/**
	 * 异步检测网络是否可用
	 */
	private void pingAsync(TcpCollectorActivity.PingCallback callback) {
		// Each call starts a new thread, and the callback runs on that thread, so callers must
		// switch to the UI thread themselves.
		new Thread() {
			@Override
			public void run() {
				super.run();
				boolean ok = NetWorkUtil.ping();
				callback.onResult(ok);
			}
		}.start();
	}

	private void scheduleTimeout() {
		// Each start click creates a new Timer and replaces the reference to the previous one.
		timeoutTimer = new Timer();
		timeoutTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showTimeoutDialog();
					}
				});

			}
		}, 30 * 1000);
	}

	private void cancelRetry() {
		if (retryTimer != null) {
			retryTimer.cancel();
			// purge drops cancelled tasks, and nulling the field lets scheduleReconnect arm a new
			// timer later.
			retryTimer.purge();
			retryTimer = null;
		}
	}

	private void connectWebSocket() {
		// Because a socket is only built when none exists, repeated calls do not open a second
		// connection.
		if (webSocket == null) {
			//5秒后如果还没连接成功，就关闭当前连接并重新连接
			scheduleReconnect();
			//创建WebSocket并连接采集器
			webSocket = new WebSocket(this);
			// The endpoint comes from the foxapp.module.ws system property, with a built-in
			// default when it is unset. scheduleReconnect reads the same property.
			URI uri = URI.create(System.getProperty("foxapp.module.ws", "ws://192.168.1.1:80"));
			webSocket.setmCollectorListener(new WebSocket.OnCollectorReceiveListener() {
				@Override
				public void onCloseDevice(int state) {
					// For power-off, 0 means success and 1 means failure; any other value ends the
					// run through showFailure.
					if (state == 0) {
						checkLog += getString(R.string.close_device_success) + "\r\n";
						refreshLog();
						// The count reaches 360 only after the poll thread gives up. In that case
						// the log is not requested, and the run ends with the check_agreement
						// message.
						if (stateQueryCount == 360) {//如果10秒查一次自检状态，360次后还没有自检成功，就退出自检
							checkLog += getString(R.string.check_agreement) + "\r\n";
							refreshLog();
							closeWebSocket();
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									setStartButtonState(true);
								}
							});
						} else {
							// Otherwise the test passed, so the log is requested, and it arrives
							// in onDeviceData.
							webSocket.sendDeviceDataRequest();//发送获取采集器自检日志请求
						}
					} else if (state == 1) {
						checkLog += getString(R.string.close_device_fail) + "\r\n";
						refreshLog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setStartButtonState(true);
							}
						});

					} else {
						showFailure();
					}
				}

				@Override
				public void onDeviceAgreement(byte[] bytes) {
					if (bytes != null) {
						checkLog += getString(R.string.get_device_agreement) + "\r\n";
						refreshLog();
						// Each step encodes the raw reply as Base64 text for the report request,
						// then sends the next request in the chain.
						deviceProtocol = Base64.encodeToString(bytes, Base64.DEFAULT);
						webSocket.sendLockOpenRequest();//发送开锁请求
					} else {
						showFailure();
					}
				}

				@Override
				public void onDeviceData(byte[] bytes) {
					if (bytes != null) {
						checkLog += getString(R.string.get_device_data) + " \r\n";
						refreshLog();
						// The end time is stamped when the log arrives, not when power-off
						// succeeded.
						selfTestTimeEnd = currentTimeString();
						content = Base64.encodeToString(bytes, Base64.DEFAULT);
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// The start button is swapped for the report button, and the
								// socket is closed because the chain is complete.
								mTvTcpStartCheck.setVisibility(View.GONE);
								mTvTcpReport.setVisibility(View.VISIBLE);

								checkLog += getString(R.string.tcp_close_connect) + " \r\n";
								refreshLog();
								closeWebSocket();
							}
						});

					} else {
						showFailure();
					}
				}

				@Override
				public void onDeviceNumber(byte[] bytes) {
					if (bytes != null) {
						checkLog += getString(R.string.get_device_serial_number) + "\r\n";
						refreshLog();
						deviceSn = Base64.encodeToString(bytes, Base64.DEFAULT);
						webSocket.sendDeviceTypeRequest();//发送获取采集器类型请求
					} else {
						showFailure();
					}
				}

				@Override
				public void onDeviceState(int state) {
					// State 0 means the test is still running and polling continues; 1 means it
					// finished and triggers power-off.
					if (state == 0) {
						checkLog += getString(R.string.devices_self_testing) + "\r\n";
						refreshLog();
					} else if (state == 1) {
						checkLog += getString(R.string.device_self_test_ok) + "\r\n";
						refreshLog();
						selfTesting = false;
						if (closeRequested) {
							closeRequested = false;
							webSocket.sendDeviceOpenOrCloseRequest(false);//发送关机请求
						}
					} else {
						showFailure();
					}
				}

				@Override
				public void onDeviceType(byte[] bytes) {
					if (bytes != null) {
						checkLog += getString(R.string.get_device_model_name) + "\r\n";
						refreshLog();
						deviceType = Base64.encodeToString(bytes, Base64.DEFAULT);
						webSocket.sendAgreementRequest();//发送获取采集器协议请求
					} else {
						showFailure();
					}
				}

				@Override
				public void onOpenDevice(int state) {
					// Here 1 means success and 0 means failure, the reverse of onCloseDevice.
					if (state == 1) {
						checkLog += getString(R.string.open_device_success) + "\r\n";
						refreshLog();
						closeRequested = true;
						stateQueryCount = 0;
						//开线程每隔10秒去查询设备自检状态
						new Thread() {
							@Override
							public void run() {
								super.run();
								while (selfTesting) {
									if (stateQueryCount == 360) {//如果10秒查一次自检状态，360次后还没有自检成功，就退出自检
										selfTesting = false;
										if (closeRequested) {
											closeRequested = false;
											webSocket.sendDeviceOpenOrCloseRequest(false);//发送关机请求
										}
									} else {
										webSocket.sendDeviceStateRequest();//发送获取采集器自检状态请求
										stateQueryCount++;
									}
									try {
										// The sleep also follows the final pass, so the thread
										// ends up to 10 s after selfTesting is cleared.
										Thread.sleep(10 * 1000);
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						}.start();
					} else if (state == 0) {
						checkLog += getString(R.string.open_device_fail) + "\r\n";
						refreshLog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setStartButtonState(true);
							}
						});

					} else {
						showFailure();
					}
				}

				@Override
				public void onOpenLock(int state) {
					if (state == 1) {
						checkLog += getString(R.string.open_clock_success) + "\n";
						refreshLog();
						// selfTesting is set before the power-on request so the poll thread
						// started in onOpenDevice enters its loop.
						selfTesting = true;
						webSocket.sendDeviceOpenOrCloseRequest(true);//发送开机请求
					} else if (state == 0) {
						checkLog += getString(R.string.open_clock_fail) + "\r\n";
						refreshLog();
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								setStartButtonState(true);
							}
						});
					} else {
						showFailure();
					}
				}
			});
			//监听webSocket的连接状态
			webSocket.setmListener(new WebSocket.OnConnectionStateListener() {
				@Override
				public void onClose() {
					// Cancelling the timeout prevents a warning dialog from following a close that
					// has already been reported.
					timeoutTimer.cancel();
					closeWebSocket();
					dismissProgress();
					checkLog += getString(R.string.connection_close) + "\r\n";
					refreshLog();
					AppLogger.info("websocket连接断开");
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setStartButtonState(true);
						}
					});
				}

				@Override
				public void onError() {
					// This handles the error the same way as onClose, but logs the
					// tcp_close_connect text.
					timeoutTimer.cancel();
					checkLog += getString(R.string.tcp_close_connect) + "\r\n";
					refreshLog();
					AppLogger.info("websocket连接异常");
					dismissProgress();
					closeWebSocket();
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							setStartButtonState(true);
						}
					});
				}

				@Override
				public void onSuccess() {
					AppLogger.info("websocket连接成功");
					// The pending reconnect is cancelled so the 5 s task does not tear down a
					// working connection.
					cancelRetry();
					dismissProgress();
					timeoutTimer.cancel();
					checkLog += getString(R.string.tcp_create_success) + "\r\n";
					refreshLog();
					selfTesting = false;
					checkLog += getString(R.string.start_self_test) + "\r\n";
					refreshLog();
				}
			});
			// The connection is opened only after both listeners are attached.
			webSocket.connectSocket(uri);
		}
	}

	/**
	 * Runs once, 5 s after a connect attempt, unless onSuccess or closeWebSocket has cancelled it first. It closes
	 * the socket, waits 1 s, reconnects to the same address and clears itself so later attempts
	 * can schedule again.
	 */
	private void scheduleReconnect() {
		if (retryTimer == null) {
			retryTimer = new Timer();
			TimerTask task = new TimerTask() {
				@Override
				public void run() {
					// cancelRetry nulls retryTimer, so a reconnect cancelled just before this task
					// runs does nothing.
					if (retryTimer != null) {
						new Thread() {
							@Override
							public void run() {
								super.run();
								try {
									// The same socket object is closed and reconnected, so the
									// listeners set in connectWebSocket stay attached. The new
									// thread keeps the 1 s sleep off the timer thread.
									webSocket.closeConnect();
									AppLogger.info("connectThreeTime 关闭连接");
									sleep(1000);
									URI uri = URI.create(System.getProperty("foxapp.module.ws", "ws://192.168.1.1:80"));
									webSocket.connectSocket(uri);
									AppLogger.info("connectThreeTime 再次连接");
									cancelRetry();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}.start();
					}
				}
			};
			retryTimer.schedule(task, 5 * 1000);
		}
	}

	/**
	 * 自检失败，关闭连接
	 */
	private void showFailure() {
		// This path is used for any unexpected status or null payload. It ends the run and
		// re-enables the start button.
		checkLog += getString(R.string.check_agreement) + "\r\n";
		refreshLog();
		closeWebSocket();
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				setStartButtonState(true);
			}
		});

	}

	/**
	 * 获取当前时间，格式：yyyy-MM-dd HH:mm:ss
	 */
	private String currentTimeString() {
		String currentTime = "";
		Calendar calendar = Calendar.getInstance();
		TimeZone defaultTimeZone = TimeZone.getDefault();
		calendar.setTimeZone(defaultTimeZone);
		String year = String.valueOf(calendar.get(Calendar.YEAR));
		// Calendar.MONTH is zero-based, so a value of 2 becomes "3" and is padded to "03"; an hour
		// of 9 likewise becomes "09".
		String month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
		month = month.length() == 1 ? "0" + month : month;
		String day = String.valueOf(calendar.get(Calendar.DATE));
		day = day.length() == 1 ? "0" + day : day;
		String hour = String.valueOf(calendar.get(Calendar.HOUR_OF_DAY));
		hour = hour.length() == 1 ? "0" + hour : hour;
		String minute = String.valueOf(calendar.get(Calendar.MINUTE));
		minute = minute.length() == 1 ? "0" + minute : minute;
		String second = String.valueOf(calendar.get(Calendar.SECOND));
		second = second.length() == 1 ? "0" + second : second;
		currentTime = year + "-" + month + "-" + day + " " + hour + ":" + minute + ":" + second;
		return currentTime;
	}

	private DevicetViewModel createViewModel() {
		// The factory ignores modelClass and always builds a DevicetViewModel from the application
		// and dialogViewModel. ViewModelProvider only calls it when this activity has no stored
		// instance yet.
		DevicetViewModel viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
			@NonNull
			@Override
			public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
				return (T) new DevicetViewModel(getApplication(), dialogViewModel);
			}
		}).get(DevicetViewModel.class);

		return viewModel;
	}

	//超时的回调
	private void showTimeoutDialog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				dismissProgress();
				String failureMsg = getString(R.string.local_environment_error_a48) + getString(R.string.try_again);
				showWarning(failureMsg);
				// This replaces any earlier dismiss listener with one that does nothing.
				dialogHelper.setDialogDismissLisentner(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
					}
				});
			}
		});

	}

	/**
	 * 设置开始按钮高亮或禁用
	 */

	private void setStartButtonState(boolean enabled) {
		// Enabled restores the normal start look and text. Disabled shows the self-testing text
		// with the unclickable style.
		if (enabled) {
			mTvTcpStartCheck.setEnabled(enabled);
			mTvTcpStartCheck.setText(R.string.start_self_test);
			mTvTcpStartCheck.setTextColor(getResources().getColor(R.color._FFFFFF));
			mTvTcpStartCheck.setBackground(getResources().getDrawable(R.drawable.shape_start_check_normal));
		} else {
			mTvTcpStartCheck.setEnabled(enabled);
			mTvTcpStartCheck.setText(R.string.self_testing);
			mTvTcpStartCheck.setTextColor(getResources().getColor(R.color._32C5FF));
			mTvTcpStartCheck.setBackground(getResources().getDrawable(R.drawable.shape_start_check_unclick));
		}
	}

	/**
	 * This can be called from any thread, since it posts the text update to the UI thread.
	 */
	private void refreshLog() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTvCheckInfo.setText(checkLog);
			}
		});

	}
}
