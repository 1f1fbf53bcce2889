/*
 * Carries the single boolean that EventParser.parseControls reads from the required "controls"
 * key.
 */
package com.e.a.model;

/**
 * 播放器控制条信息
 */
public class ControlsInfo {
    private boolean controls;

    public ControlsInfo(boolean controls) {
        this.controls = controls;
    }
}
