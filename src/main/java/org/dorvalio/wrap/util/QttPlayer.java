/*
 * Decodes the first audio track of a file with MediaExtractor and MediaCodec on a background
 * thread, writing the PCM to a local and a remote ChannelPlayer while each is enabled. play()
 * opens the file, starts the decoder, creates both players and starts PlayThread, which plays the
 * file loopCount times, reopening extractor and decoder for each later pass, then releases
 * everything. pause(), resume() and stop() steer the thread through the volatile flags and
 * notifications on lock, which also guards the extractor for seekTo() and getPositionMs().
 * setSourcePath() must precede play().
 */
package org.dorvalio.wrap.util;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;

import com.dorlerex.sdk.channel.ChannelEngine;
import com.dorlerex.sdk.channel.ChannelPlayer;

import java.io.IOException;
import java.nio.ByteBuffer;

public class QttPlayer
{
  /**
   * Set by play() just before the thread starts, cleared by stop() or by the thread when it ends;
   * volatile so the thread sees changes from other threads.
   */
  private volatile boolean running = false;
  private volatile boolean paused = false;
  private ChannelEngine engine = null;
  private ChannelPlayer localPlayer = null;
  private ChannelPlayer remotePlayer = null;
  private boolean localEnabled = true;
  private boolean remoteEnabled = false;
  private MediaExtractor extractor = null;
  private MediaCodec codec = null;
  private Thread playThread = null;
  private String sourcePath;
  private int durationMs = 0;
  private int localVolume = 100;
  private int remoteVolume = 100;
  /**
   * Number of passes over the file; -1 repeats until stopped, and 0 makes play() do nothing.
   */
  private int loopCount = 1;
  /**
   * Monitor for pause waits and guard for the extractor, which seekTo() and getPositionMs() touch
   * from other threads.
   */
  private Object lock = new Object();

  public QttPlayer(ChannelEngine engine)
  {
    this.engine = engine;
  }

  public void seekTo(int positionMs)
  {
    synchronized (this.lock) {
      if (this.extractor == null) {
        return;
      }
      // MediaExtractor seeks in microseconds, so 1500 ms becomes 1,500,000 us; mode 2 is
      // SEEK_TO_CLOSEST_SYNC. With no open extractor the seek is ignored.
      this.extractor.seekTo(1000 * positionMs, 2);
    }
  }

  public int play(int loopCount)
  {
    if (loopCount == 0) {
      return 0;
    }
    // A call while playing only resumes a paused playback; the new loop count is ignored.
    if (this.running)
    {
      if (this.paused)
      {
        this.paused = false;
        synchronized (this.lock)
        {
          this.lock.notify();
        }
        if (this.localEnabled) {
          this.localPlayer.pause(false);
        }
        if (this.remoteEnabled) {
          this.remotePlayer.pause(false);
        }
      }
      return 0;
    }
    // Waits for a finished playback's thread to release its codec, extractor and players.
    if (this.playThread != null) {
      try {
        this.playThread.join();
      } catch (InterruptedException e) {
        e.printStackTrace();
        return -1;
      }
      this.playThread = null;
    }
    this.loopCount = loopCount;
    int sampleRate = -1;
    int channelCount = -1;

    this.extractor = new MediaExtractor();
    try {
      this.extractor.setDataSource(this.sourcePath);
      int k = 0;
      // Picks the first track whose MIME type starts with "audio"; with none, no decoder is
      // created here and play() returns -1 below.
      while (true)
      {
        if (k >= this.extractor.getTrackCount())
          break;
        MediaFormat format = this.extractor.getTrackFormat(k);
        String mime = format.getString("mime");
        if (!mime.startsWith("audio"))
        {
          k++;
          continue;
        }
        this.extractor.selectTrack(k);

        this.codec = MediaCodec.createDecoderByType(mime);
        this.codec.configure(format, null, null, 0);

        sampleRate = format.getInteger("sample-rate");
        channelCount = format.getInteger("channel-count");

        this.durationMs = ((int)(format.getLong("durationUs") / 1000L));

        break;
      }
    } catch (IOException e) {
      e.printStackTrace();
      this.extractor.release();
      return -1;
    }

    if (this.codec == null)
    {
      this.extractor.release();
      return -1;
    }

    if ((sampleRate == -1) || (channelCount == -1)) {
      this.codec.flush();
      this.codec.release();
      this.extractor.release();

      return -1;
    }
    this.codec.start();
    this.localPlayer = engine.createLocalPlayer(sampleRate, channelCount);
    this.remotePlayer = engine.createRemotePlayer(sampleRate, channelCount);

    this.running = true;
    this.playThread = new PlayThread();
    this.playThread.start();

    return 0;
  }

