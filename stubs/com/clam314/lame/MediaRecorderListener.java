// Stand-in for the lame recorder library: recording events, called on the recording thread.
package com.clam314.lame;

public interface MediaRecorderListener {
    void onStartRecord();

    void onRecorderFinish(String path);

    void onError(String error);

    void onCancel();
}
