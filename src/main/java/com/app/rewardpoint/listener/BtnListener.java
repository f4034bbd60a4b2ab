/*
 * Receives the two buttons of a DialogUtils alert: onClick for the positive one, onClose for the
 * negative.
 */
package com.app.rewardpoint.listener;

public interface BtnListener {
    void onClick();

    void onClose();
}
