// Stand-in for the video capture library: the app only hands it the temp and video folders (the recording itself goes
// through the system camera, as VideoActivity does); no camera can be had here.
package media.video.capture;

import java.io.File;

public class VideoCaptureManager {
    private static final VideoCaptureManager instance = new VideoCaptureManager();

    public static VideoCaptureManager getInstance() {
        return instance;
    }

    public void setVideoPaths(String tmpPath, String videoPath) {
        new File(tmpPath).mkdirs();
        new File(videoPath).mkdirs();
    }
}
