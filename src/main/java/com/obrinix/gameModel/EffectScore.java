/*
 * Draws a floating score label that lasts a fixed number of frames. Each drawSelf call paints the
 * text, lifts it one pixel by subtracting count from the anchor y, and bumps count until the
 * limit, then clears isAlive and resets count. A nonzero combineHit switches to a red "N hit"
 * label at grid cell [10][4] instead of "+score" at the cell named by point. compareTo orders
 * instances by the order field.
 */
package com.obrinix.gameModel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;

/**
 * 得分的特效
 */
public class EffectScore implements Comparable<EffectScore>
{
	private int score;
	private Point point;
	public int count;//动画帧计数，同时作为文字上移的偏移量

	public int hold;//保持时间
	public boolean isAlive;
	/**
	 * Used only by compareTo.
	 */
	private long order;
	private int combineHit;
	private int countCombineHit;
	
	/**
	 * 构造方法
	 */
	public EffectScore(Point point, int score, long order,int combineHit)
	{
		this.point = point;
		this.score = score;
		this.order = order;
		this.combineHit=combineHit;
		count = 0;
		// drawSelf never sets isAlive to true, so the label only counts as live after setAlive or
		// a write to the public field.
		isAlive = false;
		hold = 12;
		countCombineHit=12;
	}
	public void drawSelf(Canvas canvas,Paint paint)
	{
		if(combineHit!=0)
		{
			paint.setColor(Color.RED);
			paint.setTextSize(20 * 1.7f*GameSurfaceView.scaleHeight_p);
			// The label rises as count grows, for example 5 pixels above the anchor on the sixth
			// frame, and it ends after countCombineHit (12) frames.
			canvas.drawText(combineHit +" hit "  , GameSurfaceView.point[10][4].x, GameSurfaceView.point[10][4].y-count, paint);
			count++;
		    if(count >=countCombineHit)//计数开关
		    {
			  isAlive = false;
			  count = 0;	
		    } 
		}
		else{
			paint.setColor(Color.rgb(38, 150, 228));
			paint.setTextSize(30 * GameSurfaceView.scaleHeight_p);
			canvas.drawText("+" + score, GameSurfaceView.point[point.x][point.y].x, GameSurfaceView.point[point.x][point.y].y-count, paint);
			count++;
		    // With the default hold of 12, the "+score" text is drawn 12 times before it resets.
		    if(count >= hold)//计数开关
		    {
			  isAlive = false;
			  count = 0;	
		    }
		}
	    
	}
	public int getScore()
	{
		return score;
	}
	public void setScore(int score)
	{
		this.score = score;
	}
	@Override
	public int compareTo(EffectScore another) 
	{
		// The result is another.order minus this.order, so a larger order sorts first.
		return (int)(another.order-order);
	}
	public boolean isAlive()
	{
		return isAlive;
	}
	public void setAlive(boolean isAlive)
	{
		this.isAlive = isAlive;
	}
	public int getHold()
	{
		return hold;
	}
	public void setHold(int hold)
	{
		this.hold = hold;
	}

}
