/*
 * Robolectric tests that drive the UISound sketch through MainActivity. launch() builds the
 * activity and runs a first frame. Taps, strokes, holds and pinches are then dispatched to the
 * sketch's view, while frames() advances the main looper that runs draw(). The microphone is
 * ShadowAudioRecord, fed a fixed four-sample pattern by feedMicrophone() and cleared after each
 * test, so the RECORD_AUDIO grant decides whether sound ever reaches sketch.data. Each test then
 * reads the sketch's fields, the paint buffer's pixels or the screen's pixels to check drawing,
 * the characters' movement and the buttons.
 */
package processing.test.uisound;

import static android.view.MotionEvent.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import processing.core.PGraphics;
import processing.core.PVector;

@RunWith(RobolectricTestRunner.class)
public class UISoundTest {
  static final String MIC = Manifest.permission.RECORD_AUDIO;
  MainActivity activity;
  UISound sketch;
  /**
   * The view added by PFragment; touches dispatched to it reach the sketch's surfaceTouchEvent
   * synchronously.
   */
  View view;

  /** Launches MainActivity and runs its first frame; a granted permission is granted beforehand. */
  void launch(boolean granted) {
    // The grant has to come before the build, because launching already asks for MIC (see the
    // prompt test), and a grant present then is answered at once without a prompt.
    if (granted) shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
    activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    sketch = (UISound) activity.sketch;
    // The content FrameLayout's first child is MainActivity's frame, and that frame's first child
    // is the sketch's view.
    FrameLayout content = activity.findViewById(android.R.id.content);
    view = ((FrameLayout) content.getChildAt(0)).getChildAt(0);
    // One frame lets the first draw() run before any test reads pixels or fields.
    frames(1);
  }

  void frames(int n) {
    // Each frame counts as 16 ms of main-looper time, so frames(3) idles 48 ms; the sketch's frame
    // runnable reposts itself every (long) (1000 / 60f) = 16 ms at 60 fps, giving about one draw()
    // per frame.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16L * n));
  }

  void touch(int action, float x, float y) {
    // Down time, event time and meta state are all 0; the sketch's mouse methods have already run
    // when dispatch returns.
    view.dispatchTouchEvent(obtain(0, 0, action, x, y, 0));
  }

  /** A finger put down at (x, y), moved by (dx, dy) in steps, and lifted. */
  void stroke(float x, float y, float dx, float dy, int steps) {
    touch(ACTION_DOWN, x, y);
    // Example: stroke(300, 720, 20, 0, 5) moves through x = 320, 340, ..., 400 and lifts at (400,
    // 720).
    for (int i = 1; i <= steps; i++) touch(ACTION_MOVE, x + dx * i, y + dy * i);
    touch(ACTION_UP, x + dx * steps, y + dy * steps);
  }

  /** Holds the finger at (x, y) for n frames, lifts it and runs one more frame. */
  void hold(float x, float y, int n) {
    touch(ACTION_DOWN, x, y);
    // mousePressed stays true over these n frames, so anything the sketch does per frame while
    // pressed happens n times.
    frames(n);
    touch(ACTION_UP, x, y);
    frames(1);
  }

  /** The paint buffer's pixels, loaded. */
  int[] painting() {
    // Strokes draw into the bitmap, not into the array, so the pixels are reloaded on every call.
    sketch.pg.loadPixels();
    return sketch.pg.pixels;
  }

  String printed(Runnable r) {
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    PrintStream old = System.out;
    // System.out is swapped only for the call and restored in finally, so output still reaches the
    // console after r throws.
    System.setOut(new PrintStream(out, true));
    try {
      r.run();
    } finally {
      System.setOut(old);
    }
    return out.toString();
  }

  /** Feeds the microphone -32768, 0, 32767, 25000, repeated. */
  static void feedMicrophone() {
    short[] pattern = {-32768, 0, 32767, 25000};
    // Every AudioRecord made after this reads from this source, even if the test has already
    // started. Each read restarts the pattern at -32768, whatever off is, and reports all n shorts
    // read, so the recording never reaches an end.
    ShadowAudioRecord.setSourceProvider(rec -> new ShadowAudioRecord.AudioRecordSource() {
      public int readInShortArray(short[] d, int off, int n, boolean blocking) {
        for (int i = 0; i < n; i++) d[off + i] = pattern[i % 4];
        return n;
      }
    });
  }

