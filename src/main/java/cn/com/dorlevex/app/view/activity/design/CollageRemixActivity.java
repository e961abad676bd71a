/*
 * Builds a collage over a source image. Each shake or drag, throttled to one every 200 ms, cuts a
 * random rectangular or circular piece of the image into a PathClipImageView and adds it to the
 * design view's canvas with a grow-and-rotate animation. Pieces are kept in mCollages in creation
 * order, and once 36 exist the oldest shrinks away and is removed before the next is added. The
 * source bitmap is decoded from the shared DesignDocument path in initView, released in onStop and
 * decoded again in onResume. Picking a style in the popup clears all pieces and switches between
 * the two shapes.
 */
package cn.com.dorlevex.app.view.activity.design;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;

import cn.com.dorlevex.app.R;
import cn.com.dorlevex.app.databinding.ActivityCollageRemixBinding;
import cn.com.dorlevex.app.model.DesignDocument;
import cn.com.dorlevex.app.view.customview.PathClipImageView;
import cn.com.dorlevex.app.view.customview.RemixStylePopupWindow;
import cn.com.dorlevex.app.view.customview.WorkDesignView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

public class CollageRemixActivity extends RemixBaseActivity {

  private static final String LOG_TAG = "Collage Remix";
  /**
   * Also the fraction for the first clip of a drag, the base of the shake and drag formulas, and
   * the multiplier for the lower bound of random piece sizes.
   */
  private static final float MIN_CLIP_FRACTION = 0.10f;  // 最小涂抹取块宽（长）度
  private static final float MAX_CLIP_FRACTION = 0.50f;  // 最大涂抹取块宽（长）度
  /**
   * Cap on live pieces; reaching it makes doRandomClip retire the oldest piece before adding a new
   * one.
   */
  private static final int MAX_CLIP_COUNT = 6 * 6;
  /**
   * Also the length of the shrink animation for a retired piece.
   */
  private static final int ANIMATION_INTEVAL = 200;      // 涂抹变化显示的时间间隔

  /**
   * These values match the positions of the two items in the style popup, so the selected position
   * is stored straight into mStyle.
   */
  private static final int COLLAGE_RECT = 0;
  private static final int COLLAGE_CIRCLE = 1;

  private Bitmap mSourceBitmap;
  private ArrayList<PathClipImageView> mCollages = new ArrayList<>();
  private ActivityCollageRemixBinding mBinding;
  private int mStyle;
  /**
   * Time of the last clip, null until the first one; both input handlers read it to throttle
   * clipping.
   */
  private Date mLastClipDate;

