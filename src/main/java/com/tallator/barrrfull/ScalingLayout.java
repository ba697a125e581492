/*
 * Lays out an absolute layout's children by scaling their positions and measured sizes by the
 * view's pixel height divided by a virtual height. The two attribute constructors compute that
 * virtual height from the virtualHeight XML attribute (default 100) times the display density.
 * onMeasure measures the children and takes the parent's offered size. onLayout then applies the
 * factor to every child.
 */
package com.tallator.barrrfull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * An AbsoluteLayout that scales the positions of its children by the ratio of
 * its actual height to the "virtualHeight" attribute.
 */
public class ScalingLayout extends AbsoluteLayout {

    private double _virtualHeight;
	private static final String TAG = "ScalingLayout";
	
	String attributeNamespace = "http://schemas.android.com/apk/res/" + BarrrApplication.packageName;

    public ScalingLayout(Context context) {
        super(context);
        
    }

    public ScalingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        
         // MeasureSpec.getSize keeps only the size bits of the raw attribute value. With
         // virtualHeight 480 at density 2.0, this gives 960 pixels.
         _virtualHeight = View.MeasureSpec.getSize(attrs.getAttributeIntValue(attributeNamespace, "virtualHeight", 100)) * getResources().getDisplayMetrics().density;
    }

    public ScalingLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        _virtualHeight = View.MeasureSpec.getSize(attrs.getAttributeIntValue(attributeNamespace, "virtualHeight", 100)) * getResources().getDisplayMetrics().density;
        
        
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	
    	Log.d(TAG,"onMeasure");
    	
    	Log.d(TAG,"_virtualHeight: " + _virtualHeight);
    	
    	double factor = View.MeasureSpec.getSize(heightMeasureSpec) / _virtualHeight;
    	
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        
        // The layout takes the sizes its parent offers whatever the spec mode, ignoring its
        // children's sizes.
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    	
    	Log.d(TAG,"onLayout");
    	
    	// t and b are plain pixel positions, and getSize leaves ordinary values unchanged. So the
    	// factor is the layout height over the virtual height, e.g. (1200 - 0) / 960 = 1.25.
    	double factor = (View.MeasureSpec.getSize(b) - View.MeasureSpec.getSize(t)) / _virtualHeight;
    	
    	Log.d(TAG,"top, bottom: " + t + ", " + b);
    	Log.d(TAG,"factor: " + factor);
       
        final int nchildren = getChildCount();
        
        Log.d(TAG,"children: " + nchildren);
        
        for (int i = 0; i < nchildren; i += 1) {
            View child = getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            
            Log.d(TAG, "child.getLayoutParams x, y, x+stuff, y+stuff: " + lp.x * factor + ", " + lp.y * factor + ", " + (lp.x + View.MeasureSpec.getSize(child.getMeasuredWidth())) * factor + ", " + (lp.y + View.MeasureSpec.getSize(child.getMeasuredHeight())) * factor + ", " );
            
            // Both edges are scaled and then truncated. With factor 1.25, lp.x 100 and measured
            // width 40, the child spans 125 to 175.
            child.layout((int) (lp.x * factor), (int) (lp.y * factor), (int) (((lp.x + View.MeasureSpec.getSize(child.getMeasuredWidth())) * factor)), (int) ((lp.y + View.MeasureSpec.getSize(child.getMeasuredHeight())) * factor));
           
        }
    }

}
