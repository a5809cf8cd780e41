/*
 * Static wrappers over native audio code. Each public method forwards its arguments to a private
 * native method and returns its result unchanged; the setup and teardown calls write a log line
 * first. Sound-changer and reverb instances are opaque long handles: a create call returns the
 * handle, and each later processing, setter or destroy call takes it back. The LAME and resampler
 * calls take no handle, so any state they keep is held on the native side. The apm-encryption
 * library is loaded by the static initializer before any native method can run.
 */
package JNI.pack;

import com.quavovo.hsing.utils.LogUtil;

public class AudioJNI {
	/**
	 * Returns the handle that changePitch, applySoundChanger and shutdownSoundChanger take as
	 * their last argument, so the caller must keep it until shutdown.
	 */
	public static long startSoundChanger(int sampleRate, int channel) {
		LogUtil.log("createSoundChanger");
		return createSoundChanger(sampleRate, channel);
	}

	public static void shutdownSoundChanger(long soundChanger) {
		LogUtil.log("destroySoundChanger");
		destroySoundChanger(soundChanger);
	}

	public static void changePitch(float pitch, long soundChanger) {
		LogUtil.log("setPitch");
		setPitch(pitch, soundChanger);
	}
	
	/**
	 * readByte is passed as its own count rather than taken from src.length, so a partly filled
	 * src buffer can be processed.
	 */
	public static int applySoundChanger(byte[] src, int readByte, byte[] dst, long pchSoundChanger) {
		return processSoundChanger(src, readByte, dst, pchSoundChanger);
	}
	
	private native static long createSoundChanger(int sampleRate, int channel);
	
	private native static void destroySoundChanger(long pchSoundChanger);
	
	private native static int processSoundChanger(
			byte[] src, int readByte, byte[] dst, long pchSoundChanger);
	
	/****** LameInterface ******/
	public static int encodeLame(byte[] aBufL, byte[] aBufR) {
		// The two input buffers are forwarded as they are, and the native encoder's int result is
		// returned without any check.
		return lameEncoding(aBufL, aBufR);
	}

	public static boolean startLameDecoder() {
		LogUtil.log("initLameDecoder");
		return initLameDecoder();
	}

	/**
	 * The boolean from the native initializer is returned as is, so callers must check it
	 * themselves before encoding.
	 */
	public static boolean startLameEncoder(int i_sampleRate, int i_bitRate, int i_channel) {
		LogUtil.log("initLameEncoder");
		return initLameEncoder(i_sampleRate, i_bitRate, i_channel);
	}

	public static int decodeLame(byte[] i_lameOut, byte[] i_WavOut, int encodedSize) {
		return lameDecoding(i_lameOut, i_WavOut, encodedSize);
	}

	public static void shutdownLameDecoder() {
		LogUtil.log("releaseLameDecoder");
		releaseLameDecoder();
	}

	public static void shutdownLame() {
		LogUtil.log("releaseLame");
		releaseLame();
	}

	/****** LameInterface End ******/

	/******ReverbInterface******/
	/**
	 * 封装了对混响算法的初始化
	 * 
	 * @param sampleRate
	 *            采样率
	 * @param channels
	 *            通道数
	 * @param reverbType
	 *            混响算法
	 */
	public static long createReverb(int sampleRate, int channels, int reverbType) {
		LogUtil.log("initReverb");
		// The returned long is the handle that applyReverb and destroyReverb later take as
		// nativeReverb.
		long res = initReverb(sampleRate, channels, reverbType);
		return res;
	}

	/**
	 * 混响处理
	 */
	public static int applyReverb(long nativeReverb, byte[] toProcessdata, int dataSize) {
		return reverb(nativeReverb, toProcessdata, dataSize);
	}

	/**
	 * 释放混响
	 */
	public static int destroyReverb(long nativeReverb) {
		LogUtil.log("releaseReverb begin");
		// The native release is logged before and after, so its result code appears in the log
		// next to the start marker.
		int res = releaseReverb(nativeReverb);

		LogUtil.log("releaseReverb end "+res);
		return res;
	}

	/******ReverbInterface End******/

	/****** ResampleInterface ******/
	/**
	 * 初始化重采样
	 */
	public static int startResample(int iSampleRate, int oSampleRate, int oPcmSize) {
		LogUtil.log("initResample");
		// Input rate, output rate and output size are set here once; resampleAudio takes no
		// configuration of its own and relies on this call.
		return initResample(iSampleRate, oSampleRate, oPcmSize);
	}

	/**
	 * 重采样
	 */
	public static int resampleAudio(byte[] src, int sourceSize, byte[] target) {
		return resampleProcess(src, sourceSize, target);
	}

	/**
	 * 释放重采样
	 */
	public static void shutdownResample() {
		LogUtil.log("releaseResample");
		releaseResample();
	}
	/****** ResampleInterface End******/
	
	public static int mixAudioTracks(byte[] audioSrc1, float audioSrcGain1, byte[] audioSrc2, float audioSrcGain2, byte[] target, float gain, int size)
	{
		// Two per-source gains and a third gain are passed through unchanged, and size is given
		// explicitly instead of being taken from an array length.
		return mixAudio(audioSrc1, audioSrcGain1, audioSrc2, audioSrcGain2, target, gain, size);
	}
	
	// 转为立体声
	public static int convertToStereo(byte[] src, byte[] target)
	{
		return toStereo(src, target);
	}
	
	// 获取采样率
	public static int querySampleRate()
	{
		LogUtil.log("getSampleRate");
		return getSampleRate();
	}
	
	/**
	 * Both beat-file calls take the context as a plain Object and hand it to native code
	 * unchanged.
	 */
	public static boolean exportBeatFile(Object context, String beatString, String dirPath)
	{
		LogUtil.log("saveBeatFile");
		return saveBeatFile(context, beatString, dirPath);
	}
	
	public static String fetchBeatString(Object context, String filePath)
	{
		LogUtil.log("getBeatString");
		return getBeatString(context, filePath);
	}

	static {
        // A missing library makes class initialization fail with UnsatisfiedLinkError, so no
        // wrapper in this class can be called.
        System.loadLibrary("apm-encryption");
    }

	private native static long initReverb(int sampleRate, int channels, int reverbType);
	
	private native static int reverb(long nativeReverb, byte[] src, int dataSize);

	private native static int releaseReverb(long pchReverb);

	private native static void releaseLame();

	private native static boolean initLameDecoder();

	private native static void releaseLameDecoder();

	private native static boolean initLameEncoder(int i_sampleRate, int i_bitRate, int i_channel);

	private native static int initResample(int iSampleRate, int oSampleRate, int oPcmSize);

	private native static void releaseResample();

	private native static int lameDecoding(byte[] i_lameOut, byte[] i_WavOut, int encodedSize);

	private native static int lameEncoding(byte[] aBufL, byte[] aBufR);
	private native static int resampleProcess(byte[] src, int sourceSize, byte[] target);
	private native static int mixAudio(byte[] audioSrc1, float audioSrcGain1, byte[] audioSrc2, float audioSrcGain2, byte[] target, float gain, int size);
	private native static int toStereo(byte[] src, byte[] target);
	private native static int getSampleRate();
	private native static int getBitRate();
	private native static boolean saveBeatFile(Object context, String beatString, String dirPath);
	private native static String getBeatString(Object context, String filePath);
	private native static void setReverbType(long pchReverb, int reverbType);
	private native static void setPitch(float pitch, long pchSoundChanger);
}
