/*
 * Draws the board as a grid of light bulbs inside a square centred in the view, and turns a press
 * on a cell into a fading yellow highlight over the cells the listener returns. setBoard stores
 * the board and listener, sets up the paints and then runs or requests layout. onLayout derives
 * the offset and cell size and builds one shade and one glow gradient per cell; onDraw and the
 * touch mapping read these values, so they rely on that layout. The highlight list is shared
 * between the touch handler, the animator and onDraw, which keeps showing disabled cells while
 * they are still in it.
 */
package com.syrato.colorfulbulbs.board;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;

import common.base.util.CanvasUtils;

import java.util.List;

public class BoardView extends View {

  private final Paint ringPaint = new Paint();
  private final Paint shadePaint = new Paint();
  private final Paint outlinePaint = new Paint();
  private final Paint gridPaint = new Paint();
  private final Paint glowPaint = new Paint();
  private final Paint disposePaint = new Paint();

  private Board board;

  /**
   * Points hold the row in x and the column in y; null while no highlight is shown.
   */
  private List<Point> disposingCells;

  /**
   * Side of one cell in pixels; the board fills a square whose side is the smaller of the view's
   * width and height.
   */
  private float cellSize;
  /**
   * Top-left corner of that square, which centres it along the longer dimension.
   */
  private PointF offset;

  private CellTouchListener listener;
  /**
   * One gradient per cell at index row*size+column, built with absolute view coordinates, so it
   * must be rebuilt whenever the layout changes.
   */
  private RadialGradient[] shadeGradients;
  private RadialGradient[] glowGradients;

  /**
   * Four segments of (x0, y0, x1, y1) forming the filament, refilled by computeBulbLines for each
   * bulb.
   */
  private final float[] linePoints = new float[16];
  private final float[] outlinePoints = new float[4];
  /**
   * Yellow base colour carrying the current animation alpha; DisposeAlphaProperty reads the alpha
   * back from it.
   */
  private int disposeOverlayColor;
  private static final int disposeBaseColor = Color.rgb(0xff, 0xdf, 0);

  public static interface CellTouchListener {

    /**
     * A null result means the press highlights nothing.
     */
    public List<Point> getAffectedCells(int row, int column);

  }

  public BoardView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * The radius is a quarter of the smaller per-cell size minus one pixel: a 400x400 view with 10
   * cells gives 40/4-1 = 9. The centre brightens each channel by 50, capped at 255, at alpha 200,
   * fading to the plain colour at alpha 100.
   */
  private void createShadeGradients() {
    float maxBulbWidth = (float) getWidth() / board.getSize();
    float maxBulbHeight = (float) getHeight() / board.getSize();

    float radius = Math.min(maxBulbWidth, maxBulbHeight) / 4 - 1;

    shadeGradients = new RadialGradient[board.getSize() * board.getSize()];
    for (int r = 0; r < board.getSize(); r++) {
      float y = centerY(r);
      for (int c = 0; c < board.getSize(); c++) {
        Cell cell = board.cellAt(r, c);
        float x = centerX(c);

        shadeGradients[r * board.getSize() + c] = new RadialGradient(x, y,
            radius,
            new int[]{
                Color.argb(200,
                    Math.min(255, Color.red(cell.color) + 50),
                    Math.min(255, Color.green(cell.color) + 50),
                    Math.min(255, Color.blue(cell.color) + 50)),
                Color.argb(100,
                    Color.red(cell.color),
                    Color.green(cell.color),
                    Color.blue(cell.color)),
            },
            new float[]{0, 1},
            Shader.TileMode.CLAMP);
      }
    }

  }

  /**
   * Solid cell colour out to a quarter of the cell side, then fading to half alpha at the full
   * side, so the glow reaches into neighbouring cells. With 40-pixel cells the stops are 0, 10/40
   * = 0.25 and 1.
   */
  private void createGlowGradients() {
    float maxBulbWidth = (float) getWidth() / board.getSize();
    float maxBulbHeight = (float) getHeight() / board.getSize();

    float factor = Math.min(maxBulbWidth, maxBulbHeight) / 4;
    float radius = Math.min(maxBulbWidth, maxBulbHeight);

    glowGradients = new RadialGradient[board.getSize() * board.getSize()];
    for (int r = 0; r < board.getSize(); r++) {
      float y = centerY(r);
      for (int c = 0; c < board.getSize(); c++) {
        Cell cell = board.cellAt(r, c);
        float x = centerX(c);

        glowGradients[r * board.getSize() + c] = new RadialGradient(x, y,
            radius,
            new int[]{
                cell.color,
                cell.color,
                Color.argb(128,
                    Color.red(cell.color),
                    Color.green(cell.color),
                    Color.blue(cell.color)),
            },
            new float[]{0, factor / radius, 1},
            Shader.TileMode.CLAMP);
      }
    }
  }

  /**
   * Rounded down, so a touch left of or above the board maps to a negative index.
   */
  private int columnAt(float x) {
    // With offset.x 0 and 40-pixel cells, x = 85 gives floor(2.125) = 2.
    return (int) Math.floor((x - offset.x) / cellSize);
  }

