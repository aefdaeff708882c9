/*
 * Plays one camera through two SDK singletons: FunclibAgent signs in and receives the network
 * frames, and PlayCtrlAgent decodes them. connect() sets up the SDK, then logs in and asks for the
 * stream on a worker thread. The add-watch reply in msgRspCB opens a decoder port and stores it in
 * mPort. After that, mediaRecvCB feeds frames to that port, and decDataCB passes decoded pictures
 * to the GL renderer and sound to the audio player. mDevId and mPort are shared between the UI
 * thread and the SDK's callback threads; disconnect clears them before tearing down, so late
 * callbacks drop their data.
 */
package com.smart.yijiasmarthouse.video;

import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.audio.AudioBuffer;
import com.android.audio.AudioPlayer;
import com.android.opengles.FrameBuffer;
import com.android.opengles.OpenglesRender;
import com.android.opengles.OpenglesView;

import ipc.android.sdk.com.TPS_AddWachtRsp;
import ipc.android.sdk.impl.FunclibAgent;
import ipc.android.sdk.impl.PlayCtrlAgent;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * IPC demo: connects straight to one device by its id and account, without saving it, and plays
 * its stream. The screen is built in code: id, user name and password fields, a connect /
 * disconnect button, a status line and the video view.
 */
public class DirectConnectUI extends BaseDataUI {

	private static final String TAG = "DirectConnectUI";
	/**
	 * Message types msgRspCB switches on; only the MSG_ADDWATCH reply has its payload read.
	 */
	private static final int MSG_LOGIN = 8193;
	private static final int MSG_LOGIN_FAILED = 8194;
	private static final int MSG_ADDWATCH = 8196;

	private EditText mEtDevId;
	private EditText mEtUser;
	private EditText mEtPwd;
	private Button mBtConnect;
	private TextView mTvStatus;
	private OpenglesView mGlView;
	private OpenglesRender mGlRender;
	private AudioPlayer mAudioPlayer;

