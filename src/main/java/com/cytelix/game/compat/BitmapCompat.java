/*
 * Captures the activity window as a bitmap, shows it in a borderless dialog that shrinks it toward
 * the top-right corner, then saves it to the device image gallery and reports the outcome through
 * a Boolean callback. A second path, createBitmap, draws lines of text centered on a white
 * portrait-sized bitmap through textCenter. ScreenShotDialog dismisses itself on a timer, and the
 * dismiss listener set by the caller does the saving. As a result, the gallery write happens only
 * after the animation and delay finish.
 */
package com.cytelix.game.compat;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cytelix.game.Constants;
import com.cytelix.game.function.Consumer;

public class BitmapCompat{

    /**
     * onAction gets false when the capture fails or saving throws, and true once the image is
     * inserted; in the success path it is called later from the dismiss listener, not before this
     * method returns.
     */
    public static void createScreenShot(final Activity activity,final String title, final String description, final Consumer<Boolean> onAction){
        try{
            final Bitmap bitmap=BitmapCompat.createScreenShot(activity);
            if(bitmap==null){
                onAction.accept(false);
            }else{
                ScreenShotDialog dlg=new ScreenShotDialog(activity);
                dlg.setOnDismissListener(new DialogInterface.OnDismissListener(){
                    @Override
                    public void onDismiss(DialogInterface dialog){
                        try{
                            BitmapCompat.saveToAlbum(title,description,bitmap);
                            onAction.accept(true);
                            ToastCompat.longShow("账号密码已经以图片形式保存到你的相册中");
                        }catch(Throwable e){
                            e.printStackTrace();
                            onAction.accept(false);
                        }
                    }
                });
                dlg.show(bitmap);
            }
        }catch(Throwable e){
            e.printStackTrace();
            onAction.accept(false);
        }
    }
    /**
     * The drawing cache is cropped from its origin to the display's pixel width and height; if the
     * cache is null or smaller than those bounds, Bitmap.createBitmap throws and null is returned.
     */
    public static Bitmap createScreenShot(Activity activity){
        try{
            View v=activity.getWindow().getDecorView();
            v.setDrawingCacheEnabled(true);
            v.buildDrawingCache();
            Rect frame=new Rect();
            v.getWindowVisibleDisplayFrame(frame);
            WindowManager wm=activity.getWindowManager();
            DisplayMetrics outMetrics=new DisplayMetrics();
            //得到屏幕的宽高
            wm.getDefaultDisplay().getMetrics(outMetrics);
            int w=outMetrics.widthPixels;
            int h=outMetrics.heightPixels;
            Bitmap mBitmap=Bitmap.createBitmap(v.getDrawingCache(),0,0,w,h);
            v.destroyDrawingCache();
            v.setDrawingCacheEnabled(false);
            return mBitmap;
        }catch(Throwable e){
            e.printStackTrace();
            return null;
        }
    }
    /**
     * Each argument becomes one line of 18dp blue text, and the lines are centered as a block on
     * the bitmap's midpoint.
     */
    public static Bitmap createBitmap(String... texts){
        int width=ResourcesCompat.getWindowWidth();
        int height=ResourcesCompat.getWindowHeight();
        // Always draw in portrait orientation
        if(width>height){
            int tmp=height;
            height=width;
            width=tmp;
        }
        // RGB_565 stores no alpha, so the white fill below gives the whole image an opaque
        // background.
        final Bitmap bitmap=Bitmap.createBitmap(width,height,Bitmap.Config.RGB_565);
        final Canvas bitmapCanvas=new Canvas(bitmap);
        bitmapCanvas.drawColor(Color.WHITE);
        final Paint paint=new Paint();
        paint.setColor(0xff0080ff);
        paint.setTextSize(ResourcesCompat.dp(18));
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        BitmapCompat.textCenter(texts,paint,bitmapCanvas,new Point(width/2,height/2),Paint.Align.CENTER);
        bitmapCanvas.save();
        bitmapCanvas.restore();
        return bitmap;
    }
    public static void saveToAlbum(String title,String description,Bitmap b){
        // Exceptions from insertImage propagate to the caller; in the dismiss listener they are
        // caught and reported as false.
        MediaStore.Images.Media.insertImage(Constants.getApplication().getContentResolver(),b,title,description);
    }

