/*
 * Runs one game screen on a 12 by 6 board. The constructor scales every size from an 800x480
 * layout, loads the bitmaps and fills the board. A thread started in surfaceCreated then calls
 * drawFrame about every 50 ms until surfaceDestroyed, while onTouchEvent picks tiles or sends a
 * hero. Both of those methods are synchronized on the view, so a touch never lands in the middle
 * of a frame, and they share picked, combineHit, the tile grids and effectScores. Each frame also
 * checks whether any tile is still on screen, and starts the next level when none is.
 */
package com.obrinix.gameModel;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Random;

/**
 * 游戏画面：12x6的棋盘，两个勇者和得分特效
 */
public class GameSurfaceView extends SurfaceView implements SurfaceHolder.Callback,Runnable
{
	public static float scaleWidth_p,scaleHeight_p;//相对800x480的缩放比例
	public static Point[][] point;//每个格子左上角的坐标，point[列][行]
	public static ItemModel[][] itemPool,itemPoolCopy;//itemPoolCopy是第18关的第二层
	public static Bitmap[] iconContainer,propsPool,propsSecondStateC;
	public static int picOffset_x,picOffset_y,propsPicOffset_x;//图标和勇者的尺寸
	Props[] props;
	ArrayList<EffectScore> effectScores=new ArrayList<EffectScore>();
	private Paint paint=new Paint();
	private Random random=new Random();
	private volatile boolean isRunning;
	private ItemModel picked;//被选中的图标
	private int combineHit;//连击数
	private long order;//特效的序号

