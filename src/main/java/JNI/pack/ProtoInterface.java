/*
 * Singleton that links Java login handling to the native "proto-jni" library. Strings handed to
 * callbackProto are queued to a dedicated looper thread, parsed as JSON and routed by
 * callback_type to the PK-room or heart-match dispatchers. Login results drive shared state
 * (loginStatus, autoLogin, retryCount): a failure increments the retry count and, if allowed,
 * schedules a relogin on a Timer whose delay grows with that count. A separate keep-alive thread
 * calls the native keeplive in a loop until stopThreads clears its flag. startThreads must run
 * before callbacks can be delivered, because callbackProto drops strings while callbackHandler is
 * null.
 */
package JNI.pack;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;

import com.sq.utils.log.MLog;
import com.quavovo.hsing.HSingApplication;
import com.quavovo.hsing.db.AccountDbHelper;
import com.quavovo.hsing.db.UDateDbHelperManager;
import com.quavovo.hsing.event.HeartMatchEventDispatch;
import com.quavovo.hsing.event.LoginEventDispatcher;
import com.quavovo.hsing.event.PKRoomEventDispatch;
import com.quavovo.hsing.model.GTAccount;
import com.quavovo.hsing.model.NewUserInfo;
import com.quavovo.hsing.utils.Constants;
import com.quavovo.hsing.utils.LogUtil;
import com.quavovo.hsing.utils.LoginLogoutUtil;
import com.quavovo.hsing.utils.ImUtil;
import com.quavovo.hsing.utils.LoginedSPUtil;
import com.quavovo.hsing.utils.NetworkState;
import com.quavovo.hsing.utils.NewUserInfoUtil;
import com.quavovo.hsing.utils.ReportUtil;
import com.quavovo.hsing.utils.Utils;
import com.quavovo.hsing.utils.net.NetUtil;