  @Override protected void initView() {
    super.initView();

    mBinding = DataBindingUtil.setContentView(this, R.layout.activity_collage_remix);
    mBinding.designView.setListener(mWorkDesignViewListener);

    mBinding.buttonStyle.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onStyleButtonClicked();
      }
    });

    mBinding.buttonZoom.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        onZoomButtonClicked(v);
      }
    });

    mStyle = COLLAGE_RECT;
    updateStyleButtomImage();

    // decodeFile returns null when the file can't be decoded, and doRandomClip then does nothing.
    mSourceBitmap = BitmapFactory.decodeFile(DesignDocument.sharedDocument().getDesigneSourceImagePath());
  }

  @Override protected void onStop() {
    super.onStop();

    // Every piece lets go of its drawable before the bitmap is recycled, so no view keeps drawing
    // a recycled bitmap.
    for (PathClipImageView imageView : mCollages) {
      Drawable drawable = imageView.getDrawable();
      drawable.setCallback(null);
      imageView.setImageDrawable(null);
    }

    if (mSourceBitmap != null) {
      mSourceBitmap.recycle();
    }
    mSourceBitmap = null;
  }

  @Override protected void onResume() {
    super.onResume();

    // Reloads only when onStop has released the bitmap, and puts the new bitmap into every
    // existing piece so the collage is shown again.
    if (mSourceBitmap == null) {
      mSourceBitmap = BitmapFactory.decodeFile(DesignDocument.sharedDocument().getDesigneSourceImagePath());

      for (PathClipImageView imageView : mCollages) {
        imageView.setImageBitmap(mSourceBitmap);
      }
    }
  }

  @Override protected WorkDesignView getWorkDesignView() {
    return mBinding.designView;
  }

  @Override protected void onShaking(float sx, float sy) {
    super.onShaking(sx, sy);

    final double threshold = 0.4;

    // Shake strength is the length of the (sx, sy) vector, and below 0.4 nothing happens. Above it
    // the value is capped at 1.4 and shifted down by 0.4, so the fraction 0.1 + 0.4 × factor spans
    // 0.1 to 0.5. For example, sx 0.6 and sy 0.8 give length 1.0, factor 0.6 and fraction 0.34.
    double factor = Math.sqrt(sx * sx + sy * sy);
    if (factor > threshold) {
      if (factor > 1.4) factor = 1.4;
      factor = factor - threshold;

      final float fraction = (float)(MIN_CLIP_FRACTION + 4 * MIN_CLIP_FRACTION * factor);

      // The first clip happens at once; later ones only when more than 200 ms have passed since
      // the last.
      if (mLastClipDate == null) {
        doRandomClip(fraction);
        mLastClipDate = new Date();
      } else {
        Date currentDate = new Date();
        if (currentDate.getTime() - mLastClipDate.getTime() > ANIMATION_INTEVAL) {
          doRandomClip(fraction);
          mLastClipDate = new Date();
        }
      }
    }
  }

  @Override protected void onTouchMove(float dx, float dy) {
    super.onTouchMove(dx, dy);

    // The first drag clips at the minimum fraction without looking at the distance.
    if (mLastClipDate == null) {
      doRandomClip(MIN_CLIP_FRACTION);
      mLastClipDate = new Date();
    } else {
      Date currentDate = new Date();
      if (currentDate.getTime() - mLastClipDate.getTime() > ANIMATION_INTEVAL) {

        // Drag distance is truncated to an int and capped at 20, so the fraction 0.1 + 0.02 ×
        // factor runs from 0.1 to 0.5. A move of dx 6 and dy 8 gives 10, then 0.3.
        int factor = (int)Math.sqrt(dx * dx + dy * dy);
        if (factor > 20) factor = 20;

        final float fraction = (float)(MIN_CLIP_FRACTION + 0.4f * factor * 0.05f);
        doRandomClip(fraction);
        mLastClipDate = new Date();
      }
    }
  }

  private void onStyleButtonClicked() {
    final RemixStylePopupWindow stylePopupWindow = new RemixStylePopupWindow(this);
    stylePopupWindow.setTitle(R.string.collage_style_title);

    ArrayList<RemixStylePopupWindow.RemixStyleItem> styles = new ArrayList<>();
    styles.add(new RemixStylePopupWindow.RemixStyleItem(R.string.collage_style_rect, R.drawable.ic_collage_rect));
    styles.add(new RemixStylePopupWindow.RemixStyleItem(R.string.collage_style_circle, R.drawable.ic_collage_circle));

    stylePopupWindow.setStyleItems(styles);
    stylePopupWindow.setSelectIndex(mStyle);
    stylePopupWindow.setListener(new RemixStylePopupWindow.RemixStyleChangedListener() {
      @Override public void onSelectStyleInPosition(int position) {
        stylePopupWindow.dismiss();

        // Any selection, even of the current style, removes every piece from the canvas and
        // empties the list.
        for (PathClipImageView imageView : mCollages) {
          mBinding.designView.getCanvas().removeView(imageView);
        }
        mCollages.clear();

        mStyle = position;
        updateStyleButtomImage();
      }
    });

    stylePopupWindow.showAtLocation(findViewById(R.id.linear_layout_root), Gravity.BOTTOM, 0, 0);
    stylePopupWindow.update();
  }

  private void updateStyleButtomImage() {
    switch (mStyle) {
      case COLLAGE_RECT:
        mBinding.buttonStyle.setImageResource(R.drawable.ic_collage_rect_big);
        break;
      case COLLAGE_CIRCLE:
        mBinding.buttonStyle.setImageResource(R.drawable.ic_collage_circle_big);
        break;
    }
  }

  /**
   * Half-width cw is half the shorter bitmap side scaled by randomFloatInRange(0.1 × fraction,
   * fraction), and circles reuse it as the half-height. With an 800-pixel shorter side and
   * fraction 0.5, the limits are 800 × 0.05 × 0.5 = 20 and 800 × 0.5 × 0.5 = 200.
   */
  private RectF generateRandomClipArea(float fraction) {

    final int width = mSourceBitmap.getWidth();
    final int height = mSourceBitmap.getHeight();

    Random random = new Random();

    float cw, ch;

    final float base = Math.min(width, height);
    cw = base * randomFloatInRange(fraction * MIN_CLIP_FRACTION, fraction) * 0.5f;
    if (mStyle == COLLAGE_CIRCLE) {
      ch = cw;
    } else {
      ch = base * randomFloatInRange(fraction * MIN_CLIP_FRACTION, fraction) * 0.5f;
    }

    // nextInt needs a positive bound, so each side of the bitmap must exceed the piece's full
    // size. The centre is then picked from cw + 1 up to about side − cw, which keeps the piece
    // inside the bitmap.
    float cx = random.nextInt(width - (int)(cw * 2)) + 1 + cw;
    float cy = random.nextInt(height - (int)(ch * 2)) + 1 + ch;

    return new RectF(cx - cw, cy - ch, cx + cw, cy + ch);
  }

  /**
   * Does nothing while the bitmap is absent, either after onStop or after a failed decode. At the
   * cap, the oldest piece shrinks to zero around its centre over 200 ms. When that ends it is
   * dropped from the list and, in a posted runnable, taken off the canvas before the new piece is
   * added in its place.
   */
  private void doRandomClip(final float fraction) {
    if (mSourceBitmap == null) {
      return;
    }

    if (mCollages.size() >= MAX_CLIP_COUNT) {
      final PathClipImageView imageView = mCollages.get(0);

      AnimationSet animationSet = new AnimationSet(true);
      animationSet.setAnimationListener(new Animation.AnimationListener() {
        @Override public void onAnimationStart(Animation animation) {

        }

        @Override public void onAnimationEnd(Animation animation) {
          mCollages.remove(imageView);
          mBinding.designView.getCanvas().post(new Runnable() {
            @Override public void run() {
              mBinding.designView.getCanvas().removeView(imageView);

              // 剪切下一个到源图指定位置
              addNewCollage(fraction);
            }
          });
        }

        @Override public void onAnimationRepeat(Animation animation) {

        }
      });

      final RectF frame = imageView.getFrame();
      // The pivot is the piece's centre divided by the bitmap size, given as a fraction of the
      // parent, which puts it at the piece's centre when the canvas matches the bitmap's size.
      ScaleAnimation scaleAnimation = new ScaleAnimation(imageView.getScaleX(), 0,
          imageView.getScaleY(), 0, ScaleAnimation.RELATIVE_TO_PARENT, frame.centerX() / mSourceBitmap.getWidth(),
          ScaleAnimation.RELATIVE_TO_PARENT, frame.centerY() / mSourceBitmap.getHeight());
      scaleAnimation.setDuration(ANIMATION_INTEVAL);
      animationSet.addAnimation(scaleAnimation);

      imageView.startAnimation(animationSet);
    } else {
      // 剪切下一个到源图指定位置
      addNewCollage(fraction);
    }
  }

  /**
   * The piece is added to the canvas and the list first, then shifted by up to 10 px each way. The
   * shift is clamped so the moved frame stays inside the bitmap: a frame with left 4 and a random
   * tx of −9 gets tx = −4.
   */
  private void addNewCollage(final float fraction) {
    RectF clipFrame = generateRandomClipArea(fraction);

    PathClipImageView pathClipImageView = new PathClipImageView(this, clipFrame, mStyle == COLLAGE_CIRCLE);
    pathClipImageView.setImageBitmap(mSourceBitmap);
    mBinding.designView.getCanvas().addView(pathClipImageView);
    mCollages.add(pathClipImageView);

    float tx, ty;

    tx = randomIntInRange(-10, 10);
    ty = randomIntInRange(-10, 10);

    if (clipFrame.left + tx < 0) {
      tx = -clipFrame.left;
    }

    if (clipFrame.right + tx > mSourceBitmap.getWidth()) {
      tx = mSourceBitmap.getWidth() - clipFrame.right;
    }

    if (clipFrame.top + ty < 0) {
      ty = -clipFrame.top;
    }

    if (clipFrame.bottom + ty > mSourceBitmap.getHeight()) {
      ty = mSourceBitmap.getHeight() - clipFrame.bottom;
    }

    pathClipImageView.setTranslationX(tx);
    pathClipImageView.setTranslationY(ty);

    // The piece ends at a random tilt of −2 to 2 degrees, which is set as its rotation. The
    // animation swings from 60–90 degrees down to that tilt while scaling from 0 to a random
    // 0.8–1.2, both for 300 ms around the piece's centre.
    float fromAlpha = randomFloatInRange(60, 90);
    float alpha = randomFloatInRange(-2, 2);
    pathClipImageView.setPivotX(clipFrame.centerX());
    pathClipImageView.setPivotY(clipFrame.centerY());
    pathClipImageView.setRotation(alpha);

    AnimationSet rotateAnimationSet = new AnimationSet(true);
    RotateAnimation animation = new RotateAnimation(fromAlpha, alpha, RotateAnimation.RELATIVE_TO_PARENT,
        clipFrame.centerX() / mSourceBitmap.getWidth(), RotateAnimation.RELATIVE_TO_PARENT,
        clipFrame.centerY() / mSourceBitmap.getHeight());
    animation.setDuration(300);
    rotateAnimationSet.addAnimation(animation);

    float s = randomFloatInRange(0.8f, 1.2f);
    pathClipImageView.setScaleX(s);
    pathClipImageView.setScaleY(s);

    ScaleAnimation scaleAnimation = new ScaleAnimation(0, s, 0, s,
        ScaleAnimation.RELATIVE_TO_PARENT, clipFrame.centerX() / mSourceBitmap.getWidth(),
        ScaleAnimation.RELATIVE_TO_PARENT, clipFrame.centerY() / mSourceBitmap.getHeight());
    scaleAnimation.setDuration(300);
    rotateAnimationSet.addAnimation(scaleAnimation);

    pathClipImageView.startAnimation(rotateAnimationSet);
  }

  private class CollageItem {
    public Rect frame;
    public float rotation;
    public float scale;

    public CollageItem(Rect clipAreaFrame) {
      // Copies the rectangle, so later changes to the argument leave this item's frame unchanged.
      this.frame = new Rect(clipAreaFrame);
    }
  }
}
