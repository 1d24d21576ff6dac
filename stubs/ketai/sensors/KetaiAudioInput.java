// Stand-in for Ketai's audio input: records the microphone with AudioRecord on a thread of its
// own and hands each buffer to the sketch's onAudioEvent(short[]).
package ketai.sensors;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.lang.reflect.Method;
import java.util.Arrays;

import processing.core.PApplet;

public class KetaiAudioInput {
  static final int RATE = 44100, SAMPLES = 1024;
  private final PApplet parent;

  public KetaiAudioInput(PApplet parent) {
    this.parent = parent;
  }

  /** Records only while RECORD_AUDIO is granted, as on a phone. */
  public void start() {
    if (parent.activity.checkSelfPermission(Manifest.permission.RECORD_AUDIO)
        != PackageManager.PERMISSION_GRANTED) {
      return;
    }
    AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
        AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
        Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO,
            AudioFormat.ENCODING_PCM_16BIT), 2 * SAMPLES));
    Thread thread = new Thread(() -> {
      try {
        Method onAudioEvent = parent.getClass().getMethod("onAudioEvent", short[].class);
        record.startRecording();
        short[] buffer = new short[SAMPLES];
        long begun = System.nanoTime() / 1000000, read = 0;
        while (true) {
          int n = record.read(buffer, 0, SAMPLES);
          if (n <= 0) break;
          onAudioEvent.invoke(parent, (Object) Arrays.copyOf(buffer, n));
          // Keeps the microphone's pace where read() does not block.
          read += n;
          Thread.sleep(Math.max(0, begun + read * 1000 / RATE - System.nanoTime() / 1000000));
        }
      } catch (ReflectiveOperationException | InterruptedException e) {
        throw new RuntimeException(e);
      } finally {
        record.release();
      }
    }, "KetaiAudioInput");
    thread.setDaemon(true);
    thread.start();
  }
}
