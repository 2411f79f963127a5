/*
 * A prop launched upward from bottom along a parabola that can then be sent in a straight line to
 * a target. inite picks a species other than 2, a random start x and a direction toward the screen
 * centre, plus speeds from v_xCon and v_yCon. drawSelf draws the prop and then advances it. In the
 * first state calculate_xy derives the position from the elapsed frame count. After the caller
 * sets secondState and calls calculate_second_offset, calculate_xy_second moves a tenth of the
 * distance per frame and cycles three sprites until it is within 10 pixels of the target y.
 */
package com.obrinix.gameModel;

import android.graphics.Canvas;

import java.util.Random;

/**
 * 道具实体类，即降临的勇者
 */
public class Props 
{
	private Random random;		
	private int bottom;
	private int[] v_yCon={55,55,60,60,65};
	private int[] v_xCon={4,6,8,10,12};
	private int countTime;
	int species;//种类
	private int location_x_o,location_y_o;//抛出起点坐标
	int location_x,location_y;//图标的左上角坐标
	private int v_x;//勇者的X轴抛出的速度分量
	private int v_y;//勇者的y轴抛出的初速度
	private int v_g;//勇者在y轴上的加速度 
	
	boolean isInscreen ;//是否在屏幕内
	private int leftOrRight;//1表示右，-1表示左
	int hitNum;
	
	private int second_offset_x;
	private int second_offset_y;
	private int second_bottom;
	private boolean secondState;
	public boolean secondstateOver;
	private int secondStateIndex;

	
	public Props(int bottom,int level)
	{
		this.bottom=bottom;
		random=new Random();
		// v_g is negative, so in calculate_xy the squared term pulls the prop back down.
		this.v_g=(int) (-5*GameSurfaceView.scaleHeight_p);
		inite();	
	}
	public void inite()
	{	
		isInscreen=false;
		species=random.nextInt(4);
		// Redraws until the value is 0, 1 or 3.
		while(species==2)//排除种类2
		{
			species=random.nextInt(4);
		}
		location_x=location_x_o=random.nextInt(GameActivity.screenWidth);
		// A start at or left of mid-screen moves right (+1), otherwise left (-1).
		if(location_x_o<=GameActivity.screenWidth/2)//在左边
		{
			leftOrRight=1;
		}else {
			leftOrRight=-1;
		}
		location_y= location_y_o=bottom;
		this.v_x=(int)(v_xCon[random.nextInt(v_xCon.length)]*GameSurfaceView.scaleWidth_p);
		// v_y is scaled by the width factor, like v_x.
		v_y=(int)(v_yCon[random.nextInt(v_yCon.length)]*GameSurfaceView.scaleWidth_p);
		countTime=0;
		second_bottom=0;
		secondStateIndex=0;
		
		
		second_offset_x=0;
		second_offset_y=0;
		secondstateOver=false;
		secondState=false;
		hitNum=0;//攻击数字为0
	}
	/* 当道具初次降临时，使用*/
	private void calculate_xy()
	{
		countTime++;
		location_x=location_x_o+v_x*countTime*leftOrRight;
		// y = y0 - (v_y*t + 0.5*v_g*t*t). With v_y 55 and v_g -5, the peak is about 302 pixels up
		// at t=11. At t=22 the prop is back at bottom, and at t=23 it lies 57 pixels below, which
		// triggers inite.
		location_y=(int) ( location_y_o-(v_y*countTime+0.5*v_g*countTime*countTime));
		
		// Leaving either side, or dropping below bottom, relaunches the prop at once through
		// inite. The left limit is the icon width, so the prop is fully off screen first.
		if(location_x>GameActivity.screenWidth||location_x<-GameSurfaceView.propsPicOffset_x||location_y>bottom)
		{
			inite();
			System.out.println("啊，超过屏幕了");
		} 
	}
	/*当道具进入二段状态时，计算偏移量*/
	public void calculate_second_offset(int p_x,int p_y)
	{
		// bottom stays changed, so later inite launches start from p_y.
		bottom=p_y;
		// Each step is a tenth of the remaining distance, truncated toward zero. A gap of 95
		// pixels gives 9 per frame.
		second_offset_x=(int)((p_x-location_x)/10f);
		second_offset_y=(int)((p_y-location_y)/10f);
		System.out.println("second_offset_x "+second_offset_x+",second_offset_y "+second_offset_y);
	}
	private void calculate_xy_second()
	{
		//移动
		location_x+=second_offset_x;
		// Truncation loses under one pixel per step, so y is within 10 of the target by the tenth
		// step at the latest. A 95-pixel gap leaves 5.
		location_y+=second_offset_y;
		//判断是否到达目的地
		if(Math.abs(location_y-bottom)<=10)//到达消灭敌人的地点
		{
			// Nothing here resets this flag. Only inite, the setter or the public field clears it.
			secondstateOver=true;
			System.out.println("啊，超过屏幕了");
		}	
		
	}
	/**
	 * 绘画自身
	 */
	public void drawSelf(Canvas canvas)
	{
		if(!secondState)	//初次降临
		{
			//绘画
			canvas.drawBitmap(GameSurfaceView.propsPool[species], location_x, location_y, null);
			calculate_xy();//计算坐标
		}
		else {
			canvas.drawBitmap(GameSurfaceView.propsSecondStateC[secondStateIndex], location_x, location_y, null);
			calculate_xy_second();//计算坐标
			//计算状态
			secondStateIndex++;
			// secondStateIndex cycles 0, 1, 2 through the three second-state sprites.
			secondStateIndex=secondStateIndex<=2?secondStateIndex:0;
		}
	}	
	public int getSpecies() 
	{
		return species;
	}
	public void setSpecies(int species) 
	{
		this.species = species;
	}
	public int getLocation_x() 
	{
		return location_x;
	}
	public void setLocation_x(int location_x) 
	{
		this.location_x = location_x;
	}
	public int getLocation_y() 
	{
		return location_y;
	}
	public void setLocation_y(int location_y) 
	{
		this.location_y = location_y;
	}
	public boolean isInscreen() 
	{
		return isInscreen;
	}
	public void setInscreen(boolean isInscreen) 
	{
		this.isInscreen = isInscreen;
	}
	public int getV_y() 
	{
		return v_y;
	}
	public void setV_y(int v_y)
	{
		this.v_y = v_y;
	}
	public int getV_x()
	{
		return v_x;
	}
	public void setV_x(int v_x)
	{
		this.v_x = v_x;
	}
	public int getV_g() 
	{
		return v_g;
	}
	public void setV_g(int v_g)
	{
		this.v_g = v_g;
	}
	public boolean isSecondState() 
	{
		return secondState;
	}
	public void setSecondState(boolean secondState)
	{
		this.secondState = secondState;
	}
	public boolean isSecondstateOver()
	{
		return secondstateOver;
	}
	public void setSecondstateOver(boolean secondstateOver)
	{
		this.secondstateOver = secondstateOver;
	}
	public int getHitNum() 
	{
		return hitNum;
	}
	public void setHitNum(int hitNum) 
	{
		this.hitNum = hitNum;
	}	
}