  private int rowAt(float y) {
    return (int) Math.floor((y - offset.y) / cellSize);
  }

  public float centerX(int column) {
    // Column 2 with 40-pixel cells and zero offset gives 80+20 = 100.
    return offset.x + column * cellSize + cellSize / 2;
  }

  public float centerY(int row) {
    return offset.y + row * cellSize + cellSize / 2;
  }

  /**
   * Two vertical lines run from y+0.9*factor up to y+0.3*factor at x-factor/5 and x+factor/5, then
   * two diagonals spread out to x-factor/2 and x+factor/2 at y-0.3*factor; outlinePoints joins the
   * two upper ends.
   */
  private void computeBulbLines(float x, float y, float factor) {

    float f = factor / 5;

    // base line
    linePoints[0] = linePoints[2] = x - f;
    linePoints[1] = y + 0.9f * factor;
    linePoints[3] = y + 0.3f * factor;

    // bulb line
    linePoints[4] = linePoints[2];
    linePoints[5] = linePoints[3];
    linePoints[6] = x - (factor / 2);
    linePoints[7] = y - 0.3f * factor;

    // bulb line
    linePoints[8] = linePoints[10] = x + f;
    linePoints[9] = linePoints[1];
    linePoints[11] = linePoints[3];

    // bulb line
    linePoints[12] = linePoints[10];
    linePoints[13] = linePoints[11];
    linePoints[14] = x + (factor / 2);
    linePoints[15] = linePoints[7];

    outlinePoints[0] = linePoints[6];
    outlinePoints[1] = linePoints[7];
    outlinePoints[2] = linePoints[14];
    outlinePoints[3] = linePoints[15];

  }

  private boolean isDisposing(int row, int column) {
    if (disposingCells == null) {
      return false;
    }

    // Linear scan, run for each disabled or unlit cell on every draw.
    for (Point disposingCell : disposingCells) {
      if (disposingCell.x == row && disposingCell.y == column) {
        return true;
      }
    }
    return false;
  }

