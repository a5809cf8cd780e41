/*
 * Wraps one native player handle created by ChannelEngine. Audio goes in through write, either
 * copied into a private direct buffer or passed as the caller's own buffer. Audio comes back
 * through the buffer registered by setDataReader, which native code fills before it invokes
 * onReadData. delete releases the handle and drops the input buffer, so the byte-array write
 * cannot be used afterwards.
 */
package com.dorlerex.sdk.channel;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class ChannelPlayer {

    private static final int BUFSIZE = 10 * 1024;//read buffer size: 10k

    private long mPlayerPtr = 0;
    private ByteBuffer inPayloadByteBuf = null;
    private ByteBuffer outPayloadByteBuf = null;
    private DataObserver mDataReader = null;



    protected ChannelPlayer(long player) {
        // A 0 handle leaves the input buffer null, so write(byte[], ...) needs a nonzero handle.
        if(player != 0) {
            this.mPlayerPtr = player;
            inPayloadByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
        }
    }

    private boolean onReadData(int length, long systime) {
        // Returns false until setDataReader has allocated the output buffer; otherwise it returns
        // the reader's answer.
        if (outPayloadByteBuf != null) {//交给用户处理兼容播放
            return mDataReader.onData(outPayloadByteBuf, length, systime);
        }
        return false;
    }

    /**
     * 调节播放音量
     *
     * @param volume 音量
     */
    public void adjustVolume(int volume) {
        nativeAdjustVolume(mPlayerPtr, volume);
    }

    /**
     * 释放资源
     */
    public void delete() {
        nativeDelete(mPlayerPtr);
        mPlayerPtr = 0;
        inPayloadByteBuf = null;
    }

    /**
     * 暂停播放
     *
     * @param pause
     */
    public void pause(boolean pause) {
        nativePause(mPlayerPtr, pause);
    }

    /**
     * 设置读取数据的监听
     *
     * @param recordDataReader 监听接口对象
     * @param bytePersample 采样的bytes大小
     */
    public int setDataReader(DataObserver recordDataReader, long bytePersample) {
        if (outPayloadByteBuf == null) {
            outPayloadByteBuf = ByteBuffer.allocateDirect(BUFSIZE);
        }

        // The reader is stored only when native returns 0; any other result gives -1 and leaves
        // the previous reader in place.
        int ret = nativeSetDataReader(mPlayerPtr, outPayloadByteBuf, bytePersample);
        if (ret == 0) {
            mDataReader = recordDataReader;
        } else {
            return -1;
        }

        return 0;
    }

    /**
     * 开始播放
     *
     * @return
     */
    public int start() {
        return nativeStart(mPlayerPtr);
    }

    /**
     * 停止播放
     */
    public void stop() {
        nativeStop(mPlayerPtr);
    }


    /**
     * 当外边有采样过程分多次写入混音流时使用, 底层缓存一定要大于接收一次写入规则
     *
     * @param audioData 数据
     * @param offsetInBytes 字节偏移
     * @param sizeInShorts short码大小
     * @return
     */
    public int write(byte[] audioData, int offsetInBytes, int sizeInShorts) {
        ((Buffer) inPayloadByteBuf).clear();
        ((Buffer) inPayloadByteBuf).position(0);
        // Copies sizeInShorts bytes starting at offsetInBytes and passes the same count on; more
        // than 10240 throws BufferOverflowException. For example, write(data, 0, 640) copies and
        // sends 640.
        inPayloadByteBuf.put(audioData, offsetInBytes, sizeInShorts);

        return nativeWrite(mPlayerPtr, inPayloadByteBuf, sizeInShorts);
    }

    /**
     * 当外边一次写入混音流全部采样后使用
     *
     * @param audioData 数据内容
     * @param sizeInShorts short码大小
     * @return
     */
    public int write(ByteBuffer audioData, int sizeInShorts) {
        // Passes the caller's buffer straight to native code without copying.
        return nativeWrite(mPlayerPtr, audioData, sizeInShorts);
    }


    ////////////////////////nativecall//////////////////////////
    private native void nativeAdjustVolume(long _playerptr, int gain);

    private native void nativeDelete(long _playerptr);

    private native void nativePause(long _playerptr, boolean pause);

    private native int nativeSetDataReader(long _playerptr, ByteBuffer byteBuffer, long bytePersample);

    private native int nativeStart(long _playerptr);

    private native void nativeStop(long _playerptr);

    private native int nativeWrite(long _playerptr, ByteBuffer audioData, int sizeInShorts);


}