    /**
     * Full-screen translucent dialog holding one ImageView; back presses and outside touches
     * cannot cancel it, so it closes only through the timed dismiss scheduled in show.
     */
    static class ScreenShotDialog extends AlertDialog{
        private ImageView imageView;

        protected ScreenShotDialog(Context context){
            super(context,android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
            this.setCancelable(false);
            this.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onStart(){
            super.onStart();
            // The window gets a transparent background and no dim, so only the captured image
            // shows over the activity.
            if(getWindow()!=null){
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN|WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                getWindow().setDimAmount(0);
                getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,WindowManager.LayoutParams.MATCH_PARENT);
                getWindow().setBackgroundDrawable(new ColorDrawable(0));
            }
        }

        public void show(Bitmap bitmap){
            super.show();
            // The view and animation are set up only on the first show; later calls just redisplay
            // the dialog.
            if(imageView==null){
                setContentView(imageView=new ImageView(getContext()));
                imageView.setImageBitmap(bitmap);
                // The pivot sits 16dp in from the top-right corner, so scaling from 1.0 to 0.35
                // over 300ms pulls the image toward that corner.
                imageView.setPivotX(ResourcesCompat.getWindowWidth()-ResourcesCompat.dp(16));
                imageView.setPivotY(ResourcesCompat.dp(16));
                final ValueAnimator bitmapAnimator=ValueAnimator.ofFloat(1.0f,0.35f);
                bitmapAnimator.setDuration(300);
                bitmapAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener(){
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation){
                        imageView.setScaleX((Float)animation.getAnimatedValue());
                        imageView.setScaleY((Float)animation.getAnimatedValue());
                    }
                });
                bitmapAnimator.addListener(new Animator.AnimatorListener(){
                    @Override
                    public void onAnimationStart(Animator animator){}

                    @Override
                    public void onAnimationEnd(Animator animator){
                        // After the animation, the shrunken image stays visible for 700ms;
                        // dismissal then triggers the save about one second after show.
                        UiThreadCompat.runDelay(new Runnable(){
                            @Override
                            public void run(){
                                dismiss();
                            }
                        },700);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator){}

                    @Override
                    public void onAnimationRepeat(Animator animator){}
                });
                bitmapAnimator.start();
            }
        }
    }

    /**
     * Baselines are spaced by lineHeight = bottom - top, and offset shifts the block so that its
     * text height is centered on centerPoint.y. For example, three lines with top -20, bottom 5,
     * ascent -18 and descent 4 give lineHeight 25 and offset (2*25+22)/2-5 = 31, so the baselines
     * fall at y-19, y+6 and y+31.
     */
    private static void textCenter(String[] texts, Paint paint, Canvas canvas, Point centerPoint,Paint.Align align){
        paint.setTextAlign(align);
        Paint.FontMetrics fontMetrics=paint.getFontMetrics();
        float top=fontMetrics.top;
        float bottom=fontMetrics.bottom;
        final int totalLineCount=texts.length;
        float lineHeight=-top+bottom;
        // Offset that vertically centers the whole block of lines
        float offset=((totalLineCount-1)*lineHeight+(-fontMetrics.ascent+fontMetrics.descent))/2.0f-bottom;
        for(int i=0;i<totalLineCount;++i){
            // Appending "" turns a null entry into the text "null" instead of throwing.
            canvas.drawText(texts[i]+"",centerPoint.x,centerPoint.y+(-(totalLineCount-i-1)*lineHeight+offset),paint);
        }
    }
}
