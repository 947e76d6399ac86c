/*
 * Begins the button's first flip-out when the handler runs this delayed post.
 */
package com.talvanor.views;

final class HintStartRunnable implements Runnable {
  private HintButton2 hintButton;

  HintStartRunnable ( HintButton2 button ) {
    this.hintButton = button;
  }

  public final void run ( ) {
    hintButton.startAnimation ( hintButton.flipOutQuest );
  }
}
