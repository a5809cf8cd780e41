/*
 * Wraps another request body, passing its content type and length through unchanged, and sends its
 * bytes through a counting sink so the progress listener gets a start call and then a running byte
 * total after each write.
 */
package com.quavovo.hsing.utils;

import com.quavovo.hsing.utils.net.HttpsUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public class FileRequestBody extends RequestBody {
	private RequestBody body;
	private HttpsUtils.OnHttpsProgressListener listener;
	private long contentLength;
	public FileRequestBody(RequestBody body,
			HttpsUtils.OnHttpsProgressListener listener) {
		this.body = body;
		this.listener = listener;
	}

	@Override
	public MediaType contentType() {
		return body.contentType();
	}

	@Override
	public long contentLength() {
		try {
			// Zero marks the length as not yet fetched, so a zero-length body is queried again
			// each call.
			if (contentLength == 0) {
				contentLength = body.contentLength();
			}
			return contentLength;
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only when reading the wrapped body's length throws.
		return -1;
	}

	@Override
	public void writeTo(BufferedSink sink) throws IOException {
		BufferedSink bufferedSink = Okio.buffer(new ByteSink(sink));
		body.writeTo(bufferedSink);
		// Pushes out bytes still held in the extra buffer, which would otherwise never reach the
		// counting sink.
		bufferedSink.flush();
	}

	// Counts the bytes written through it and reports progress to the listener.
	private final class ByteSink extends ForwardingSink {
		private long bytesWritten = 0;

		ByteSink(Sink delegate) {
			super(delegate);
			// Runs once per writeTo call, so a repeated write restarts at onStart with a fresh
			// zero count.
			listener.onStart();
		}

		@Override
		public void write(Buffer source, long byteCount) throws IOException {
			super.write(source, byteCount);
			bytesWritten += byteCount;
			// A 1000-byte body written as two 500-byte chunks reports (1000, 500) and then (1000,
			// 1000).
			listener.onProgress(contentLength(), bytesWritten);
		}
	}

	public interface LoadingListener {

	}
}
