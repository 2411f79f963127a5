/*
 * One tile on the board. location_point is its cell in the grid, and location_x/location_y is its
 * top-left pixel. inite resets it for a level and change swaps its species. drawSelf paints the
 * frame background and then the icon at GameSurfaceView.iconContainer[speciesTemp-1]. The icon is
 * enlarged while picked and shrinks frame by frame while dissolving. On level 19 it is flipped
 * about its vertical centre with a Camera while roteInNineteen moves the flip on. speciesTemp is
 * the icon actually shown, kept apart from species so level 19 can show the back icon (21) for a
 * while.
 */
package com.obrinix.gameModel;

import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;

public class ItemModel {
	Point location_point;//在rect中的位置，包着具体的数字，如（0，1）。这样就容易判断是否可连接
	int location_x,location_y;//图标的左上角坐标
	int species=0;
	int id;
	private Camera camera;
	private float angle;
	private int countRote;//反转次数
	boolean isInscreen ;//是否在屏幕内
	int countDis=0;
	/**
	 * The dissolve runs while countDis goes 0 to 4, five frames. On the frame after that countDis
	 * is 5, which exceeds disMax and hides the tile.
	 */
	int disMax=4;
	boolean isInDis;//是否正在消解
	boolean isBePicked;//是否被手指按着
	boolean secondUsed;//第二次使用？第18关绘制时判断
	private int speciesTemp;//当前显示的iconId，用于第19个关卡
	private boolean roteF; //第19关，反转动画标志
	private int countPausing;//第19关，暂停动画计数器
	boolean roteFinish;//第19关，动画执行完毕标志

