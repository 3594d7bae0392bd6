/*
 * A RelativeLayout that can show a bitmap as its background and, on each size change, lays itself
 * out at the larger of the old and new dimensions instead of shrinking. Measuring and child
 * placement are left to RelativeLayout.
 */
package alnenia.app.notebook;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class ConstantSizeView extends RelativeLayout{

    public ConstantSizeView(Context context) {
        this(context,null);
    }

    public ConstantSizeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Keeps a reference to the bitmap passed to setBackgroundBitmap.
     */
    Bitmap bg;

    public void setBackgroundBitmap(Bitmap bitmap) {
        this.bg = bitmap;
        this.setBackgroundDrawable(new BitmapDrawable(bitmap));
    }

    // Keeps the larger of the old and new size so the view never shrinks
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Going from 1080x1920 to 1080x1200 still lays out at 0,0,1080,1920; on the first change
        // oldw and oldh are 0, so the new size is used.
        this.layout(0,0,Math.max(w,oldw),Math.max(h,oldh));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
