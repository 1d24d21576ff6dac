// Stand-in for Ketai's gestures: a pinch, read by Android's ScaleGestureDetector, reaches the
// sketch's onPinch(x, y, d).
package ketai.ui;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import processing.core.PApplet;

public class KetaiGesture {
  private final ScaleGestureDetector detector;

  public KetaiGesture(PApplet parent) {
    // Only pinches reach the sketch here; Ketai's class also reports taps, flicks, long presses
    // and rotation.
    detector = new ScaleGestureDetector(parent.activity,
        new ScaleGestureDetector.SimpleOnScaleGestureListener() {
          @Override
          public boolean onScale(ScaleGestureDetector d) {
            try {
              parent.getClass().getMethod("onPinch", float.class, float.class, float.class)
                  .invoke(parent, d.getFocusX(), d.getFocusY(),
                      d.getCurrentSpan() - d.getPreviousSpan());
            } catch (ReflectiveOperationException e) {
              throw new RuntimeException(e);
            }
            return true;
          }
        });
  }

  public boolean surfaceTouchEvent(MotionEvent event) {
    detector.onTouchEvent(event);
    return true;
  }
}
