/*
 * Shows a slideshow of images, given as strings Picasso can load, stretched to the window size. On
 * attach, the view loads the image at the current position and starts an endlessly repeating
 * ValueAnimator. Each repeat loads the next image until the list runs out, and then the animator
 * is cancelled. Detaching cancels the animator. setImages and setDuration must be called before
 * the view is attached, because start() only returns this.
 */
package com.cytelix.game.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.cytelix.game.compat.ResourcesCompat;
import com.squareup.picasso.Picasso;

import java.util.List;

public class SplashView extends ImageView {
  private List<String> images;
  private long duration;
  /**
   * Index of the next image to show. It is never reset, so a view attached again resumes where it
   * stopped, and once every image has been shown a new attach loads nothing.
   */
  private int position = 0;
  ValueAnimator valueAnimator;

  public SplashView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // FIT_XY stretches the bitmap to fill the view and ignores the aspect ratio.
    setScaleType(ScaleType.FIT_XY);
  }

  public SplashView(Context context) {
    this(context, null);
  }

  public SplashView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SplashView setImages(List<String> images) {
    this.images = images;
    return this;
  }

  public SplashView setDuration(long duration) {
    this.duration = duration;
    return this;
  }

  public SplashView start() {
    return this;
  }

  @Override
  protected void onAttachedToWindow() {
    super.onAttachedToWindow();
    try {
      if (images != null && images.size() > 0) {
        String item = null;

        try {
          // Stops without creating an animator once all images have been used, for example on a
          // later attach.
          if (position >= images.size()) {
            return;
          }

          item = images.get(position++);
        } catch (Throwable e) {
          e.printStackTrace();
          return;
        }

        try {
          // Resizes to the full window size and decodes with RGB_565, which uses two bytes per
          // pixel and has no alpha.
          Picasso.with(getContext()).load(item).resize(ResourcesCompat.getWindowWidth(), ResourcesCompat.getWindowHeight()).config(Bitmap.Config.RGB_565).into(this);
        } catch (Throwable e) {
          e.printStackTrace();
        }

        valueAnimator = ValueAnimator.ofInt(0, 1);

        // The total duration is split evenly across the images: with 3000 ms and 3 images, each
        // repeat lasts 1000 ms.
        int len = (images != null && images.size() != 0) ? images.size() : 1;

        // Each repeat of the animator shows the next image
        valueAnimator.setDuration(duration / len);
        valueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        valueAnimator.addListener(new Animator.AnimatorListener() {
          @Override
          public void onAnimationStart(Animator animator) {
          }

          @Override
          public void onAnimationEnd(Animator animator) {
          }

          @Override
          public void onAnimationCancel(Animator animator) {
          }

          @Override
          public void onAnimationRepeat(Animator animator) {
            String item;

            try {
              // With 3 images, the attach shows index 0 and the first two repeats show 1 and 2.
              // The third repeat cancels, so the last image stays on screen.
              if (position >= images.size()) {
                valueAnimator.cancel();
                return;
              }

              item = images.get(position++);
            } catch (Throwable e) {
              e.printStackTrace();
              return;
            }

            try {
              Picasso.with(getContext()).load(item).resize(ResourcesCompat.getWindowWidth(), ResourcesCompat.getWindowHeight()).config(Bitmap.Config.RGB_565).into(SplashView.this);
            } catch (Throwable e) {
              e.printStackTrace();
            }
          }
        });

        valueAnimator.start();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    try {
      if (valueAnimator != null) {
        valueAnimator.cancel();
      }
    } catch (Throwable e) {
      e.printStackTrace();
    }
  }
}
