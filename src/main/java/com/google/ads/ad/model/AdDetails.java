/*
 * Declares an abstract ad-metadata value with a nested rectangle type and a fluent builder.
 * Callers get a builder from builder(), chain setters, and call build. Rect.of creates
 * BoundingRect values for the size and bounds properties.
 */
package com.google.ads.ad.model;

/** Contains metadata about an ad. */
@com.google.b.ValueType(implementation = AdDetailsImpl.class)
public abstract class AdDetails {
  /** Bounding rectangle for an ad. */
  @com.google.b.ValueType(implementation = BoundingRect.class)
  public abstract static class Rect {

    /**
     * The arguments come in the order left, top, height, width, with height before width. For
     * example, Rect.of(0, 0, 720, 1280) gives a height of 720 and a width of 1280.
     */
    public static Rect of(int left, int top, int height, int width) {
      return new BoundingRect(left, top, height, width);
    }

    public abstract int getLeft();
    public abstract int getTop();
    public abstract int getHeight();
    public abstract int getWidth();
  }

  /** A builder of {@link AdDetails} objects. */
  public interface Builder {
    Builder setAspectRatio(double aspectRatio);

    Builder setDuration(long duration);

    Builder setSize(Rect size);

    Builder setAdId(String adId);

    Builder setSkippable(boolean skippable);

    AdDetails build();

    Builder setBounds(Rect bounds);

    Builder setTitle(String title);

    Builder setDescription(String description);

    Builder setContentType(String contentType);
  }

  /**
   * Each call returns a new AdDetailsImpl.Builder, so separate builders share no state.
   */
  public static Builder builder() {
    return new AdDetailsImpl.Builder();
  }

  public abstract String getAdId();

  public abstract String getTitle();

  public abstract String getDescription();

  public abstract String getContentType();

  public abstract long getDuration();

  public abstract double getAspectRatio();

  public abstract boolean isSkippable();

  public abstract Rect getSize();

  public abstract Rect getBounds();
}
