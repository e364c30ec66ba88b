package com.dorsalix.powerm3.tool;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dorsalix.powerm3.utils.MyLog;

import de.sciss.jump3r.lowlevel.LameEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 麦克风录音：先录成 16kHz 16 位单声道 PCM 原始文件，停止时转成 MP3。
 */
public class AudioRecorder2Mp3Util {
    private static final String TAG = "AudioRecorder2Mp3Util";
    private static final int SAMPLE_RATE = 16000;
    private static final int BYTE_RATE = SAMPLE_RATE * 2;
    private static final int MP3_BITRATE = 32;

    private final String rawPath;
    private final String mp3Path;
    private AudioRecord audioRecord;
    private Thread recordThread;
    private volatile boolean isRecording = false;

    public AudioRecorder2Mp3Util(Context ctx, String rawPath, String mp3Path) {
        this.rawPath = rawPath;
        this.mp3Path = mp3Path;
    }

    /**
     * 开始录音，PCM 数据在后台线程写入原始文件（覆盖原有内容）
     */
    public void startRecording() {
        if (isRecording) {
            return;
        }
        int minSize = AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
        audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT, Math.max(minSize, BYTE_RATE / 5));
        audioRecord.startRecording();
        isRecording = true;
        recordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                writeRaw();
            }
        });
        recordThread.start();
    }

    private void writeRaw() {
        byte[] buffer = new byte[BYTE_RATE / 10];
        long start = System.nanoTime();
        long written = 0;
        try (OutputStream out = new FileOutputStream(rawPath)) {
            while (isRecording) {
                int n = audioRecord.read(buffer, 0, buffer.length);
                if (n > 0) {
                    out.write(buffer, 0, n);
                    written += n;
                }
                // read 通常按采样率阻塞；不阻塞的音源也不写得比实际时间快
                long ahead = written * 1000 / BYTE_RATE - (System.nanoTime() - start) / 1000000;
                if (ahead > 0) {
                    Thread.sleep(ahead);
                }
            }
        } catch (IOException | InterruptedException e) {
            MyLog.e(TAG, "录音写入失败：" + e);
        }
    }

    /**
     * 停止录音并把原始文件转成 MP3，返回时 MP3 已写完
     */
    public void stopRecordingAndConvertFile() {
        close();
        LameEncoder encoder = new LameEncoder(new javax.sound.sampled.AudioFormat(SAMPLE_RATE, 16, 1, true, false),
                MP3_BITRATE, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false);
        byte[] pcm = new byte[encoder.getPCMBufferSize()];
        byte[] mp3 = new byte[encoder.getMP3BufferSize()];
        try (InputStream in = new FileInputStream(rawPath); OutputStream out = new FileOutputStream(mp3Path)) {
            int n;
            while ((n = in.read(pcm)) > 0) {
                out.write(mp3, 0, encoder.encodeBuffer(pcm, 0, n, mp3));
            }
            out.write(mp3, 0, encoder.encodeFinish(mp3));
        } catch (IOException e) {
            MyLog.e(TAG, "MP3转换失败：" + e);
        } finally {
            encoder.close();
        }
    }

    /**
     * 删除文件：1 原始文件，2 MP3 文件，3 两者
     */
    public void cleanFile(int cleanFlag) {
        if (cleanFlag == 1 || cleanFlag == 3) {
            new File(rawPath).delete();
        }
        if (cleanFlag == 2 || cleanFlag == 3) {
            new File(mp3Path).delete();
        }
    }

    /**
     * 停止录音线程并释放麦克风
     */
    public void close() {
        if (audioRecord == null) {
            return;
        }
        isRecording = false;
        try {
            recordThread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        audioRecord.stop();
        audioRecord.release();
        audioRecord = null;
    }
}
