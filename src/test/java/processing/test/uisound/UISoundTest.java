package processing.test.uisound;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UISoundTest {
  MainActivity activity;
  UISound sketch;
  View view;

  @Before
  public void launch() {
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    sketch = (UISound) activity.sketch;
    view = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
    view = ((FrameLayout) view).getChildAt(0);
    frames(2);
  }

  void frames(int n) {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(17L * n));
  }

  void touch(int action, float x, float y) {
    view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
  }

  @Test
  public void startRunsSetupAndDrawsFrames() {
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    assertEquals(100, sketch.button.add.width);
    assertEquals(100, sketch.button.erase.height);
    assertEquals(100, sketch.button.remove.width);
    assertEquals(600, sketch.pg.width);
    assertEquals(600, sketch.pg.height);
    for (int p : sketch.pg.pixels) assertEquals(0, p);
    assertTrue(sketch.red(sketch.get(600, 300)) < 200);
    assertEquals(250, sketch.red(sketch.get(500, 300)), 0);
  }
}
