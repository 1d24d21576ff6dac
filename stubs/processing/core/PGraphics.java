// Stand-in for Processing's Android core: a drawing surface, an Android Canvas on a Bitmap.
package processing.core;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.RectF;

public class PGraphics extends PImage {
  final Canvas canvas;
  final Paint fill = new Paint(), stroke = new Paint(), imagePaint = new Paint(Paint.FILTER_BITMAP_FLAG);
  boolean filled = true, stroked = true;
  int imageMode = PApplet.CORNER;
  Path shape;

  PGraphics(int w, int h, boolean smooth) {
    super(Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888));
    canvas = new Canvas(bitmap);
    fill.setAntiAlias(smooth);
    stroke.setAntiAlias(smooth);
    fill.setColor(Color.WHITE);
    stroke.setColor(Color.BLACK);
    stroke.setStyle(Paint.Style.STROKE);
    stroke.setStrokeCap(Paint.Cap.ROUND);
  }

  /** A single int is a grey when it has no alpha byte and is at most 255, else an ARGB colour. */
  static int colour(int c) {
    return (c & 0xFF000000) == 0 && c <= 255 ? Color.rgb(c, c, c) : c;
  }

  /**
   * Empty here, so the canvas takes drawing at any time, whereas Processing's PGraphics must be
   * drawn to between beginDraw() and endDraw().
   */
  public void beginDraw() {
  }

  public void endDraw() {
  }

  public void background(float grey) {
    background(grey, grey, grey, 255);
  }

  /** Replaces every pixel, alpha included. */
  public void background(float r, float g, float b, float a) {
    canvas.drawColor(Color.argb((int) a, (int) r, (int) g, (int) b), PorterDuff.Mode.SRC);
  }

  public void fill(float r, float g, float b) {
    fill(Color.rgb((int) r, (int) g, (int) b));
  }

  public void fill(int c) {
    fill.setColor(colour(c));
    filled = true;
  }

  public void noFill() {
    filled = false;
  }

  public void stroke(int c) {
    stroke.setColor(colour(c));
    stroked = true;
  }

  public void strokeWeight(float w) {
    stroke.setStrokeWidth(w);
  }

  public void strokeJoin(int join) {
    stroke.setStrokeJoin(join == PApplet.ROUND ? Paint.Join.ROUND : Paint.Join.MITER);
  }

  public void textSize(float size) {
    fill.setTextSize(size);
  }

  public void line(float x1, float y1, float x2, float y2) {
    if (stroked) canvas.drawLine(x1, y1, x2, y2, stroke);
  }

  public void rect(float x, float y, float w, float h) {
    if (filled) canvas.drawRect(x, y, x + w, y + h, fill);
    if (stroked) canvas.drawRect(x, y, x + w, y + h, stroke);
  }

  public void imageMode(int mode) {
    imageMode = mode;
  }

  public void image(PImage img, float x, float y) {
    image(img, x, y, img.width, img.height);
  }

  public void image(PImage img, float x, float y, float w, float h) {
    if (img.bitmap == null) return;
    if (imageMode == PApplet.CENTER) {
      x -= w / 2;
      y -= h / 2;
    }
    canvas.drawBitmap(img.bitmap, null, new RectF(x, y, x + w, y + h), imagePaint);
  }

  public void beginShape() {
    shape = null;
  }

  public void vertex(float x, float y) {
    if (shape == null) {
      shape = new Path();
      shape.moveTo(x, y);
    } else {
      shape.lineTo(x, y);
    }
  }

  public void endShape() {
    endShape(0);
  }

  public void endShape(int mode) {
    if (shape == null) return;
    if (mode == PApplet.CLOSE) shape.close();
    if (filled) canvas.drawPath(shape, fill);
    if (stroked) canvas.drawPath(shape, stroke);
    shape = null;
  }

  public void pushMatrix() {
    canvas.save();
  }

  public void popMatrix() {
    canvas.restore();
  }

  public void translate(float x, float y) {
    canvas.translate(x, y);
  }

  public void rotate(float angle) {
    canvas.rotate((float) Math.toDegrees(angle));
  }

  public void resetMatrix() {
    canvas.setMatrix(null);
  }

  /** The pixel as drawn so far; 0 outside the surface. */
  public int get(int x, int y) {
    return x < 0 || y < 0 || x >= width || y >= height ? 0 : bitmap.getPixel(x, y);
  }
}
