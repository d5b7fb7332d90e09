/*
 * An ImageView that can spin endlessly about its centre, plus a helper that enlarges a small
 * view's touch area. The rotating flag makes start and stop calls idempotent. A new speed set with
 * setRotateSpeed only applies the next time a rotation starts.
 */
package com.example.callcar.listview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.TouchDelegate;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

public class RotateView extends ImageView {

	private boolean rotating = false;
	private int durationByOnce = 1000;
	
	
	public RotateView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void startRotate()
	{
		// Skipping when already rotating prevents a second animation from restarting the spin
		// mid-turn.
		if(!rotating)
		{
			RotateAnimation ra = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
			ra.setDuration(durationByOnce);
			ra.setInterpolator(AnimationUtils.loadInterpolator(getContext(), android.R.anim.linear_interpolator));
			ra.setRepeatCount(Animation.INFINITE);
			
			startAnimation(ra);
			
			rotating = true;
		}
	}
	
	public void stopRotate()
	{
		if(rotating)
		{						
			clearAnimation();
			rotating = false;
		}
	}
	
	public boolean isRotating()
	{
		return rotating;
	}
	
	public void setRotateSpeed(int durationByOnce)
	{
		this.durationByOnce = durationByOnce;
	}
		
	/**
	 * 修改view的点击区域，以适用有些依赖touch区域的较小的view无法适应手指点击的情况
	 */
	public static void ChangeClick(final View parent, final View control)
	{
		// Posted to the parent so it runs after layout, when the control's hit rectangle has real
		// bounds.
		parent.post( 
			new Runnable() {
					@Override
					public void run() 
					{
						Rect r = new Rect();	
						control.getHitRect(r);		
						// Each side grows by 50 pixels, so a 40×40 control becomes touchable over
						// 140×140.
						r.left  -= 50;		
						r.right += 50;		
						r.top 	-= 50;		
						r.bottom+= 50;		
						// A parent holds a single delegate, so a second call on the same parent
						// replaces the first control's enlarged area.
						parent.setTouchDelegate(new TouchDelegate(r, control));		
					}
				}		
		);
	}
}
