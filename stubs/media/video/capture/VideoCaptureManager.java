// Stand-in for the video capture library. No camera can be had: a recording is timed, and on stop a placeholder video
// file (an MP4 header: an "ftyp" box and an empty "mdat" box) is written to the temp folder, moved into the video folder
// as VID_<start millis>.mp4 and returned.
package media.video.capture;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

public class VideoCaptureManager {
    private static final VideoCaptureManager instance = new VideoCaptureManager();
    private String tmpPath;
    private String videoPath;
    private long startMillis = -1;

    public static VideoCaptureManager getInstance() {
        return instance;
    }

    public void setVideoPaths(String tmpPath, String videoPath) {
        this.tmpPath = tmpPath;
        this.videoPath = videoPath;
        new File(tmpPath).mkdirs();
        new File(videoPath).mkdirs();
    }

    public void startRecording() {
        startMillis = System.currentTimeMillis();
    }

    /** Ends the recording and returns its file; IOException when none was started or it can't be written. */
    public File stopRecording() throws IOException {
        if (startMillis < 0) throw new IOException("not recording");
        String name = "VID_" + startMillis + ".mp4";
        startMillis = -1;
        File tmp = new File(tmpPath, name);
        OutputStream out = new FileOutputStream(tmp);
        try {
            out.write(ByteBuffer.allocate(28).putInt(20).put("ftypisom".getBytes("US-ASCII")).putInt(0x200)
                    .put("isom".getBytes("US-ASCII")).putInt(8).put("mdat".getBytes("US-ASCII")).array());
        } finally {
            out.close();
        }
        File video = new File(videoPath, name);
        if (!tmp.renameTo(video)) throw new IOException("cannot move " + tmp + " to " + video);
        return video;
    }
}
