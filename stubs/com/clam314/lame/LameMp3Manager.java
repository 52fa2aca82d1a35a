// Stand-in for the lame (MP3) recorder library. No LAME encoder can be had here: it records 16 kHz mono 16-bit PCM from
// AudioRecord on its own thread and writes it as a WAV file under the name given (even one ending in .mp3).
// Under Robolectric AudioRecord gives silence. Cancel deletes the file (during or after recording).
package com.clam314.lame;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class LameMp3Manager {
    private static final int RATE = 16000;
    private static final LameMp3Manager instance = new LameMp3Manager();
    /** What a cleared (null) listener is replaced by: it hears nothing. */
    private static final MediaRecorderListener NONE = new MediaRecorderListener() {
        public void onStartRecord() {}
        public void onRecorderFinish(String path) {}
        public void onError(String error) {}
        public void onCancel() {}
    };
    private volatile MediaRecorderListener listener = NONE;
    private volatile boolean recording;
    private volatile boolean cancelled;
    private volatile File lastFile;

    public static LameMp3Manager getInstance() {
        return instance;
    }

    public void setMediaRecorderListener(MediaRecorderListener listener) {
        this.listener = listener != null ? listener : NONE;
    }

    public void startRecorder(String dir, String fileName) {
        if (recording) return;
        final File file = new File(dir, fileName);
        recording = true;
        cancelled = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                record(file);
            }
        }, "LameMp3Manager").start();
    }

    public void stopRecorder() {
        recording = false;
    }

    /** Stops and drops a recording in progress, or drops the last finished one. */
    public void cancelRecorder() {
        if (recording) {
            cancelled = true;
            recording = false;
        } else if (lastFile != null) {
            lastFile.delete();
            lastFile = null;
            listener.onCancel();
        }
    }

    private void record(File file) {
        AudioRecord rec = null;
        RandomAccessFile out = null;
        try {
            int min = Math.max(AudioRecord.getMinBufferSize(RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 2048);
            rec = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, min);
            if (rec.getState() != AudioRecord.STATE_INITIALIZED) throw new IOException("microphone unavailable");
            file.getParentFile().mkdirs();
            out = new RandomAccessFile(file, "rw");
            out.setLength(0);
            out.write(new byte[44]);
            rec.startRecording();
            listener.onStartRecord();
            byte[] buf = new byte[min];
            long start = System.nanoTime();
            long bytes = 0;
            while (recording) {
                int n = rec.read(buf, 0, buf.length);
                if (n < 0) throw new IOException("AudioRecord.read: " + n);
                out.write(buf, 0, n);
                bytes += n;
                // read blocks on a device; keep the same pace where it doesn't
                long ahead = bytes * 1000 / (RATE * 2) - (System.nanoTime() - start) / 1000000;
                if (ahead > 0) Thread.sleep(ahead);
            }
            rec.stop();
            if (cancelled) {
                out.close();
                out = null;
                file.delete();
                listener.onCancel();
                return;
            }
            ByteBuffer h = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
            h.put("RIFF".getBytes("US-ASCII")).putInt((int) (36 + bytes)).put("WAVEfmt ".getBytes("US-ASCII"))
                    .putInt(16).putShort((short) 1).putShort((short) 1).putInt(RATE).putInt(RATE * 2)
                    .putShort((short) 2).putShort((short) 16).put("data".getBytes("US-ASCII")).putInt((int) bytes);
            out.seek(0);
            out.write(h.array());
            out.close();
            out = null;
            lastFile = file;
            listener.onRecorderFinish(file.getAbsolutePath());
        } catch (Exception e) {
            recording = false;
            listener.onError(e.toString());
        } finally {
            if (rec != null) rec.release();
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}
