/*
 * A final AdSystem value that returns its four stored fields and defines equality and hashing over
 * them. equals accepts any AdSystem and compares it through its getters. Each field is
 * dereferenced directly, so all four must be non-null for equals and hashCode to complete.
 */
package com.google.ads.ad.model;

/** Represents a struct for ad system info. */
final class AdSystemInfo extends AdSystem {

  @Override
  public final String getAdSystemName() {
    return this.adSystemName;
  }

  @Override
  public final String getAdTagUrl() {
    return this.adTagUrl;
  }

  @Override
  public final String getAdPodId() {
    return this.adPodId;
  }

  @Override
  public final AdSystem.Size getAdSystemSize() {
    return this.adSystemSize;
  }

  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }

    if (obj instanceof AdSystem) {
      AdSystem other = (AdSystem) obj;
      if (this.adSystemName.equals(other.getAdSystemName())
          && this.adTagUrl.equals(other.getAdTagUrl())
          && this.adPodId.equals(other.getAdPodId())
          && this.adSystemSize.equals(other.getAdSystemSize())) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final int hashCode() {
    // Folds the four field hashes in declaration order, multiplying by 1000003 between XOR steps.
    // Overflow wraps around under int arithmetic, and reordering the terms would change every hash
    // value.
    return (((
            (((this.adSystemName.hashCode() ^ 1000003) * 1000003) ^ this.adTagUrl
                .hashCode()) * 1000003) ^ this.adPodId
            .hashCode()) * 1000003) ^ this.adSystemSize.hashCode();
  }

  private String adSystemName;
  private String adTagUrl;
  private String adPodId;
  private AdSystem.Size adSystemSize;
}
