// Stand-in for Processing's Android core: a 2D/3D vector.
package processing.core;

public class PVector {
  public float x, y, z;

  public PVector(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
  }

  public PVector(float x, float y) {
    this(x, y, 0);
  }

  public PVector set(float x, float y) {
    this.x = x;
    this.y = y;
    return this;
  }

  public PVector copy() {
    return new PVector(x, y, z);
  }

  public PVector get() {
    return copy();
  }

  public PVector add(PVector v) {
    x += v.x;
    y += v.y;
    z += v.z;
    return this;
  }

  public PVector mult(float n) {
    x *= n;
    y *= n;
    z *= n;
    return this;
  }

  public PVector div(float n) {
    // Multiplies by 1/n, unlike Processing, which divides each component by n, so results can
    // differ from Processing's in the last bit.
    return mult(1 / n);
  }

  public float dot(PVector v) {
    return x * v.x + y * v.y + z * v.z;
  }

  public float mag() {
    return (float) Math.sqrt(dot(this));
  }

  /** Makes the length 1; a zero vector stays zero. */
  public PVector normalize() {
    float m = mag();
    return m == 0 ? this : div(m);
  }

  public PVector limit(float max) {
    return mag() > max ? normalize().mult(max) : this;
  }

  public float heading() {
    return (float) Math.atan2(y, x);
  }

  public static PVector add(PVector a, PVector b) {
    return a.copy().add(b);
  }

  public static PVector sub(PVector a, PVector b) {
    return new PVector(a.x - b.x, a.y - b.y, a.z - b.z);
  }

  public static float dist(PVector a, PVector b) {
    return sub(a, b).mag();
  }
}
