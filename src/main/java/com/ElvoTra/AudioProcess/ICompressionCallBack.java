package com.ElvoTra.AudioProcess;

//压缩回调接口
public interface ICompressionCallBack
{
	//进度变化
	public abstract void onProgress(int progress);
	//压缩完成
	public abstract void onComplete();
}