  void awaitSound() throws InterruptedException {
    // Waits up to 300 × 10 ms = 3 s for the recording thread to deliver a buffer.
    for (int i = 0; i < 300 && sketch.data == null; i++) Thread.sleep(10);
    assertNotNull("no sound reached the sketch", sketch.data);
  }

  @After
  public void clearMicrophone() {
    // The source provider is static, so without this it would keep feeding later tests.
    ShadowAudioRecord.clearSource();
  }

  @Test
  public void startRunsSetupAndDrawsFrames() {
    launch(false);
    assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    assertEquals(100, sketch.button.add.width);
    assertEquals(100, sketch.button.erase.height);
    assertEquals(100, sketch.button.remove.width);
    assertEquals(600, sketch.pg.width);
    assertEquals(600, sketch.pg.height);
    // The 600 by 600 paint buffer starts fully transparent.
    for (int p : painting()) assertEquals(0, p);
    // On screen, the pixel at x = 600 must have red below 200, where the divider is drawn, while
    // the paint area's (500, 300) has red exactly 250.
    assertTrue(sketch.red(sketch.get(600, 300)) < 200);
    assertEquals(250, sketch.red(sketch.get(500, 300)), 0);
  }

  @Test
  public void grantedAtThePromptStartsTheMicrophone() throws Exception {
    feedMicrophone();
    launch(false);
    // With MIC not granted, the sketch's request reached the system prompt, which Robolectric
    // records as the last requested permission.
    assertEquals(MIC, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    // Recording starts only while checkSelfPermission reports the grant, so it is recorded before
    // the answer is delivered.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MIC);
    String out = printed(() -> activity.onRequestPermissionsResult(1, new String[] {MIC},
        new int[] {PackageManager.PERMISSION_GRANTED}));
    // out doubles as the failure message, so a failed check shows what the callback printed.
    assertTrue(out, out.contains("granted"));
    awaitSound();
  }

  @Test
  public void deniedAtThePromptGoesOnWithoutSound() throws Exception {
    feedMicrophone();
    launch(false);
    String out = printed(() -> activity.onRequestPermissionsResult(1, new String[] {MIC},
        new int[] {PackageManager.PERMISSION_DENIED}));
    assertTrue(out, out.contains("denied"));
    // The 200 ms sleep gives a recording thread, if one had started, time to deliver; then two
    // frames run, and data must still be null.
    Thread.sleep(200);
    frames(2);
    assertNull(sketch.data);
  }

  @Test
  public void soundMovesThePathRightOfTheDivider() throws Exception {
    feedMicrophone();
    launch(true);
    awaitSound();
    frames(1);
    // Point i sits at x = 600 + 20 · i, and its y follows the sample pattern: -32768 gives 800, 0
    // gives 400, and both 32767 and 25000 give 0. For example, point 5 holds the sample 0 and sits
    // at (700, 400).
    ArrayList<PVector> points = sketch.path.points;
    float[] ys = {800, 400, 0, 0};
    for (int i = 0; i < 8; i++) {
      assertEquals(600 + 20 * i, points.get(i).x, 0);
      assertEquals(ys[i % 4], points.get(i).y, 0.1);
    }
    // The line from (620, 400) to (640, 0) passes through (630, 200).
    assertTrue(sketch.red(sketch.get(630, 200)) < 200);
  }

  @Test
  public void paintingDrawsInTheCurrentColourOnlyInThePaintArea() {
    launch(false);
    // The stroke along y = 720 and the one from (100, 800) to (200, 775) both lie below the
    // 600-high paint area, so the buffer must stay empty.
    stroke(300, 720, 20, 0, 5);
    stroke(100, 800, 20, -5, 5);
    for (int p : painting()) assertEquals(0, p);
    // The stroke from (100, 100) to (160, 100) must paint column 130 of row 100 (index 100 · 600 +
    // 130 = 60130) opaque black, and leave row 200 clear.
    stroke(100, 100, 20, 0, 3);
    assertEquals(0xFF000000, painting()[100 * 600 + 130]);
    assertEquals(0, painting()[200 * 600 + 130]);
    // The expected weight starts at 1 and moves 0.178 of the way toward each of the values 0, 20,
    // 20, 20, one per touch before the lift: 1 → 0.822 → 4.236 → 7.042 → 9.348.
    float w = 1;
    for (float speed : new float[] {0, 20, 20, 20}) w += (speed - w) * 0.178f;
    assertEquals(w, sketch.currentStrokeWeight, 1e-4);
  }

  @Test
  public void pickedColourShowsInTheSwatchAndTheNextStroke() {
    launch(false);
    // The rainbow's first column at mid height, the black block, the grey strip's top row.
    int[][] picks = {{10, 675, 0xFFFF4040}, {160, 700, 0xFF000000}, {200, 600, 0xFFFFFFFF}};
    for (int[] pick : picks) {
      // The hold runs one frame pressed and one after the lift; a further frame follows before the
      // swatch at (15, 765) is read.
      hold(pick[0], pick[1], 1);
      frames(1);
      assertEquals(pick[2], sketch.cp.getColor());
      assertEquals(pick[2], sketch.get(15, 765));
    }
    // The press at (160, 620) must pick white, because the next stroke paints 0xFFFFFFFF.
    hold(160, 620, 1);
    stroke(100, 100, 20, 0, 3);
    assertEquals(0xFFFFFFFF, painting()[100 * 600 + 130]);
  }

  @Test
  public void animateReleasesThePaintingCutToItsBox() {
    launch(false);
    // With nothing painted, the press at (700, 750) adds a character with a 0-wide image; it is
    // cleared so that only the next one is counted.
    hold(700, 750, 1);
    assertEquals(0, sketch.items.get(0).img.width);
    sketch.items.clear();
    // The loop finds the bounding box of the non-zero pixels of a vertical stroke from (100, 100)
    // to (100, 200). Index i gives column i % 600 and row i / 600, so index 60130 is column 130,
    // row 100.
    stroke(100, 100, 0, 20, 5);
    int left = 600, right = 0, top = 600, bottom = 0;
    int[] painted = painting();
    for (int i = 0; i < painted.length; i++) {
      if (painted[i] == 0) continue;
      left = Math.min(left, i % 600);
      right = Math.max(right, i % 600);
      top = Math.min(top, i / 600);
      bottom = Math.max(bottom, i / 600);
    }
    // A three-frame hold must still add exactly one character, not one per frame.
    hold(700, 750, 3);
    assertEquals(1, sketch.items.size());
    UISound.CharacterImage c = sketch.items.get(0);
    assertEquals(right - left + 1, c.img.width);
    assertEquals(bottom - top + 1, c.img.height);
    assertEquals(sketch.currentPathID, c.pathID);
    // Made on the press's first frame, it has moved four times (at most maxspeed 10 each) from
    // the divider at the finger's height.
    assertEquals(600, c.location.x, 40);
    assertEquals(750, c.location.y, 40);
    // Once the finger is up, three more frames must neither add nor drop a character.
    frames(3);
    assertEquals(1, sketch.items.size());
  }

  @Test
  public void charactersFollowThePathKeepApartAndWrap() {
    launch(false);
    // A buffer of 1000 zero samples is handed straight to onAudioEvent, so no microphone is needed
    // and the path lies at y = 400, as the sample 0 does in the sound test.
    sketch.onAudioEvent(new short[1000]);
    hold(700, 750, 1);
    UISound.CharacterImage c = sketch.items.get(0);
    boolean wrapped = false;
    // For 150 frames x must stay within 595..1205, and a drop in x between frames counts as the
    // wrap back to the left.
    for (int i = 0; i < 150; i++) {
      float x = c.location.x;
      frames(1);
      wrapped |= c.location.x < x;
      assertTrue(c.location.x >= 595 && c.location.x <= 1205);
    }
    assertTrue(wrapped);
    assertEquals(400, c.location.y, 20);
    // A second character 4 pixels below c must get a separation force with positive y, pushing it
    // away from c.
    UISound.CharacterImage near =
        sketch.new CharacterImage(sketch.pg, PVector.add(c.location, new PVector(0, 4)), 10, .5f, 0);
    ArrayList<UISound.CharacterImage> both = new ArrayList<>();
    both.add(c);
    both.add(near);
    assertTrue(near.separate(both).y > 0);
  }

  @Test
  public void eraseClearsThePaintBuffer() {
    launch(false);
    stroke(100, 100, 20, 20, 5);
    // The press at (500, 750) must empty the buffer and keep it at 600 high.
    hold(500, 750, 1);
    assertEquals(600, sketch.pg.height);
    for (int p : painting()) assertEquals(0, p);
  }

  @Test
  public void removeTakesTheNewestCharacterEachTap() {
    launch(false);
    for (int i = 0; i < 3; i++) hold(700, 750, 1);
    ArrayList<UISound.CharacterImage> before = new ArrayList<>(sketch.items);
    assertEquals(3, before.size());
    // A four-frame hold must remove only the newest of the three characters, leaving the first two
    // in order; two more taps then empty the list.
    hold(850, 750, 4);
    assertEquals(before.subList(0, 2), sketch.items);
    hold(850, 750, 1);
    hold(850, 750, 1);
    assertTrue(sketch.items.isEmpty());
  }

  MotionEvent fingers(int action, float span) {
    PointerProperties[] props = {new PointerProperties(), new PointerProperties()};
    PointerCoords[] coords = {new PointerCoords(), new PointerCoords()};
    for (int i = 0; i < 2; i++) {
      props[i].id = i;
      // The two fingers sit span apart, centred on x = 300; span 200 puts them at x = 200 and x =
      // 400.
      coords[i].x = 300 + (i == 0 ? -span : span) / 2;
      coords[i].y = 300;
    }
    // Pointer count 2 and x and y precision 1; meta state, buttons, device, edges, source and
    // flags are all 0.
    return obtain(0, 0, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
  }

  void pinch(float from, float to) {
    view.dispatchTouchEvent(fingers(ACTION_DOWN, from));
    // The pointer index 1, shifted into the index bits, marks the second finger as the one going
    // down.
    view.dispatchTouchEvent(fingers(ACTION_POINTER_DOWN | 1 << ACTION_POINTER_INDEX_SHIFT, from));
    // Ten moves change the span evenly; pinch(200, 500) passes spans 230, 260, ..., 500.
    for (int i = 1; i <= 10; i++) view.dispatchTouchEvent(fingers(ACTION_MOVE, from + (to - from) * i / 10));
    view.dispatchTouchEvent(fingers(ACTION_POINTER_UP | 1 << ACTION_POINTER_INDEX_SHIFT, to));
    view.dispatchTouchEvent(fingers(ACTION_UP, to));
  }

  @Test
  public void pinchScalesCharactersWithinHalfToTwice() {
    launch(false);
    // A 10 by 10 opaque red block becomes a character at (900, 300) so that its drawn size can be
    // measured on screen.
    PGraphics block = sketch.createGraphics(10, 10);
    block.background(255, 0, 0, 255);
    block.endDraw();
    UISound.CharacterImage c = sketch.new CharacterImage(block, new PVector(900, 300), 10, .5f, 0);
    pinch(200, 500);
    // Widening the span by 300 pixels must stop Size at 2, and narrowing it by 300 must stop it at
    // 0.5.
    assertEquals(2, sketch.Size, 0);
    c.display();
    // At Size 2 the block must cover x = 908, 8 pixels right of its location; at 0.5 it must not
    // cover x = 904.
    assertEquals(0xFFFF0000, sketch.get(908, 300));
    pinch(500, 200);
    assertEquals(0.5f, sketch.Size, 0);
    // Clearing to 250 first keeps red left over from the larger drawing from passing the check.
    sketch.background(250);
    c.display();
    assertNotEquals(0xFFFF0000, sketch.get(904, 300));
  }

  @Test
  public void tapRightOfTheDividerRaisesThePathId() {
    launch(false);
    // After the two taps at x = 900, currentPathID must be 1, and a character added afterwards
    // must carry that id.
    hold(900, 300, 1);
    hold(900, 740, 1);
    assertEquals(1, sketch.currentPathID);
    hold(700, 750, 1);
    assertEquals(1, sketch.items.get(0).pathID);
  }
}
