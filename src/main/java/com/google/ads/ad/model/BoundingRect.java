/*
 * An immutable rectangle that stores the four ints given to Rect.of. It defines value equality
 * against any AdDetails.Rect, read through that object's getters, so two rectangles with the same
 * edges are equal regardless of which implementation holds them.
 */
package com.google.ads.ad.model;

/** Immutable {@link AdDetails.Rect} with value-based equality. */
final class BoundingRect extends AdDetails.Rect {
  /**
   * The parameter order matches Rect.of: left, top, height, width.
   */
  BoundingRect(int left, int top, int height, int width) {
    this.left = left;
    this.top = top;
    this.height = height;
    this.width = width;
  }

  @Override
  public final int getLeft() {
    return this.left;
  }

  @Override
  public final int getTop() {
    return this.top;
  }

  @Override
  public final int getHeight() {
    return this.height;
  }

  @Override
  public final int getWidth() {
    return this.width;
  }

  /**
   * For example, Rect.of(1, 2, 3, 4) equals another rectangle only if its left, top, height and
   * width are 1, 2, 3 and 4. Swapping height and width makes them unequal.
   */
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof AdDetails.Rect) {
      AdDetails.Rect rect = (AdDetails.Rect) obj;
      if (this.left == rect.getLeft()
          && this.top == rect.getTop()
          && this.height == rect.getHeight()
          && this.width == rect.getWidth()) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Mixes the four ints in the same order that equals checks them, multiplying by 1000003
    // between XORs, so equal rectangles always produce the same hash.
    return ((((((1000003 ^ this.left) * 1000003) ^ this.top) * 1000003) ^ this.height) * 1000003)
        ^ this.width;
  }

  @Override
  public final String toString() {
    return new StringBuilder(86).append("BoundingRect{left=").append(this.left).append(", top=").append(this.top)
        .append(", height=").append(this.height).append(", width=").append(this.width)
        .append("}").toString();
  }

  private final int left;
  private final int top;
  private final int height;
  private final int width;
}
