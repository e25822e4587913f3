/*
 * Shows one image in portrait and lets the user either confirm sending it or close the screen.
 * When the SEND extra is true, Picasso loads the URL extra as a local file; otherwise it loads it
 * as a URI string and the send button is hidden. Tapping the image toggles the send title bar. The
 * inner transformation reads the ImageView's current width, so its result depends on the view
 * having been laid out.
 */
package com.cytelix.game.plugin.channel.selfgame.app;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Transformation;
import com.cytelix.game.util.BGUIHelper;

import java.io.File;

public class PictureActivity extends BaseActivity {
    /**
     * Intent extra keys: URL is the image location, and the boolean SEND, which defaults to false,
     * chooses between the file and the URI branch.
     */
    public static final String URL="url";
    public static final String SEND="send";
    ImageView imageView;
    View mPictureSendTitle;
    View mBtnStartSendPicture;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        that.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(BGUIHelper.layoutID("aaee_picture"));
        imageView=findViewById(BGUIHelper.ID("imageView"));
        mPictureSendTitle =findViewById(BGUIHelper.ID("pictureSendTitle"));
        mBtnStartSendPicture =findViewById(BGUIHelper.ID("btnStartSendPicture"));
        findViewById(BGUIHelper.ID("imageView")).setOnClickListener(v-> mPictureSendTitle.setVisibility(mPictureSendTitle.getVisibility()==View.VISIBLE?View.GONE:View.VISIBLE));
        findViewById(BGUIHelper.ID("btnStartSendPicture")).setOnClickListener(v-> {
            // Only the send button sets RESULT_OK; the close button finishes without setting a
            // result, so the caller sees RESULT_CANCELED.
            setResult(Activity.RESULT_OK);
            finish();
        });
        findViewById(BGUIHelper.ID("btnCloseSendPicture")).setOnClickListener(v-> finish());
        if(getIntent().getBooleanExtra(SEND,false)){
            // RGB_565 stores two bytes per pixel with no alpha, which halves memory compared with
            // ARGB_8888.
            Picasso.with(that).load(new File(getIntent().getStringExtra(URL))).config(Bitmap.Config.RGB_565).noFade().transform(new FitCenterTransformation()).into(imageView);
        }else {
            Picasso.with(that).load(getIntent().getStringExtra(URL)).config(Bitmap.Config.RGB_565).noFade().transform(new FitCenterTransformation()).into(imageView);
            mBtnStartSendPicture.setVisibility(View.GONE);
        }
    }
    class FitCenterTransformation implements Transformation {
        @Override public Bitmap transform(Bitmap source) {
            int targetWidth=imageView.getWidth();
            // Images narrower than the view are returned unscaled, so this only shrinks. If the
            // view is not laid out yet, its width is 0 and the else branch below returns the
            // source.
            if (source.getWidth() == 0||source.getWidth()<targetWidth) {
                return source;
            }
            double aspectRatio = (double) source.getHeight() / source.getWidth();
            // Example: a 2000x1000 source in a 1000-wide view gives a ratio of 0.5, so the image
            // is scaled to 1000x500 and the original bitmap is recycled.
            int targetHeight = (int) (targetWidth * aspectRatio);
            if (targetHeight != 0 && targetWidth != 0) {
                Bitmap result = Bitmap.createScaledBitmap(source, targetWidth, targetHeight, false);
                if (result != source) {
                    source.recycle();
                }
                return result;
            }else{
                return source;
            }
        }
        /**
         * Picasso folds this key into its cache key, and the key does not include the view width.
         */
        @Override public String key() { return "fitCenter-Transformation"; }
    }
}
