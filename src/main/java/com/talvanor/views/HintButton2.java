/*
 * Shows a logo image button that, after a delay, keeps flipping between a mark image and a
 * question image. scheduleHint waits for the application's tips timeout, and then the delayed
 * runnable starts the first flip. onAnimationEnd chains four quarter-turn animations into an
 * endless loop and swaps the image while the button is edge-on. resetState stops the loop, puts
 * back the mark image and drops any pending start. The animations depend on the view's size, so
 * onLayout rebuilds them once that size is known.
 */
package com.talvanor.views;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageButton;

import com.talvanor.CustomActivity;
import com.talvanor.CustomApplication;
import com.talvanor.CustomListActivity;
import com.talvanor.CustomMapActivity;
import com.talvanor.R;
import com.talvanor.views.flip.Rotate3dAnimation;

public class HintButton2 extends ImageButton implements Animation.AnimationListener {
  
  /**
   * Kept package-private because the delayed runnable starts the cycle with this animation.
   */
  Rotate3dAnimation flipOutQuest;
  private Rotate3dAnimation flipInQuest;
  private Rotate3dAnimation flipOutMark;
  private Rotate3dAnimation flipInMark;
  /**
   * Runs the delayed start on the looper of the thread that built the view.
   */
  private Handler handler = new Handler ( );
  private Runnable startRunnable = new HintStartRunnable ( this );

  public HintButton2 ( Context context, AttributeSet attributeSet ) {
    super ( context, attributeSet );
    setupHint ( );
  }

  public HintButton2 ( Context context, AttributeSet attrs, int defStyle ) {
    super ( context, attrs, defStyle );
    setupHint ( );
  }

  private void setupHint ( ) {
    if ( isInEditMode ( ) == false ) {
      createAnimations ( );
      scheduleHint ( );
    }
  }

  private void createAnimations ( ) {
    // Before layout both sizes are zero, so animations built from the constructor pivot on the
    // top-left corner until onLayout replaces them.
    final float centerX = getWidth ( ) / 2.0f;
    final float centerY = getHeight ( ) / 2.0f;

    flipOutQuest = new Rotate3dAnimation ( 0, 90, centerX, centerY );
    flipInQuest = new Rotate3dAnimation ( 90, 0, centerX, centerY );
    flipOutMark = new Rotate3dAnimation ( 0, 90, centerX, centerY );
    flipInMark = new Rotate3dAnimation ( 90, 0, centerX, centerY );

    flipOutQuest.setAnimationListener ( this );
    flipInQuest.setAnimationListener ( this );
    flipOutMark.setAnimationListener ( this );
    flipInMark.setAnimationListener ( this );

    flipOutQuest.setInterpolator ( new AccelerateInterpolator ( ) );
    flipInQuest.setInterpolator ( new DecelerateInterpolator ( ) );
    flipOutMark.setInterpolator ( new AccelerateInterpolator ( ) );
    flipInMark.setInterpolator ( new DecelerateInterpolator ( ) );
  }

  private void resetState ( ) {
    clearAnimation ( );
    // Putting back the mark image undoes any swap made partway through a cycle.
    setImageResource ( R.drawable.talvanor_logomark_mobile );
    // Removing the pending start means a second scheduleHint restarts the countdown instead of
    // queuing another start.
    handler.removeCallbacks ( startRunnable );
  }

  public final void cancelHint ( ) {
    resetState ( );
  }

  /**
   * The wait is the tips timeout in seconds, e.g. 5 gives 5000 ms; any context that is not an
   * Activity fails the cast.
   */
  public final void scheduleHint ( ) {
    resetState ( );
    final int tipsTimeout;
    final Activity activity = ( Activity ) getContext ( );
    // Each of the three custom activity types reads the timeout from its application, and any
    // other Activity falls back to 5 seconds.
    if ( activity instanceof CustomActivity ) {
      tipsTimeout = ( ( CustomApplication ) ( ( CustomActivity ) activity ).getApplication ( ) ).getTipsTimeout ( );
    }
    else if ( activity instanceof CustomListActivity ) {
      tipsTimeout = ( ( CustomApplication ) ( ( CustomListActivity ) activity ).getApplication ( ) ).getTipsTimeout ( );
    }
    else if ( activity instanceof CustomMapActivity ) {
      tipsTimeout = ( ( CustomApplication ) ( ( CustomMapActivity ) activity ).getApplication ( ) ).getTipsTimeout ( );
    }
    else {
      tipsTimeout = 5;
    }
    // Delay is given in seconds.
    handler.postDelayed ( startRunnable, ( tipsTimeout * 1000 ) );
  }

  public void onAnimationStart ( Animation animation ) {
  }

  /**
   * Both image swaps happen at 90 degrees, when the button is edge-on, so the change is hidden.
   * Each step lasts 1000 ms, so one full mark-quest-mark cycle takes 4 s and starts again with no
   * pause.
   */
  public void onAnimationEnd ( Animation animation ) {
    if ( animation == flipOutQuest ) {
      setImageResource ( R.drawable.talvanor_logoquest_mobile );
      startAnimation ( flipInQuest );
    }
    else if ( animation == flipInQuest ) {
      startAnimation ( flipOutMark );
    }
    else if ( animation == flipOutMark ) {
      setImageResource ( R.drawable.talvanor_logomark_mobile );
      startAnimation ( flipInMark );
    }
    else if ( animation == flipInMark ) {
      startAnimation ( flipOutQuest );
    }
  }

  public void onAnimationRepeat ( Animation animation ) {
  }

  @Override
  protected void onLayout ( boolean changed, int left, int top, int right, int bottom ) {
    super.onLayout ( changed, left, top, right, bottom );
    // The rotation center is only known once the view has a size.
    if ( ( getWidth ( ) != 0 || getHeight ( ) != 0 ) && changed ) {
      createAnimations ( );
    }
  }
}