  /**
   * Animates the overlay alpha from 0 to 255 over 200 ms through DisposeAlphaProperty; when it
   * ends, the list is cleared, so the highlight vanishes just after reaching full yellow. Below
   * API 14 the list is cleared at once, with no animation.
   */
  private void startDisposeAnimation() {
    setDisposeAlpha(0);
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
      // A later tap's cells are left to that tap's own animator.
      final List<Point> cells = disposingCells;
      ObjectAnimator objectAnimator = ObjectAnimator.ofInt(this, new DisposeAlphaProperty(), 0, 255);
      objectAnimator.setDuration(200);
      objectAnimator.addListener(new AnimatorListenerAdapter() {
        @Override
        public void onAnimationEnd(Animator animation) {
          if (disposingCells == cells) {
            disposingCells = null;
          }
          invalidate();
        }
      });
      objectAnimator.start();
    } else {
      disposingCells = null;
      invalidate();
    }
  }

  private void setDisposeAlpha(int alpha) {
    // With no cells listed there is nothing to tint, so the call is ignored; otherwise each new
    // alpha triggers a redraw.
    if (disposingCells == null) {
      return;
    }
    disposeOverlayColor = Color.argb(alpha, Color.red(disposeBaseColor), Color.green(disposeBaseColor), Color.blue(disposeBaseColor));
    invalidate();
  }

  @TargetApi(14)
  private static class DisposeAlphaProperty extends Property<BoardView, Integer> {

    private DisposeAlphaProperty() {
      super(Integer.class, "dispose_alpha");
    }

    @Override
    public Integer get(BoardView object) {
      return Color.alpha(object.disposeOverlayColor);
    }

    @Override
    public void set(BoardView object, Integer value) {
      object.setDisposeAlpha(value);
    }
  }

  /**
   * Until this runs, onDraw draws nothing and touches are declined. ADD blending (SCREEN before
   * API 11) makes the glow and overlay brighten whatever lies beneath them.
   */
  public void setBoard(Board board, CellTouchListener listener) {

    PorterDuff.Mode blendingMode;

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      blendingMode = PorterDuff.Mode.ADD;
    } else {
      blendingMode = PorterDuff.Mode.SCREEN;
    }

    this.board = board;
    this.listener = listener;

    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(2);

    shadePaint.setStyle(Paint.Style.FILL);

    glowPaint.setXfermode(new PorterDuffXfermode(blendingMode));

    outlinePaint.setStyle(Paint.Style.STROKE);
    outlinePaint.setStrokeWidth(2);
    outlinePaint.setColor(Color.rgb(32, 32, 32));

    gridPaint.setStyle(Paint.Style.FILL);
    gridPaint.setColor(Color.rgb(80, 80, 80));

    glowPaint.setStyle(Paint.Style.FILL);
    glowPaint.setXfermode(new PorterDuffXfermode(blendingMode));

    disposePaint.setStyle(Paint.Style.FILL);
    disposePaint.setXfermode(new PorterDuffXfermode(blendingMode));


    // The gradients depend on the view size and the cell centres. Without a size yet, onLayout
    // builds them after the requested layout; with one, the offset and cell size are taken for
    // this board now.
    if (getWidth() > 0 && getHeight() > 0) {
      onLayout(true, getLeft(), getTop(), getRight(), getBottom());
      invalidate();
    } else {
      requestLayout();
    }
  }

  @Override
  protected void onDraw(Canvas canvas) {

    if (board == null) {
      return;
    }

    float maxBulbWidth = (float) getWidth() / board.getSize();
    float maxBulbHeight = (float) getHeight() / board.getSize();

    // factor is the bulb ring radius and the unit for the socket and filament; radius, the full
    // per-cell size, is how far the glow and overlay reach.
    float factor = Math.min(maxBulbWidth, maxBulbHeight) / 4;
    float radius = Math.min(maxBulbWidth, maxBulbHeight);

    for (int r = 0; r < board.getSize(); r++) {
      float y = centerY(r);
      for (int c = 0; c < board.getSize(); c++) {
        Cell cell = board.cellAt(r, c);

        // Disabled bulbs are hidden unless they are still under a fading highlight.
        if (cell.state == Cell.CellState.DISABLED && !isDisposing(r, c)) {
          continue;
        }

        float x = centerX(c);

        // Ring colour is the cell colour with each channel scaled to 70%.
        ringPaint.setColor(Color.rgb((int) (0.7 * Color.red(cell.color)), (int) (0.7 * Color.green(cell.color)), (int) (0.7 * Color.blue(cell.color))));
        canvas.drawCircle(x, y, factor, ringPaint);

// bulb socket
        for (int i = 0; i < 3; i++) {
          // Three stacked segments, each 0.3*factor tall, from y+0.9*factor down to y+1.8*factor
          // and factor wide. The grey fill is inset by one pixel and skipped when the inset leaves
          // no height, that is when 0.3*factor is 2 or less.
          float top = 0.9f + (0.3f * i);
          float bottom = 1.2f + (0.3f * i);
          float width = factor / 2;

          CanvasUtils.drawRoundRect(canvas,
              x - width, y + (top * factor),
              x + width, y + (bottom * factor),
              5, 5,
              outlinePaint);

          float itop = y + (top * factor) + 1;
          float ibottom = y + (bottom * factor) - 1;

          if (itop < ibottom) {
            CanvasUtils.drawRoundRect(canvas,
                x - width + 1, itop,
                x + width - 1, ibottom,
                5, 5,
                gridPaint);
          }

        }

// bulb element
        computeBulbLines(x, y, factor);
        // The filament uses the grey socket paint; its top edge uses the dark outline paint.
        canvas.drawLines(linePoints, gridPaint);
        canvas.drawLines(outlinePoints, outlinePaint);

// bulb shade
        shadePaint.setShader(shadeGradients[r * board.getSize() + c]);
        // The shade fills the area one pixel inside the ring.
        canvas.drawCircle(x, y, factor - 1, shadePaint);
      }
    }

    // Glow runs as a second pass so additive blending lands on top of every bulb body already
    // drawn, including the neighbours its wide radius covers.
    for (int r = 0; r < board.getSize(); r++) {
      for (int c = 0; c < board.getSize(); c++) {
        Cell cell = board.cellAt(r, c);
        // Only lit bulbs glow, plus any cell under the highlight.
        if (cell.state != Cell.CellState.ON && !isDisposing(r, c)) {
          continue;
        }

// bulb glow
        glowPaint.setShader(glowGradients[r * board.getSize() + c]);
        canvas.drawCircle(centerX(c), centerY(r), radius, glowPaint);

      }
    }

    if (disposingCells != null) {
      disposePaint.setColor(disposeOverlayColor);
      for (Point point : disposingCells) {
        // Point y is the column and x the row, matching isDisposing.
        canvas.drawCircle(centerX(point.y), centerY(point.x), radius, disposePaint);
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);

    // setBoard calls this with changed set to true, so a newly set board always gets a fresh
    // offset and fresh gradients.
    if (board != null && (changed || offset == null)) {
      int width = right - left;
      int height = bottom - top;
      int min = Math.min(width, height);

      // A 480x800 view gives min 480, offset (0, 160) and cellSize 48 on a 10x10 board.
      offset = new PointF((width - min) / 2.0f, (height - min) / 2.0f);
      cellSize = (float) min / board.getSize();

      createShadeGradients();
      createGlowGradients();

    }
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {

    if (board == null || listener == null) {
      return false;
    }

    // Only the initial press acts; later events of the gesture are not consumed.
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN: {
        int row = rowAt(event.getY());
        int column = columnAt(event.getX());
        // A press in the margins outside the square, or exactly on its right or bottom edge,
        // yields an out-of-range index and is not consumed.
        if (row < 0 || row >= board.getSize() || column < 0 || column >= board.getSize()) {
          return false;
        }
        // Replaces any previous list at once, even while its animation is still running.
        disposingCells = listener.getAffectedCells(row, column);
        if (disposingCells != null) {
          startDisposeAnimation();
        }
        invalidate();
        return true;
      }

      default:
        return false;
    }
  }
}
