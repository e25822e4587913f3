/*
 * A single-line TextView that scrolls overflowing text as a marquee without needing real focus.
 * The constructors chain to the three-argument one, which sets single-line mode and marquee
 * ellipsizing, and the focus overrides report focus as always held.
 */
package com.cytelix.game.plugin.channel.selfgame.notify;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MarqueeTextView extends TextView {  
	  
    public MarqueeTextView(Context context) {  
        this(context, null);  
    }  
  
    public MarqueeTextView(Context context, AttributeSet attrs) {  
        this(context, attrs, 0);  
    }  
  
    public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {  
        super(context, attrs, defStyle);  
        //单行显示  
        setSingleLine();  
        //滚动显示  
        setEllipsize(TextUtils.TruncateAt.MARQUEE);  
    }  
  
      
    @Override  
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {  
        // Always passes true upward, so losing focus never stops the marquee, which TextView runs
        // only for a focused or selected view.
        super.onFocusChanged(true, direction, previouslyFocusedRect);  
    }  
      
    @Override  
    public void onWindowFocusChanged(boolean hasWindowFocus) {  
        super.onWindowFocusChanged(true);  
    }  
      
    @Override  
    public boolean isFocused() {  
          
        // Reporting true makes every instance look focused, so several marquees on screen can
        // scroll at once.
        return true;  
    }  
}
