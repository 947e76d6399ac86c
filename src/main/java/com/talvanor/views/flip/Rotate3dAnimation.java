/*
 * Turns a view about its vertical axis through a fixed centre, changing the angle linearly with
 * the interpolated time over one second. Fill-after keeps the final angle showing after the
 * animation ends.
 */
package com.talvanor.views.flip;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

/**
 * An animation that rotates the view on the Y axis between two specified angles.
 */
public final class Rotate3dAnimation extends Animation {
  private Camera      camera;
  private final float centerX;
  private final float centerY;
  private final float fromDegrees;
  private final float toDegrees;

  public Rotate3dAnimation ( float fromDegrees, float toDegrees, float centerX, float centerY ) {
    this.fromDegrees = fromDegrees;
    this.toDegrees = toDegrees;
    this.centerX = centerX;
    this.centerY = centerY;
    setDuration ( 1000L );
    setFillAfter ( true );
  }

  @Override
  protected final void applyTransformation ( float interpolation, Transformation transformation ) {
    // Interpolation is the interpolator's output, so going from 0 to 90 at 0.5 gives 45 degrees.
    final float degree = fromDegrees + ( ( toDegrees - fromDegrees ) * interpolation );
    final Matrix matrix = transformation.getMatrix ( );
    // Saving and restoring stops each frame's rotation from adding to the previous one.
    camera.save ( );
    camera.rotateY ( degree );
    camera.getMatrix ( matrix );
    camera.restore ( );
    // Shifting the centre to the origin before the rotation and back afterwards makes the turn
    // pivot on the centre.
    matrix.preTranslate ( -centerX, -centerY );
    matrix.postTranslate ( centerX, centerY );
  }

  @Override
  public final void initialize ( int width, int height, int parentWidth, int parentHeight ) {
    super.initialize ( width, height, parentWidth, parentHeight );
    camera = new Camera ( );
  }
}
