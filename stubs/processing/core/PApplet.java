// Stand-in for Processing's Android core: the sketch, run on Android's main looper and drawn into
// a PGraphics that its view shows.
package processing.core;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

public class PApplet {
  public static final float PI = (float) Math.PI;
  public static final int LANDSCAPE = 1, ROUND = 2, CENTER = 3, CORNER = 0, CLOSE = 2;
  public static final String P2D = "P2D";
  static final int REQUEST_PERMISSIONS = 1;

  public Activity activity;
  public PGraphics g;
  public int width = 100, height = 100;
  public float displayDensity = 1;
  public int mouseX, mouseY, pmouseX, pmouseY;
  public boolean mousePressed;
  float frameRate = 60;
  boolean smooth;
  String permission, permissionCallback;

  public void settings() {
  }

  public void setup() {
  }

  public void draw() {
  }

  public void mousePressed() {
  }

  public void mouseDragged() {
  }

  /** Runs settings() and setup(), then draw() every frame on the main looper; view shows g. */
  public void start(Activity activity, ImageView view) {
    this.activity = activity;
    settings();
    g = new PGraphics(width, height, smooth);
    view.setImageBitmap(g.bitmap);
    displayDensity = activity.getResources().getDisplayMetrics().density;
    setup();
    Handler handler = new Handler(Looper.getMainLooper());
    handler.post(new Runnable() {
      public void run() {
        handler.postDelayed(this, (long) (1000 / frameRate));
        g.resetMatrix();
        draw();
        view.invalidate();
      }
    });
  }

  public void size(int w, int h, String renderer) {
    width = w;
    height = h;
  }

  public void smooth() {
    smooth = true;
  }

  public void frameRate(float fps) {
    frameRate = fps;
  }

  public void orientation(int which) {
    activity.setRequestedOrientation(which == LANDSCAPE
        ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
  }

  /** Calls the sketch's method named callback with whether permission is granted. */
  public void requestPermission(String permission, String callback) {
    if (activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED) {
      answer(callback, true);
    } else {
      this.permission = permission;
      permissionCallback = callback;
      activity.requestPermissions(new String[] {permission}, REQUEST_PERMISSIONS);
    }
  }

  public void onRequestPermissionsResult(int code, String[] permissions, int[] results) {
    for (int i = 0; i < permissions.length; i++) {
      if (permissions[i].equals(permission)) {
        answer(permissionCallback, results[i] == PackageManager.PERMISSION_GRANTED);
      }
    }
  }

  void answer(String callback, boolean granted) {
    try {
      getClass().getMethod(callback, boolean.class).invoke(this, granted);
    } catch (ReflectiveOperationException e) {
      throw new RuntimeException(e);
    }
  }

  /** Keeps mouseX, mouseY, pmouseX, pmouseY and mousePressed, and calls the mouse methods. */
  public boolean surfaceTouchEvent(MotionEvent me) {
    // The mouse methods run at once, inside the touch dispatch, whereas Processing queues touch
    // events and handles them before the next draw(). A lift here calls no mouseReleased(), which
    // Processing would call.
    int action = me.getActionMasked();
    pmouseX = mouseX;
    pmouseY = mouseY;
    mouseX = (int) me.getX(0);
    mouseY = (int) me.getY(0);
    if (action == MotionEvent.ACTION_DOWN) {
      pmouseX = mouseX;
      pmouseY = mouseY;
      mousePressed = true;
      mousePressed();
    } else if (action == MotionEvent.ACTION_MOVE) {
      mouseDragged();
    } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
      mousePressed = false;
    }
    return true;
  }

  public PImage loadImage(String name) {
    try (InputStream in = activity.getAssets().open(name)) {
      return new PImage(BitmapFactory.decodeStream(in));
    } catch (IOException e) {
      System.err.println("loadImage: " + e);
      return null;
    }
  }

  public PGraphics createGraphics(int w, int h) {
    return new PGraphics(w, h, smooth);
  }

  public void background(float grey) {
    g.background(grey);
  }

  public void fill(float r, float gr, float b) {
    g.fill(r, gr, b);
  }

  public void fill(int c) {
    g.fill(c);
  }

  public void noFill() {
    g.noFill();
  }

  public void stroke(int c) {
    g.stroke(c);
  }

  public void strokeWeight(float w) {
    g.strokeWeight(w);
  }

  public void strokeJoin(int join) {
    g.strokeJoin(join);
  }

  public void textSize(float size) {
    g.textSize(size);
  }

  public void line(float x1, float y1, float x2, float y2) {
    g.line(x1, y1, x2, y2);
  }

  public void rect(float x, float y, float w, float h) {
    g.rect(x, y, w, h);
  }

  public void imageMode(int mode) {
    g.imageMode(mode);
  }

  public void image(PImage img, float x, float y) {
    g.image(img, x, y);
  }

  public void image(PImage img, float x, float y, float w, float h) {
    g.image(img, x, y, w, h);
  }

  public void beginShape() {
    g.beginShape();
  }

  public void vertex(float x, float y) {
    g.vertex(x, y);
  }

  public void endShape() {
    g.endShape();
  }

  public void endShape(int mode) {
    g.endShape(mode);
  }

  public void pushMatrix() {
    g.pushMatrix();
  }

  public void popMatrix() {
    g.popMatrix();
  }

  public void translate(float x, float y) {
    g.translate(x, y);
  }

  public void rotate(float angle) {
    g.rotate(angle);
  }

  public int get(int x, int y) {
    return g.get(x, y);
  }

  public final int color(float r, float gr, float b) {
    return 0xFF000000 | (int) constrain(r, 0, 255) << 16 | (int) constrain(gr, 0, 255) << 8
        | (int) constrain(b, 0, 255);
  }

  public final float alpha(int c) {
    return c >>> 24;
  }

  public final float red(int c) {
    return c >> 16 & 0xFF;
  }

  public final float green(int c) {
    return c >> 8 & 0xFF;
  }

  public final float blue(int c) {
    return c & 0xFF;
  }

  public static void println(Object what) {
    System.out.println(what);
  }

  public static float map(float v, float start1, float stop1, float start2, float stop2) {
    return start2 + (stop2 - start2) * (v - start1) / (stop1 - start1);
  }

  public static float lerp(float start, float stop, float amt) {
    return start + (stop - start) * amt;
  }

  public static float constrain(float v, float low, float high) {
    return v < low ? low : v > high ? high : v;
  }

  public final float random(float low, float high) {
    return low + (float) Math.random() * (high - low);
  }

  public static float min(float a, float b) {
    return Math.min(a, b);
  }

  public static float max(float a, float b) {
    return Math.max(a, b);
  }

  public static float abs(float n) {
    return Math.abs(n);
  }

  public static float cos(float angle) {
    return (float) Math.cos(angle);
  }
}
