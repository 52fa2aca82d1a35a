// Stand-in for AndroidAutoSize: a screen's own design size (width or height, in dp) for density adaptation.
package me.jessyan.autosize.internal;

public interface CustomAdapt {
    boolean isBaseOnWidth();

    float getSizeInDp();
}
