/*
 * Passes a rounded rectangle's bounds, corner radii and paint straight to Canvas.drawRoundRect's
 * float overload.
 */
package common.base.util;

import android.graphics.Canvas;
import android.graphics.Paint;

public class CanvasUtils {

  public static void drawRoundRect(Canvas canvas, float left, float top, float right, float bottom, float rx, float ry, Paint paint) {
    canvas.drawRoundRect(left, top, right, bottom, rx, ry, paint);
  }
}