	public GameSurfaceView(Context context)
	{
		super(context);
		getHolder().addCallback(this);
		scaleWidth_p=GameActivity.screenWidth/800f;
		scaleHeight_p=GameActivity.screenHeight/480f;
		// Heroes share the tile width, and all three bitmap sets are scaled to picOffset_x by
		// picOffset_y, so these must be set before loadBitmaps runs.
		picOffset_x=propsPicOffset_x=(int)(60*scaleWidth_p);
		picOffset_y=(int)(60*scaleHeight_p);
		iconContainer=loadBitmaps("icon",1,23);
		propsPool=loadBitmaps("props",0,4);
		propsSecondStateC=loadBitmaps("props_second",0,3);
		point=new Point[12][6];
		itemPool=new ItemModel[12][6];
		itemPoolCopy=new ItemModel[12][6];
		for(int i=0;i<12;i++)
		{
			for(int j=0;j<6;j++)
			{
				// Cells are 60 units apart starting at (40,60) in the 800x480 layout, so at scale
				// 1 cell [2][1] sits at (160,120).
				point[i][j]=new Point((int)((40+i*60)*scaleWidth_p),(int)((60+j*60)*scaleHeight_p));
				itemPool[i][j]=new ItemModel(point[i][j].x,point[i][j].y,i,j,j*12+i);
				itemPoolCopy[i][j]=new ItemModel(point[i][j].x,point[i][j].y,i,j,j*12+i);
			}
		}
		props=new Props[]{new Props(GameActivity.screenHeight,GameActivity.gameLevel),new Props(GameActivity.screenHeight,GameActivity.gameLevel)};
		startLevel();
	}
	private Bitmap[] loadBitmaps(String name,int first,int count)
	{
		Bitmap[] bitmaps=new Bitmap[count];
		for(int i=0;i<count;i++)
		{
			// Drawables are looked up by name: icon1 to icon23, props0 to props3 and props_second0
			// to props_second2.
			int id=getResources().getIdentifier(name+(first+i),"drawable",getContext().getPackageName());
			bitmaps[i]=Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(),id),picOffset_x,picOffset_y,true);
		}
		return bitmaps;
	}
	/**
	 * 开始当前关卡，第18关多铺一层
	 */
	private void startLevel()
	{
		fill(itemPool);
		if(GameActivity.gameLevel==18)
		{
			fill(itemPoolCopy);
		}
	}
	/**
	 * 20种图标成对洗乱后铺满棋盘
	 */
	private void fill(ItemModel[][] pool)
	{
		ArrayList<Integer> species=new ArrayList<Integer>();
		for(int k=0;k<72;k++)
		{
			// k/2 gives each species two adjacent slots, and %20 wraps after 20 pairs. Slots 0 to
			// 39 hold species 1 to 20 once per pair, and slots 40 to 71 repeat species 1 to 16. So
			// species 1 to 16 get four tiles, species 17 to 20 get two, and every count is even.
			species.add(k/2%20+1);
		}
		Collections.shuffle(species,random);
		for(int k=0;k<72;k++)
		{
			pool[k%12][k/12].inite(GameActivity.gameLevel,species.get(k));
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		isRunning=true;
		// A new thread starts on each surface creation, and isRunning is volatile so the false set
		// in surfaceDestroyed reaches its loop.
		new Thread(this).start();
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder,int format,int width,int height)
	{
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		isRunning=false;
	}
	@Override
	public void run()
	{
		while(isRunning)
		{
			Canvas canvas=getHolder().lockCanvas();
			if(canvas!=null)
			{
				drawFrame(canvas);
				getHolder().unlockCanvasAndPost(canvas);
			}
			try
			{
				Thread.sleep(50);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	}
	/**
	 * 绘制一帧，并执行本帧的规则
	 */
	public synchronized void drawFrame(Canvas canvas)
	{
		int level=GameActivity.gameLevel;
		boolean isCleared=true;
		canvas.drawColor(Color.rgb(30,40,30));
		for(int i=0;i<12;i++)
		{
			for(int j=0;j<6;j++)
			{
				ItemModel item=itemPool[i][j];
				item.drawSelf(canvas,paint,level);
				//第18关，消除后由第二层补上
				if(level==18&&!item.isInscreen()&&!itemPoolCopy[i][j].isSecondUsed())
				{
					// On level 18 a cell that has left the screen takes the species of its
					// second-layer cell, and setSecondUsed stops a second refill, so a cell can be
					// cleared at most twice.
					item.change(itemPoolCopy[i][j].getSpecies());
					item.setInscreen(true);
					itemPoolCopy[i][j].setSecondUsed(true);
				}
				// Checked after the refill, so a refilled cell keeps the level going.
				isCleared&=!item.isInscreen();
			}
		}
		for(Props prop:props)
		{
			prop.drawSelf(canvas);
			if(prop.isSecondstateOver())//勇者到达，消灭同种类的图标
			{
				for(ItemModel[] column:itemPool)
				{
					for(ItemModel item:column)
					{
						if(item.isInscreen()&&!item.isInDis()&&item.getSpecies()==prop.getHitNum())
						{
							// Drops the selection if the hero takes that tile; otherwise the next
							// touch would pair with a vanished tile.
							if(item==picked)
							{
								picked=null;
							}
							item.setBePicked(false);
							item.setInDis(true);
							// Each hit tile scores a flat 10 with no combo text, and combineHit is
							// left unchanged.
							addEffect(item.getLocation_point(),10,0);
						}
					}
				}
				// Resets the hero, so this block runs once per arrival.
				prop.inite();
			}
		}
		Collections.sort(effectScores);
		for(Iterator<EffectScore> it=effectScores.iterator();it.hasNext();)
		{
			EffectScore effect=it.next();
			effect.drawSelf(canvas,paint);
			if(!effect.isAlive())
			{
				it.remove();
			}
		}
		if(isCleared)//没有图标了，进入下一关
		{
			GameActivity.gameLevel++;
			// gameLevel is raised before startLevel, so the refill uses the new level.
			startLevel();
		}
	}
	private void addEffect(Point cell,int score,int combineHit)
	{
		EffectScore effect=new EffectScore(cell,score,order++,combineHit);
		effect.setAlive(true);
		effectScores.add(effect);
	}
	@Override
	public synchronized boolean onTouchEvent(MotionEvent event)
	{
		if(event.getAction()!=MotionEvent.ACTION_DOWN)
		{
			return true;
		}
		int x=(int)event.getX(),y=(int)event.getY();
		ArrayList<ItemModel> targets=new ArrayList<ItemModel>();
		for(ItemModel[] column:itemPool)
		{
			for(ItemModel item:column)
			{
				if(item.isInscreen())
				{
					targets.add(item);
				}
			}
		}
		for(Props prop:props)
		{
			//点中初次降临的勇者，随机选一个图标作为攻击目标
			if(!prop.isSecondState()&&isInside(x,y,prop.getLocation_x(),prop.getLocation_y()))
			{
				// The hero takes the species of a random on-screen tile, which may already be
				// dissolving, and is aimed at that tile; the return stops the same touch from also
				// picking a tile.
				ItemModel target=targets.get(random.nextInt(targets.size()));
				prop.setHitNum(target.getSpecies());
				prop.calculate_second_offset(target.getLocation_x(),target.getLocation_y());
				prop.setSecondState(true);
				return true;
			}
		}
		for(ItemModel item:targets)
		{
			// On level 19 a tile can only be picked after isRoteFinish.
			if(!item.isInDis()&&(GameActivity.gameLevel!=19||item.isRoteFinish())&&isInside(x,y,item.getLocation_x(),item.getLocation_y()))
			{
				pick(item);
			}
		}
		return true;
	}
	private boolean isInside(int x,int y,int left,int top)
	{
		return x>=left&&x<left+picOffset_x&&y>=top&&y<top+picOffset_y;
	}
	/**
	 * 选中图标：同种类的第二个图标消除这一对，不同种类的取消选中并中断连击
	 */
	private void pick(ItemModel item)
	{
		if(picked==null)
		{
			item.setBePicked(true);
			picked=item;
			return;
		}
		// Any second touch clears the highlight first, whatever its result.
		picked.setBePicked(false);
		// combineHit counts matches since the last mismatch, so the third match in a row scores 30
		// and adds a "3 hit" effect.
		if(picked!=item&&picked.getSpecies()==item.getSpecies())
		{
			picked.setInDis(true);
			item.setInDis(true);
			combineHit++;
			addEffect(item.getLocation_point(),10*combineHit,0);
			if(combineHit>1)
			{
				addEffect(item.getLocation_point(),0,combineHit);
			}
		}else if(picked!=item)
		{
			// A mismatch resets the combo, while touching the selected tile again only deselects
			// it.
			combineHit=0;
		}
		picked=null;
	}
}
