// Stand-in for Processing's Android core: an image kept in an Android Bitmap, with its pixels as
// ARGB ints.
package processing.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class PImage {
  public int width, height;
  public int[] pixels;
  Bitmap bitmap;
  boolean opaque;

  /** Pixels stay unloaded until loadPixels(). */
  PImage(Bitmap bitmap) {
    this.bitmap = bitmap;
    width = bitmap == null ? 0 : bitmap.getWidth();
    height = bitmap == null ? 0 : bitmap.getHeight();
  }

  /** An opaque RGB image, black until set. */
  public PImage(int w, int h) {
    this(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    opaque = true;
    bitmap.eraseColor(0xFF000000);
    loadPixels();
  }

  /** Copies the bitmap into pixels. */
  public void loadPixels() {
    if (pixels == null) pixels = new int[width * height];
    if (bitmap != null) bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
  }

  public void set(int x, int y, int c) {
    if (x < 0 || y < 0 || x >= width || y >= height) return;
    if (opaque) c |= 0xFF000000;
    bitmap.setPixel(x, y, c);
    pixels[y * width + x] = c;
  }

  /** A w by h copy, transparent where the rectangle leaves the image; a negative size throws. */
  public PImage get(int x, int y, int w, int h) {
    if (w == 0 || h == 0) return new PImage((Bitmap) null);
    Bitmap part = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
    if (bitmap != null) new Canvas(part).drawBitmap(bitmap, -x, -y, null);
    return new PImage(part);
  }
}
