/*
 * Owns process-wide setup and the single ChannelEngine. SetContext must run first: it stores the
 * context for nativeGetChannelInstance and hands it to AudioOutput. It also measures the device's
 * output sample rate and its input and output buffer sizes in frames, and pushes each value to
 * native code. GetChannelInstance then creates the engine lazily under a lock. Destroy tears down
 * the native side and clears the engine's handle, so the next GetChannelInstance creates a fresh
 * engine. The other public natives set keys, licences and logging.
 */
package com.dorlerex.sdk.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.os.Build;

public class ChannelFactory {

    /**
     * 16-bit PCM, so each frame takes channelCount * 2 bytes in the frame-size conversions below.
     */
    private static final int BITS_PER_SAMPLE = 16;
    /**
     * Fallback values, used when the platform is older than API 17 or does not report the
     * property.
     */
    private static final int DEFAULT_SAMPLE_RATE_HZ = 16000;
    private static final int DEFAULT_FRAME_PER_BUFFER = 256;

    static {
        // Runs when ChannelFactory is first initialised, before any of its native methods can be
        // called.
        System.loadLibrary("DorleRex");
    }

    protected static Context mContext = null;
    protected static ChannelEngine instance = null;
    private static final Object mutex = new Object();

    /**
     * 销毁回调instance的资源
     */
    public static void Destroy() {
        // Uses the same lock as GetChannelInstance, so a destroy cannot interleave with creation.
        synchronized (mutex) {
            // Called even when no engine exists.
            nativeDestroy();//停止底层的调用

            if (instance != null) {
                // Clearing the handle makes retained references return null from createLocalPlayer
                // and createRemotePlayer; their other calls pass 0 to native code.
                instance.mChannelPtr = 0;
                instance = null;
            }
        }
    }

    /**
     * 获取回调instance
     *
     * @return
     */
    public static ChannelEngine GetChannelInstance() {

        long channelPrt = 0;
        synchronized (mutex) {
            // Returns the cached engine when one exists.
            if (instance != null) {
                return instance;
            }
            // Passes mContext, which is null unless SetContext ran first.
            channelPrt = nativeGetChannelInstance(mContext);
            // A 0 handle yields null and caches nothing, so a later call tries again.
            if (channelPrt == 0) {
                return null;
            }

            instance = new ChannelEngine(channelPrt);
            return instance;
        }
    }

    /**
     * 设置Context
     *
     * @param context
     */
    public static void SetContext(Context context) {
        mContext = context;

        AudioOutput.setContext(context);

        // Obtain the device parameters.
        AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        int sampleRate = getSampleRate(audioManager);
        // Buffer sizes are computed for mono capture and playback.
        int channelCount = 1;
        setDeviceSampleRate(sampleRate);
        setInputBufferSize(getInputBufferSize(audioManager, sampleRate, channelCount));
        setOutputBufferSize(getOutputBufferSize(audioManager, sampleRate, channelCount));
        // Output low latency depends only on the package manager feature; input sizing also
        // requires API 21.
        setLowLatencySupported(isLowLatencyOutputSupported(mContext));
    }

    /**设置日志路径
     *
     * @param logfullpath 日志文件全路径名称
     */
    public static void SetLogFile(String logfullpath) {
        // The default log level 512 is passed unchanged to native code.
        SetLogFile(logfullpath, 512);
    }

    ////////////////native call//////////////////////
    public static native void EnableDebugLog(boolean logflag);

    public static native String GetError();

    public static native String GetQttSerial();

    public static native void SetAppLicense(String qttAppLicense);

    public static native void SetAppkey(String qttAppkey);

    public static native void SetDevLicense(String qttAppkey, String qttDevLicense);


    public static native void SetLogFile(String logfullpath, int loglevel);

    ////////////////private call//////////////////////
    /**
     * 销毁底层实例
     */
    private static native void nativeDestroy();


    private static native long nativeGetChannelInstance(Object context);

    private static native void setDeviceSampleRate(int sampleRateHz);

    private static native void setEffectChecked(boolean enable);

    private static native void setInputBufferSize(int inputBufferSize);

    private static native void setLowLatencySupported(boolean lowLatencySupported);

    private static native void setOutputBufferSize(int outputBufferSize);