  public void resume()
  {
    if (!this.running) {
      return;
    }
    this.paused = false;
    synchronized (this.lock) {
      this.lock.notify();
    }
    if (this.localEnabled) {
      this.localPlayer.pause(false);
    }
    if (this.remoteEnabled)
      this.remotePlayer.pause(false);
  }

  public void pause()
  {
    if (!this.running) {
      return;
    }
    // The thread stops at its next check of paused, after finishing its current decode step;
    // enabled players pause at once.
    this.paused = true;
    if (this.localEnabled)
      this.localPlayer.pause(true);
    if (this.remoteEnabled)
      this.remotePlayer.pause(true);
  }

  public void stop()
  {
    if (!this.running) {
      return;
    }
    // Clearing running ends both thread loops, and notify wakes a paused thread, so join() returns
    // once the decoder, extractor and players are released.
    this.running = false;
    this.paused = false;

    synchronized (this.lock) {
      this.lock.notify();
    }
    try {
      this.playThread.join();
      this.playThread = null;
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    }
  }

  public int getPositionMs()
  {
    synchronized (this.lock) {
      if (this.extractor == null) {
        return 0;
      }
      // getSampleTime() gives the next sample's time in microseconds, or -1 after the last sample,
      // which truncates to 0 ms.
      long timeUs = this.extractor.getSampleTime();
      return (int)(timeUs / 1000L);
    }
  }

  public int getDurationMs() {
    return this.durationMs;
  }

  public void setRemoteVolume(int volume) {
    // Only applied while players exist, from play() until the thread ends; otherwise the value is
    // dropped.
    if (this.remotePlayer != null) {
      this.remoteVolume = volume;
      this.remotePlayer.adjustVolume(volume);
    }
  }

  public void setLocalVolume(int volume) {
    if (this.localPlayer != null) {
      this.localVolume = volume;
      this.localPlayer.adjustVolume(volume);
    }
  }

  public void setLocalEnabled(boolean enabled) {
    this.localEnabled = enabled;
  }

  public void setRemoteEnabled(boolean enabled) {
    this.remoteEnabled = enabled;
  }

  public void setSourcePath(String path) {
    this.sourcePath = path;
  }

  private class PlayThread extends Thread
  {
    private PlayThread()
    {
    }