	private FunclibAgent funclibAgent;
	private PlayCtrlAgent playCtrlAgent;
	/**
	 * Set only after a successful login; an add-watch reply is accepted only when its device id
	 * equals this.
	 */
	private volatile String mDevId;//已连接的设备ID
	/**
	 * -1 means no decoder port is open; it holds a port only once playback has started.
	 */
	private volatile int mPort = -1;//播放端口
	private volatile boolean isConnected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(buildView());
		mBtConnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isConnected) {
					disconnect();
				} else {
					connect();
				}
			}
		});
	}

	private View buildView() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// Twelve density-independent pixels in pixels; at density 2 this is 24.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		root.setPadding(pad, pad, pad, pad);

		mEtDevId = new EditText(this);
		mEtDevId.setHint("设备ID");
		mEtDevId.setSingleLine(true);
		mEtUser = new EditText(this);
		mEtUser.setHint("用户名");
		mEtUser.setText("admin");
		mEtUser.setSingleLine(true);
		mEtPwd = new EditText(this);
		mEtPwd.setHint("密码");
		mEtPwd.setSingleLine(true);
		mEtPwd.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		mBtConnect = new Button(this);
		mBtConnect.setText("连接");
		mTvStatus = new TextView(this);

		mGlView = new OpenglesView(this);
		mGlRender = new OpenglesRender(mGlView, 0);
		mGlView.setRenderer(mGlRender);
		mGlView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
		mAudioPlayer = new AudioPlayer(0);

		// This params object goes to mEtDevId itself; the other fields get copies of it.
		ViewGroup.LayoutParams wrap = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		root.addView(mEtDevId, wrap);
		root.addView(mEtUser, new LinearLayout.LayoutParams(wrap));
		root.addView(mEtPwd, new LinearLayout.LayoutParams(wrap));
		root.addView(mBtConnect, new LinearLayout.LayoutParams(wrap));
		root.addView(mTvStatus, new LinearLayout.LayoutParams(wrap));
		// 16:9 under the fields
		int width = getResources().getDisplayMetrics().widthPixels - 2 * pad;
		// Example: a screen 1080 px wide at density 3 gives pad 36, width 1008 and height 1008 * 9
		// / 16 = 567.
		root.addView(mGlView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, width * 9 / 16));
		return root;
	}

	private void setStatus(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mTvStatus.setText(text);
			}
		});
	}

	/**
	 * The flag is written at once on the calling thread, so the next click sees it; only the
	 * widgets wait for the UI thread.
	 */
	private void setConnected(final boolean connected) {
		isConnected = connected;
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mBtConnect.setText(connected ? "断开" : "连接");
				mEtDevId.setEnabled(!connected);
				mEtUser.setEnabled(!connected);
				mEtPwd.setEnabled(!connected);
			}
		});
	}

	private void connect() {
		final String devId = mEtDevId.getText().toString().trim();
		final String user = mEtUser.getText().toString().trim();
		final String pwd = mEtPwd.getText().toString().trim();
		if (devId.length() == 0) {
			sendMyToast("请输入设备ID");
			return;
		}
		if (user.length() == 0) {
			sendMyToast("请输入用户名！");
			return;
		}
		// Runs on the UI thread before the worker starts, so both callbacks are registered before
		// the login.
		initSDK();
		// Stays disabled until LoginAgent returns, so a second tap can't start a second login.
		mBtConnect.setEnabled(false);
		setStatus("正在登陆 " + devId);
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Started on every connect, because disconnect destroys the renderer.
				mGlRender.start();
				// Blocks this worker; any non-zero result is a failure and is shown with its code
				// in the status line.
				int result = funclibAgent.LoginAgent(user, pwd, devId, (short) 80);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mBtConnect.setEnabled(true);
					}
				});
				if (result != 0) {
					setStatus("登陆失败 " + devId + " (" + result + ")");
					return;
				}
				mDevId = devId;
				setConnected(true);
				setStatus("启动视频 " + devId);
				// Nothing is played here; playback starts when the MSG_ADDWATCH reply reaches
				// msgRspCB.
				funclibAgent.AddWatchAgent(devId, 1, 0);
			}
		}).start();
	}

	private void disconnect() {
		// The shared fields are copied and cleared first; callbacks arriving during teardown then
		// find no port and ignore their frames.
		String devId = mDevId;
		int port = mPort;
		mDevId = null;
		mPort = -1;
		// The port is still -1 when the add-watch reply never came or was refused; only the watch
		// is stopped then.
		if (playCtrlAgent != null && port >= 0) {
			playCtrlAgent.StopAgent(port);
			playCtrlAgent.FreeProtAgent(port);
		}
		if (funclibAgent != null && devId != null) {
			funclibAgent.StopWatchAgent(devId);
		}
		mAudioPlayer.stopOutAudio();
		mGlRender.destory();
		setConnected(false);
		setStatus("已断开");
	}

	/** Sets up the SDK and its callbacks once. */
	private void initSDK() {
		// A non-null playCtrlAgent marks setup as done; onDestroy clears it again.
		if (playCtrlAgent != null) {
			return;
		}
		playCtrlAgent = PlayCtrlAgent.getInstance();
		playCtrlAgent.setIPlayCtrlAgentCB(new PlayCtrlAgent.IPlayCtrlAgentCB() {
			@Override
			public int decDataCB(int nPort, byte[] pDecData, int nSize, int nWidth, int nHeight, int nTimestamp,
					int nType, int nFrameRate, int nIsVideo, byte[] pUser) {
				// Drops output from any other port, which after disconnect is every port, since
				// mPort is then -1.
				if (nPort != mPort) {
					return 0;
				}
				// nIsVideo 1 with a positive size is a picture and 0 is sound; any other value is
				// ignored.
				if (nIsVideo == 1 && nWidth > 0 && nHeight > 0) {
					FrameBuffer buf = new FrameBuffer(nWidth, nHeight);
					buf.fData = pDecData;
					mGlRender.updateView(buf);
				} else if (nIsVideo == 0) {
					mAudioPlayer.addToBuf(new AudioBuffer(pDecData, nSize));
				}
				return 0;
			}
		});
		funclibAgent = FunclibAgent.getInstance();
		funclibAgent.initAgent();
		funclibAgent.setIFunclibAgentCB(new FunclibAgent.IFunclibAgentCB() {
			@Override
			public int cmdRspCB(int nMsgType, String devId, String xml) {
				return 0;
			}

			@Override
			public int msgRspCB(int nMsgType, byte[] pData, int nDataLen) {
				switch (nMsgType) {
					case MSG_LOGIN:
						Log.i(TAG, "login is success");
						break;
					case MSG_LOGIN_FAILED:
						Log.w(TAG, "login is failed");
						break;
					case MSG_ADDWATCH:
						// A reply of any other length is ignored, and the status line keeps saying
						// the video is starting.
						if (pData != null && nDataLen == TPS_AddWachtRsp.SIZE) {
							ByteBuffer buffer = ByteBuffer.wrap(pData, 0, nDataLen).order(ByteOrder.nativeOrder());
							TPS_AddWachtRsp rsp = TPS_AddWachtRsp.createObjectByByteBuffer(buffer);
							// trim() also removes NUL characters, since they fall below space.
							String devId = new String(rsp.getSzDevId()).trim();
							// A failed reply, or one for a device other than the logged-in one,
							// leaves mPort at -1.
							if (rsp.getnResult() != 0 || !devId.equals(mDevId)) {
								setStatus("视频打开失败 " + devId);
								break;
							}
							int port = playCtrlAgent.GetProtAgent();
							byte[] videoParm = rsp.getVideoParam().objectToByteBuffer(ByteOrder.nativeOrder()).array();
							playCtrlAgent.OpenStreamAgent(port, videoParm, videoParm.length, 0, 25);
							if (rsp.hasAudio()) {
								byte[] audioParm = rsp.getAudioParam().objectToByteBuffer(ByteOrder.nativeOrder()).array();
								playCtrlAgent.OpenStreamAgent(port, audioParm, audioParm.length, 1, 20);
								mAudioPlayer.initAudioParameter(new AudioPlayer.MyAudioParameter(
										rsp.getAudioParam().getSamplerate(), rsp.getAudioParam().getChannels(),
										rsp.getAudioParam().getSamplebitswitdh()));
							}
							playCtrlAgent.PlayAgent(port, 0);
							// Published only after PlayAgent, so mediaRecvCB never feeds a port
							// that isn't playing yet.
							mPort = port;
							setStatus("正在播放 " + devId);
						}
						break;
					default:
						break;
				}
				return 0;
			}

			@Override
			public int mediaRecvCB(byte[] pDevId, int nMediaType, byte[] pFrameData, int nDataLen, int isKey,
					double timestamp) {
				// Read once into a local, so a concurrent disconnect can't change it between the
				// check and the use.
				int port = mPort;
				if (port < 0 || playCtrlAgent == null || nDataLen <= 0) {
					return 0;
				}
				if (nMediaType == 0) {
					// The double timestamp is truncated to an int for the decoder.
					playCtrlAgent.InputVideoDataAgent(port, pFrameData, nDataLen, isKey, (int) timestamp);
				} else if (nMediaType == 1) {
					playCtrlAgent.InputAudioDataAgent(port, pFrameData, nDataLen, (int) timestamp);
				}
				return 0;
			}
		});
	}

	@Override
	protected void onPause() {
		// The GL view is paused and resumed with the activity, as GLSurfaceView requires.
		mGlView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mGlView.onResume();
	}

	@Override
	protected void onDestroy() {
		// Disconnect first, since it still uses both agents.
		if (isConnected) {
			disconnect();
		}
		if (funclibAgent != null) {
			// The callback is unregistered before free(), so no further calls reach this finished
			// activity.
			funclibAgent.setIFunclibAgentCB(null);
			funclibAgent.free();
			funclibAgent = null;
		}
		if (playCtrlAgent != null) {
			playCtrlAgent.setIPlayCtrlAgentCB(null);
			playCtrlAgent.free();
			playCtrlAgent = null;
		}
		super.onDestroy();
	}
}
