/*
 * Callback contract for running MediaDrm provisioning and key requests for a scheme UUID, each
 * returning bytes.
 */
package com.e.drm.callback;

import android.annotation.TargetApi;
import android.media.MediaDrm;

import java.util.UUID;

@TargetApi(18)
public interface MediaExtras {

  byte[] executeProvisionRequest(UUID uuid, MediaDrm.ProvisionRequest request);


  byte[] executeKeyRequest(UUID uuid, MediaDrm.KeyRequest request);
}
