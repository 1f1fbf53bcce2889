/*
 * Implements AdDetails as an immutable value. The nested Builder collects nine values through
 * chained setters, and build passes them all to the private constructor, which stores them in
 * final fields that the getters return unchanged. Each build call makes a new instance from the
 * builder's current values, so one builder can yield several objects. Reassigning a builder field
 * later does not change objects already built.
 */
package com.google.ads.ad.model;

/** {@link AdDetails} holding the values its builder was given. */
final class AdDetailsImpl extends AdDetails {
  private final String adId;
  private final String title;
  private final String description;
  private final String contentType;
  private final long duration;
  private final double aspectRatio;
  private final boolean skippable;
  private final Rect size;
  private final Rect bounds;

  /**
   * Private, so instances come only from Builder.build; the arguments are stored as given, with no
   * null or range checks.
   */
  private AdDetailsImpl(String adId, String title, String description, String contentType,
      long duration, double aspectRatio, boolean skippable, Rect size, Rect bounds) {
    this.adId = adId;
    this.title = title;
    this.description = description;
    this.contentType = contentType;
    this.duration = duration;
    this.aspectRatio = aspectRatio;
    this.skippable = skippable;
    this.size = size;
    this.bounds = bounds;
  }

  @Override
  public String getAdId() {
    return adId;
  }

  @Override
  public String getTitle() {
    return title;
  }

  @Override
  public String getDescription() {
    return description;
  }

  @Override
  public String getContentType() {
    return contentType;
  }

  @Override
  public long getDuration() {
    return duration;
  }

  @Override
  public double getAspectRatio() {
    return aspectRatio;
  }

  @Override
  public boolean isSkippable() {
    return skippable;
  }

  @Override
  public Rect getSize() {
    return size;
  }

  @Override
  public Rect getBounds() {
    return bounds;
  }

  /** Unset values stay null, 0 or false. */
  static final class Builder implements AdDetails.Builder {
    /**
     * Mutable staging copies of the fields, read only when build runs.
     */
    private String adId;
    private String title;
    private String description;
    private String contentType;
    private long duration;
    private double aspectRatio;
    private boolean skippable;
    private Rect size;
    private Rect bounds;

    @Override
    public AdDetails.Builder setAspectRatio(double aspectRatio) {
      this.aspectRatio = aspectRatio;
      // Returning this lets calls chain, for example builder.setAdId(id).setDuration(30).build().
      return this;
    }

    @Override
    public AdDetails.Builder setDuration(long duration) {
      this.duration = duration;
      return this;
    }

    @Override
    public AdDetails.Builder setSize(Rect size) {
      this.size = size;
      return this;
    }

    @Override
    public AdDetails.Builder setAdId(String adId) {
      this.adId = adId;
      return this;
    }

    @Override
    public AdDetails.Builder setSkippable(boolean skippable) {
      this.skippable = skippable;
      return this;
    }

    @Override
    public AdDetails build() {
      // The argument order must match the constructor's parameters; title, description and
      // contentType are all Strings, so swapping two of them would still compile.
      return new AdDetailsImpl(adId, title, description, contentType, duration, aspectRatio,
          skippable, size, bounds);
    }

    @Override
    public AdDetails.Builder setBounds(Rect bounds) {
      this.bounds = bounds;
      return this;
    }

    @Override
    public AdDetails.Builder setTitle(String title) {
      this.title = title;
      return this;
    }

    @Override
    public AdDetails.Builder setDescription(String description) {
      this.description = description;
      return this;
    }

    @Override
    public AdDetails.Builder setContentType(String contentType) {
      this.contentType = contentType;
      return this;
    }
  }
}