    public void run()
    {
      Log.d("qtt_debug", "qttplayer thread start");

      // Post-increment counts passes: with loopCount 2 the checks are 0 < 2, 1 < 2, then 2 < 2
      // ends the loop after two passes.
      int nLoop = 0;
      // A loop count of -1 repeats until stopped.
      while ((QttPlayer.this.loopCount == -1) || (nLoop++ < QttPlayer.this.loopCount))
      {
        if (!QttPlayer.this.running) {
          break;
        }
        // Null only on passes after the first, since each pass releases it; reopening under lock
        // keeps seekTo() and getPositionMs() from seeing it half set up.
        if (QttPlayer.this.extractor == null) synchronized (QttPlayer.this.lock) {
          QttPlayer.this.extractor = new MediaExtractor();
          try {
            QttPlayer.this.extractor.setDataSource(QttPlayer.this.sourcePath);
            int k = 0;
            while (k < QttPlayer.this.extractor.getTrackCount())
            {
              MediaFormat format = QttPlayer.this.extractor.getTrackFormat(k);
              String mime = format.getString("mime");
              if (!mime.startsWith("audio"))
              {
                k++;
                continue;
              }

              QttPlayer.this.extractor.selectTrack(k);
              QttPlayer.this.codec = MediaCodec.createDecoderByType(mime);
              QttPlayer.this.codec.configure(format, null, null, 0);

              QttPlayer.this.durationMs = ((int)(format.getLong("durationUs") / 1000L));
              break;
            }

            QttPlayer.this.codec.start();
          } catch (IOException e) {
            e.printStackTrace();
            break;
          }
        }
        boolean inputDone = false;
        boolean outputDone = false;
        while (QttPlayer.this.running)
        {
          // Blocks until play(), resume() or stop() notifies the lock.
          synchronized (QttPlayer.this.lock) {
            if (QttPlayer.this.paused) {
              try {
                QttPlayer.this.lock.wait();
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
          // Fetched every step because the decoder may replace its buffer arrays; that change
          // comes back as a negative output index, which ends the drain loop below.
          ByteBuffer[] inputBuffers = QttPlayer.this.codec.getInputBuffers();
          ByteBuffer[] outputBuffers = QttPlayer.this.codec.getOutputBuffers();
          MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();

          // Waits at most 10 ms; with no free input buffer, or once the end of input is queued,
          // only output is drained.
          int index = inputDone ? -1 : QttPlayer.this.codec.dequeueInputBuffer(10000L);
          if (index < 0) {
            Log.d("qtt_debug", "inputIndex < 0");
          }
          else {
            ByteBuffer buffer = inputBuffers[index];
            buffer.clear();
            int sampleSize;
            synchronized (QttPlayer.this.lock) {
              sampleSize = QttPlayer.this.extractor.readSampleData(buffer, 0);
              QttPlayer.this.extractor.advance();
            }
            // A negative size means no samples remain; an empty buffer with flag 4, end of stream,
            // makes the decoder emit its remaining output and then flag its own end.
            if (sampleSize < 0) {
              Log.d("qtt_debug", "sampleSize < 0");

              QttPlayer.this.codec.queueInputBuffer(index, 0, 0, 0L, 4);
              inputDone = true;
            }
            else {
              QttPlayer.this.codec.queueInputBuffer(index, 0, sampleSize, 0L, 0);
            }
          }

          // Drains each output buffer ready within 10 ms; negative results, such as a timeout or
          // format change, end the drain for this step.
          index = QttPlayer.this.codec.dequeueOutputBuffer(bufferInfo, 10000L);
          while (index >= 0) {
            ByteBuffer buffer2 = outputBuffers[index];
            int nSize = bufferInfo.size;
            if (nSize > 0)
            {
              if (!QttPlayer.this.running) {
                break;
              }
              if (QttPlayer.this.localEnabled) {
                QttPlayer.this.localPlayer.write(buffer2, nSize);
              }
              if (QttPlayer.this.remoteEnabled)
              {
                QttPlayer.this.remotePlayer.write(buffer2, nSize);
              }
              buffer2.clear();
            }
            QttPlayer.this.codec.releaseOutputBuffer(index, false);
            if ((bufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
              outputDone = true;
              break;
            }

            index = QttPlayer.this.codec.dequeueOutputBuffer(bufferInfo, 10000L);
          }
          if (outputDone) {
            break;
          }
        }

        // Per-pass teardown; nulling the extractor makes the next pass reopen the file and makes
        // seekTo() and getPositionMs() no-ops meanwhile.
        synchronized (QttPlayer.this.lock) {
          QttPlayer.this.extractor.release();
          QttPlayer.this.extractor = null;
        }
        QttPlayer.this.codec.flush();
        QttPlayer.this.codec.release();
        QttPlayer.this.codec = null;
      }
      QttPlayer.this.running = false;
      QttPlayer.this.paused = false;

      // Covers exits through the breaks, which skip the per-pass teardown and may leave the
      // decoder or extractor open.
      if (QttPlayer.this.codec != null) {
        QttPlayer.this.codec.flush();
        QttPlayer.this.codec.release();
        QttPlayer.this.codec = null;
      }
      synchronized (QttPlayer.this.lock) {
        if (QttPlayer.this.extractor != null) {
          QttPlayer.this.extractor.release();
          QttPlayer.this.extractor = null;
        }
      }
      // Once the players are deleted and nulled, the volume setters ignore calls until the next
      // play().
      if (QttPlayer.this.localPlayer != null) {
        QttPlayer.this.localPlayer.delete();
        QttPlayer.this.localPlayer = null;
      }
      if (QttPlayer.this.remotePlayer != null) {
        QttPlayer.this.remotePlayer.delete();
        QttPlayer.this.remotePlayer = null;
      }
      Log.d("qtt_debug", "qttplayer thread finish");
    }
  }
}
