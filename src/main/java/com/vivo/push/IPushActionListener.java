package com.vivo.push;

/**
 * Answers a push request with its state: 0 when the push service accepted it, else the reason.
 */
public interface IPushActionListener {
    void onStateChanged(int state);
}