import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class ProtoInterface {

    static {
        // Loading in the static initializer links the native keeplive and releaseKeepLive before
        // any instance exists; if the library cannot be loaded, class initialization fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("proto-jni");
    }

    /**
     * Runs the looper that callbackHandler is bound to; it is replaced only when absent or no
     * longer alive.
     */
    private Thread callbackThread;
    /**
     * Null until callbackProcess runs on the callback thread, and null again after stopThreads, so
     * callbackProto discards anything arriving in those windows.
     */
    private Handler callbackHandler;
    /**
     * Bound to the main looper, so kick messages (what == 1) are handled on the UI thread.
     */
    private Handler mainHandler;
    private KeepLiveThread keepLiveThread;

    /**
     * volatile is required by the double-checked locking in getInstance, so another thread cannot
     * see a partly constructed instance.
     */
    private static volatile ProtoInterface instance;

    private enum LoginStatus {
        kNoLogin,
        kLogining,
        kLogined
    }

    private LoginStatus loginStatus;
    /**
     * Incremented by each onLoginFailed and reset to zero only inside the new-user branch of
     * onLoginSucceed; it selects the backoff delay in getReloginDelay.
     */
    private int retryCount;
    /**
     * Set when a relogin is scheduled; the timer task logs how long it actually waited.
     */
    private long lastReloginTime;
    /**
     * Guarded by the ProtoInterface.class lock; because resetTimer cancels the old timer first, at
     * most one scheduled relogin is pending.
     */
    private Timer reloginTimer;
    /**
     * Gates both relogin and scheduleRelogin; set by login success and by canLogin's verdict,
     * cleared by logout and by a qualifying kick.
     */
    private boolean autoLogin;

    /**
     * A cancelled java.util.Timer cannot accept new tasks, so it is purged and nulled here and
     * resetTimer creates a fresh one.
     */
    private void cancelTimer() {
        synchronized (ProtoInterface.class) {
            if (reloginTimer != null) {
                reloginTimer.cancel();
                reloginTimer.purge();
                reloginTimer = null;
            }
        }
    }

    /**
     * Called inside the class lock in scheduleRelogin, so cancel and recreate happen as one step;
     * each new Timer starts its own background thread.
     */
    private void resetTimer() {
        cancelTimer();
        reloginTimer = new Timer();
    }

    private ProtoInterface() {
        autoLogin = false;
        loginStatus = LoginStatus.kNoLogin;
        retryCount = 0;
        lastReloginTime = 0;
        reloginTimer = null;
    	mainHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The timer is cancelled first so a pending relogin cannot fire after a kick, and
                // onKicked runs before dispatch so autoLogin is already updated when listeners see
                // the event.
                if (msg.what == 1) {
                    cancelTimer();

                    onKicked((JSONObject) msg.obj);
                    LoginEventDispatcher.getInstance().dispatchJson((JSONObject) msg.obj);
                }
            }
        };
	}

    /**
     * Double-checked locking: the unlocked check skips synchronization once the instance exists,
     * and the locked recheck stops two threads from both constructing one.
     */
    public static ProtoInterface getInstance() {
        if (instance == null) {
            synchronized (ProtoInterface.class) {
                if (instance == null) {
                    instance = new ProtoInterface();
                }
            }
        }
        return instance;
    }

    /**
     * Because onLoginFailed increments retryCount before scheduling, the first retry waits 2000
     * ms, the second 10000, the third 30000 and the fourth and later 60000; case 0 is reached only
     * if scheduleRelogin runs with no failure counted.
     */
    private long getReloginDelay() {
        switch (retryCount) {
            case 0:
                return 0;

            case 1:
                return 2000;

            case 2:
                return 10000;

            case 3:
                return 30000;

            default:
                return 60000;
        }
    }

    /**
     * Wraps the string as message what 0 so parsing and dispatch run on the callback looper thread
     * instead of the caller's thread.
     */
    void callbackProto(String result) {
        if(callbackHandler!=null) {
            Message.obtain(callbackHandler, 0, result).sendToTarget();
        }
    }

    public void postRandomRelogin() {
    	// nextInt(30) yields 0 to 29, used directly as milliseconds before relogin runs on the
    	// main thread.
    	int random = new Random().nextInt(30);
    	
    	mainHandler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				relogin();
			}
		}, random);
	}

	/**
	 * Logs in immediately, with no timer, only when autoLogin and HSingApplication.canAutoLogin
	 * are set, the network reports connected and a stored account exists; otherwise it does
	 * nothing.
	 */
	public void relogin() {

		if(autoLogin == true && HSingApplication.canAutoLogin) {
			NetworkState networkState = NetUtil.queryNetworkState();
	        if (networkState != null && networkState.connected) {
	        	final GTAccount account = AccountDbHelper.getInstance(HSingApplication.getInstance()).getLatestAccount();

	            if (account != null) {
	            	autoLogin = true;
	            	synchronized (ProtoInterface.class){
                        String gatewayHost = Constants.gatewayHost;

                        String number = account.number;
                        String password = account.password;

                        NewUserInfo info = NewUserInfoUtil.getInstance().getUserInfo();

                        String token = HSingApplication.getInstance().getToken();
                        // Stored account number and password are the default credentials; when
                        // user info has a positive uid and a token exists, the uid and token
                        // replace them.
                        if( info != null && info.getUid() > 0 && token != null ){
                            LogUtil.info("TEST", "relogin  " + info.uid);
                            number = String.valueOf(info.uid);
                            password = token;
                        }

                        LoginLogoutUtil.loginWithAccount(
                                null,
                                null,
                                4,
                                number,
                                password
                        );
                    }
	            }
	        }
		}
    }

	/**
	 * Each call starts a new keep-alive thread, while the callback thread is started only if it is
	 * missing or has died.
	 */
	public boolean startThreads() {
		keepLiveThread = new KeepLiveThread();
		keepLiveThread.running = true;
		keepLiveThread.start();
		
        if (callbackThread == null || (!callbackThread.isAlive())) {
            callbackThread = new Thread(callbackProcess, "callback");
            callbackThread.start();
        }
        return false;
	}
    /**
     * Looper.prepare attaches a looper to the callback thread, the no-argument Handler binds to
     * it, and Looper.loop blocks until stopThreads quits that looper.
     */
    private Runnable callbackProcess = new Runnable() {

        @SuppressLint("HandlerLeak")
        public void run() {
            Looper.prepare();
            // The handler is created only when null; stopThreads nulls it, so a later restart
            // builds a new one on the new looper.
            if (callbackHandler == null) {
                callbackHandler = new Handler() {

                    @Override
                    public void handleMessage(Message msg) {
                        dispatchCallback((String) msg.obj);
                    }

                };
            }
            Looper.loop();
        }
    };
	public void stopThreads() {
        if (callbackHandler != null) {
            Looper looper = callbackHandler.getLooper();
            // Quitting ends Looper.loop so the callback thread exits; pending messages are then
            // removed and the field nulled so callbackProto stops queueing.
            looper.quit();
            callbackHandler.removeCallbacksAndMessages(null);
            callbackHandler = null;
        }
        if(keepLiveThread!=null){
        	// Because running is volatile, the keep-alive loop sees this after its current
        	// iteration, then calls releaseKeepLive on its own thread.
        	keepLiveThread.running = false;
        	keepLiveThread = null;
        }
	}


    /**
     * Clearing autoLogin turns relogin and scheduleRelogin into no-ops until onLoginSucceed sets
     * it again.
     */
    public void logout() {
        LogUtil.info("ProtoInterface", "call logoutRC_jni");
        autoLogin = false;
        loginStatus = LoginStatus.kNoLogin;
        HSingApplication.getInstance().loginFlag = 0;
        // 清理sqlite用户相关数据
        UDateDbHelperManager.getInstance(HSingApplication.getInstance()).closeUserDatabases();
    }

    /**
     * Same gating as relogin, but the login runs later on the Timer thread after getReloginDelay;
     * the account is read now, while user info and token are read when the task fires.
     */
    public void scheduleRelogin() {
        if(autoLogin == true && HSingApplication.canAutoLogin) {
        	NetworkState networkState = NetUtil.queryNetworkState();
	        if (networkState != null && networkState.connected) {
	            lastReloginTime = System.currentTimeMillis();

	            LogUtil.info("ProtoInterface", "try to relogin " + retryCount);

	            final GTAccount account = AccountDbHelper.getInstance(HSingApplication.getInstance()).getLatestAccount();

	            if (account != null) {
	                LogUtil.info("ProtoInterface", "login account " + account.toString() );
	                autoLogin = true;
	                synchronized (ProtoInterface.class) {
	                    resetTimer();
	                    reloginTimer.schedule(new TimerTask() {

	                        @Override
	                        public void run() {
	                            LogUtil.info("ProtoInterface", "to last time " + (System.currentTimeMillis() - lastReloginTime));
                                String gatewayHost = Constants.gatewayHost;

                                String number = account.number;
                                String password = account.password;

                                NewUserInfo info = NewUserInfoUtil.getInstance().getUserInfo();

                                String token = HSingApplication.getInstance().getToken();
                                if( info != null && info.getUid() > 0 && token != null ){
                                    LogUtil.info("TEST", "relogin  " + info.uid);
                                    number = String.valueOf(info.uid);
                                    password = token;
                                }

                                LoginLogoutUtil.loginWithAccount(
                                        null,
                                        null,
                                        4,
                                        number,
                                        password
                                );
	                        }

	                    }, getReloginDelay());
	                }
	            }
	        }
        }
    }

    /**
     * Runs on the callback thread; method_name is optional and only logged, but a missing
     * callback_type makes getInt throw JSONException, which is caught and logged with the raw
     * data.
     */
    private void dispatchCallback(String callbackData) {
    	LogUtil.info("callbackProto", callbackData);

        try {

            JSONObject json = new JSONObject(callbackData);
            String name = "";
            if(json.has("method_name")){
                name = json.getString("method_name");
            }

            MLog.d(this, "callbackProto  start:%s", name);

            int type = json.getInt("callback_type");


            if (type == 17) {
                PKRoomEventDispatch.getInstance().dispatchMethod(json);
            }
            else if (type == 20) {
                HeartMatchEventDispatch.getInstance().handleMessage(json);
            } else {
                LogUtil.info("ProtoJNI_Callback ", "callback type undefined " + type);
            }
            MLog.d(this, "callbackProto  end:%s", name);
        } catch (JSONException e) {
            e.printStackTrace();
            MLog.error(this, "callbackProto:%s", e, callbackData);
        }
	}
	/**
	 * Each pass calls the native keeplive, sleeps 10 ms and measures the whole pass; for example
	 * 995 ms in keeplive plus the 10 ms sleep gives 1005 ms, which meets the 1000 ms threshold and
	 * is reported. Exceptions are logged and the loop continues.
	 */
	class KeepLiveThread extends Thread {  
		  
        /**
         * volatile so the write from stopThreads on another thread is seen by this loop.
         */
        private volatile boolean running;  
          
        @Override  
        public void run() {  
            while(running) {  
                try {   
                    long start = SystemClock.elapsedRealtime();
                    keeplive();
                    Thread.sleep(10);
                    final long delay = SystemClock.elapsedRealtime()-start;
					if(delay>=1000) {
                        ReportUtil.reportSingleData("sdk_call_back", Utils.formatNonNull("{\"sdk_call_back keepAliveReport\":{\"time\":%s}}", delay));
                    }
                } catch(Exception e) {  
                    e.printStackTrace();  
                }  
            }  
            releaseKeepLive();
        }  
    }
    /**
     * True only between onLoginSucceed and logout.
     */
    public boolean isLogined() {
        return loginStatus == LoginStatus.kLogined;
    }

    /**
     * Only logs enable; no state is changed.
     */
    public void setNetEnable(int enable, int strategy) {

    	LogUtil.info("ProtoInterface", "setNetEnable " + enable);
    }

    /**
     * Only sub_type 2 with reason 1 clears autoLogin; any other pair leaves it, and a missing key
     * is caught without change.
     */
    private void onKicked(JSONObject result_info) {
        try {
        	int result_sub_type = result_info.getInt("sub_type");
        	int reason = result_info.getInt("reason");
        	
        	if (result_sub_type == 2) {
        		if (reason == 1) {
    	        	LogUtil.warning("ProtoInterface", "process kicked !");
    	        	autoLogin = false;
    	        }
        	}
 
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Marks the session logged in and re-enables auto login, then loads per-user settings,
     * history, user info and the login database, fetches the messaging signature and checks
     * downloadable assets.
     */
    public void onLoginSucceed(boolean isnewuser, String token) {

        LogUtil.info("ProtoInterface", "login succeed.");
        LoginLogoutUtil.onLoginSucceed(token);

        autoLogin = true;
        HSingApplication.getInstance().setLoginState(true);

        loginStatus = LoginStatus.kLogined;
        HSingApplication.loginSucceeded = true;

        if (isnewuser) {
            HSingApplication.getInstance().loginFlag = 1;
            retryCount = 0;
            NewUserInfoUtil.getInstance().setToken(token);
        }


        // 登录成功的时候 获取用户的本地数据

        LoginedSPUtil.getInstance().init();//获取用户的独自开关  个性化设置

        // 获取favorite 历史纪录 设置等信息
        LoginedSPUtil.getInstance().loadFavoriteHistory();

        NewUserInfoUtil.getInstance().requestUserInfo((NewUserInfoUtil.IPersonalInfoCallback) null);

        // 触发登陆数据库
        UDateDbHelperManager.getInstance(HSingApplication.getInstance()).getLoginedDb();

        // 登录腾讯云IM: its signature comes from the server for this uid and token
        ImUtil.getInstance().fetchUserSig(HSingApplication.getInstance().getUid(), token);

        // 表情包: the mic-emoji faces FaceManager reads, fetched when not installed yet
        com.quavovo.hsing.utils.FaceDownLoadUtil.getInstance().checkFaceUpdate(Constants.faceUrl, false);
        // draw-and-guess gifts: the config and animations DrawGiftView plays on the draw board
        com.quavovo.hsing.utils.DrawGiftDownLoadUtil.getInstance().updateGift(Constants.drawGiftUrl, false);
    }

    /**
     * retryCount is increased before scheduleRelogin so the delay grows with each failure; when
     * canLogin refuses, autoLogin is false and scheduleRelogin returns without scheduling.
     */
    public void onLoginFailed(int result_sub_type , String error) {
    	LogUtil.info("ProtoInterface", "login failed. ");
        retryCount++;
        HSingApplication.getInstance().setLoginState(false);

        if( canLogin( result_sub_type) ) {
            autoLogin = true;
        }
        else {
            autoLogin = false;
        }

        scheduleRelogin();
        LoginLogoutUtil.onLoginFailed(result_sub_type);
    }

    /**
     * Checks in order: the global auto-login switch, a non-zero uid with a non-null token, then
     * the sub type; for example sub type 500 with uid and token set returns true.
     */
    public static boolean canLogin(int result_sub_type) {
        if( HSingApplication.canAutoLogin == false ) {
            LogUtil.info("TEST", "not allow Login on AccountLoginActivity " );
            return false;
        }

        if( HSingApplication.getInstance().getUid() == 0
                || HSingApplication.getInstance().getToken() == null) {
            LogUtil.info("TEST", "not allow Login uid or token is empty " );
            return false;
        }

        if( result_sub_type == 401
                || result_sub_type == 402
                || result_sub_type == 404
                ) {
            // 用户名密码错误
            LogUtil.info("TEST", "not allow Login account or password is not correct " );
            return false;
        }
        LogUtil.info("TEST", "allow Login reason " + result_sub_type );
        return true;
    }

    /**
     * keeplive runs once per pass of KeepLiveThread; releaseKeepLive runs once after that loop
     * ends.
     */
    public native void keeplive();
    public native void releaseKeepLive();
}
