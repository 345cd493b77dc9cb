package com.quavilio.test.waterfall;

/**
 * One picture of the inspiration list, as Gson reads it:
 * {picture:{url, size:{width, height}}, thumb:{url, size}}.
 */
public class Waterfall {
    public Picture picture;
    public Picture thumb;

    public static class Picture {
        private String url;
        private Size size;

        public String getUrl() {
            return url;
        }

        public Size getSize() {
            return size;
        }
    }

    public static class Size {
        private int width;
        private int height;

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }
}
