/*
 * Robolectric tests that build GameActivity on an 800x480 mdpi landscape screen, so the scale
 * factors are 1 and cells sit at their base coordinates. The tests call drawFrame directly on a
 * bitmap, send touches through dispatchTouchEvent, and read the static grids and bitmaps. frame()
 * also records every text drawn, so score and combo effects can be checked by content and
 * position. Because gameLevel and the grids are static, each test starts a new activity first.
 */
package com.obrinix.gameModel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.ViewGroup;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers="w800dp-h480dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GameActivityTest
{
	private GameSurfaceView view;
	private final List<String> texts=new ArrayList<String>();

	/**
	 * A null level leaves the extra out, so the activity's default of 1 applies.
	 */
	private void start(Integer level)
	{
		Intent intent=new Intent();
		if(level!=null)
		{
			intent.putExtra("level",level);
		}
		GameActivity activity=Robolectric.buildActivity(GameActivity.class,intent).setup().get();
		// The view passed to setContentView is the only child of the content frame.
		view=(GameSurfaceView)((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
	}
	/** Draws one frame; texts keeps what it wrote, as "text@x,y". */
	private Bitmap frame()
	{
		Bitmap bitmap=Bitmap.createBitmap(800,480,Bitmap.Config.ARGB_8888);
		texts.clear();
		// Shapes and bitmaps still draw into the bitmap; only drawText is replaced, recording the
		// trimmed text with coordinates truncated to int.
		view.drawFrame(new Canvas(bitmap)
		{
			@Override
			public void drawText(String text,float x,float y,Paint paint)
			{
				texts.add(text.trim()+"@"+(int)x+","+(int)y);
			}
		});
		return bitmap;
	}
	private void frames(int count)
	{
		for(int i=0;i<count;i++)
		{
			frame();
		}
	}
	private void touch(int x,int y)
	{
		view.dispatchTouchEvent(MotionEvent.obtain(0,0,MotionEvent.ACTION_DOWN,x,y,0));
	}
	/** Touches a tile's centre, with the heroes moved out of the way first. */
	private void touch(ItemModel item)
	{
		for(Props prop:view.props)
		{
			// Heroes are tested before tiles, and a hit hero swallows the touch, so the heroes are
			// moved far off the left edge.
			prop.location_x=-1000;
		}
		// +30 is a tile's centre at scale 1, where tiles are 60 pixels wide.
		touch(item.location_x+30,item.location_y+30);
	}
	/** The tiles in screen and not dissolving, of one species or (0) of all. */
	private static List<ItemModel> tiles(int species)
	{
		List<ItemModel> found=new ArrayList<ItemModel>();
		for(ItemModel[] column:GameSurfaceView.itemPool)
		{
			for(ItemModel item:column)
			{
				if(item.isInscreen()&&!item.isInDis()&&(species==0||item.getSpecies()==species))
				{
					found.add(item);
				}
			}
		}
		return found;
	}
	private static List<ItemModel> pair()
	{
		// All live tiles of the first live tile's species, which by the fill pattern is two or
		// four tiles.
		return tiles(tiles(0).get(0).getSpecies());
	}
	private static int color(int species)
	{
		// Icons are indexed from species 1.
		return GameSurfaceView.iconContainer[species-1].getPixel(30,30);
	}

	@Test
	public void start() throws Exception
	{
		start(null);
		assertEquals(1,GameActivity.gameLevel);
		// Indexed directly by species, which runs from 1 to 20.
		int[] counts=new int[21];
		assertEquals(72,tiles(0).size());
		for(ItemModel item:tiles(0))
		{
			counts[item.getSpecies()]++;
		}
		for(int count:counts)
		{
			assertEquals(0,count%2);
		}
		Bitmap bitmap=frame();
		for(ItemModel item:tiles(0))
		{
			assertEquals(color(item.getSpecies()),bitmap.getPixel(item.location_x+30,item.location_y+30));
		}
		Props hero=view.props[1];//drawn last, so on top
		// Waits until the sampled point (x+30, y+40) falls inside the bitmap.
		while(hero.getLocation_x()>700||hero.getLocation_y()>=440)
		{
			frame();
		}
		int x=hero.getLocation_x(),y=hero.getLocation_y(),species=hero.getSpecies();
		bitmap=frame();
		bitmap.compress(Bitmap.CompressFormat.PNG,100,new FileOutputStream("target/frame.png"));
		// The hero is drawn over the tiles, so the pixel matches its own propsPool bitmap.
		assertEquals(GameSurfaceView.propsPool[species].getPixel(30,40),bitmap.getPixel(x+30,y+40));
	}

	@Test
	public void heroesFly()
	{
		start(null);
		Props hero=view.props[0];
		int v_y=hero.getV_y(),v_g=hero.getV_g(),x=hero.getLocation_x();
		int t=1;
		// Checks y = 480 - (v_y*t + 0.5*v_g*t*t) for each frame t while that stays at most 480. x
		// moves v_x per frame, rightwards when the hero starts at or left of 400.
		for(;480-(v_y*t+0.5*v_g*t*t)<=480;t++)
		{
			frame();
			assertEquals((int)(480-(v_y*t+0.5*v_g*t*t)),hero.getLocation_y());
			assertEquals(x+hero.getV_x()*t*(x<=400?1:-1),hero.getLocation_x());
		}
		assertTrue(t>10);
		frame();
		// The next frame leaves the hero at exactly 480.
		assertEquals(480,hero.getLocation_y());
	}

	@Test
	public void levelNineteenTurnsEveryTile()
	{
		start(19);
		ItemModel item=GameSurfaceView.itemPool[0][0];
		boolean back=false,face=false;
		for(int i=0;i<1000&&!tiles(0).stream().allMatch(ItemModel::isRoteFinish);i++)
		{
			frame();
			// Tile [0][0]'s getSpeciesTemp must equal 21 at some frame and its species at some
			// frame.
			back|=item.getSpeciesTemp()==21;
			face|=item.getSpeciesTemp()==item.getSpecies();
		}
		assertTrue(back&&face);
		assertTrue(tiles(0).stream().allMatch(ItemModel::isRoteFinish));
	}

	@Test
	public void levelEighteenDrawsUnderLayer()
	{
		start(18);
		GameSurfaceView.itemPoolCopy[0][0].setSecondUsed(true);
		Bitmap bitmap=frame();
		ItemModel used=GameSurfaceView.itemPool[0][0],unused=GameSurfaceView.itemPool[0][1];
		// At x+58 the used cell shows the background, taken from (5,5), while the unused cell
		// shows the centre colour of iconContainer[22].
		assertEquals(bitmap.getPixel(5,5),bitmap.getPixel(used.location_x+58,used.location_y+30));
		assertEquals(GameSurfaceView.iconContainer[22].getPixel(30,30),bitmap.getPixel(unused.location_x+58,unused.location_y+30));
	}

	@Test
	public void scoreEffectsRiseAndExpire()
	{
		start(null);
		// Arguments follow addEffect: cell, score, order, combo count.
		EffectScore score=new EffectScore(new Point(3,2),7,0,0),combo=new EffectScore(new Point(0,0),0,1,2);
		score.setAlive(true);
		combo.setAlive(true);
		view.effectScores.add(score);
		view.effectScores.add(combo);
		Point at=GameSurfaceView.point[3][2],hit=GameSurfaceView.point[10][4];
		for(int i=0;i<12;i++)
		{
			frame();
			// Each frame the score text is one pixel higher at its own cell, while the combo text
			// is drawn at cell [10][4] whatever its own cell is, and comes first after sorting.
			assertEquals("+7@"+at.x+","+(at.y-i),texts.get(1));
			assertEquals("2 hit@"+hit.x+","+(hit.y-i),texts.get(0));
		}
		// After twelve frames both effects have expired and been removed.
		assertTrue(view.effectScores.isEmpty());
	}

	@Test
	public void touchPicksAndUnpicks()
	{
		start(null);
		ItemModel item=GameSurfaceView.itemPool[0][0];
		touch(item);
		assertTrue(item.isBePicked());
		// While the tile is picked, its left edge shows the icon's centre colour; once unpicked,
		// it shows the background.
		assertEquals(color(item.getSpecies()),frame().getPixel(item.location_x+1,item.location_y+30));
		touch(item);
		assertFalse(item.isBePicked());
		Bitmap bitmap=frame();
		assertEquals(bitmap.getPixel(5,5),bitmap.getPixel(item.location_x+1,item.location_y+30));
	}

	@Test
	public void pairsClearAndCombosCount()
	{
		start(null);
		List<ItemModel> first=pair();
		touch(first.get(0));
		touch(first.get(1));
		assertTrue(first.get(0).isInDis()&&first.get(1).isInDis());
		// The tiles stay on screen for four frames and are gone after the fifth.
		frames(4);
		assertTrue(first.get(0).isInscreen());
		frame();
		assertFalse(first.get(0).isInscreen()||first.get(1).isInscreen());
		Point cell=GameSurfaceView.point[first.get(1).getLocation_point().x][first.get(1).getLocation_point().y];
		// The +10 was placed at the second tile's cell and has risen 4 pixels over five frames.
		assertEquals("+10@"+cell.x+","+(cell.y-4),texts.get(0));
		List<ItemModel> second=pair();
		ItemModel other=tiles(0).stream().filter(item->item.getSpecies()!=second.get(0).getSpecies()).findFirst().get();
		touch(second.get(0));
		touch(other);
		// The mismatch clears nothing and resets the combo, so the next pair scores +10 rather
		// than +20.
		assertFalse(second.get(0).isBePicked()||other.isBePicked()||other.isInDis());
		touch(second.get(0));
		touch(second.get(1));
		frame();
		assertTrue(texts.get(0).startsWith("+10@"));
		List<ItemModel> third=pair();
		touch(third.get(0));
		touch(third.get(1));
		frame();
		// With two matches in a row, the combo text precedes the +20 score.
		assertTrue(texts.get(0).startsWith("2 hit@")&&texts.get(1).startsWith("+20@"));
	}

	@Test
	public void heroAttacksItsSpecies()
	{
		start(null);
		frame();
		Props hero=view.props[0];
		// The point (+30, +40) lies inside the hero's 60 by 60 touch area.
		touch(hero.getLocation_x()+30,hero.getLocation_y()+40);
		assertTrue(hero.isSecondState());
		int species=hero.getHitNum(),count=tiles(species).size();
		frame();
		assertTrue(hero.isSecondState());//still flying up to the tile
		for(int i=0;i<12&&hero.isSecondState();i++)
		{
			frame();
		}
		// After arrival, inite clears both states.
		assertFalse(hero.isSecondState()||hero.isSecondstateOver());
		assertTrue(tiles(species).isEmpty());
		// Every tile of the target species is gone, and each left one effect.
		assertEquals(count,view.effectScores.size());
		assertEquals(10,view.effectScores.get(0).getScore());
	}

	@Test
	public void levelEighteenRefillsOnce()
	{
		start(18);
		List<ItemModel> first=tiles(1);//four tiles, so the refilled species keeps a partner
		ItemModel item=first.get(0);
		ItemModel copy=GameSurfaceView.itemPoolCopy[item.getLocation_point().x][item.getLocation_point().y];
		touch(item);
		touch(first.get(1));
		frames(5);
		// Five frames after the match the cell is back on screen with the copy's species.
		assertTrue(item.isInscreen()&&copy.isSecondUsed());
		assertEquals(copy.getSpecies(),item.getSpecies());
		Bitmap bitmap=frame();
		// With its second layer used, the spot at x+58 now shows the background.
		assertEquals(bitmap.getPixel(5,5),bitmap.getPixel(item.location_x+58,item.location_y+30));
		touch(item);
		touch(tiles(item.getSpecies()).stream().filter(other->other!=item).findFirst().get());
		frames(5);
		// The second clear leaves the cell empty, because the copy is already used.
		assertFalse(item.isInscreen());
	}

	@Test
	public void levelNineteenWaitsForTheTurns()
	{
		start(19);
		ItemModel item=GameSurfaceView.itemPool[0][0];
		touch(item);
		// On level 19 touches are ignored until the tile's turn finishes.
		assertFalse(item.isBePicked());
		while(!tiles(0).stream().allMatch(ItemModel::isRoteFinish))
		{
			frame();
		}
		List<ItemModel> first=pair();
		touch(first.get(0));
		touch(first.get(1));
		assertTrue(first.get(0).isInDis()&&first.get(1).isInDis());
	}

	@Test
	public void clearingTheBoardStartsTheNextLevel()
	{
		start(5);
		// tiles() skips dissolving tiles, so the loop ends once every tile is matched; a partner
		// always exists because every species count is even.
		while(!tiles(0).isEmpty())
		{
			List<ItemModel> pair=pair();
			touch(pair.get(0));
			touch(pair.get(1));
		}
		// Five frames let the last pair leave the screen, which triggers the level change and a
		// full refill.
		frames(5);
		assertEquals(6,GameActivity.gameLevel);
		assertEquals(72,tiles(0).size());
	}
}