    /**
     * 获取输入buffer大小
     *
     * @param audioManager audioManager
     * @param sampleRateHz sampleRateHz
     * @param channelCount channelCount
     * @return size result
     */
    private static int getInputBufferSize(AudioManager audioManager, int sampleRateHz, int channelCount) {
        // Low-latency input needs API 21 plus the feature and then reuses the output
        // frames-per-buffer property; otherwise frames are derived from AudioRecord's minimum
        // buffer.
        return isLowLatencyInputSupported(mContext) ? getLowLatencyFramesPerBuffer(audioManager) : getMinInputFrameSize(sampleRateHz, channelCount);
    }


    /**
     * frames per buffer
     *
     * @param audioManager audioManager
     * @return result size
     */
    private static int getLowLatencyFramesPerBuffer(AudioManager audioManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return DEFAULT_FRAME_PER_BUFFER;
        }
        // An absent property gives 256; Integer.parseInt throws NumberFormatException on a
        // non-numeric value.
        String framesPerBuffer = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_FRAMES_PER_BUFFER);
        return framesPerBuffer == null ? DEFAULT_FRAME_PER_BUFFER : Integer.parseInt(framesPerBuffer);
    }

    /**
     * 按采样计算min buffer大小
     *
     * @param sampleRateHz sampleRateHz
     * @param channelCount channelCount
     * @return result size
     */
    private static int getMinInputFrameSize(int sampleRateHz, int channelCount) {
        int bytesPerFrame = channelCount * (BITS_PER_SAMPLE / 8);
        int channelConfig = (channelCount == 1 ? AudioFormat.CHANNEL_IN_MONO : AudioFormat.CHANNEL_IN_STEREO);

        // Converts the byte minimum to frames: if getMinBufferSize returned 1280 bytes for mono
        // 16-bit, the result is 1280 / 2 = 640 frames. A negative error code is divided as well,
        // so -2 becomes -1.
        return AudioRecord.getMinBufferSize(sampleRateHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT) / bytesPerFrame;
    }

    /**
     * 按采样计算min buffer大小
     *
     * @param sampleRateHz sampleRateHz
     * @param channelCount channelCount
     * @return int
     */
    private static int getMinOutputFrameSize(int sampleRateHz, int channelCount) {
        int bytesPerFrame = channelCount * (BITS_PER_SAMPLE / 8);
        int channelConfig = channelCount == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;

        // Same conversion, using AudioTrack's playback minimum; stereo would divide by 4.
        return AudioTrack.getMinBufferSize(sampleRateHz, channelConfig, AudioFormat.ENCODING_PCM_16BIT) / bytesPerFrame;
    }

    /**
     * 获取输出buffer大小
     *
     * @param audioManager audioManager
     * @param sampleRateHz sampleRateHz
     * @param channelCount channelCount
     * @return size result
     */
    private static int getOutputBufferSize(AudioManager audioManager, int sampleRateHz,int channelCount) {
        return isLowLatencyOutputSupported(mContext)  ? getLowLatencyFramesPerBuffer(audioManager): getMinOutputFrameSize(sampleRateHz, channelCount);
    }

    /**
     * 获取当前的采样
     *
     * @param audioManager r
     * @return rate value
     */
    private static int getSampleRate(AudioManager audioManager) {
        return getSampleRateForApiLevel(audioManager);
    }

    /**
     *
     * @param audioManager am
     * @return result rated
     */
    private static int getSampleRateForApiLevel(AudioManager audioManager) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return DEFAULT_SAMPLE_RATE_HZ;
        }
        String sampleRateString = audioManager.getProperty(AudioManager.PROPERTY_OUTPUT_SAMPLE_RATE);
        // An absent property falls back to 16000 Hz; a reported "48000" is returned as 48000.
        return sampleRateString == null ? DEFAULT_SAMPLE_RATE_HZ : Integer.parseInt(sampleRateString);
    }

    /**
     *
     * @param context c
     * @return boolean
     */
    private static boolean isLowLatencyInputSupported(Context context) {
        // Short-circuits on the API level, so the package manager is not queried below API 21.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && isLowLatencyOutputSupported(context);
    }

    /**
     *
     * @param context c
     * @return boolean
     */
    private static boolean isLowLatencyOutputSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_AUDIO_LOW_LATENCY);
    }

}
