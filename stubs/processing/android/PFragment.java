// Stand-in for Processing's Android core: puts a sketch's view into an activity and starts it.
package processing.android;

import android.app.Activity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import processing.core.PApplet;

public class PFragment {
  private final PApplet sketch;

  public PFragment(PApplet sketch) {
    this.sketch = sketch;
  }

  /** The view shows the sketch's screen and hands every touch to surfaceTouchEvent. */
  public void setView(FrameLayout frame, Activity activity) {
    // An ImageView shows the sketch here, in place of Processing's own surface view.
    ImageView view = new ImageView(activity);
    view.setScaleType(ImageView.ScaleType.MATRIX);
    view.setOnTouchListener((v, event) -> sketch.surfaceTouchEvent(event));
    frame.addView(view);
    sketch.start(activity, view);
  }
}
