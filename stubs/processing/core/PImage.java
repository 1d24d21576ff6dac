// Stand-in for Processing's Android core: an image kept in an Android Bitmap, with its pixels as
// ARGB ints.
package processing.core;

import android.graphics.Bitmap;

public class PImage {
  public int width, height;
  public int[] pixels;
  Bitmap bitmap;
  boolean opaque;

  PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    width = bitmap == null ? 0 : bitmap.getWidth();
    height = bitmap == null ? 0 : bitmap.getHeight();
    pixels = new int[width * height];
    updatePixels();
  }

  /** An opaque RGB image, black until set. */
  public PImage(int w, int h) {
    this(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    opaque = true;
    bitmap.eraseColor(0xFF000000);
    updatePixels();
  }

  void updatePixels() {
    if (bitmap != null) bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
  }

  public void set(int x, int y, int c) {
    if (x < 0 || y < 0 || x >= width || y >= height) return;
    if (opaque) c |= 0xFF000000;
    bitmap.setPixel(x, y, c);
    pixels[y * width + x] = c;
  }

  /** The part of the rectangle that lies in the image; an empty image when none does. */
  public PImage get(int x, int y, int w, int h) {
    int x0 = Math.max(x, 0), y0 = Math.max(y, 0);
    int x1 = Math.min(x + w, width), y1 = Math.min(y + h, height);
    if (x1 <= x0 || y1 <= y0) return new PImage((Bitmap) null);
    return new PImage(Bitmap.createBitmap(bitmap, x0, y0, x1 - x0, y1 - y0)
        .copy(Bitmap.Config.ARGB_8888, true));
  }
}