	//构造方法
	public ItemModel(int location_x, int location_y, int location_point_x, int location_point_y, int id) 
	{
		this.location_x = location_x;
		this.location_y = location_y;
		this.id = id;
		this.camera=new Camera();
		location_point=new Point(location_point_x,location_point_y);
		
	}
	/*
	 *   绘画本身
	 */
	public void drawSelf(Canvas canvas,Paint paint,int level)
	{
		if(isInscreen)//数字在屏幕内，才绘画
		{
			//数字先被绘制出来
			if(level==18&&!(GameSurfaceView.itemPoolCopy[location_point.x][location_point.y].isSecondUsed()))
			{
				// On level 18, a tile whose counterpart in itemPoolCopy is not marked second-used
				// gets icon 22 drawn 3 pixels down and right under the normal frame.
				canvas.drawBitmap(GameSurfaceView.iconContainer[22], location_x+3, location_y+3, null);
				canvas.drawBitmap(GameSurfaceView.iconContainer[21], location_x, location_y, null);
			}else {
				canvas.drawBitmap(GameSurfaceView.iconContainer[21], location_x, location_y, null);
			}
			//如果被手指按着，放大绘制
			if(isBePicked)
			{
				// A picked tile is drawn into a rect grown 5 pixels on every side.
				canvas.drawBitmap(GameSurfaceView.iconContainer[speciesTemp-1], null, new Rect(location_x-5, location_y-5, location_x +GameSurfaceView.picOffset_x+5, location_y+GameSurfaceView.picOffset_y+5), paint); 
			}
			else {
				if(this.isInDis)
				{
					// Each frame moves all four edges inward by countDis*4 pixels. At countDis 2
					// the icon is inset 8 pixels.
					canvas.drawBitmap(GameSurfaceView.iconContainer[speciesTemp-1], null, new Rect(location_x+countDis*4, location_y+countDis*4, location_x +GameSurfaceView.picOffset_x-countDis*4, location_y+GameSurfaceView.picOffset_y-countDis*4), paint);//在方框中，绘图
					countDis++;
					if(countDis>disMax)
					{
						isInscreen=false;
						this.isInDis=false;
						countDis=0;
					}
				}
				else {
					// save and restore keep the level-19 rotation matrix from leaking into later
					// draws on the same canvas.
					canvas.save();
					// The flip only runs while countRote is below 13. Once roteInNineteen raises
					// it to 13, the tile is drawn flat.
					if(level==19&&countRote<13)
					{
						Matrix m=canvas.getMatrix();
						camera.save();
						camera.rotateY(angle);
						camera.getMatrix(m);
						
						
						// Translating before and after the rotation moves its pivot to the icon
						// centre. Without that, the icon would swing about the canvas origin.
						m.preTranslate(-(location_x+GameSurfaceView.picOffset_x/2), -(location_y+GameSurfaceView.picOffset_y/2));
						m.postTranslate(location_x+GameSurfaceView.picOffset_x/2, location_y+GameSurfaceView.picOffset_y/2);
						
						camera.restore();
						
						canvas.setMatrix(m);
						// The step is taken after the matrix is built, so a new angle shows on the
						// next frame.
						roteInNineteen();
					}
					try {
						// If speciesTemp is 0 the index is -1. The exception is caught and logged
						// so the rest of the frame still draws.
						canvas.drawBitmap(GameSurfaceView.iconContainer[speciesTemp-1],location_x,location_y,paint);
					} catch (ArrayIndexOutOfBoundsException e) {
						System.out.println(speciesTemp);
						e.printStackTrace();
					}
					
					
					
					canvas.restore();
				}
				
			}
		}
	}
	/**
	 * One step per frame. angle moves 10 per frame, 0 to 90 in 9 frames; reaching 90 costs one
	 * frame that bumps countRote, then it returns to 0. Each half flip adds 1 to countRote, so
	 * from the initial 1 the icon shows the back while countRote%4 is 1 or 0 and the real icon
	 * otherwise. It rests 20 frames at 0 only when countRote%4==2, and sets roteFinish once
	 * countRote passes 12.
	 */
	private void roteInNineteen()
	{
		if(angle<90&&roteF)//此行图标在旋转前半部分
		{
			angle+=10;
			if(countRote%4==1||countRote%4==0)//显示背面图标
			{
				speciesTemp=21;
			}else{
				speciesTemp=species;//显示真实图标
			}
		}else if(angle>=90&&roteF)
		{
			roteF=false;//前半部分旋转反转
			countRote++;//旋转次数计数+1
		}else if(angle>0&&!roteF)
		{
			angle-=10;
			
			if(countRote%4==1||countRote%4==0)//显示背面图标
			{
				speciesTemp=21;
			}else {
				speciesTemp=species;//显示真实图标
			}
		}else if(angle<=0&&!roteF)
		{
			//两个为一组，，共四组   
			if(countPausing<20&&(countRote%4==2))//显示真实图标时暂停
			{
				// Counts the frames of the 20-frame rest while the real icon faces front.
				countPausing++;
			}else {//执行具体动弹
				countPausing=0;
				roteF=true;//后半部分尚未旋转，翻转		
				countRote++;//旋转次数计数+1
				// countRote reaches 13 here at rest. That sets roteFinish and also ends the
				// level-19 branch in drawSelf.
				if(countRote>12)
				{
					roteFinish=true;
				}
			}
		}
	}
	/**
	 * 角色变换函数
	 */
	public void change(int species)
	{
		this.species=species;
		
		// On level 19 the shown icon is left to roteInNineteen, so change alone does not alter
		// what is drawn. This check reads GameActivity.gameLevel, not a passed level.
		if(GameActivity.gameLevel!=19)
		{
			speciesTemp=species;//非第19关，直接同步显示的图标
		}
		
	}
	/**
	 * Species 0 marks an empty cell, which stays hidden. roteFinish starts false only on level 19,
	 * so every other level treats the flip as already done.
	 */
	public void inite(int level, int species) {//reset all数据   初始化数字，有关19
		this.species=species;
		speciesTemp=species;
		if(this.species==0)
		{
			isInscreen=false;
		}else {
			isInscreen=true;
		}
		if(level==19)
		{
			roteFinish=false;
		}else {
			roteFinish=true;
		}
		isInDis=false;
		isBePicked=false;
		countDis=0;
		secondUsed=false;
		
		
		//第19面新加的
		this.isInDis=false;
		isBePicked=false;
		secondUsed=false;	 
		// Restarts the flip: angle 0, rising first, with countRote 1. Because 1%4==1, the first
		// half turn shows the back icon.
		roteF=true;
		countPausing=0;
		countRote=1;
		angle=0;
		
	}	
	public int getId() 
	{
		return id;
	}
	public void setId(int id) 
	{
		this.id = id;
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
	public int getSpecies() 
	{
		return species;
	}
	public void setSpecies(int species) 
	{
		this.species = species;
	}
	public boolean isInDis() 
	{
		return isInDis;
	}
	public void setInDis(boolean isInDis) 
	{
		this.isInDis = isInDis;
	}
	public boolean isBePicked() 
	{
		return isBePicked;
	}
	public void setBePicked(boolean isBePicked)
	{
		this.isBePicked = isBePicked;
	}
	public Point getLocation_point() 
	{
		return location_point;
	}
	public void setLocation_point(Point location_point) 
	{
		this.location_point = location_point;
	}
	public  boolean isSecondUsed() {
		return secondUsed;
	}
	public  void setSecondUsed(boolean secondUsed) {
		this.secondUsed = secondUsed;
	}
	public  int getSpeciesTemp() {
		return speciesTemp;
	}
	public  void setSpeciesTemp(int speciesTemp) {
		this.speciesTemp = speciesTemp;
	}
	public boolean isRoteFinish() {
		return roteFinish;
	}
	public void setRoteFinish(boolean roteFinish) {
		this.roteFinish = roteFinish;
	}
	
	

}
