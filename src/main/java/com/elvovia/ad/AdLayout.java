package com.elvovia.ad;

/**
 * Where an ad's parts go, in pixels: the whole frame, the movie view's place in it, the movie
 * view's size, and the movie's place in that view.
 */
public class AdLayout {
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static class Rect {
        public final int left;
        public final int top;
        public final int width;
        public final int height;

        public Rect(int left, int top, int width, int height) {
            this.left = left;
            this.top = top;
            this.width = width;
            this.height = height;
        }
    }

    public final Size frameSize;
    public final Rect movieViewRect;
    public final Size movieViewSize;
    public final Rect movieRect;

    public AdLayout(Size frameSize, Rect movieViewRect, Size movieViewSize, Rect movieRect) {
        this.frameSize = frameSize;
        this.movieViewRect = movieViewRect;
        this.movieViewSize = movieViewSize;
        this.movieRect = movieRect;
    }
}
