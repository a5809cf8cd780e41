/*
 * Runs one recording session. start() creates a recorder bound to a shared DataBuffer, a
 * file-saving thread, and a player that receives both the buffer and the saver; stop() releases
 * all three. Both methods hold the same lock, so a stop cannot interleave with a half-finished
 * start. The object also serves as the parameter store handed to the recorder and the player.
 */
package com.ElvoTra.AudioProcess;

import com.ElvoTra.Package.XPlayer;
import com.ElvoTra.Package.XPlayerCallback;
import com.ElvoTra.Package.XRecorder;

import java.util.HashMap;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 录音控制类,提供启动/暂停/停止
 */
public class AudioProcess implements XRecorder.IParamsMap {
    private XRecorder recorder = null;
    private XPlayer player = null;
    private AudioSaveFileManage saveFileManage = null;
    /**
     * Created once with 5120 * 4 = 20480 bytes and passed to every session that this object
     * starts.
     */
    DataBuffer dataBuffer = new DataBuffer(MAX_BUFFER_LEN);
    
    private final static int MAX_BUFFER_LEN = 5120 * 4;
    private final ReentrantLock lock = new ReentrantLock();

    private HashMap<String, Object> params = new HashMap<String, Object>();
    @Override
    public void setParam(String key, Object value)
    {
    	params.put(key, value);
    }
    
    public void stop(boolean finish) {
		lock.lock();
		
		if (recorder != null) {
			recorder.release();
			recorder = null;
		}
		
		if (player != null) {
			player.release();
			player = null;
		}
		if (saveFileManage != null) {
			// Passes on whether the session ended normally; the saver either keeps draining with
			// progress or quits at once.
			saveFileManage.finish(finish);
			saveFileManage = null;
		}
    	lock.unlock();
    }

    /* (non-Javadoc)
     * @see XRecorder.IParamsMap#getParam(java.lang.String)
     */
    @Override
	public Object getParam(String key)
    {
    	return params.get(key);
    }
    
    public boolean start(XPlayerCallback callback , int apolloTime, XRecorder.MicExceptionCB micExcep, boolean audioTwin, long seektime, AudioSaveEvent saveevent)
    {
		lock.lock();
    	recorder = new XRecorder(this);
    	// A result of zero or less aborts the start: the recorder is released and no saver or
    	// player is created.
    	if (recorder.init(dataBuffer , micExcep) <= 0)
    	{
    		recorder.release();
    		recorder = null;
    		lock.unlock();
    		return false;
    	}
    	recorder.start();
    	saveFileManage = new AudioSaveFileManage();
    	saveFileManage.prepare(saveevent, apolloTime, audioTwin);
    	saveFileManage.start();
    	
    	player = new XPlayer(this);
    	player.start(dataBuffer,saveFileManage, callback, apolloTime, audioTwin,seektime);
    	player.start();
    	lock.unlock();
    	return true;
    }
    
    public void setPaused(boolean flag)
    {
    	if (player != null)
    		player.setFinishOnEof(flag);
    }
}
