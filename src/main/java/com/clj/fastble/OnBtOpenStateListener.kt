/*
 * One-method callback interface; the notification carries no arguments, so implementers must read
 * any state they need themselves.
 */
package com.clj.fastble

interface OnBtOpenStateListener {
  fun onBtOpenStateChange()
}
