/*
 * Reads the screen size in pixels and the starting level from the intent's "level" extra,
 * defaulting to 1, into static fields before building GameSurfaceView, whose constructor reads
 * them.
 */
package com.obrinix.gameModel;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;

/**
 * 游戏的入口，设置屏幕尺寸和关卡，显示游戏画面
 */
public class GameActivity extends Activity
{
	public static int screenWidth,screenHeight;
	public static int gameLevel;//当前关卡
	GameSurfaceView gameSurfaceView;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		DisplayMetrics dm=getResources().getDisplayMetrics();
		screenWidth=dm.widthPixels;
		screenHeight=dm.heightPixels;
		gameLevel=getIntent().getIntExtra("level",1);
		gameSurfaceView=new GameSurfaceView(this);
		setContentView(gameSurfaceView);
	}
}
