/*
 * Runs one race. load builds the scenery and a closed track loop from a track resource, places the
 * cars and resets the per-race counters; after that, update runs once per tick and paintRace once
 * per frame. update drives the tutorial script, the pre-race camera phases and countdown
 * (CarUpgradeScreen.phase 1, 2, 4), the cars, the live ranking and the camera. When the player
 * finishes (phase 5) it estimates the other cars' times, then pays coins, medals and titles into
 * CarUpgradeScreen. paintRace draws the background, the 3D list that updateView loads into the
 * camera, weather, HUD, countdown, banners and the result table. State is shared through static
 * fields of CarUpgradeScreen, GameCanvas and TextPanel, so load must run before update or
 * paintRace, and releaseRace drops the race objects afterwards.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

import st.STA;

/**
 * 比赛场景类
 * 比赛场景控制
 *
 */
public final class RaceScene
{

	// 背景图块
	public Image[] tileImages = null;
	// 赛道地面颜色表
	private int[] groundColors;
	// 赛道节点数
	public int nodeCount;
	// 赛道节点
	public Segment[] segments;
	// 倒计时结束，比赛进行中
	public boolean raceRunning;
	// 帧计数器
	private int frameTick;
	// 圈数提示计时
	public int lapBannerTimer;
	// 比赛计时
	public int raceClock;
	// 镜头
	public Camera camera;
	// 临时计算点
	private Transform camPos = new Transform();
	/**
	 * Ground-level (y = 0) copy of the followed car's origin, refilled by updateCamera each tick;
	 * kept as a field so the camera code allocates no Transform per frame.
	 */
	private Transform carPos = new Transform();
	/**
	 * Ground-level point camDist behind the car along its yaw: the spot the chase camera eases
	 * toward.
	 */
	private Transform offsetPos = new Transform();
	/**
	 * Camera eye point; updateCamera, load and the skip-intro path in update write it and then
	 * pass it to camera.setPosition.
	 */
	public Transform eyePos = new Transform();
	// 镜头距离
	private int camDist;
	// 镜头距离变化步长
	private int camStep;
	// 赛车列表
	public BattleUnit[] cars;
	// 赛车排名计算
	private int[] sortKeys;
	/**
	 * For each unfinished car, its distance to the line through the next node's two edge points;
	 * updateRanks breaks progress ties with it, nearer first.
	 */
	private long[] sortDist;
	/**
	 * Maps each compacted slot of sortKeys and sortDist back to its index in cars.
	 */
	private int[] sortIndex;
	// 小地图上的节点坐标
	private int[] mapNodeX;
	/**
	 * Minimap y per node, taken from the track's z coordinate and scaled into the 70 by 70
	 * minimap.
	 */
	private int[] mapNodeY;
	// 赛道节点类型
	public byte[] segmentTypes;
	// 赛道小地图
	private static Image minimapImage;
	// 背景图块宽度
	private static int tileStepA, tileStepB;
	// 地平线高度
	private static int horizonY = GameCanvas.centerY;
	// 背景循环宽度
	private static int loopStepA, loopStepB;
	// 赛车头像
	private Image headImage;
	// 教程人物头像
	private Image storyImageA = null;
	/**
	 * Right-hand tutorial portrait strip, six frames wide; the left-hand strip above is four
	 * frames wide; both load only in tutorial mode.
	 */
	private Image storyImageB = null;
	// 背景装饰物偏移
	private int[] sideOffsets = null;
	// 赛车数量
	public int carCount = 0;
	// 电脑赛车等级表
	private static byte[][] aiLevelsStory = { { 1, 2, 1, 1, 1 }, { 1, 2, 1, 2, 3 }, { 1, 2, 4, 3, 2 },
			{ 1, 1, 3, 4, 3 }, { 2, 3, 1, 4, 4 }, { 2, 4, 3, 4, 2 }, { 2, 4, 3, 4, 2 }, { 3, 4, 2, 4, 3 },
			{ 3, 4, 2, 4, 3 }, { 3, 4, 3, 4, 3 }, { 3, 4, 3, 4, 3 }, { 3, 4, 5, 4, 3 }, { 3, 4, 5, 4, 3 },
			{ 3, 4, 4, 5, 4 }, { 3, 4, 4, 5, 4 }, { 5, 4, 3, 4, 5 } };
	/**
	 * Same layout as aiLevelsStory, used outside story mode: one row per level and five columns,
	 * read cyclically from a random start so that successive AI cars take successive entries.
	 */
	private static byte[][] aiLevelsFreeAndCoin = { { 1, 2, 3, 2, 3 }, { 3, 2, 3, 2, 3 }, { 2, 3, 4, 3, 2 },
			{ 3, 4, 2, 4, 3 }, { 2, 3, 4, 4, 4 }, { 3, 4, 4, 4, 3 }, { 3, 4, 4, 4, 3 }, { 3, 4, 5, 4, 3 },
			{ 3, 4, 5, 4, 3 }, { 3, 4, 5, 4, 4 }, { 3, 4, 5, 4, 4 }, { 3, 4, 4, 5, 5 }, { 4, 5, 4, 5, 4 },
			{ 4, 5, 4, 5, 4 }, { 5, 4, 5, 4, 5 }, { 5, 4, 5, 4, 5 } };
	// 天气效果模式
	private byte effectMode = 0;
	// 天气效果延迟
	private int effectTimer = 0;
	// 是否绘制比赛结果
	private boolean resultShown = false;
	// 教程文字索引
	private byte tutorialStep = 0;
	// 解锁下一关所需名次
	private static int[] unlockPlaces = { 4, 4, 4, 4, 3, 3, 3, 3, 2, 2, 2, 2, 2, 1, 1, 1 };
	// 电脑赛车金币范围
	private static int[] aiCoinRanges = { 200, 250, 150, 175, 175, 200, 80, 115, 115, 150 };
	// 是否显示超车标示
	private boolean rivalNear = false;
	// 对手索引
	private int rivalIndex = 0;
	// 是否显示提示标示
	public boolean showSign = false;
	// 提示标示中显示的车辆索引
	public int leadCar = 0;
	// 镜头拉远级别
	private int zoomOutLevel = 0;
	// 消息框
	private String msgCurrent = null;
	/**
	 * Ticks left for msgCurrent; paintRace counts it down and clears the text when it reaches 0.
	 */
	private int msgCurrentTimer = 0;
	/**
	 * Second message, drawn in the same place, used when showMessage is called while one is
	 * already showing.
	 */
	private String msgNext = null;
	/**
	 * Ticks left for msgNext, counted down and cleared the same way.
	 */
	private int msgNextTimer = 0;
	// 比赛结果排名
	private int[] rankedCars;
	// 道具飞入特效
	public int slotAFlyTimer = 0;
	/**
	 * Screen point the slot A pickup icon starts from; paintRace moves it to the slot over seven
	 * frames.
	 */
	public int slotAFlyX = 0;
	public int slotAFlyY = 0;
	/**
	 * Frames left in the slot B fly-in; while it is non-zero the resting slot B icon is not drawn.
	 */
	public int slotBFlyTimer = 0;
	public int slotBFlyX = 0;
	public int slotBFlyY = 0;
	public static final int[] sizeThresholds = { 5, 10, 28, 46, 64, 82, 100 };
	public static final int[] distBandsA = { 10, 28, 46, 64, 82, 100 };
	public static final int[] distBandsB = { 10, 32, 54, 76, 100 };
	// 奖牌标准
	private static int[][] medalThresholds = { { 2900, 170, 2360, 190, 2000, 210 },
			{ 3300, 270, 2640, 300, 2240, 330 }, { 3400, 310, 2960, 345, 2520, 380 },
			{ 3000, 285, 2520, 315, 2200, 350 }, { 3000, 240, 2440, 260, 2100, 285 },
			{ 3560, 295, 2920, 325, 2600, 360 }, { 3480, 260, 2880, 285, 2560, 315 },
			{ 4200, 280, 3400, 310, 3000, 345 }, { 4920, 345, 3840, 380, 3400, 420 },
			{ 3240, 215, 2480, 235, 2100, 260 }, { 3900, 280, 3000, 310, 2640, 345 },
			{ 4320, 270, 3400, 305, 2960, 340 }, { 3400, 220, 2600, 245, 2240, 270 },
			{ 3800, 240, 3000, 270, 2560, 300 }, { 4160, 280, 3320, 315, 2880, 350 },
			{ 3800, 310, 3080, 345, 2640, 380 } };
	// 金币模式时间限制
	public static final int[] coinTimeLimits = { 1440, 1440, 1480, 1480, 1700, 1560, 1560, 1920, 2360, 1440, 2080, 1960,
			1440, 1880, 2080, 1880 };
	// 署名信息
	private byte[] creditUrl;
	private byte[] creditText;
	// 雨
	private int particleCount;
	/**
	 * Growth per frame of the live particle count and, for snow, the bound on sideways speed; both
	 * init methods set it to 1.
	 */
	private int particleSpeed;
	/**
	 * Rain drops whose index is below this value are switched on when they next wrap to the top,
	 * so rain builds up from nothing.
	 */
	private int particlesLive;
	private int[] particleX;
	private int[] particleY;
	/**
	 * Fall speed of each drop in pixels per frame, 1 to 8.
	 */
	private int[] particleVy;
	/**
	 * Grey colour of each particle; used only while particleTint is 100.
	 */
	private int[] particleColor;
	/**
	 * Whether each drop is drawn; all start false and switch on as they wrap.
	 */
	private boolean[] particleActive;
	/**
	 * Width within which particle x positions are drawn and wrapped.
	 */
	private int sceneWidth;
	private int sceneHeight;
	/**
	 * The value 100 means each particle draws in its own grey; any other value is used as the one
	 * colour for all particles.
	 */
	private int particleTint;
	// 雪
	private int snowLive;
	/**
	 * Total snowflakes: screen width shifted right by 1 to 4.
	 */
	private int snowCount;
	private int[] snowX;
	private int[] snowY;
	/**
	 * Horizontal speed of each flake, jittered every frame and kept within plus or minus
	 * particleSpeed.
	 */
	private int[] snowVx;
	private boolean[] snowActive;
	// 雨滴/雪花图片的位置和计时
	private int[] dropPos = null;
	/**
	 * Age in frames of each overlay image; starts at -60, so the first image appears after at
	 * least 60 frames.
	 */
	private int[] dropAge = null;

	/**
	 * 加载比赛场景资源
	 */
	public final void load()
	{
		// Any exception while loading images is caught and ignored, and loadTrack still runs
		// afterwards.
		try
		{
			// These sprite sheets are stored in static fields of CarUpgradeScreen, so this HUD and
			// other classes draw from the same sheets.
			CarUpgradeScreen.raceSheet = new SpriteSheet("race", 108, 108);
			CarUpgradeScreen.obSheet = new SpriteSheet("ob", 40, 40);
			CarUpgradeScreen.ob0Sheet = new SpriteSheet("ob0", 18, 18);
			CarUpgradeScreen.ob1Sheet = new SpriteSheet("ob1", 3, 3);
			CarUpgradeScreen.ob2Sheet = new SpriteSheet("ob2", 15, 15);
			CarUpgradeScreen.ob3Sheet = new SpriteSheet("ob3", 36, 36);
			CarUpgradeScreen.ob4Sheet = new SpriteSheet("ob4", 18, 18);
			CarUpgradeScreen.ob5Sheet = new SpriteSheet("ob5", 11, 11);
			CarUpgradeScreen.ob6Sheet = new SpriteSheet("ob6", 25, 25);
			CarUpgradeScreen.raceResultSheet = new SpriteSheet("result", 13, 13);
			// effectMode picks the weather. 0 draws none, any other value sets up particles below,
			// and 2 also holds them back for effectTimer frames, which paintRace counts down.
			effectMode = (byte) GameCanvas.randomBelow(3);
			if (effectMode == 2)
			{
				// The delay before the weather starts is between 1200 and 2400 frames.
				effectTimer = GameCanvas.randomRange(1200, 2400);
			}
			SpriteSheet ss = null;
			// Each world loads its own background strip. Frames 0 and 1 feed the scrolling layers,
			// frame 2 or later frames are scenery placed by paintRace.
			switch (CarUpgradeScreen.worldIndex)
			{
				case 0 :
					ss = new SpriteSheet("world_0", 11, 11);
					tileImages = new Image[11];
					for (int i = 0; i < 11; i++)
					{
						tileImages[i] = ss.getFrame(i);
					}
					// snow
					if (effectMode != 0)
					{
						// World 0 gets snow, worlds 1 and 2 get rain, and world 3 gets no
						// particles.
						initSnow(GameCanvas.screenWidth, GameCanvas.screenHeight);
						particleTint = 16777215;
					}
					sideOffsets = new int[2];
					// Random x offset for a scenery image within half of the looped background
					// width. For example, a 100-pixel tile gives (720 / 100 + 1) × 100 / 2 = 400
					// as the bound.
					sideOffsets[0] = GameCanvas.randomBelow((720 / tileImages[0].getWidth() + 1)
							* tileImages[0].getWidth() / 2);
					// The second world-0 scenery image uses a smaller bound of 120.
					sideOffsets[1] = GameCanvas.randomBelow(120);
					break;
				case 1 :
					ss = new SpriteSheet("world_1", 14, 14);
					tileImages = new Image[14];
					for (int i = 0; i < 14; i++)
					{
						tileImages[i] = ss.getFrame(i);
					}
					// rain
					if (effectMode != 0)
					{
						initRain(GameCanvas.screenWidth, GameCanvas.screenHeight);
						particleTint = 16777215;
					}
					break;
				case 2 :
					ss = new SpriteSheet("world_2", 11, 11);
					tileImages = new Image[11];
					for (int i = 0; i < 11; i++)
					{
						tileImages[i] = ss.getFrame(i);
					}
					// rain
					if (effectMode != 0)
					{
						initRain(GameCanvas.screenWidth, GameCanvas.screenHeight);
						particleTint = 16777215;
					}
					sideOffsets = new int[3];
					for (int i = 0; i < 3; i++)
					{
						sideOffsets[i] = GameCanvas.randomBelow((720 / tileImages[1].getWidth() + 1)
								* tileImages[1].getWidth() / 2);
					}
					break;
				case 3 :
					ss = new SpriteSheet("world_3", 9, 9);
					tileImages = new Image[9];
					for (int i = 0; i < 9; i++)
					{
						tileImages[i] = ss.getFrame(i);
					}
					// World 3 stores eight x/y pairs: even slots hold an x offset, odd slots a y
					// position anywhere on the screen height.
					sideOffsets = new int[16];
					for (int i = 0; i < 8; i++)
					{
						sideOffsets[i << 1] = GameCanvas.randomBelow((720 / tileImages[0].getWidth() + 1)
								* tileImages[0].getWidth() / 2);
						sideOffsets[(i << 1) + 1] = GameCanvas.randomBelow(GameCanvas.screenHeight);
					}
					break;
				default :
					break;
			}
			ss.release();
			ss = new SpriteSheet("head", 6, 6);
			// Portrait of the player's car, picked by CarUpgradeScreen.playerCar from the head
			// sheet.
			headImage = ss.getFrame(CarUpgradeScreen.playerCar);
			ss.release();
			if (CarUpgradeScreen.tutorialMode)
			{
				// Tutorial speaker portraits are frames 21 and 22 of the story sheet.
				ss = new SpriteSheet("story", 37, 37);
				storyImageA = ss.getFrame(21);
				storyImageB = ss.getFrame(22);
				ss.release();
			}
			// In world 3 the step is twice the tile width, because paintRace draws every tile with
			// a mirrored copy beside it.
			tileStepA = CarUpgradeScreen.worldIndex == 3 ? tileImages[0].getWidth() << 1 : tileImages[0].getWidth();
			tileImages[0].getHeight();
			// Width of one full background loop: the smallest multiple of the step above 720. Step
			// 100 gives (7 + 1) × 100 = 800, and paintRace maps a full 360-degree turn onto it.
			loopStepA = (720 / tileStepA + 1) * tileStepA;
			tileStepB = tileImages[1].getWidth();
			tileImages[1].getHeight();
			loopStepB = (720 / tileStepB + 1) * tileStepB;
			System.gc();
		}
		catch (Exception ex)
		{
		}
		// Each sceneTimer bump followed by a repaint marks one loading stage as done; loadTrack
		// repeats this after each of its stages.
		GameCanvas.sceneTimer++;
		STA.canvas.repaint();
		loadTrack();
	}

	/**
	 * 加载赛道
	 */
	private void loadTrack()
	{
		// The resource is "/00.track" in tutorial mode; otherwise it is the one-based level padded
		// to two digits, so level 0 reads "/01.track" and level 11 reads "/12.track". Any
		// exception is printed and the steps after it are skipped.
		try
		{
			// 读取赛道数据
			DataInputStream dis = new DataInputStream(GameCanvas.platform.getClass().getResourceAsStream(
					CarUpgradeScreen.tutorialMode ? "/00.track" : "/"
							+ (CarUpgradeScreen.level + 1 <= 9 ? "0" + (CarUpgradeScreen.level + 1) : ""
									+ (CarUpgradeScreen.level + 1)) + ".track"));
			// Scratch position reused for every scenery object read below.
			Transform tempPos = new Transform();
			// 读取地面颜色表
			byte num = dis.readByte();
			groundColors = new int[num];
			for (int i = 0; i < num; i++)
			{
				groundColors[i] = dis.readInt();
			}
			// 读取赛道顶点数
			nodeCount = dis.readShort();
			// 设置赛道顶点
			segments = new Segment[nodeCount];
			// For types other than 2, a node's type indexes groundColors, so those values must be
			// below the colour count.
			segmentTypes = new byte[nodeCount];
			// Local marker per node, set to 1 to 4 by object kinds 6 to 9; it picks the roadside
			// decoration built in the second pass.
			byte[] decorTypes = new byte[nodeCount];
			for (int i = 0; i < nodeCount; i++)
			{
				// The first x/z pair read is passed as the Segment's second point and the second
				// pair as its first.
				long float_pos_x = dis.readInt();
				long float_pos_z = dis.readInt();
				long float_neg_x = dis.readInt();
				long float_neg_z = dis.readInt();
				// Height is 0 for every edge point, so the track as read is flat.
				segments[i] = new Segment(new Transform(float_neg_x, 0L, float_neg_z), new Transform(
						float_pos_x, 0L, float_pos_z));
				segmentTypes[i] = dis.readByte();
				decorTypes[i] = 0;
				// 读取顶点上的物件
				byte modelCount = dis.readByte();
				// Every object read gets an entry, including kinds 6 to 9, which only set
				// decorTypes and get no mesh.
				ModelLayer[] m = new ModelLayer[modelCount];
				for (int j = 0; j < modelCount; j++)
				{
					byte kind = dis.readByte();
					int pos_x = dis.readInt();
					int pos_z = dis.readInt();
					byte ry = dis.readByte();
					byte matrix = dis.readByte();
					byte pitch = dis.readByte();
					short union = dis.readShort();
					tempPos.set(pos_x, 0L, pos_z);
					// 设置物件类型
					byte archetype;
					// In world 1, kind 2 becomes archetype 20. It is then built like kinds 1 and 3
					// (box mesh, fixed transform) instead of with the tree mesh.
					switch (kind)
					{
						case 2 :
							if (CarUpgradeScreen.worldIndex == 1)
							{
								archetype = 20;
								break;
							}
							archetype = 2;
							break;
						default :
							archetype = kind;
							break;
					}
					m[j] = new ModelLayer(archetype);
					// 设置物件变换参数
					if (m[j] != null)
					{
						// Archetypes 1, 3, 20, 5 and 10 use fixed transform values and ignore the
						// three bytes read from the file. Archetypes 6 to 9 get no transform, and
						// all others use the file's bytes.
						switch (archetype)
						{
							case 1 :
							case 3 :
							case 20 :
								m[j].setOrigin(tempPos, 100, 100, 800, union);
								break;
							case 5 :
							case 10 :
								m[j].setOrigin(tempPos, 50, 50, 400, union);
								break;
							case 6 :
							case 7 :
							case 8 :
							case 9 :
								break;
							default :
								m[j].setOrigin(tempPos, ry, matrix, pitch, union);
								break;
						}
					}
					// Mesh per archetype: 1, 3, 20 and 10 use box colour set 1; 5 uses box colour
					// set 0; 2 is the tree; 4 the pole; 11 the rock; 12 to 14 the sign. 6 to 9
					// only record decorTypes, and any other value gets no mesh.
					switch (archetype)
					{
						case 1 :
						case 3 :
						case 20 :
							m[j].build(Assets.boxVertices, Assets.boxFaces, Assets.boxColors[1]);
							break;
						case 2 :
							m[j].build(Assets.treeVertices, Assets.treeFaces, Assets.treeColors);
							break;
						case 4 :
							m[j].build(Assets.poleVertices, Assets.poleFaces, Assets.poleColors);
							break;
						case 5 :
							m[j].build(Assets.boxVertices, Assets.boxFaces, Assets.boxColors[0]);
							break;
						case 6 :
							decorTypes[i] = 1;
							break;
						case 7 :
							decorTypes[i] = 2;
							break;
						case 8 :
							decorTypes[i] = 3;
							break;
						case 9 :
							decorTypes[i] = 4;
							break;
						case 10 :
							m[j].build(Assets.boxVertices, Assets.boxFaces, Assets.boxColors[1]);
							break;
						case 11 :
							m[j].build(Assets.rockVertices, Assets.rockFaces, Assets.rockColors);
							break;
						case 12 :
							m[j].build(Assets.signVertices, Assets.signFaces, Assets.signColors);
							break;
						case 13 :
							m[j].build(Assets.signVertices, Assets.signFaces, Assets.signColors);
							break;
						case 14 :
							m[j].build(Assets.signVertices, Assets.signFaces, Assets.signColors);
							break;
						default :
							break;
					}
					// For the box-built archetypes, the first part's owner is set to its layer.
					if (archetype == 10 || archetype == 5 || archetype == 3 || archetype == 1 || archetype == 20)
					{
						m[j].parts[0].owner = m[j];
					}
				}
				segments[i].setLayers(m);
				// 去掉空物件
				for (int j = 0; j < segments[i].layers.length; j++)
				{
					// Null entries are removed, and j steps back by one so the entry that moves
					// into slot j is checked as well.
					if (segments[i].layers[j] == null)
					{
						segments[i].removeLayer(j);
						j-- ;
					}
				}
			}
			// Objects for all nodes are loaded; this marks the next loading stage.
			GameCanvas.sceneTimer++;
			STA.canvas.repaint();
			// i is shared by the later loops of this method.
			int i;
			// 设置赛道地形
			for (i = 0; i < nodeCount; i++)
			{
				// Ground pass. Node i spans from its own edge to node i + 1's edge, and the last
				// node joins back to node 0, so the track is a closed loop. The type is node i's
				// own, except that the last node uses node 0's type.
				if (segmentTypes[i == nodeCount - 1 ? 0 : i] != 2)
				{
					Segment seg = segments[i];
					Transform nextLeft = segments[i == nodeCount - 1 ? 0 : i + 1].left;
					Transform nextRight = segments[i == nodeCount - 1 ? 0 : i + 1].right;
					int color = groundColors[segmentTypes[i == nodeCount - 1 ? 0 : i]];
					// A flat one-colour quad whose vertices run left, right, next right, next
					// left.
					ModelLayer plane = new ModelLayer(-1);
					plane.build(new long[][] { { seg.left.x, seg.left.y, seg.left.z },
							{ seg.right.x, seg.right.y, seg.right.z }, { nextRight.x, nextRight.y, nextRight.z },
							{ nextLeft.x, nextLeft.y, nextLeft.z } }, new int[][] { { 0, 1, 2, 3 } },
							new int[] { color });
					seg.addLayer(plane);
				}
				else
				{
					Segment seg;
					Transform nextLeft;
					Transform nextRight;
					int color;
					int light;
					// Type-2 nodes get addSurface instead of a plain quad, with colour and light
					// fixed per world; world 3 passes light -1.
					if (CarUpgradeScreen.worldIndex == 3)
					{
						seg = segments[i];
						nextLeft = segments[i == nodeCount - 1 ? 0 : i + 1].left;
						nextRight = segments[i == nodeCount - 1 ? 0 : i + 1].right;
						color = 6908265;
						light = -1;
					}
					else
					{
						seg = segments[i];
						nextLeft = segments[i == nodeCount - 1 ? 0 : i + 1].left;
						nextRight = segments[i == nodeCount - 1 ? 0 : i + 1].right;
						color = CarUpgradeScreen.worldIndex == 0 ? 3048327 : 9859898;
						light = CarUpgradeScreen.worldIndex == 0 ? 17254 : 4175586;
					}
					seg.addSurface(nextLeft, nextRight, color, light);
				}
				// Roadside pass, skipped only for type-2 nodes in world 3. decorTypes 1 adds a
				// railing; 2 or 3 adds a tunnel, arch or wall depending on the world; 4 adds an
				// edge; anything else adds a curb. Each world passes its own colours and curb
				// width.
				if (segmentTypes[i == nodeCount - 1 ? 0 : i] != 2 || CarUpgradeScreen.worldIndex != 3)
				{
					switch (CarUpgradeScreen.worldIndex)
					{
						case 0 :
						{
							if (decorTypes[i] == 1)
							{
								segments[i].addRailing(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 8573439, 3043254, 2184845);
							}
							else if (decorTypes[i] == 3 || decorTypes[i] == 2)
							{
								// 隧道
								Segment seg = segments[i];
								Transform nextA = segments[i == nodeCount - 1 ? 0 : i + 1].left;
								Transform nextB = segments[i == nodeCount - 1 ? 0 : i + 1].right;
								// pointAt's argument counts hundredths of the left-to-right span
								// (100 is the far edge), so -60000 / len lies 600 units outside
								// the left edge. With len 2000 that is pointAt(-30) on one side
								// and pointAt(130) on the other. The 40 and 90 variants lie 400
								// and 900 units out, raised by 2500 and 3200.
								int len = (int) seg.left.distanceTo(seg.right);
								Transform a60 = seg.pointAt(-60000 / len);
								Transform b60 = seg.pointAt(100 + 60000 / len);
								Transform a40 = seg.pointAt(-40000 / len);
								Transform b40 = seg.pointAt(100 + 40000 / len);
								Transform a90 = seg.pointAt(-90000 / len);
								Transform b90 = seg.pointAt(100 + 90000 / len);
								// The same offsets are taken at the next node, so the 16 vertices
								// form two cross-sections joined by the 13 faces below.
								Segment nextSeg = new Segment(nextA, nextB);
								int nextLen = (int) nextA.distanceTo(nextB);
								Transform na60 = nextSeg.pointAt(-60000 / nextLen);
								Transform nb60 = nextSeg.pointAt(100 + 60000 / nextLen);
								Transform na40 = nextSeg.pointAt(-40000 / nextLen);
								Transform nb40 = nextSeg.pointAt(100 + 40000 / nextLen);
								Transform na90 = nextSeg.pointAt(-90000 / nextLen);
								Transform nb90 = nextSeg.pointAt(100 + 90000 / nextLen);
								ModelLayer tunnel = new ModelLayer(6);
								tunnel.build(new long[][] { { seg.left.x, seg.left.y, seg.left.z },
										{ nextA.x, nextA.y, nextA.z }, { seg.right.x, seg.right.y, seg.right.z },
										{ nextB.x, nextB.y, nextB.z }, { a60.x, a60.y, a60.z },
										{ na60.x, na60.y, na60.z }, { b60.x, b60.y, b60.z },
										{ nb60.x, nb60.y, nb60.z }, { a40.x, a40.y + 2500L, a40.z },
										{ na40.x, na40.y + 2500L, na40.z }, { b40.x, b40.y + 2500L, b40.z },
										{ nb40.x, nb40.y + 2500L, nb40.z }, { a90.x, a90.y + 3200L, a90.z },
										{ na90.x, na90.y + 3200L, na90.z }, { b90.x, b90.y + 3200L, b90.z },
										{ nb90.x, nb90.y + 3200L, nb90.z } }, new int[][] { { 12, 13, 15, 14 },
										{ 0, 8, 12, 4 }, { 12, 8, 10, 14 }, { 10, 14, 6, 2 }, { 1, 5, 13, 9 },
										{ 13, 9, 11, 15 }, { 11, 15, 7, 3 }, { 12, 13, 5, 4 }, { 14, 15, 7, 6 },
										{ 8, 9, 11, 10 }, { 10, 11, 3, 2 }, { 8, 9, 1, 0 }, { 0, 1, 3, 2 } },
										new int[] { 10471919, 10471919, 10471919, 10471919, 10471919, 10471919,
												10471919, 10471919, 10471919, 2850754, 1069961, 1069961, 2850754 });
								seg.addLayer(tunnel);
							}
							else if (decorTypes[i] == 4)
							{
								segments[i].addEdge(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 2583195, 3974350);
							}
							else
							{
								segments[i].addCurb(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 40, 11734130, 16725170,
										16747472, 16756950);
							}
						}
							break;
						case 1 :
							if (decorTypes[i] == 1)
							{
								segments[i].addRailing(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 16763136, 14779136, 12020482);
							}
							else if (decorTypes[i] == 3 || decorTypes[i] == 2)
							{
								segments[i].addArch(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right);
							}
							else if (decorTypes[i] == 4)
							{
								segments[i].addEdge(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 14779136, 16763136);
							}
							else
							{
								segments[i].addCurb(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 40, 11734130, 16725170,
										16747472, 16756950);
							}
							break;
						case 2 :
							if (decorTypes[i] == 1)
							{
								segments[i].addRailing(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 15118173, 8539907, 9921560);
							}
							else if (decorTypes[i] == 3 || decorTypes[i] == 2)
							{
								segments[i].addWall(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 13013055, 8539907, 9921560);
							}
							else if (decorTypes[i] == 4)
							{
								segments[i].addEdge(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 9921560, 15118173);
							}
							else
							{
								segments[i].addCurb(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 80, 4430336, 11206400,
										14221146, 14811029);
							}
							break;
						case 3 :
							if (decorTypes[i] == 1)
							{
								segments[i].addRailing(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 15118173, 4276099, 3288167);
							}
							else if (decorTypes[i] == 3 || decorTypes[i] == 2)
							{
								segments[i].addWall(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 5462440, 3156579, 4276099);
							}
							else if (decorTypes[i] == 4)
							{
								segments[i].addEdge(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 4144254, 6121137);
							}
							else
							{
								segments[i].addCurb(segments[i == nodeCount - 1 ? 0 : i + 1].left,
										segments[i == nodeCount - 1 ? 0 : i + 1].right, 80, 5701786, 5570815,
										8477439, 11769343);
							}
							break;
						default :
							break;
					}
				}
			}
			GameCanvas.sceneTimer++;
			STA.canvas.repaint();
			// 初始化赛道小地图
			mapNodeX = new int[nodeCount];
			mapNodeY = new int[nodeCount];
			int minX = (int) segments[0].center.x;
			int maxX = (int) segments[0].center.x;
			int minY = (int) segments[0].center.z;
			int maxY = (int) segments[0].center.z;
			for (i = 0; i < nodeCount; i++)
			{
				mapNodeX[i] = (int) segments[i].center.x;
				mapNodeY[i] = (int) segments[i].center.z;
				if (mapNodeX[i] < minX)
				{
					minX = mapNodeX[i];
				}
				if (mapNodeX[i] > maxX)
				{
					maxX = mapNodeX[i];
				}
				if (mapNodeY[i] < minY)
				{
					minY = mapNodeY[i];
				}
				if (mapNodeY[i] > maxY)
				{
					maxY = mapNodeY[i];
				}
			}
			// One scale for both axes keeps the shape, with the larger span about 60 pixels. An x
			// span of 6000 and a z span of 3000 give scale 100.
			int scale = Math.max((maxX - minX) / 60, (maxY - minY) / 60);
			for (i = 0; i < nodeCount; i++)
			{
				// Each value is shifted to the minimum, divided by the scale, and the smaller span
				// is centred. With the numbers above, x runs 0 to 60 plus (70 - 60) / 2 = 5, and z
				// runs 0 to 30 plus (70 - 30) / 2 = 20.
				mapNodeX[i] = (mapNodeX[i] - minX) / scale + (70 - (maxX - minX) / scale) / 2;
				mapNodeY[i] = (mapNodeY[i] - minY) / scale + (70 - (maxY - minY) / scale) / 2;
			}
			// 70 × 70 = 4900 ARGB pixels are read back from the drawn image.
			int[] pixels = new int[4900];
			Image mapImage = Image.createImage(70, 70);
			Graphics mapGraphics;
			(mapGraphics = mapImage.getGraphics()).setColor(14540253);
			// Each leg, including the one closing back to node 0, is drawn nine times, offset by
			// up to 2 pixels along x and along y, which gives a road line about 5 pixels wide.
			for (i = 0; i < nodeCount; i++)
			{
				mapGraphics.drawLine(mapNodeX[i], mapNodeY[i], mapNodeX[i == nodeCount - 1 ? 0 : i + 1],
						mapNodeY[i == nodeCount - 1 ? 0 : i + 1]);
				mapGraphics.drawLine(mapNodeX[i] - 1, mapNodeY[i], mapNodeX[i == nodeCount - 1 ? 0 : i + 1] - 1,
						mapNodeY[i == nodeCount - 1 ? 0 : i + 1]);
				mapGraphics.drawLine(mapNodeX[i] - 2, mapNodeY[i], mapNodeX[i == nodeCount - 1 ? 0 : i + 1] - 2,
						mapNodeY[i == nodeCount - 1 ? 0 : i + 1]);
				mapGraphics.drawLine(mapNodeX[i] + 1, mapNodeY[i], mapNodeX[i == nodeCount - 1 ? 0 : i + 1] + 1,
						mapNodeY[i == nodeCount - 1 ? 0 : i + 1]);
				mapGraphics.drawLine(mapNodeX[i] + 2, mapNodeY[i], mapNodeX[i == nodeCount - 1 ? 0 : i + 1] + 2,
						mapNodeY[i == nodeCount - 1 ? 0 : i + 1]);
				mapGraphics.drawLine(mapNodeX[i], mapNodeY[i] - 1, mapNodeX[i == nodeCount - 1 ? 0 : i + 1],
						mapNodeY[i == nodeCount - 1 ? 0 : i + 1] - 1);
				mapGraphics.drawLine(mapNodeX[i], mapNodeY[i] - 2, mapNodeX[i == nodeCount - 1 ? 0 : i + 1],
						mapNodeY[i == nodeCount - 1 ? 0 : i + 1] - 2);
				mapGraphics.drawLine(mapNodeX[i], mapNodeY[i] + 1, mapNodeX[i == nodeCount - 1 ? 0 : i + 1],
						mapNodeY[i == nodeCount - 1 ? 0 : i + 1] + 1);
				mapGraphics.drawLine(mapNodeX[i], mapNodeY[i] + 2, mapNodeX[i == nodeCount - 1 ? 0 : i + 1],
						mapNodeY[i == nodeCount - 1 ? 0 : i + 1] + 2);
			}
			// A new mutable MIDP image starts fully white, so every pixel no line touched reads
			// back as 0xFFFFFF.
			mapImage.getRGB(pixels, 0, 70, 0, 0, 70, 70);
			// 白色透明，其余降低不透明度
			for (i = 0; i < pixels.length; i++)
			{
				// White becomes fully transparent. Other pixels keep their colour with alpha cut
				// to 80 percent (255 becomes 204), except a pixel equal to 16711680, which stays
				// as read.
				if ((pixels[i] & 16777215) == 16777215)
				{
					pixels[i] = 0;
				}
				else if (pixels[i] != 16711680)
				{
					int alpha = pixels[i] >>> 24;
					pixels[i] &= 16777215;
					pixels[i] |= alpha * 80 / 100 << 24;
				}
			}
			minimapImage = Image.createRGBImage(pixels, 70, 70, true);
			GameCanvas.sceneTimer++;
			STA.canvas.repaint();
			// 初始化赛车
			carCount = CarUpgradeScreen.tutorialMode ? 2 : 6;
			cars = new BattleUnit[carCount];
			// Six grid slots between nodes 1 and 2 in three rows at 75, 50 and 25 percent of the
			// way from node 1. Rows one and three sit at 20 and 60 percent across the track, row
			// two at 40 and 80.
			Transform[] starts = new Transform[6];
			for (i = 0; i < 6; i++)
			{
				if (i < 2)
				{
					starts[i] = new Segment(new Segment(segments[1].left, segments[2].left).pointAt(75), new Segment(
							segments[1].right, segments[2].right).pointAt(75)).pointAt(20 * ((i << 1) + 1));
				}
				else if (i >= 2 && i < 4)
				{
					starts[i] = new Segment(new Segment(segments[1].left, segments[2].left).pointAt(50), new Segment(
							segments[1].right, segments[2].right).pointAt(50)).pointAt(20 * ((i - 2 << 1) + 2));
				}
				else
				{
					starts[i] = new Segment(new Segment(segments[1].left, segments[2].left).pointAt(25), new Segment(
							segments[1].right, segments[2].right).pointAt(25)).pointAt(20 * ((i - 4 << 1) + 1));
				}
			}
			for (i = 0; i < carCount; i++)
			{
				cars[i] = new BattleUnit(i);
			}
			byte levelStart;
			// Random starting column for the AI level rows, drawn again until it differs from
			// playerCar's index.
			while ((levelStart = (byte) GameCanvas.randomBelow(carCount)) == CarUpgradeScreen.playerCar)
			{
			}
			// levelOffset counts AI cars only, so a start of 3 gives the AI cars columns 3, 4, 0,
			// 1, 2 in order. The player's car gets level 0.
			int levelOffset = 0;
			for (i = 0; i < carCount; i++)
			{
				if (i == CarUpgradeScreen.playerCar)
				{
					cars[i].setAiLevel((byte) 0);
				}
				else if (CarUpgradeScreen.mode == 0)
				{
					cars[i].setAiLevel(aiLevelsStory[CarUpgradeScreen.level][(levelStart + levelOffset) % 5]);
					levelOffset++ ;
				}
				else
				{
					cars[i].setAiLevel(aiLevelsFreeAndCoin[CarUpgradeScreen.level][(levelStart + levelOffset) % 5]);
					levelOffset++ ;
				}
			}
			// Tutorial cars take grid slots 2 and 3. Otherwise AI cars fill slots 0 to 4 in index
			// order and the player takes the last slot, carCount - 1. Each car faces from its
			// current node's centre toward the next node's.
			if (CarUpgradeScreen.tutorialMode)
			{
				for (i = 0; i < carCount; i++)
				{
					cars[i].setOrigin(starts[i + 2], 120, 120, 250, Trig.angleOf(CarUpgradeScreen.raceScene.segments[cars[i]
							.nextIndex(cars[i].pathIndex)].center.minus(CarUpgradeScreen.raceScene.segments[cars[i].pathIndex].center)));
					cars[i].load();
				}
			}
			else
			{
				int startSlot = 0;
				for (i = 0; i < carCount; i++)
				{
					if (i != CarUpgradeScreen.playerCar)
					{
						cars[i].setOrigin(starts[startSlot], 120, 120, 250, Trig.angleOf(CarUpgradeScreen.raceScene.segments[cars[i]
								.nextIndex(cars[i].pathIndex)].center.minus(CarUpgradeScreen.raceScene.segments[cars[i].pathIndex].center)));
						cars[i].load();
						startSlot++ ;
					}
				}
				cars[CarUpgradeScreen.playerCar].setOrigin(starts[carCount - 1], 120, 120, 250, Trig.angleOf(segments[cars[CarUpgradeScreen.playerCar]
						.nextIndex(cars[CarUpgradeScreen.playerCar].pathIndex)].center
						.minus(CarUpgradeScreen.raceScene.segments[cars[CarUpgradeScreen.playerCar].pathIndex].center)));
				cars[CarUpgradeScreen.playerCar].load();
			}
			// 初始化车辆排名计算数组
			sortKeys = new int[carCount];
			sortDist = new long[carCount];
			sortIndex = new int[carCount];
			rankedCars = new int[carCount];
			updateRanks();
			// 初始化镜头参数
			camera = new Camera(800);
			Camera.setFov(Trig.angleOf(GameCanvas.screenWidth, GameCanvas.screenHeight) / 2);
			camDist = 750;
			camera.setHeading(cars[CarUpgradeScreen.playerCar].yaw - 200);
			// Trig.sin and Trig.cos results are shifted right by 16, so they are fixed-point with
			// 65536 as one; adding 180 degrees puts the eye behind the heading.
			eyePos.set(segments[1].center.x - (camDist * Trig.sin(camera.angle + 180) >> 16),
					segments[1].center.y + camDist * 750 / 1000,
					segments[1].center.z - (camDist * Trig.cos(camera.angle + 180) >> 16));
			camera.setPosition(eyePos);
			// 初始化状态参数
			raceRunning = false;
			frameTick = 0;
			raceClock = CarUpgradeScreen.mode == 2 ? coinTimeLimits[CarUpgradeScreen.level] : 0;
			camStep = -10;
			resultShown = false;
			rivalNear = false;
			if (CarUpgradeScreen.tutorialMode)
			{
				rivalIndex = 1;
			}
			else
			{
				rivalIndex = 0;
			}
			showSign = false;
			leadCar = 0;
			tutorialStep = 0;
			zoomOutLevel = 0;
			CarUpgradeScreen.phase = 1;
			GameCanvas.sceneTimer++;
			STA.canvas.repaint();
			CarUpgradeScreen.storyCleared = false;
			CarUpgradeScreen.medalTier = 0;
			CarUpgradeScreen.unlockedCharacter = 0;
			CarUpgradeScreen.newTitleCount = 0;
			CarUpgradeScreen.newTitleIds = null;
			CarUpgradeScreen.itemsUsedThisRace = 0;
			CarUpgradeScreen.cannonHitsThisRace = 0;
			CarUpgradeScreen.knockOffsThisRace = 0;
			CarUpgradeScreen.topSpeedReached = 0;
			CarUpgradeScreen.finishPlace = 0;
			slotAFlyTimer = 0;
			slotBFlyTimer = 0;
			slotAFlyX = 0;
			slotAFlyY = 0;
			slotBFlyX = 0;
			slotBFlyY = 0;
			CarUpgradeScreen.driftsThisRace = 0;
			CarUpgradeScreen.consolationCoins = 0;
			// The four score parts filled at the finish: [0] the player's race coins, [1] the
			// place bonus, [2] the medal bonus, [3] the new-title bonus.
			CarUpgradeScreen.scores = new int[] { 0, 0, 0, 0 };
			CarUpgradeScreen.timedOut = false;
			CarUpgradeScreen.raceWon = false;
			CarUpgradeScreen.nextTrackUnlocked = false;
			dis.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * 更新比赛逻辑
	 */
	public final void update()
	{
		// Tutorial script. While tutorialWaiting is set, the current stage waits for its popup or
		// key, and this block then returns, so no car moves. Otherwise the stage checks the race
		// for its trigger and may open the next prompt, and the race update below still runs.
		if (CarUpgradeScreen.tutorialMode)
		{
			if (CarUpgradeScreen.tutorialWaiting)
			{
				switch (CarUpgradeScreen.tutorialStage)
				{
					case 0 :
						if (TextPanel.updatePopup())
						{
							tutorialStep++ ;
							if (tutorialStep == 5)
							{
								CarUpgradeScreen.tutorialStage++ ;
								frameTick++ ;
								CarUpgradeScreen.tutorialWaiting = false;
								return;
							}
							TextPanel.openListPopup(TextPanel.tutorialLines[tutorialStep], GameCanvas.screenWidth - 8,
									(GameCanvas.fontHeight + 2 << 1) + 8, (byte) 0);
							return;
						}
						break;
					// Stage 1 waits for key mask 1028; then the popup closes and the player's car
					// gets startBoostTimer 80.
					case 1 :
						TextPanel.popupTimer++ ;
						if (GameCanvas.wasPressed(1028))
						{
							GameCanvas.sceneTimer = 0;
							TextPanel.closePopup(false);
							CarUpgradeScreen.tutorialStage++ ;
							CarUpgradeScreen.tutorialWaiting = false;
							cars[CarUpgradeScreen.playerCar].startBoostTimer = 80;
							return;
						}
						break;
					// Stages 2, 5, 8 and 12 move one line and one stage on when updatePopup
					// returns true.
					case 2 :
					case 5 :
					case 8 :
					case 12 :
						if (TextPanel.updatePopup())
						{
							tutorialStep++ ;
							CarUpgradeScreen.tutorialStage++ ;
							CarUpgradeScreen.tutorialWaiting = false;
							return;
						}
						break;
					// Stages 3 and 6 wait for key mask 4112, pressed or held. Stages 4 and 7 wait
					// for mask 8256 and then also call steerRight on the player's car.
					case 3 :
					case 6 :
						if (!GameCanvas.wasPressed(4112) && !GameCanvas.isDown(4112))
						{
							break;
						}
						TextPanel.closePopup(false);
						CarUpgradeScreen.tutorialStage++ ;
						CarUpgradeScreen.tutorialWaiting = false;
						return;
					case 4 :
					case 7 :
						if (!GameCanvas.wasPressed(8256) && !GameCanvas.isDown(8256))
						{
							break;
						}
						TextPanel.closePopup(false);
						CarUpgradeScreen.tutorialStage++ ;
						CarUpgradeScreen.tutorialWaiting = false;
						cars[CarUpgradeScreen.playerCar].steerRight();
						break;
					// When stage 9 moves on, car 1's nitro is filled and its nitroTimer reset.
					case 9 :
						if (TextPanel.updatePopup())
						{
							tutorialStep++ ;
							CarUpgradeScreen.tutorialStage++ ;
							CarUpgradeScreen.tutorialWaiting = false;
							cars[1].nitro = cars[1].maxNitro;
							cars[1].nitroTimer = 0;
							return;
						}
						break;
					// Stage 10 pages on until tutorialStep reaches 15, then moves on.
					case 10 :
						if (TextPanel.updatePopup())
						{
							tutorialStep++ ;
							if (tutorialStep == 15)
							{
								CarUpgradeScreen.tutorialStage++ ;
								CarUpgradeScreen.tutorialWaiting = false;
								return;
							}
							TextPanel.openListPopup(TextPanel.tutorialLines[tutorialStep], GameCanvas.screenWidth - 8,
									(GameCanvas.fontHeight + 2 << 1) + 8, (byte) 0);
							return;
						}
						break;
					case 11 :
						TextPanel.popupTimer++ ;
						if (GameCanvas.wasPressed(1028))
						{
							GameCanvas.sceneTimer = 0;
							TextPanel.closePopup(false);
							CarUpgradeScreen.tutorialStage++ ;
							CarUpgradeScreen.tutorialWaiting = false;
							cars[CarUpgradeScreen.playerCar].nitroTimer = 0;
							return;
						}
						break;
					// Stage 13 is the replay question. subCursor 0 changes to scene 8; any other
					// value changes to scene 9 with panel 13 and leaves tutorial mode.
					case 13 :
						if (TextPanel.updatePopup())
						{
							if (CarUpgradeScreen.subCursor == 0)
							{
								GameCanvas.changeScene(8);
								return;
							}
							GameCanvas.changeScene(9);
							CarUpgradeScreen.currentPanel = 13;
							CarUpgradeScreen.tutorialMode = false;
							return;
						}
						break;
					default :
						break;
				}
				return;
			}
			// prompt 0 opens the line at tutorialStep as a popup. prompt 1 only sets
			// tutorialWaiting, so paintRace shows a key hint over the car. -1 leaves things as
			// they are.
			int prompt = -1;
			switch (CarUpgradeScreen.tutorialStage)
			{
				// Triggers: stages 0 and 1 at countdown ticks 5 and 48, stages 2 to 8 at the
				// player's node index, stages 9 to 11 by the race against car 1, stage 12 after
				// the finish.
				case 0 :
					if (frameTick == 5)
					{
						prompt = 0;
					}
					break;
				case 1 :
					if (frameTick == 48)
					{
						prompt = 0;
					}
					break;
				case 2 :
					if (cars[CarUpgradeScreen.playerCar].pathIndex == 10)
					{
						prompt = 0;
					}
					break;
				case 3 :
					if (CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].pathIndex == 13)
					{
						prompt = 1;
					}
					break;
				case 4 :
					if (CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].pathIndex == 17)
					{
						prompt = 1;
					}
					break;
				case 5 :
					if (CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].pathIndex == 23)
					{
						prompt = 0;
					}
					break;
				case 6 :
					if (CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].pathIndex == 25)
					{
						prompt = 1;
					}
					break;
				case 7 :
					if (CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].pathIndex == 33)
					{
						prompt = 1;
					}
					break;
				case 8 :
					// Reaching node 40 below 80 percent of topSpeed raises the speed to that value
					// and delays the prompt to a later tick. For example, topSpeed 10000 sets
					// speed 8000.
					if (CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].pathIndex == 40)
					{
						if (cars[CarUpgradeScreen.playerCar].speed < cars[CarUpgradeScreen.playerCar].topSpeed * 80 / 100)
						{
							cars[CarUpgradeScreen.playerCar].speed = cars[CarUpgradeScreen.playerCar].topSpeed * 80 / 100;
							break;
						}
						prompt = 0;
					}
					break;
				case 9 :
					// At node 2, once the player has more laps than car 1, car 1's lap is raised
					// to match and car 1 becomes the rival shown on the overtaking sign.
					if (cars[CarUpgradeScreen.playerCar].pathIndex == 2 && cars[CarUpgradeScreen.playerCar].lap > cars[1].lap)
					{
						cars[1].lap++ ;
						rivalNear = true;
						rivalIndex = 1;
						prompt = 0;
					}
					break;
				case 10 :
					// Stage 10 drops the sign when car 1 ranks ahead. Once car 1's node index
					// passes the player's, the nitro lesson is prompted if the gauge is at least
					// half full; otherwise stage 11 is skipped and tutorialStep jumps to 15.
					if (cars[CarUpgradeScreen.playerCar].rank > cars[1].rank)
					{
						rivalNear = false;
					}
					if (cars[1].pathIndex > cars[CarUpgradeScreen.playerCar].pathIndex)
					{
						rivalNear = false;
						if (cars[CarUpgradeScreen.playerCar].nitro >= cars[CarUpgradeScreen.playerCar].maxNitro / 2)
						{
							prompt = 0;
							break;
						}
						CarUpgradeScreen.tutorialStage++ ;
						tutorialStep = 15;
					}
					break;
				case 11 :
					// Stage 11 keeps the key hint while nitro is at least half of maxNitro, then
					// moves on.
					if (cars[CarUpgradeScreen.playerCar].nitro >= cars[CarUpgradeScreen.playerCar].maxNitro / 2)
					{
						prompt = 1;
						break;
					}
					CarUpgradeScreen.tutorialStage++ ;
					break;
				case 12 :
					// frameTick is -1 on the finishing tick and counts up in phase 5, so this
					// fires about 20 ticks after the finish.
					if (cars[CarUpgradeScreen.playerCar].finished && frameTick == 20)
					{
						prompt = 0;
					}
					break;
				case 13 :
					// Stage 13 opens the replay question itself; the waiting branch above handles
					// the answer.
					CarUpgradeScreen.tutorialWaiting = true;
					TextPanel.openSizedPopup("是否再学习一次赛车的操作？", GameCanvas.screenWidth - 40, (byte) 2);
					break;
				default :
					break;
			}
			switch (prompt)
			{
				case 0 :
					CarUpgradeScreen.tutorialWaiting = true;
					TextPanel.openListPopup(TextPanel.tutorialLines[tutorialStep], GameCanvas.screenWidth - 8,
							(GameCanvas.fontHeight + 4 << 1) + 8, (byte) 0);
					break;
				case 1 :
					CarUpgradeScreen.tutorialWaiting = true;
					break;
				default :
					break;
			}
		}
		// While CarUpgradeScreen.popupOpen is set, nothing else updates; each time updatePopup
		// returns true, coinTipStep goes up by one.
		if (CarUpgradeScreen.popupOpen)
		{
			if (TextPanel.updatePopup())
			{
				CarUpgradeScreen.coinTipStep++ ;
			}
			return;
		}
		// Race clock. Coin mode counts down from the level's limit and stops at -1, which the
		// finish check reads as a time-out. Other modes count up. Neither moves in phase 5.
		if (raceRunning)
		{
			if (CarUpgradeScreen.phase != 5)
			{
				if (CarUpgradeScreen.mode == 2)
				{
					raceClock-- ;
					if (raceClock < 0)
					{
						raceClock = -1;
					}
				}
				else
				{
					raceClock++ ;
				}
			}
			// lapBannerTimer is set elsewhere and counts down to 0 to drive the lap banner.
			if (lapBannerTimer > 0)
			{
				lapBannerTimer-- ;
			}
			if (lapBannerTimer <= 0)
			{
				lapBannerTimer = 0;
			}
			// Phase 5: frameTick runs the finish banner for up to 100 ticks (key mask 1 jumps
			// straight there). Then resultShown switches to the result table, and sceneTimer
			// restarts for its animation.
			if (CarUpgradeScreen.phase == 5)
			{
				if (resultShown)
				{
					if (CarUpgradeScreen.popupOpen)
					{
						TextPanel.updatePopup();
						return;
					}
					GameCanvas.sceneTimer++ ;
					// In story mode on the furthest level reached, once the table is complete
					// ((carCount << 2) + 28 = 52 ticks with six cars) and the next track stayed
					// locked, a failure popup appears. It names the place needed from
					// unlockPlaces, or first place on the final story level.
					if (CarUpgradeScreen.storyProgress == CarUpgradeScreen.level + 1 && CarUpgradeScreen.mode == 0
							&& GameCanvas.sceneTimer == (carCount << 2) + 28 && !CarUpgradeScreen.nextTrackUnlocked)
					{
						if (CarUpgradeScreen.storyProgress == 16)
						{
							TextPanel.openSizedPopup("比赛失败\n未能取得第一名", GameCanvas.screenWidth - 8, (byte) 5);
							CarUpgradeScreen.popupOpen = true;
							return;
						}
						if (unlockPlaces[CarUpgradeScreen.level] == 1)
						{
							TextPanel.openSizedPopup("比赛失败\n取得第1名才可解锁下一关，请继续努力", GameCanvas.screenWidth - 8,
									(byte) 5);
							CarUpgradeScreen.popupOpen = true;
							return;
						}
						TextPanel.openSizedPopup("比赛失败\n取得前" + unlockPlaces[CarUpgradeScreen.level] + "名才可解锁下一关，请继续努力",
								GameCanvas.screenWidth - 8, (byte) 5);
						CarUpgradeScreen.popupOpen = true;
					}
					return;
				}
				frameTick++ ;
				if (GameCanvas.wasPressed(1))
				{
					frameTick = 100;
					return;
				}
				if (frameTick >= 100)
				{
					resultShown = true;
					GameCanvas.sceneTimer = 0;
					return;
				}
			}
		}
		else
		{
			// 跳过开场镜头
			if (CarUpgradeScreen.phase != 4 && GameCanvas.wasPressed(1))
			{
				// Key mask 1 skips the intro: the camera snaps 750 units behind the player and the
				// countdown (phase 4) starts at once.
				camDist = 750;
				camera.setHeading(cars[CarUpgradeScreen.playerCar].yaw);
				eyePos.set(
						cars[CarUpgradeScreen.playerCar].origin.x - (camDist * Trig.sin(camera.angle + 180) >> 16),
						cars[CarUpgradeScreen.playerCar].origin.y + camDist * 750 / 1000,
						cars[CarUpgradeScreen.playerCar].origin.z - (camDist * Trig.cos(camera.angle + 180) >> 16));
				camera.setPosition(eyePos);
				CarUpgradeScreen.phase = 4;
				return;
			}
			switch (CarUpgradeScreen.phase)
			{
				// Phase 1 orbits (see updateCamera) until the camera heading is within 6 degrees
				// of the car's yaw.
				case 1 :
					if (Math.abs(camera.angle - cars[CarUpgradeScreen.playerCar].yaw) < 6)
					{
						camera.setHeading(cars[CarUpgradeScreen.playerCar].yaw);
						CarUpgradeScreen.phase = 2;
					}
					break;
				// Phase 2 zooms until camDist is within 20 of 750, then resets the clock and
				// starts the countdown.
				case 2 :
					if (Math.abs(camDist - 750) < 20)
					{
						frameTick = 0;
						raceClock = CarUpgradeScreen.mode == 2 ? coinTimeLimits[CarUpgradeScreen.level] : 0;
						camDist = 750;
						CarUpgradeScreen.phase = 4;
					}
					break;
				// Phase 4 countdown: paintRace draws the lights from frameTick, and the race
				// starts at 49. In coin mode with coinTipStep 1, the coin-mode tip opens at tick 5
				// and pauses the count.
				case 4 :
					frameTick++ ;
					if (CarUpgradeScreen.coinTipStep == 1 && CarUpgradeScreen.mode == 2 && frameTick == 5)
					{
						CarUpgradeScreen.coinTipStep++ ;
						TextPanel.openSizedPopup("在【金币模式】中，右上角的时间为单圈倒计时，如果没有在规定的时间内跑完赛道，将直接判定为失败",
								GameCanvas.screenWidth - 8, (byte) 0);
						CarUpgradeScreen.popupOpen = true;
						return;
					}
					if (frameTick >= 49)
					{
						raceRunning = true;
						frameTick = 0;
					}
					break;
				default :
					break;
			}
		}
		// Layers hidden with a negative hiddenTimer count up by one per tick back to 0, after
		// which updateView includes them again.
		for (int i = 0; i < nodeCount; i++)
		{
			ModelLayer[] layers;
			if ((layers = segments[i].layers) != null)
			{
				for (int j = 0; j < layers.length; j++)
				{
					if (layers[j].hiddenTimer < 0)
					{
						layers[j].hiddenTimer++ ;
					}
				}
			}
		}
		// 车辆位移
		for (int i = 0; i < carCount; i++)
		{
			cars[i].update();
		}
		// 比赛结束时不更新比赛排名
		if (CarUpgradeScreen.phase != 5)
		{
			updateRanks();
		}
		// 更新镜头
		updateCamera(cars[CarUpgradeScreen.playerCar]);
		// 判断比赛是否终止
		if (CarUpgradeScreen.phase == 4)
		{
			// 达到时间限制
			if (raceClock < 0 && CarUpgradeScreen.mode == 2)
			{
				// A coin-mode time-out marks every car finished, which also ends the race for the
				// player just below.
				for (int i = 0; i < cars.length; i++)
				{
					if (!cars[i].finished)
					{
						cars[i].finished = true;
					}
				}
				CarUpgradeScreen.timedOut = true;
			}
			// 比赛结束
			if (cars[CarUpgradeScreen.playerCar].finished)
			{
				// The tutorial skips all scoring and only moves to phase 5.
				if (!CarUpgradeScreen.tutorialMode)
				{
					// 估算未完成车辆的完成时间
					for (int i = 0; i < carCount; i++)
					{
						// Each car still racing gets an estimated time: 3 × node count minus the
						// nodes it has covered, plus 1 and a random 0 or 1, doubled, then times
						// rank + 1. With 40 nodes, lap 2, node 30, rank 3 and random 0: ((120 -
						// 110 + 1) << 1) × 4 = 88 ticks after raceClock.
						if (!cars[i].finished)
						{
							cars[i].finishTime = raceClock
									+ (segments.length * 3 - (segments.length * cars[i].lap + cars[i].pathIndex) + 1
											+ GameCanvas.randomBelow(2) << 1) * (cars[i].rank + 1);
						}
					}
					for (int i = 0; i < carCount; i++)
					{
						for (int w = 0; w < i; w++)
						{
							// An equal finish time gets 0 to 14 extra ticks; any ties left are
							// split by assignRankByFinishTime.
							if (cars[i].finishTime == cars[w].finishTime)
							{
								cars[i].finishTime += GameCanvas.randomBelow(15);
							}
						}
					}
					// Final places come from finish times; coin ranks are then computed so that
					// the payout below can walk them in order.
					assignRankByFinishTime();
					assignCoinRanks();
					// 按金币名次给电脑赛车分配金币
					int car = 0;
					int place = 0;
					int rewardIndex = 0;
					while (car < carCount && place <= carCount)
					{
						if (cars[car].coinRank == place)
						{
							if (car != CarUpgradeScreen.playerCar)
							{
								cars[car].raceCoins = GameCanvas.randomRange(aiCoinRanges[rewardIndex << 1],
										aiCoinRanges[(rewardIndex << 1) + 1]);
								rewardIndex++ ;
							}
							place++ ;
							car = 0;
							continue;
						}
						car++ ;
					}
					// Coin ranks are computed again because the AI coins just changed.
					assignCoinRanks();
					// rankedCars lists character ids in place order: by coin rank in coin mode, by
					// finish rank otherwise.
					for (int a = 0; a < carCount; a++)
					{
						for (int i_ = 0; i_ < carCount; i_++)
						{
							if (CarUpgradeScreen.mode == 2)
							{
								if (cars[i_].coinRank == a)
								{
									rankedCars[a] = cars[i_].characterId;
								}
							}
							else if (cars[i_].rank == a)
							{
								rankedCars[a] = cars[i_].characterId;
							}
						}
					}
					// Scoring, records and unlocks happen only when the race did not time out.
					if (!CarUpgradeScreen.timedOut)
					{
						// Finished races are capped at 5, and racedCars gets the bit of the car
						// the player drove.
						CarUpgradeScreen.racesFinished++ ;
						if (CarUpgradeScreen.racesFinished >= 5)
						{
							CarUpgradeScreen.racesFinished = 5;
						}
						CarUpgradeScreen.racedCars |= 1 << CarUpgradeScreen.playerCar;
						// A win means first by finish in non-coin modes or first by coins in coin
						// mode. It adds to winCount (capped at 100), sets the level's bit in the
						// free or coin track mask, and sets the car's bit in winningCars.
						if (CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].rank == 0 && CarUpgradeScreen.mode != 2
								|| CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].coinRank == 0 && CarUpgradeScreen.mode == 2)
						{
							CarUpgradeScreen.winCount += 1;
							if (CarUpgradeScreen.winCount >= 100)
							{
								CarUpgradeScreen.winCount = 100;
							}
							if (CarUpgradeScreen.mode == 1)
							{
								CarUpgradeScreen.freeWinTracks |= 1 << CarUpgradeScreen.level;
							}
							if (CarUpgradeScreen.mode == 2)
							{
								CarUpgradeScreen.coinWinTracks |= 1 << CarUpgradeScreen.level;
							}
							CarUpgradeScreen.winningCars |= 1 << CarUpgradeScreen.playerCar;
						}
						// scores[0] is the raw race coins; scores[1] gets 1000, 500 or 200 for
						// places 1 to 3.
						CarUpgradeScreen.scores[0] = cars[CarUpgradeScreen.playerCar].raceCoins;
						switch (cars[CarUpgradeScreen.playerCar].rank)
						{
							case 0 :
								CarUpgradeScreen.scores[1] += 1000;
								break;
							case 1 :
								CarUpgradeScreen.scores[1] += 500;
								break;
							case 2 :
								CarUpgradeScreen.scores[1] += 200;
								break;
							default :
								CarUpgradeScreen.scores[1] += 0;
								break;
						}
						// Story mode passes at place 4 or better on levels 0 to 3, 3 or better on
						// 4 to 7, 2 or better on 8 to 12, and only first from level 13, matching
						// unlockPlaces. Coin mode needs first by coins; the other mode needs first
						// place.
						if (CarUpgradeScreen.mode == 0)
						{
							if (CarUpgradeScreen.level <= 3 && cars[CarUpgradeScreen.playerCar].rank <= 3
									|| CarUpgradeScreen.level > 3 && CarUpgradeScreen.level <= 7
									&& cars[CarUpgradeScreen.playerCar].rank <= 2 || CarUpgradeScreen.level > 7
									&& CarUpgradeScreen.level <= 12 && cars[CarUpgradeScreen.playerCar].rank <= 1
									|| CarUpgradeScreen.level > 12 && cars[CarUpgradeScreen.playerCar].rank == 0)
							{
								CarUpgradeScreen.raceWon = true;
							}
							else
							{
								CarUpgradeScreen.raceWon = false;
							}
						}
						else if (CarUpgradeScreen.mode == 2)
						{
							if (cars[CarUpgradeScreen.playerCar].coinRank == 0)
							{
								CarUpgradeScreen.raceWon = true;
							}
							else
							{
								CarUpgradeScreen.raceWon = false;
							}
						}
						else
						{
							if (cars[CarUpgradeScreen.playerCar].rank == 0)
							{
								CarUpgradeScreen.raceWon = true;
							}
							else
							{
								CarUpgradeScreen.raceWon = false;
							}
						}
						// canAdvance is read only after raceWon is set for this race.
						CarUpgradeScreen.nextTrackUnlocked = CarUpgradeScreen.canAdvance();
						// Best record per level: most coins in coin mode; otherwise the lowest
						// finish time, stored in rows 0 and 1 alike.
						if (CarUpgradeScreen.mode == 2)
						{
							if (cars[CarUpgradeScreen.playerCar].raceCoins > CarUpgradeScreen.bestRecords[2][CarUpgradeScreen.level])
							{
								CarUpgradeScreen.bestRecords[2][CarUpgradeScreen.level] = cars[CarUpgradeScreen.playerCar].raceCoins;
							}
						}
						else
						{
							if (cars[CarUpgradeScreen.playerCar].finishTime < CarUpgradeScreen.bestRecords[0][CarUpgradeScreen.level])
							{
								CarUpgradeScreen.bestRecords[0][CarUpgradeScreen.level] = cars[CarUpgradeScreen.playerCar].finishTime;
								CarUpgradeScreen.bestRecords[1][CarUpgradeScreen.level] = cars[CarUpgradeScreen.playerCar].finishTime;
							}
						}
						// Only a winner gets a medal tier, graded by prizeTier against
						// medalThresholds; the best tier per level is kept in row 2 for coin mode
						// and in rows 1 and 0 otherwise.
						if (CarUpgradeScreen.mode == 2)
						{
							if (cars[CarUpgradeScreen.playerCar].coinRank == 0)
							{
								CarUpgradeScreen.medalTier = prizeTier();
							}
							else
							{
								CarUpgradeScreen.medalTier = 0;
							}
						}
						else
						{
							if (cars[CarUpgradeScreen.playerCar].rank == 0)
							{
								CarUpgradeScreen.medalTier = prizeTier();
							}
							else
							{
								CarUpgradeScreen.medalTier = 0;
							}
						}
						// finishPlace is one-based: coin rank or finish rank plus 1.
						CarUpgradeScreen.finishPlace = CarUpgradeScreen.mode == 2 ? cars[CarUpgradeScreen.playerCar].coinRank + 1
								: cars[CarUpgradeScreen.playerCar].rank + 1;
						if (CarUpgradeScreen.mode == 2)
						{
							if (CarUpgradeScreen.bestMedals[2][CarUpgradeScreen.level] < CarUpgradeScreen.medalTier)
							{
								CarUpgradeScreen.bestMedals[2][CarUpgradeScreen.level] = CarUpgradeScreen.medalTier;
							}
						}
						else
						{
							if (CarUpgradeScreen.bestMedals[1][CarUpgradeScreen.level] < CarUpgradeScreen.medalTier)
							{
								CarUpgradeScreen.bestMedals[1][CarUpgradeScreen.level] = CarUpgradeScreen.medalTier;
								CarUpgradeScreen.bestMedals[0][CarUpgradeScreen.level] = CarUpgradeScreen.medalTier;
							}
						}
						// Medal bonus: 500, 1000 or 2000 for tiers 1 to 3.
						if (CarUpgradeScreen.medalTier != 0)
						{
							switch (CarUpgradeScreen.medalTier)
							{
								case 1 :
									CarUpgradeScreen.scores[2] += 500;
									break;
								case 2 :
									CarUpgradeScreen.scores[2] += 1000;
									break;
								case 3 :
									CarUpgradeScreen.scores[2] += 2000;
									break;
								default :
									break;
							}
						}
						// Winning story level index 15 sets storyCleared.
						if (cars[CarUpgradeScreen.playerCar].rank == 0 && CarUpgradeScreen.level == 15 && CarUpgradeScreen.mode == 0)
						{
							CarUpgradeScreen.storyCleared = true;
						}
						CarUpgradeScreen.unlockedCharacter = CarUpgradeScreen.unlockNextCharacter();
						// 比较解锁前后的标志位，统计新解锁的内容
						int oldMaskA = CarUpgradeScreen.achieveBits;
						int oldMaskB = CarUpgradeScreen.achieveBits2;
						CarUpgradeScreen.updateAchievements();
						for (int bit = 0; bit < 25; bit++)
						{
							if ((oldMaskA & (1 << bit)) != (CarUpgradeScreen.achieveBits & (1 << bit)))
							{
								CarUpgradeScreen.newTitleCount++ ;
							}
						}
						for (int bit = 0; bit < 25; bit++)
						{
							if ((oldMaskB & (1 << bit)) != (CarUpgradeScreen.achieveBits2 & (1 << bit)))
							{
								CarUpgradeScreen.newTitleCount++ ;
							}
						}
						CarUpgradeScreen.newTitleIds = new byte[CarUpgradeScreen.newTitleCount];
						int unlockIndex = 0;
						for (byte bit = 0; bit < 25; bit++)
						{
							if ((oldMaskA & (1 << bit)) != (CarUpgradeScreen.achieveBits & (1 << bit)))
							{
								CarUpgradeScreen.newTitleIds[unlockIndex] = bit;
								unlockIndex++ ;
							}
						}
						for (byte bit = 0; bit < 25; bit++)
						{
							if ((oldMaskB & (1 << bit)) != (CarUpgradeScreen.achieveBits2 & (1 << bit)))
							{
								CarUpgradeScreen.newTitleIds[unlockIndex] = (byte) (bit + 25);
								unlockIndex++ ;
							}
						}
						// Coins earned are race coins × 10 plus the three bonuses. For example, 30
						// coins, first place, tier 2 and one new title give 300 + 1000 + 1000 +
						// 1000 = 3300.
						CarUpgradeScreen.scores[3] += 1000 * CarUpgradeScreen.newTitleCount;
						CarUpgradeScreen.coins += CarUpgradeScreen.scores[0] * 10 + CarUpgradeScreen.scores[1]
								+ CarUpgradeScreen.scores[2] + CarUpgradeScreen.scores[3];
					}
				}
				// frameTick starts at -1, so the first phase-5 tick brings it to 0 for the finish
				// banner.
				frameTick = -1;
				CarUpgradeScreen.phase = 5;
			}
		}
		// The camera's draw list is rebuilt at the end of every tick, including before the start.
		updateView();
	}

	/**
	 * 根据完成时间赋值赛车排名
	 */
	private void assignRankByFinishTime()
	{
		// Rank 0 is the fastest. A selection sort runs on a copy of the finish times, then each
		// car takes the first index holding its time, so equal times first share a rank.
		int[] sorted;
		int count = (sorted = new int[cars.length]).length;
		for (int i = 0; i < count; i++)
		{
			sorted[i] = cars[i].finishTime;
		}
		for (int i = 0; i < count; i++)
		{
			int best = i;
			int bestValue = sorted[i];
			for (int j = i + 1; j < count; j++)
			{
				if (sorted[j] < bestValue)
				{
					best = j;
					bestValue = sorted[j];
				}
			}
			// The smallest remaining value is swapped into slot i; for example, 120, 100, 100
			// becomes 100, 100, 120.
			sorted[best] = sorted[i];
			sorted[i] = bestValue;
		}
		for (int j = 0; j < cars.length; j++)
		{
			for (int k = 0; k < cars.length; k++)
			{
				if (cars[j].finishTime == sorted[k])
				{
					cars[j].rank = k;
					break;
				}
			}
		}
		// Shared ranks are split: whenever cars j and k hold the same rank, car k moves down one
		// and the scan over k restarts at 0, so the bumps cascade until all ranks differ. Three
		// cars at time 100 go from 0, 0, 0 to 0, 1, 2.
		for (int j = 0; j < cars.length; j++)
		{
			for (int k = 0; k < cars.length;)
			{
				if (j == k)
				{
					k++ ;
					continue;
				}
				if (cars[j].rank == cars[k].rank)
				{
					if (cars[j].rank > cars[k].rank)
					{
						cars[j].rank++ ;
					}
					else
					{
						cars[k].rank++ ;
					}
					k = 0;
				}
				else
				{
					k++ ;
				}
			}
		}
	}

	/**
	 * 根据金币数赋值赛车金币名次
	 */
	private void assignCoinRanks()
	{
		// Coin rank 0 means the most coins. The scheme is the same as assignRankByFinishTime, with
		// a descending sort.
		int[] sorted;
		int count = (sorted = new int[cars.length]).length;
		for (int i = 0; i < count; i++)
		{
			sorted[i] = cars[i].raceCoins;
		}
		for (int i = 0; i < count; i++)
		{
			int best = i;
			int bestValue = sorted[i];
			for (int j = i + 1; j < count; j++)
			{
				if (sorted[j] > bestValue)
				{
					best = j;
					bestValue = sorted[j];
				}
			}
			sorted[best] = sorted[i];
			sorted[i] = bestValue;
		}
		for (int j = 0; j < cars.length; j++)
		{
			for (int k = 0; k < cars.length; k++)
			{
				if (cars[j].raceCoins == sorted[k])
				{
					cars[j].coinRank = k;
					break;
				}
			}
		}
		for (int j = 0; j < cars.length; j++)
		{
			for (int k = 0; k < cars.length;)
			{
				if (j == k)
				{
					k++ ;
					continue;
				}
				// For equal coin ranks, the car with the worse finish rank moves down one and the
				// scan restarts. Two cars with 50 coins and finish ranks 2 and 0 leave the rank-2
				// car one coin place lower.
				if (cars[j].coinRank == cars[k].coinRank)
				{
					if (cars[j].rank > cars[k].rank)
					{
						cars[j].coinRank++ ;
					}
					else
					{
						cars[k].coinRank++ ;
					}
					k = 0;
				}
				else
				{
					k++ ;
				}
			}
		}
	}

	/**
	 * 得到赛车名次
	 */
	private void updateRanks()
	{
		// Live order of unfinished cars only. Finished cars keep their ranks, and unfinished ones
		// take the places after them.
		int count = 0;
		for (int i = 0; i < cars.length; i++)
		{
			if (!cars[i].finished)
			{
				int node;
				// Node 0 is scored as nodeCount, the highest node value in a lap.
				if ((node = cars[i].pathIndex) == 0)
				{
					node = nodeCount;
				}
				sortKeys[count] = cars[i].lap * nodeCount + node;
				// Distance from the car to the line through the next node's two edge points; a
				// smaller distance sorts ahead on equal progress.
				sortDist[count] = Trig.distToLine(cars[i].origin, segments[(node + 1) % nodeCount].left,
						segments[(node + 1) % nodeCount].right);
				sortIndex[count] = i;
				count++ ;
			}
		}
		// order[i] records which compacted entry ended up at sorted position i.
		int[] order = new int[count];
		for (int i = 0; i < order.length; i++)
		{
			order[i] = i;
		}
		// 按进度降序、距离升序排序
		for (int i = 0; i < count - 1; i++)
		{
			for (int j = i + 1; j < count; j++)
			{
				// Exchange sort: more progress first, and nearer distance first on a tie. Keys 5,
				// 7, 7 with distances 0, 100, 50 sort to entries 2, 1, 0.
				if (sortKeys[j] > sortKeys[i] || sortKeys[j] == sortKeys[i] && sortDist[j] < sortDist[i])
				{
					int key = sortKeys[j];
					sortKeys[j] = sortKeys[i];
					sortKeys[i] = key;
					long dist = sortDist[j];
					sortDist[j] = sortDist[i];
					sortDist[i] = dist;
					int index = order[j];
					order[j] = order[i];
					order[i] = index;
				}
			}
		}
		// sortKeys is reused to hold each entry's position in the order.
		for (int i = 0; i < count; i++)
		{
			sortKeys[order[i]] = i;
		}
		for (int i = 0; i < count; i++)
		{
			// With two of six cars finished, the four still racing get ranks 2 to 5.
			cars[sortIndex[i]].rank = cars.length - count + sortKeys[i];
		}
	}

	/**
	 * 更新镜头
	 * 
	 * @param car
	 *            车辆
	 */
	private void updateCamera(BattleUnit car)
	{
		// While racing, a finished car is orbited and any other car is chased. Before the start,
		// the phase picks the motion.
		if (raceRunning)
		{
			if (car.finished)
			{
				// 完成后镜头环绕
				camDist += camStep;
				camera.setHeading(camera.angle + 3);
				if (camDist > 2400)
				{
					camStep = -10;
				}
				else if (camDist < 700)
				{
					camStep = 10;
				}
				eyePos.set(car.origin.x - (camDist * Trig.sin(camera.angle + 180) >> 16),
						car.origin.y + camDist * 750 / 1000,
						car.origin.z - (camDist * Trig.cos(camera.angle + 180) >> 16));
			}
			else
			{
				// Overtaking sign, outside the tutorial and while raceClock is 100 or more: the
				// first AI car within 10000 units that is faster, ranked behind, less than 4 nodes
				// behind and on the same lap becomes rivalIndex. The sign clears only at 15000
				// units or once that car ranks ahead.
				if (!CarUpgradeScreen.tutorialMode && raceClock >= 100)
				{
					if (!rivalNear)
					{
						for (int i = 0; i < carCount; i++)
						{
							if (i != CarUpgradeScreen.playerCar)
							{
								// 根据距离、速度和排名判断是否显示超车标示
								if (cars[i].origin.distanceTo(car.origin) < 10000L && cars[i].speed > car.speed
										&& cars[i].rank > car.rank && car.pathIndex - cars[i].pathIndex < 4
										&& car.lap == cars[i].lap)
								{
									rivalNear = true;
									rivalIndex = i;
									break;
								}
								rivalNear = false;
							}
						}
					}
					else if (cars[rivalIndex].origin.distanceTo(car.origin) >= 15000L
							|| cars[rivalIndex].rank < car.rank)
					{
						rivalNear = false;
					}
				}
				// Chase: the ideal spot is camDist behind the car along its yaw, all on the ground
				// plane.
				camPos.set(camera.position.x, 0L, camera.position.z);
				carPos.set(car.origin.x, 0L, car.origin.z);
				offsetPos.set(car.origin.x - (camDist * Trig.sin(car.yaw + 180) >> 16), 0L,
						car.origin.z - (camDist * Trig.cos(car.yaw + 180) >> 16));
				long dist;
				// Within 50 units the eye snaps to the ideal spot; farther away it moves a tenth
				// of the way per tick.
				if (offsetPos.minus(camPos).length() <= 50L)
				{
					eyePos.set(offsetPos);
					long base = camDist;
					// zoomOutLevel rises to 2 while a speed boost is on and falls back to 0, one
					// step per tick. Each level adds 375 units of distance, capped at 750 over the
					// base, and narrows the field of view by 24.
					if (car.hasSpeedBoost())
					{
						zoomOutLevel++ ;
						if (zoomOutLevel >= 2)
						{
							zoomOutLevel = 2;
						}
					}
					else
					{
						zoomOutLevel-- ;
						if (zoomOutLevel <= 0)
						{
							zoomOutLevel = 0;
						}
					}
					if ((dist = base + 375 * zoomOutLevel) >= camDist + 750)
					{
						dist = camDist + 750;
					}
					Camera.setFov(Trig.angleOf(GameCanvas.screenWidth, GameCanvas.screenHeight) / 2 - zoomOutLevel * 24);
				}
				else
				{
					// In this branch the base distance is the horizontal distance from the car to
					// the ideal spot.
					eyePos.set(camPos.scale(9, 10).add(offsetPos.scale(1, 10)));
					long base = carPos.minus(offsetPos).length();
					if (car.hasSpeedBoost())
					{
						zoomOutLevel++ ;
						if (zoomOutLevel >= 2)
						{
							zoomOutLevel = 2;
						}
					}
					else
					{
						zoomOutLevel-- ;
						if (zoomOutLevel <= 0)
						{
							zoomOutLevel = 0;
						}
					}
					if ((dist = base + 375 * zoomOutLevel) >= 750L + carPos.minus(offsetPos).length())
					{
						dist = 750L + carPos.minus(offsetPos).length();
					}
					Camera.setFov(Trig.angleOf(GameCanvas.screenWidth, GameCanvas.screenHeight) / 2 - zoomOutLevel * 24);
				}
				// Only the heading is kept from the eased eye: the camera turns to look from it
				// toward the car, and the eye is then rebuilt dist behind the car on that heading
				// and 0.75 × dist up (562 for 750). While respawnTimer is non-negative, height
				// counts from 0 instead of the car's y.
				camera.lookAlong(carPos.minus(eyePos));
				eyePos.set(car.origin.x - (dist * Trig.sin(camera.angle + 180) >> 16),
						(car.respawnTimer >= 0 ? 0L : car.origin.y) + dist * 750L / 1000L,
						car.origin.z - (dist * Trig.cos(camera.angle + 180) >> 16));
			}
			camera.setPosition(eyePos);
			return;
		}
		// Before the start, phase 1 orbits with the distance changing twice as fast, phase 2 only
		// changes the distance (three times as fast), and phase 4 chases without the boost zoom.
		switch (CarUpgradeScreen.phase)
		{
			case 1 :
				// camStep << 1 moves camDist 20 units per tick.
				camDist += camStep << 1;
				camera.setHeading(camera.angle + 3);
				if (camDist > 2400)
				{
					camStep = -10;
				}
				else if (camDist < 700)
				{
					camStep = 10;
				}
				eyePos.set(car.origin.x - (camDist * Trig.sin(camera.angle + 180) >> 16),
						car.origin.y + camDist * 750 / 1000,
						car.origin.z - (camDist * Trig.cos(camera.angle + 180) >> 16));
				break;
			case 2 :
				camDist += camStep * 3;
				if (camDist > 2400)
				{
					camStep = -10;
				}
				else if (camDist < 700)
				{
					camStep = 10;
				}
				eyePos.set(car.origin.x - (camDist * Trig.sin(camera.angle + 180) >> 16),
						car.origin.y + camDist * 750 / 1000,
						car.origin.z - (camDist * Trig.cos(camera.angle + 180) >> 16));
				break;
			default :
			{
				camPos.set(camera.position.x, 0L, camera.position.z);
				carPos.set(car.origin.x, 0L, car.origin.z);
				offsetPos.set(car.origin.x - (camDist * Trig.sin(car.yaw + 180) >> 16), 0L,
						car.origin.z - (camDist * Trig.cos(car.yaw + 180) >> 16));
				long dist;
				if (offsetPos.minus(camPos).length() <= 50L)
				{
					eyePos.set(offsetPos);
					dist = camDist;
				}
				else
				{
					eyePos.set(camPos.scale(9, 10).add(offsetPos.scale(1, 10)));
					dist = carPos.minus(offsetPos).length();
				}
				camera.lookAlong(carPos.minus(eyePos));
				eyePos.set(car.origin.x - (dist * Trig.sin(camera.angle + 180) >> 16),
						car.origin.y + dist * 750L / 1000L,
						car.origin.z - (dist * Trig.cos(camera.angle + 180) >> 16));
				break;
			}
		}
		camera.setPosition(eyePos);
	}

	/**
	 * 设置消息显示
	 * 
	 * @param message
	 *            显示的信息
	 */
	public final void showMessage(String message)
	{
		// Two on-screen slots, each shown for 40 ticks. If the first slot is free, the message
		// takes it and any message in the second slot is cut to 10 ticks. Otherwise the second
		// message moves to the first, the new one goes second and the first is cut to 10 ticks, so
		// at most two show at once.
		if (msgCurrent == null)
		{
			if (msgNext != null)
			{
				msgNextTimer = 10;
			}
			msgCurrent = message;
			msgCurrentTimer = 40;
		}
		else
		{
			if (msgNext != null)
			{
				msgCurrent = msgNext;
			}
			msgNext = message;
			msgNextTimer = 40;
			msgCurrentTimer = 10;
		}
	}

	/**
	 * 绘制比赛场景
	 * 
	 * @param g
	 *            画布对象
	 */
	public final void paintRace(Graphics g)
	{
		// The clip is reset to the full screen because the overtaking sign below narrows it.
		g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
		// 绘制背景
		switch (CarUpgradeScreen.worldIndex)
		{
			case 0 :
			{
				// Sky fill, then two lower bands: one from 4/3 of horizonY for 2/3 of it, one from
				// 5/3 for 1/3. With horizonY at the screen centre they cover the bottom third, the
				// second band over its lower half.
				g.setColor(9762047);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.setColor(13631487);
				g.fillRect(0, horizonY + horizonY / 3, GameCanvas.screenWidth, (horizonY << 1) / 3);
				g.setColor(16777215);
				g.fillRect(0, horizonY + (horizonY << 1) / 3, GameCanvas.screenWidth, horizonY / 3);
				int scroll;
				// Layer A scrolls with the heading: scroll = loopStepA × angle / 360, so a
				// 90-degree turn with an 800 loop moves it 200 pixels. Tiles are laid rightward
				// from the centre, then leftward from one tile left of it, bottoms at screenHeight
				// - horizonY.
				for (int x = (scroll = loopStepA * camera.angle / 360) % tileStepA; x < GameCanvas.centerX; x += tileStepA)
				{
					g.drawImage(tileImages[0], GameCanvas.centerX + x, GameCanvas.screenHeight - horizonY,
							Graphics.BOTTOM | Graphics.LEFT);
				}
				for (int x = scroll % tileStepA; x > -GameCanvas.centerX; x -= tileStepA)
				{
					g.drawImage(tileImages[0], GameCanvas.centerX + x - tileStepA,
							GameCanvas.screenHeight - horizonY, Graphics.BOTTOM | Graphics.LEFT);
				}
				// Layer B scrolls the same way with its own loop width.
				for (int x = (scroll = loopStepB * camera.angle / 360) % tileStepB; x < GameCanvas.centerX; x += tileStepB)
				{
					g.drawImage(tileImages[1], GameCanvas.centerX + x, GameCanvas.screenHeight - horizonY,
							Graphics.BOTTOM | Graphics.LEFT);
				}
				for (int x = scroll % tileStepB; x > -GameCanvas.centerX; x -= tileStepB)
				{
					g.drawImage(tileImages[1], GameCanvas.centerX + x - tileStepB,
							GameCanvas.screenHeight - horizonY, Graphics.BOTTOM | Graphics.LEFT);
				}
				// Scenery frames 3 and 4 ride on layer B's scroll and are drawn only while the
				// scroll is within one tile of its wrap, so they show near one heading;
				// sideOffsets spreads them apart.
				for (int i = 0; i < 2; i++)
				{
					if (scroll <= tileStepB)
					{
						g.drawImage(tileImages[i + 3], GameCanvas.centerX + scroll + sideOffsets[i],
								tileImages[1].getHeight(), Graphics.BOTTOM | Graphics.LEFT);
					}
					else if (scroll >= loopStepB - tileStepB)
					{
						g.drawImage(tileImages[i + 3], GameCanvas.centerX + scroll - loopStepB + sideOffsets[i],
								tileImages[1].getHeight(), Graphics.BOTTOM | Graphics.LEFT);
					}
				}
				// Frame 2 is drawn last, over the top-left corner.
				g.drawImage(tileImages[2], 0, 0, Graphics.LEFT | Graphics.TOP);
			}
				break;
			case 1 :
			{
				g.setColor(6010691);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.setColor(6999375);
				g.fillRect(0, horizonY + horizonY / 3, GameCanvas.screenWidth, (horizonY << 1) / 3);
				g.setColor(9493579);
				g.fillRect(0, horizonY + (horizonY << 1) / 3, GameCanvas.screenWidth, horizonY / 3);
				int scroll;
				for (int x = (scroll = loopStepA * camera.angle / 360) % tileStepA; x < GameCanvas.centerX; x += tileStepA)
				{
					g.drawImage(tileImages[0], GameCanvas.centerX + x, GameCanvas.screenHeight - horizonY,
							Graphics.BOTTOM | Graphics.LEFT);
				}
				for (int x = scroll % tileStepA; x > -GameCanvas.centerX; x -= tileStepA)
				{
					g.drawImage(tileImages[0], GameCanvas.centerX + x - tileStepA,
							GameCanvas.screenHeight - horizonY, Graphics.BOTTOM | Graphics.LEFT);
				}
				for (int x = (scroll = loopStepB * camera.angle / 360) % tileStepB; x < GameCanvas.centerX; x += tileStepB)
				{
					g.drawImage(tileImages[1], GameCanvas.centerX + x, GameCanvas.screenHeight - horizonY,
							Graphics.BOTTOM | Graphics.LEFT);
				}
				for (int x = scroll % tileStepB; x > -GameCanvas.centerX; x -= tileStepB)
				{
					g.drawImage(tileImages[1], GameCanvas.centerX + x - tileStepB,
							GameCanvas.screenHeight - horizonY, Graphics.BOTTOM | Graphics.LEFT);
				}
				g.drawImage(tileImages[2], 0, 0, Graphics.LEFT | Graphics.TOP);
			}
				break;
			case 2 :
			{
				g.setColor(9527080);
				g.fillRect(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				g.setColor(12486730);
				g.fillRect(0, horizonY + horizonY / 3, GameCanvas.screenWidth, (horizonY << 1) / 3);
				g.setColor(15447674);
				g.fillRect(0, horizonY + (horizonY << 1) / 3, GameCanvas.screenWidth, horizonY / 3);
				// World 2: frame 0 and its mirror meet at the centre as a fixed backdrop. Only
				// layer B scrolls, with three scenery images (frames 2 to 4) riding on it.
				g.drawImage(tileImages[0], GameCanvas.centerX, 0, Graphics.TOP | Graphics.RIGHT);
				Painter.drawRegion(g, tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(),
						Sprite.TRANS_MIRROR, GameCanvas.centerX, 0, Graphics.LEFT | Graphics.TOP);
				int scroll;
				for (int x = (scroll = loopStepB * camera.angle / 360) % tileStepB; x < GameCanvas.centerX; x += tileStepB)
				{
					g.drawImage(tileImages[1], GameCanvas.centerX + x, 0, Graphics.LEFT | Graphics.TOP);
				}
				for (int x = scroll % tileStepB; x > -GameCanvas.centerX; x -= tileStepB)
				{
					g.drawImage(tileImages[1], GameCanvas.centerX + x - tileStepB, 0, Graphics.LEFT | Graphics.TOP);
				}
				for (int i = 0; i < 3; i++)
				{
					if (scroll <= tileStepB)
					{
						g.drawImage(tileImages[i + 2], GameCanvas.centerX + scroll + sideOffsets[i],
								tileImages[1].getHeight(), Graphics.BOTTOM | Graphics.LEFT);
					}
					else if (scroll >= loopStepB - tileStepB)
					{
						g.drawImage(tileImages[i + 2], GameCanvas.centerX + scroll - loopStepB + sideOffsets[i],
								tileImages[1].getHeight(), Graphics.BOTTOM | Graphics.LEFT);
					}
				}
			}
				break;
			case 3 :
			{
				int scroll;
				// World 3: each step draws the tile and a mirrored copy half a step on, since
				// tileStepA is twice the tile width. Eight scenery frames, 1 to 8, use the x/y
				// pairs in sideOffsets.
				for (int x = (scroll = loopStepA * camera.angle / 360) % tileStepA; x < GameCanvas.centerX; x += tileStepA)
				{
					g.drawImage(tileImages[0], GameCanvas.centerX + x, 0, Graphics.LEFT | Graphics.TOP);
					Painter.drawRegion(g, tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(),
							Sprite.TRANS_MIRROR, GameCanvas.centerX + x + tileStepA / 2, 0,
							Graphics.LEFT | Graphics.TOP);
				}
				for (int x = scroll % tileStepA; x > -GameCanvas.centerX; x -= tileStepA)
				{
					g.drawImage(tileImages[0], GameCanvas.centerX + x - tileStepA, 0, Graphics.LEFT | Graphics.TOP);
					Painter.drawRegion(g, tileImages[0], 0, 0, tileImages[0].getWidth(), tileImages[0].getHeight(),
							Sprite.TRANS_MIRROR, GameCanvas.centerX + x - tileStepA + tileStepA / 2, 0,
							Graphics.LEFT | Graphics.TOP);
				}
				for (int i = 0; i < 8; i++)
				{
					if (scroll <= tileStepA)
					{
						g.drawImage(tileImages[i + 1], GameCanvas.centerX + scroll + sideOffsets[i << 1],
								sideOffsets[(i << 1) + 1], Graphics.LEFT | Graphics.TOP);
					}
					else if (scroll >= loopStepA - tileStepA)
					{
						g.drawImage(tileImages[i + 1], GameCanvas.centerX + scroll - loopStepA
								+ sideOffsets[i << 1], sideOffsets[(i << 1) + 1], Graphics.LEFT | Graphics.TOP);
					}
				}
			}
				break;
			default :
				break;
		}
		// 绘制物件
		camera.paint(g);
		// 绘制雨雪
		if ((CarUpgradeScreen.optionFlags & 8) != 0 && effectMode != 0)
		{
			// Option bit 8 turns weather on. In mode 2, effectTimer is spent first; it counts down
			// once per paint, not per update.
			if (effectMode == 2 && effectTimer >= 0)
			{
				effectTimer-- ;
			}
			else
			{
				switch (CarUpgradeScreen.worldIndex)
				{
					case 0 :
					{
						// Snow: the live count grows by particleSpeed per frame, and a flake
						// switches on only when it wraps to the top with an index below it, so
						// snow builds up from nothing. Even flakes are single pixels, odd ones 2
						// by 2.
						snowLive += particleSpeed;
						if (snowLive > snowCount)
						{
							snowLive = snowCount;
						}
						for (int i = 0; i < snowCount; i += 2)
						{
							// nextInt() % 4 gives -3 to 3 as a random sideways nudge; the result
							// is then kept within plus or minus particleSpeed, which is -1 to 1.
							int drift = GameCanvas.random.nextInt() % 4;
							snowVx[i] += drift;
							if (snowVx[i] > particleSpeed)
							{
								snowVx[i] = particleSpeed;
							}
							else if (snowVx[i] < -particleSpeed)
							{
								snowVx[i] = -particleSpeed;
							}
							if (snowX != null)
							{
								snowX[i] += snowVx[i];
							}
							// Wraps x back into 0 to sceneWidth - 1 after the drift.
							snowX[i] = (snowX[i] + sceneWidth) % sceneWidth;
							// particleSpeed is 1, so the random term is always 0 and flakes fall 1
							// pixel per frame.
							snowY[i] = snowY[i] + 1 + Math.abs(GameCanvas.random.nextInt() % particleSpeed);
							if (snowY[i] >= sceneHeight)
							{
								if (i < snowLive)
								{
									snowActive[i] = true;
								}
								else
								{
									snowActive[i] = false;
								}
								snowY[i] = 0;
								// Sideways direction flips each time a flake wraps to the top.
								snowVx[i] = -snowVx[i];
							}
							if (snowActive[i])
							{
								// 100 selects each flake's own grey. load sets particleTint to
								// 16777215 right after initialising, so the flakes draw in that
								// single colour.
								if (particleTint == 100)
								{
									g.setColor(particleColor[i]);
								}
								else
								{
									g.setColor(particleTint);
								}
								g.drawLine(0 + snowX[i], 0 + snowY[i], 0 + snowX[i], 0 + snowY[i]);
							}
						}
						for (int i = 1; i < snowCount; i += 2)
						{
							int drift = GameCanvas.random.nextInt() % 4;
							snowVx[i] += drift;
							if (snowVx[i] > particleSpeed)
							{
								snowVx[i] = particleSpeed;
							}
							else if (snowVx[i] < -particleSpeed)
							{
								snowVx[i] = -particleSpeed;
							}
							if (snowX != null)
							{
								snowX[i] += snowVx[i];
							}
							snowX[i] = (snowX[i] + sceneWidth) % sceneWidth;
							snowY[i] = snowY[i] + 1 + Math.abs(GameCanvas.random.nextInt() % particleSpeed);
							if (snowY[i] >= sceneHeight)
							{
								if (i < snowLive)
								{
									snowActive[i] = true;
								}
								else
								{
									snowActive[i] = false;
								}
								snowY[i] = 0;
								snowVx[i] = -snowVx[i];
							}
							if (snowActive[i])
							{
								if (particleTint == 100)
								{
									g.setColor(particleColor[i]);
								}
								else
								{
									g.setColor(particleTint);
								}
								g.fillRect(0 + snowX[i], 0 + snowY[i], 2, 2);
							}
						}
					}
						break;
					case 1 :
						// Worlds 1 and 2 draw rain; world 3 draws no particles.
						drawRain(g, 0, 0);
						break;
					case 2 :
						drawRain(g, 0, 0);
						break;
					default :
						break;
				}
			}
		}
		// 绘制消息
		int msgY = CarUpgradeScreen.sprites.getHeight(20) + 2;
		int msgShift = TextPanel.glyphSize + 2 << 1;
		// A message with 40 to 20 ticks left slides up from msgShift below msgY to msgY; with 30
		// left it is halfway. Under 20 it stays at msgY, just below HUD frame 20.
		if (msgCurrent != null && msgCurrentTimer > 0)
		{
			if (msgCurrentTimer < 20)
			{
				TextPanel.drawMarkupText(g, msgCurrent, 5, msgY);
			}
			else
			{
				TextPanel.drawMarkupText(g, msgCurrent, 5, msgY + msgShift - msgShift * (40 - msgCurrentTimer) / 20);
			}
			msgCurrentTimer-- ;
			if (msgCurrentTimer == 0)
			{
				msgCurrent = null;
			}
		}
		if (msgNext != null && msgNextTimer > 0)
		{
			if (msgNextTimer < 20)
			{
				TextPanel.drawMarkupText(g, msgNext, 5, msgY);
			}
			else
			{
				TextPanel.drawMarkupText(g, msgNext, 5, msgY + msgShift - msgShift * (40 - msgNextTimer) / 20);
			}
			msgNextTimer-- ;
			if (msgNextTimer == 0)
			{
				msgNext = null;
			}
		}
		// 绘制雨滴/雪花图片
		if ((CarUpgradeScreen.optionFlags & 8) != 0 && effectMode != 0 && (effectMode != 2 || effectTimer < 0))
		{
			// Overlay images over the particles: rain frames 103 and 104 in worlds 1 and 2, flake
			// frames 105 and 106 in world 0, where every third slot uses 106. World 3 draws none.
			int dropStyle = 0;
			switch (CarUpgradeScreen.worldIndex)
			{
				case 0 :
					dropStyle = 2;
					break;
				case 1 :
				case 2 :
					dropStyle = 1;
					break;
				case 3 :
					dropStyle = 0;
					break;
				default :
					break;
			}
			if (dropStyle != 0)
			{
				// Slot i keeps x at 2i and y at 2i + 1; a pair of -1, -1 marks the slot empty.
				for (int i = 0; i < dropPos.length / 2; i++)
				{
					if (dropPos[i << 1] != -1 || dropPos[(i << 1) + 1] != -1)
					{
						if (dropStyle == 1)
						{
							// A rain image shows frame 103 for 60 frames, then frame 104 sliding
							// down 2 pixels per frame until it is cleared at age 70.
							if (dropAge[i] >= 60)
							{
								g.drawImage(CarUpgradeScreen.raceSheet.getFrame(104), dropPos[i << 1], dropPos[(i << 1) + 1]
										+ (dropAge[i] - 60 << 1), Graphics.LEFT | Graphics.TOP);
							}
							else
							{
								g.drawImage(CarUpgradeScreen.raceSheet.getFrame(103), dropPos[i << 1], dropPos[(i << 1) + 1],
										Graphics.LEFT | Graphics.TOP);
							}
						}
						if (dropStyle == 2)
						{
							if (i % 3 == 0)
							{
								g.drawImage(CarUpgradeScreen.raceSheet.getFrame(106), dropPos[i << 1], dropPos[(i << 1) + 1],
										Graphics.LEFT | Graphics.TOP);
							}
							else
							{
								g.drawImage(CarUpgradeScreen.raceSheet.getFrame(105), dropPos[i << 1], dropPos[(i << 1) + 1],
										Graphics.LEFT | Graphics.TOP);
							}
						}
					}
				}
				// Ages rise every frame. An empty slot waits until its age equals i × 20; on a
				// tick where tickCount % 3 is 0 it is placed at a random screen point, otherwise
				// it stays empty, and either way its age restarts at -1. From the initial -60,
				// slot 2 first tries after 100 frames.
				for (int i = 0; i < dropPos.length / 2; i++)
				{
					dropAge[i]++ ;
					if (dropPos[i << 1] == -1 && dropPos[(i << 1) + 1] == -1)
					{
						if (dropAge[i] == i * 20)
						{
							if (GameCanvas.tickCount % 3 == 0)
							{
								dropPos[i << 1] = GameCanvas.randomBelow(GameCanvas.screenWidth);
								dropPos[(i << 1) + 1] = GameCanvas.randomBelow(GameCanvas.screenHeight);
								dropAge[i] = -1;
							}
							else
							{
								dropPos[i << 1] = -1;
								dropPos[(i << 1) + 1] = -1;
								dropAge[i] = -1;
							}
						}
					}
					else if (dropAge[i] == 70)
					{
						dropPos[i << 1] = -1;
						dropPos[(i << 1) + 1] = -1;
						dropAge[i] = -1;
					}
				}
			}
		}
		// 绘制小地图
		if ((CarUpgradeScreen.optionFlags & 4) != 0)
		{
			// Minimap at the top right, 22 pixels down. The start node gets an 8-pixel disc and
			// other cars 6-pixel discs at their node positions; the player is drawn last, on top.
			g.drawImage(minimapImage, GameCanvas.screenWidth, 22, Graphics.RIGHT | Graphics.TOP);
			g.setColor(13618637);
			g.fillArc(mapNodeX[0] - 4 + GameCanvas.screenWidth - 70, mapNodeY[0] - 4 + 22, 8, 8, 0, 360);
			for (int i = 0; i < carCount; i++)
			{
				if (CarUpgradeScreen.playerCar != i)
				{
					g.setColor(27647);
					g.fillArc(GameCanvas.screenWidth - 70 + mapNodeX[cars[i].pathIndex] - 3, mapNodeY[cars[i].pathIndex] - 3
							+ 22, 6, 6, 0, 360);
				}
			}
			g.setColor(16711714);
			g.fillArc(GameCanvas.screenWidth - 70 + mapNodeX[cars[CarUpgradeScreen.playerCar].pathIndex] - 3,
					mapNodeY[cars[CarUpgradeScreen.playerCar].pathIndex] - 3 + 22, 6, 6, 0, 360);
		}
		// 绘制玩家头像
		g.drawImage(CarUpgradeScreen.sprites.getFrame(20), 0, 0, Graphics.LEFT | Graphics.TOP);
		// The player's portrait is drawn over HUD frame 20.
		g.drawImage(headImage, 0, 0, Graphics.LEFT | Graphics.TOP);
		// 绘制名次或金币
		int hudX = CarUpgradeScreen.sprites.getWidth(20) + 6;
		// Coin mode shows the coin count. Other modes show the place, a separator and the car
		// count, with each drawRankLabel return value plus 2 moving x along.
		if (CarUpgradeScreen.mode == 2)
		{
			int coinY = CarUpgradeScreen.sprites.getHeight(20) >> 1;
			g.drawImage(CarUpgradeScreen.sprites.getFrame(18), hudX, coinY, Graphics.VCENTER | Graphics.LEFT);
			hudX += 19;
			CarUpgradeScreen.drawNumber(g, cars[CarUpgradeScreen.playerCar].raceCoins, hudX, coinY - 5);
		}
		else
		{
			int rankY = CarUpgradeScreen.sprites.getHeight(20) - 27 >> 1;
			int slashX = hudX
					+ (CarUpgradeScreen.drawRankLabel(g, (CarUpgradeScreen.mode == 2 ? cars[CarUpgradeScreen.playerCar].coinRank
							: cars[CarUpgradeScreen.playerCar].rank) + 1, hudX, rankY) + 2);
			int totalX = slashX + (CarUpgradeScreen.drawRankLabel(g, -1, slashX, rankY) + 2);
			CarUpgradeScreen.drawSmallNumber(g, carCount, totalX, rankY + 5);
		}
		// 绘制能量槽容器
		g.drawImage(CarUpgradeScreen.raceSheet.getFrame(107), 0, GameCanvas.screenHeight, Graphics.LEFT | Graphics.BOTTOM);
		// 绘制能量进度
		if (cars[CarUpgradeScreen.playerCar].nitro >= cars[CarUpgradeScreen.playerCar].maxNitro)
		{
			// A full gauge shows the whole 91-pixel bar, with the second row of frame 96 flashing
			// over it on ticks 4 to 7 of every 8. Otherwise the width is nitro × 91 / maxNitro, so
			// half full gives 45.
			Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(96), 0, 0, 91, 8, Sprite.TRANS_NONE, 35,
					GameCanvas.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
			if (GameCanvas.tickCount % 8 / 2 > 1)
			{
				Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(96), 0, 8, 91, 8, Sprite.TRANS_NONE, 35,
						GameCanvas.screenHeight - 4, Graphics.LEFT | Graphics.BOTTOM);
			}
		}
		else
		{
			Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(96), 0, 0, cars[CarUpgradeScreen.playerCar].nitro * 91
					/ cars[CarUpgradeScreen.playerCar].maxNitro, 8, Sprite.TRANS_NONE, 35, GameCanvas.screenHeight - 4,
					Graphics.LEFT | Graphics.BOTTOM);
		}
		// 绘制导弹标识
		if (cars[CarUpgradeScreen.playerCar].itemSlotA != -1 && slotAFlyTimer == 0)
		{
			// Item icons are sprite 55 plus the item id; each is hidden while its fly-in runs.
			g.drawImage(CarUpgradeScreen.sprites.getFrame(55 + cars[CarUpgradeScreen.playerCar].itemSlotA),
					GameCanvas.screenWidth - 15, GameCanvas.screenHeight - 30 - 3, Graphics.BOTTOM | Graphics.HCENTER);
		}
		// 绘制喷火标识
		if (cars[CarUpgradeScreen.playerCar].itemSlotB != -1 && slotBFlyTimer == 0)
		{
			g.drawImage(CarUpgradeScreen.sprites.getFrame(55 + cars[CarUpgradeScreen.playerCar].itemSlotB),
					GameCanvas.screenWidth - 15, GameCanvas.screenHeight - 30 + 3, Graphics.TOP | Graphics.HCENTER);
		}
		// 绘制方向盘
		g.drawImage(CarUpgradeScreen.raceSheet.getFrame(100), GameCanvas.screenWidth, GameCanvas.screenHeight,
				Graphics.RIGHT | Graphics.BOTTOM);
		// 绘制道具飞入特效
		if (slotAFlyTimer > 0)
		{
			// Fly-in: with t = 7 - timer, the icon is t/7 of the way from the pickup point to the
			// slot (timer 4 puts it 3/7 along) and uses obSheet frames 7 to 13. The timer stops
			// while a popup is open.
			g.drawImage(CarUpgradeScreen.obSheet.getFrame(7 + (7 - slotAFlyTimer)), slotAFlyX
					+ (-slotAFlyX + GameCanvas.screenWidth - 15) * (7 - slotAFlyTimer) / 7, slotAFlyY
					+ (-slotAFlyY + GameCanvas.screenHeight - 30 - 3) * (7 - slotAFlyTimer) / 7, Graphics.BOTTOM
					| Graphics.HCENTER);
			if (!CarUpgradeScreen.popupOpen)
			{
				slotAFlyTimer-- ;
				if (slotAFlyTimer <= 0)
				{
					slotAFlyTimer = 0;
				}
			}
		}
		if (slotBFlyTimer > 0)
		{
			g.drawImage(CarUpgradeScreen.obSheet.getFrame(7 + (7 - slotBFlyTimer)), slotBFlyX
					+ (-slotBFlyX + GameCanvas.screenWidth - 15) * (7 - slotBFlyTimer) / 7, slotBFlyY
					+ (-slotBFlyY + GameCanvas.screenHeight - 30 - 3) * (7 - slotBFlyTimer) / 7, Graphics.BOTTOM
					| Graphics.HCENTER);
			if (!CarUpgradeScreen.popupOpen)
			{
				slotBFlyTimer-- ;
				if (slotBFlyTimer <= 0)
				{
					slotBFlyTimer = 0;
				}
			}
		}
		// 绘制速度表指针
		int needleX = 22 * Trig.cos(Math.min(cars[CarUpgradeScreen.playerCar].speed, cars[CarUpgradeScreen.playerCar].topSpeed)
				* 90 / cars[CarUpgradeScreen.playerCar].topSpeed) >> 16;
		// Needle: speed capped at topSpeed maps to 0 to 90 degrees, 22 pixels long from the
		// bottom-left corner. At half speed the angle is 45 degrees and 22 × cos 45 gives about 15
		// pixels each way.
		int needleY = 22 * Trig.sin(Math.min(cars[CarUpgradeScreen.playerCar].speed, cars[CarUpgradeScreen.playerCar].topSpeed)
				* 90 / cars[CarUpgradeScreen.playerCar].topSpeed) >> 16;
		// Two thin triangles from the tip to either side of the corner form the needle. Below,
		// speed is shown divided by 1080, and raceClock reaches drawTimer multiplied by 50.
		g.setColor(16774656);
		g.fillTriangle(needleX, GameCanvas.screenHeight - needleY, 0, GameCanvas.screenHeight, 0,
				GameCanvas.screenHeight - 4);
		g.fillTriangle(needleX, GameCanvas.screenHeight - needleY, 0, GameCanvas.screenHeight, 4,
				GameCanvas.screenHeight);
		// 绘制速度数字
		CarUpgradeScreen.drawThreeDigits(g, cars[CarUpgradeScreen.playerCar].speed / 1080, 34, GameCanvas.screenHeight - 27);
		// 绘制计时框
		g.drawImage(CarUpgradeScreen.raceSheet.getFrame(16), GameCanvas.screenWidth - 81 - 3, 2, Graphics.TOP | Graphics.RIGHT);
		// 绘制时间
		CarUpgradeScreen.drawTimer(g, raceClock * 50, GameCanvas.screenWidth - 72,
				2 + (CarUpgradeScreen.raceSheet.image.getHeight() - 10) / 2);
		// 绘制跳过提示
		if (CarUpgradeScreen.phase != 4 && !resultShown && !CarUpgradeScreen.tutorialMode && GameCanvas.tickCount % 3 != 0)
		{
			// The skip hint shows outside the countdown and the table and blinks off every third
			// tick.
			TextPanel.drawBorderedText(g, "按0键跳过", GameCanvas.centerX, 70, Graphics.TOP | Graphics.HCENTER, 16774515,
					927663);
		}
		// 绘制倒计时
		if (CarUpgradeScreen.phase == 4 && CarUpgradeScreen.phase != 5)
		{
			// Countdown by frameTick. At tick 1 the light stand sits at y 50, from tick 2 at y
			// 100. Lamps light one by one at ticks 7, 19 and 31 using cells 1, 2 and 3, with
			// images 5/4, 3/2 and 1/0. From tick 43 all three show cell 4 with image 50, and
			// update starts the race at 49.
			if (frameTick == 1)
			{
				drawStartLights(g, 50, (byte) 0, (byte) 0, (byte) 0);
			}
			else if (frameTick >= 2 && frameTick <= 6)
			{
				drawStartLights(g, 100, (byte) 0, (byte) 0, (byte) 0);
			}
			else if (frameTick == 7)
			{
				drawStartLights(g, 100, (byte) 1, (byte) 0, (byte) 0);
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(5), GameCanvas.centerX, 172, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (frameTick > 7 && frameTick <= 17)
			{
				drawStartLights(g, 100, (byte) 1, (byte) 0, (byte) 0);
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(4), GameCanvas.centerX, 172, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (frameTick == 18)
			{
				drawStartLights(g, 100, (byte) 1, (byte) 0, (byte) 0);
			}
			if (frameTick == 19)
			{
				drawStartLights(g, 100, (byte) 1, (byte) 2, (byte) 0);
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(3), GameCanvas.centerX, 172, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (frameTick > 19 && frameTick <= 29)
			{
				drawStartLights(g, 100, (byte) 1, (byte) 2, (byte) 0);
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(2), GameCanvas.centerX, 172, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (frameTick == 30)
			{
				drawStartLights(g, 100, (byte) 1, (byte) 2, (byte) 0);
			}
			if (frameTick == 31)
			{
				drawStartLights(g, 100, (byte) 1, (byte) 2, (byte) 3);
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(1), GameCanvas.centerX, 172, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (frameTick > 31 && frameTick <= 41)
			{
				drawStartLights(g, 100, (byte) 1, (byte) 2, (byte) 3);
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(0), GameCanvas.centerX, 172, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (frameTick == 42)
			{
				drawStartLights(g, 100, (byte) 1, (byte) 2, (byte) 3);
			}
			if (frameTick > 42 && frameTick <= 48)
			{
				drawStartLights(g, 100, (byte) 4, (byte) 4, (byte) 4);
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(50), GameCanvas.centerX, 172, Graphics.HCENTER | Graphics.VCENTER);
			}
			if (frameTick == 49)
			{
				drawStartLights(g, 100, (byte) 4, (byte) 4, (byte) 4);
			}
		}
		// 绘制终点信息
		if (CarUpgradeScreen.phase == 5)
		{
			// The finish banner (frame 102 after a time-out, else 101) slides in over ticks 1 to
			// 14, its right edge ending 20 past the centre. Ticks 15 to 20 show sprites 65, 66 and
			// 67 at left, centre and right, then the banner alone stays until the table.
			if (frameTick >= 1 && frameTick <= 14)
			{
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(CarUpgradeScreen.timedOut ? 102 : 101), GameCanvas.centerX + 20
						- (GameCanvas.centerX - GameCanvas.centerX * frameTick / 2 / 7), 100,
						Graphics.TOP | Graphics.RIGHT);
			}
			if (frameTick == 15 || frameTick == 16)
			{
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(CarUpgradeScreen.timedOut ? 102 : 101), GameCanvas.centerX, 100,
						Graphics.TOP | Graphics.HCENTER);
				g.drawImage(CarUpgradeScreen.sprites.getFrame(65), GameCanvas.centerX - 71, 100, Graphics.TOP | Graphics.LEFT);
			}
			if (frameTick == 17 || frameTick == 18)
			{
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(CarUpgradeScreen.timedOut ? 102 : 101), GameCanvas.centerX, 100,
						Graphics.TOP | Graphics.HCENTER);
				g.drawImage(CarUpgradeScreen.sprites.getFrame(66), GameCanvas.centerX, 100, Graphics.TOP | Graphics.HCENTER);
			}
			if (frameTick == 19 || frameTick == 20)
			{
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(CarUpgradeScreen.timedOut ? 102 : 101), GameCanvas.centerX, 100,
						Graphics.TOP | Graphics.HCENTER);
				g.drawImage(CarUpgradeScreen.sprites.getFrame(67), GameCanvas.centerX + 71, 100, Graphics.TOP | Graphics.RIGHT);
			}
			if (frameTick > 20 && !resultShown)
			{
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(CarUpgradeScreen.timedOut ? 102 : 101), GameCanvas.centerX, 100,
						Graphics.TOP | Graphics.HCENTER);
			}
		}
		// 圈数提示
		if (lapBannerTimer > 0)
		{
			// lapBannerTimer counts down. Ticks 21 to 16 slide the banner in from the left, 15 to
			// 7 hold it centred, and 6 to 1 slide it back out to the left. Frame 95 is used on lap
			// 1, frame 51 otherwise.
			if (lapBannerTimer >= 1 && lapBannerTimer <= 6)
			{
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(cars[CarUpgradeScreen.playerCar].lap == 1 ? 95 : 51),
						GameCanvas.centerX - (GameCanvas.centerX - GameCanvas.centerX * lapBannerTimer / 5), 100,
						Graphics.TOP | Graphics.RIGHT);
			}
			if (lapBannerTimer >= 16 && lapBannerTimer <= 21)
			{
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(cars[CarUpgradeScreen.playerCar].lap == 1 ? 95 : 51),
						GameCanvas.centerX - (GameCanvas.centerX - GameCanvas.centerX * (21 - lapBannerTimer) / 5), 100,
						Graphics.TOP | Graphics.RIGHT);
			}
			if (lapBannerTimer > 6 && lapBannerTimer < 16)
			{
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(cars[CarUpgradeScreen.playerCar].lap == 1 ? 95 : 51),
						GameCanvas.centerX, 100, Graphics.TOP | Graphics.HCENTER);
			}
		}
		// 绘制比赛结果
		if (resultShown)
		{
			// A grey veil fades in 10 steps per 2 ticks over sceneTimer 0 to 14, then holds at 70.
			if (GameCanvas.sceneTimer <= 14 && GameCanvas.sceneTimer >= 0)
			{
				Painter.fillAlphaRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 8947848,
						GameCanvas.sceneTimer / 2 * 10);
			}
			else
			{
				Painter.fillAlphaRect(g, 0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight, 8947848, 70);
			}
			// Rows are 50 pixels apart, and the whole block is centred vertically.
			int listTop = (GameCanvas.screenHeight - 50 * carCount - 17) / 2 + 8;
			// From sceneTimer 24 a new row enters every 4 ticks, the newest sliding from the right
			// edge in quarter-screen steps. Once all have arrived at (carCount << 2) + 28, every
			// row is drawn, the player's row blinking and with its medal, and the side markers
			// appear one tick later.
			if (GameCanvas.sceneTimer >= 24)
			{
				if (GameCanvas.sceneTimer < (carCount << 2) + 28)
				{
					int shown;
					if ((shown = (GameCanvas.sceneTimer - 24) / 4) >= carCount)
					{
						shown = carCount;
					}
					for (int row = 0; row < shown - 1; row++)
					{
						drawCarRow(g, 0, listTop + row * 50, cars[rankedCars[row]].characterId,
								CarUpgradeScreen.mode == 2 ? cars[rankedCars[row]].coinRank : cars[rankedCars[row]].rank,
								false, false);
					}
					if (shown - 1 >= 0)
					{
						drawCarRow(g, GameCanvas.screenWidth - GameCanvas.screenWidth / 4
								* ((GameCanvas.sceneTimer - 24) % 4), listTop + 50 * (shown - 1),
								cars[rankedCars[shown - 1]].characterId, CarUpgradeScreen.mode == 2 ? cars[rankedCars[shown - 1]].coinRank
										: cars[rankedCars[shown - 1]].rank, false, false);
					}
				}
				else
				{
					for (int row = 0; row < carCount; row++)
					{
						drawCarRow(g, 0, listTop + row * 50, cars[rankedCars[row]].characterId,
								CarUpgradeScreen.mode == 2 ? cars[rankedCars[row]].coinRank : cars[rankedCars[row]].rank,
								rankedCars[row] == CarUpgradeScreen.playerCar, rankedCars[row] == CarUpgradeScreen.playerCar);
					}
				}
				if (GameCanvas.sceneTimer > (carCount << 2) + 28)
				{
					CarUpgradeScreen.drawSideMarkers(g, -1, 1);
				}
			}
			if (CarUpgradeScreen.popupOpen)
			{
				TextPanel.paintPopup(g, GameCanvas.centerY);
			}
		}
		// 绘制赛道信息
		else if (raceRunning && !cars[CarUpgradeScreen.playerCar].finished)
		{
			// 转弯提示
			int turn;
			// Turn arrow from the car's relative angle to the node two ahead. 20 to 45 degrees
			// gives arrow 2, 45 to 60 arrow 4, 60 to 180 arrow 6; 340 down to 315, 300 and 180
			// give arrows 1, 3 and 5. Anything else shows no arrow.
			int arrow;
			if ((turn = cars[CarUpgradeScreen.playerCar].relativeAngle(BattleUnit.wrapIndex(
					cars[CarUpgradeScreen.playerCar].pathIndex, 2))) >= 20 && turn < 45)
			{
				arrow = 2;
			}
			else if (turn >= 45 && turn < 60)
			{
				arrow = 4;
			}
			else if (turn >= 60 && turn < 180)
			{
				arrow = 6;
			}
			else if (turn <= 340 && turn > 315)
			{
				arrow = 1;
			}
			else if (turn <= 315 && turn > 300)
			{
				arrow = 3;
			}
			else if (turn <= 300 && turn > 180)
			{
				arrow = 5;
			}
			else
			{
				arrow = 0;
			}
			// Arrows blink off every sixth tick and are hidden in the tutorial up to stage 5. Each
			// uses one third of frame 6, mirrored for the other direction.
			if (arrow != 0 && GameCanvas.tickCount % 6 != 0 && (!CarUpgradeScreen.tutorialMode || CarUpgradeScreen.tutorialStage > 5))
			{
				switch (arrow)
				{
					case 1 :
						Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(6), (CarUpgradeScreen.raceSheet.getWidth(6) << 1) / 3,
								0, CarUpgradeScreen.raceSheet.getWidth(6) / 3, CarUpgradeScreen.raceSheet.getHeight(6),
								Sprite.TRANS_NONE, GameCanvas.centerX, 100, Graphics.TOP | Graphics.HCENTER);
						break;
					case 2 :
						Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(6), (CarUpgradeScreen.raceSheet.getWidth(6) << 1) / 3,
								0, CarUpgradeScreen.raceSheet.getWidth(6) / 3, CarUpgradeScreen.raceSheet.getHeight(6),
								Sprite.TRANS_MIRROR, GameCanvas.centerX, 100, Graphics.TOP | Graphics.HCENTER);
						break;
					case 3 :
						Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(6), CarUpgradeScreen.raceSheet.getWidth(6) / 3, 0,
								CarUpgradeScreen.raceSheet.getWidth(6) / 3, CarUpgradeScreen.raceSheet.getHeight(6),
								Sprite.TRANS_MIRROR, GameCanvas.centerX, 100, Graphics.TOP | Graphics.HCENTER);
						break;
					case 4 :
						Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(6), CarUpgradeScreen.raceSheet.getWidth(6) / 3, 0,
								CarUpgradeScreen.raceSheet.getWidth(6) / 3, CarUpgradeScreen.raceSheet.getHeight(6),
								Sprite.TRANS_NONE, GameCanvas.centerX, 100, Graphics.TOP | Graphics.HCENTER);
						break;
					case 5 :
						Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(6), 0, 0,
								CarUpgradeScreen.raceSheet.getWidth(6) / 3, CarUpgradeScreen.raceSheet.getHeight(6),
								Sprite.TRANS_MIRROR, GameCanvas.centerX, 100, Graphics.TOP | Graphics.HCENTER);
						break;
					case 6 :
						Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(6), 0, 0,
								CarUpgradeScreen.raceSheet.getWidth(6) / 3, CarUpgradeScreen.raceSheet.getHeight(6),
								Sprite.TRANS_NONE, GameCanvas.centerX, 100, Graphics.TOP | Graphics.HCENTER);
						break;
					default :
						break;
				}
			}
			// 绘制提示标示
			if (showSign)
			{
				// Hint sign: a box in the world's sky colour, a triangle in groundColors[0], frame
				// 38 over them, and leadCar's sprite inside.
				int signW = CarUpgradeScreen.raceSheet.getWidth(38) - 6;
				int signH = CarUpgradeScreen.raceSheet.getHeight(38) - 6;
				switch (CarUpgradeScreen.worldIndex)
				{
					case 0 :
						g.setColor(9762047);
						break;
					case 1 :
						g.setColor(6010691);
						break;
					case 2 :
						g.setColor(9527080);
						break;
					case 3 :
						g.setColor(551);
						break;
					default :
						break;
				}
				g.fillRect(GameCanvas.centerX - signW / 2, 100 - signH, signW, signH);
				g.setColor(groundColors[0]);
				g.fillTriangle(GameCanvas.centerX, 100 - signH, GameCanvas.centerX - signW / 2, 100,
						GameCanvas.centerX + signW / 2, 100);
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(38), GameCanvas.centerX, 100, Graphics.BOTTOM | Graphics.HCENTER);
				CarUpgradeScreen.drawCarSprite(g, leadCar, GameCanvas.centerX, 94,
						BattleUnit.animFrames[3][GameCanvas.tickCount % 12], cars[leadCar].speed > 0);
				BattleUnit.drawMarker(g, GameCanvas.centerX, 98, 3);
			}
			// 绘制超车指示标
			else if (rivalNear
					&& (cars[CarUpgradeScreen.playerCar].lap != 0 || cars[CarUpgradeScreen.playerCar].pathIndex > 6)
					&& (!CarUpgradeScreen.tutorialMode || CarUpgradeScreen.raceScene.cars[CarUpgradeScreen.playerCar].lap != 0))
			{
				// Overtaking sign, shown after node 6 of the first lap and from the second lap on
				// (in the tutorial, only from lap 1). The triangle flips between the first two
				// ground colours every tick, with its upper half clipped and drawn in the other
				// colour.
				int signW = CarUpgradeScreen.raceSheet.getWidth(40) - 6;
				int signH = CarUpgradeScreen.raceSheet.getHeight(40) - 6;
				switch (CarUpgradeScreen.worldIndex)
				{
					case 0 :
						g.setColor(9762047);
						break;
					case 1 :
						g.setColor(6010691);
						break;
					case 2 :
						g.setColor(9527080);
						break;
					case 3 :
						g.setColor(551);
						break;
					default :
						break;
				}
				g.fillRect(GameCanvas.centerX - signW / 2, 100 - signH, signW, signH);
				g.setColor(GameCanvas.tickCount % 2 == 0 ? groundColors[0] : groundColors[1]);
				g.fillTriangle(GameCanvas.centerX, 100 - signH, GameCanvas.centerX - signW / 2, 100,
						GameCanvas.centerX + signW / 2, 100);
				g.setClip(GameCanvas.centerX - signW / 2, 100 - signH, signW, signH / 2);
				g.setColor(GameCanvas.tickCount % 2 == 1 ? groundColors[0] : groundColors[1]);
				g.fillTriangle(GameCanvas.centerX, 100 - signH, GameCanvas.centerX - signW / 2, 100,
						GameCanvas.centerX + signW / 2, 100);
				g.setClip(0, 0, GameCanvas.screenWidth, GameCanvas.screenHeight);
				// Every third tick, six grey streaks run from near the centre to the edges of the
				// box.
				if (GameCanvas.tickCount % 3 == 0)
				{
					g.setColor(8947848);
					g.fillTriangle(GameCanvas.centerX - 10, 100 - signH / 2 - 10, GameCanvas.centerX - signW / 2,
							100 - signH, GameCanvas.centerX - signW / 2 + 5, 100 - signH);
					g.fillTriangle(GameCanvas.centerX + 10, 100 - signH / 2 - 10, GameCanvas.centerX + signW / 2,
							100 - signH, GameCanvas.centerX + signW / 2 - 5, 100 - signH);
					g.fillTriangle(GameCanvas.centerX - 10, 100 - signH / 2 + 10, GameCanvas.centerX - signW / 2,
							100, GameCanvas.centerX - signW / 2 + 5, 100);
					g.fillTriangle(GameCanvas.centerX + 10, 100 - signH / 2 + 10, GameCanvas.centerX + signW / 2,
							100, GameCanvas.centerX + signW / 2 - 5, 100);
					g.fillTriangle(GameCanvas.centerX - 10, 100 - signH / 2, GameCanvas.centerX - signW / 2,
							100 - signH / 2 + 1, GameCanvas.centerX - signW / 2, 100 - signH / 2 - 1);
					g.fillTriangle(GameCanvas.centerX + 10, 100 - signH / 2, GameCanvas.centerX + signW / 2,
							100 - signH / 2 + 1, GameCanvas.centerX + signW / 2, 100 - signH / 2 - 1);
				}
				g.drawImage(CarUpgradeScreen.raceSheet.getFrame(40), GameCanvas.centerX, 100, Graphics.BOTTOM | Graphics.HCENTER);
				// 按距离选择对手的显示大小
				int distLevel;
				int viewRow;
				// Rival sprite size from distance in 3000-unit bands: under 3000 uses row 2, under
				// 6000 row 3, anything farther row 4.
				switch (distLevel = (int) (cars[rivalIndex].origin.distanceTo(cars[CarUpgradeScreen.playerCar].origin) / 3000L))
				{
					case 0 :
						viewRow = 2;
						break;
					case 1 :
						viewRow = 3;
						break;
					default :
						viewRow = 4;
						break;
				}
				int viewColumn;
				// View column from the rival's heading relative to the camera, 30 degrees per
				// column and rounded by the +15. With camera 0 and rival yaw 90, normalize(-255)
				// is 105, giving column 3. Columns above 6 are also passed as 12 minus the column,
				// so 8 gives 4.
				int mirrorColumn = (viewColumn = Trig.normalize(15 + CarUpgradeScreen.raceScene.camera.angle - cars[rivalIndex].yaw
						- 180) / 30) <= 6 ? viewColumn : 12 - viewColumn;
				CarUpgradeScreen.drawLayeredSprite(g, rivalIndex, BattleUnit.animFrames[viewRow][viewColumn], GameCanvas.centerX,
						94 - GameCanvas.tickCount % 3, mirrorColumn, cars[rivalIndex].speed > 0,
						BattleUnit.animMirror[viewRow][viewColumn], viewRow);
			}
		}
		// 绘制教程
		if (CarUpgradeScreen.tutorialMode)
		{
			// In the tutorial these overlays replace the usual popup drawing, and the method
			// always returns here. Popup stages draw the speaker once popupTimer passes 4, using
			// the (side, frame) pair in tutorialPortraits at tutorialStep: side 0 on the left from
			// the four-frame strip, any other side on the right from the six-frame strip.
			if (CarUpgradeScreen.tutorialWaiting)
			{
				switch (CarUpgradeScreen.tutorialStage)
				{
					case 0 :
					case 2 :
					case 5 :
					case 8 :
					case 9 :
					case 10 :
					case 12 :
						if (TextPanel.popupTimer > 4)
						{
							byte side = CarUpgradeScreen.tutorialPortraits[tutorialStep << 1];
							byte frame = CarUpgradeScreen.tutorialPortraits[(tutorialStep << 1) + 1];
							if (side == 0)
							{
								Painter.drawRegion(g, storyImageA, storyImageA.getWidth() / 4 * frame, 0,
										storyImageA.getWidth() / 4, storyImageA.getHeight(), Sprite.TRANS_NONE, 4,
										GameCanvas.centerY - TextPanel.popupHeight / 2 - 2, Graphics.BOTTOM | Graphics.LEFT);
							}
							else
							{
								Painter.drawRegion(g, storyImageB, storyImageB.getWidth() / 6 * frame, 0,
										storyImageB.getWidth() / 6, storyImageB.getHeight(), Sprite.TRANS_NONE,
										GameCanvas.screenWidth - 4, GameCanvas.centerY - TextPanel.popupHeight / 2 - 2,
										Graphics.BOTTOM | Graphics.RIGHT);
							}
						}
						TextPanel.paintPopup(g, GameCanvas.centerY);
						return;
					case 1 :
					case 11 :
						// Key hints blink on ticks 2 to 5 of every 6, 60 pixels above the car's
						// projected screen point: sprite frame 0 for stages 1 and 11, 1 for stages
						// 3 and 6, 3 for stages 4 and 7.
						if (GameCanvas.tickCount % 6 >= 2)
						{
							Painter.drawRegion(g, CarUpgradeScreen.sprites.getFrame(72), 2 * CarUpgradeScreen.sprites.getWidth(72) / 3,
									0, CarUpgradeScreen.sprites.getWidth(72) / 3, CarUpgradeScreen.sprites.getHeight(72),
									Sprite.TRANS_NONE, cars[CarUpgradeScreen.playerCar].projX,
									cars[CarUpgradeScreen.playerCar].projY - 60, Graphics.HCENTER | Graphics.VCENTER);
							g.drawImage(CarUpgradeScreen.sprites.getFrame(0), cars[CarUpgradeScreen.playerCar].projX,
									cars[CarUpgradeScreen.playerCar].projY - 60, Graphics.HCENTER | Graphics.VCENTER);
							return;
						}
						break;
					case 3 :
					case 6 :
						if (GameCanvas.tickCount % 6 >= 2)
						{
							Painter.drawRegion(g, CarUpgradeScreen.sprites.getFrame(72), 2 * CarUpgradeScreen.sprites.getWidth(72) / 3,
									0, CarUpgradeScreen.sprites.getWidth(72) / 3, CarUpgradeScreen.sprites.getHeight(72),
									Sprite.TRANS_NONE, cars[CarUpgradeScreen.playerCar].projX,
									cars[CarUpgradeScreen.playerCar].projY - 60, Graphics.HCENTER | Graphics.VCENTER);
							g.drawImage(CarUpgradeScreen.sprites.getFrame(1), cars[CarUpgradeScreen.playerCar].projX,
									cars[CarUpgradeScreen.playerCar].projY - 60, Graphics.HCENTER | Graphics.VCENTER);
							return;
						}
						break;
					case 4 :
					case 7 :
						if (GameCanvas.tickCount % 6 >= 2)
						{
							Painter.drawRegion(g, CarUpgradeScreen.sprites.getFrame(72), 2 * CarUpgradeScreen.sprites.getWidth(72) / 3,
									0, CarUpgradeScreen.sprites.getWidth(72) / 3, CarUpgradeScreen.sprites.getHeight(72),
									Sprite.TRANS_NONE, cars[CarUpgradeScreen.playerCar].projX,
									cars[CarUpgradeScreen.playerCar].projY - 60, Graphics.HCENTER | Graphics.VCENTER);
							g.drawImage(CarUpgradeScreen.sprites.getFrame(3), cars[CarUpgradeScreen.playerCar].projX,
									cars[CarUpgradeScreen.playerCar].projY - 60, Graphics.HCENTER | Graphics.VCENTER);
						}
						break;
					case 13 :
						TextPanel.paintPopup(g, GameCanvas.centerY);
						return;
					default :
						break;
				}
			}
			return;
		}
		// Outside the tutorial, an open popup is drawn last, over everything else.
		if (CarUpgradeScreen.popupOpen)
		{
			TextPanel.paintPopup(g, GameCanvas.centerY);
		}
	}

	/**
	 * 根据成绩计算奖牌级别
	 * 
	 * @return 奖牌级别
	 */
	private byte prizeTier()
	{
		// Each level's row holds rising coin targets at entries 1, 3, 5 for coin mode and falling
		// time limits at entries 0, 2, 4 for the other modes. On level 0, 200 coins is at least
		// 190 but under 210, so tier 2; a finish time of 2100 is within 2360 but over 2000, also
		// tier 2.
		if (CarUpgradeScreen.mode == 2)
		{
			if (cars[CarUpgradeScreen.playerCar].raceCoins < medalThresholds[CarUpgradeScreen.level][1])
			{
				return 0;
			}
			if (cars[CarUpgradeScreen.playerCar].raceCoins >= medalThresholds[CarUpgradeScreen.level][1]
					&& cars[CarUpgradeScreen.playerCar].raceCoins < medalThresholds[CarUpgradeScreen.level][3])
			{
				return 1;
			}
			if (cars[CarUpgradeScreen.playerCar].raceCoins >= medalThresholds[CarUpgradeScreen.level][3]
					&& cars[CarUpgradeScreen.playerCar].raceCoins < medalThresholds[CarUpgradeScreen.level][5])
			{
				return 2;
			}
			if (cars[CarUpgradeScreen.playerCar].raceCoins >= medalThresholds[CarUpgradeScreen.level][5])
			{
				return 3;
			}
		}
		else
		{
			if (cars[CarUpgradeScreen.playerCar].finishTime > medalThresholds[CarUpgradeScreen.level][0])
			{
				return 0;
			}
			if (cars[CarUpgradeScreen.playerCar].finishTime <= medalThresholds[CarUpgradeScreen.level][0]
					&& cars[CarUpgradeScreen.playerCar].finishTime > medalThresholds[CarUpgradeScreen.level][2])
			{
				return 1;
			}
			if (cars[CarUpgradeScreen.playerCar].finishTime <= medalThresholds[CarUpgradeScreen.level][2]
					&& cars[CarUpgradeScreen.playerCar].finishTime > medalThresholds[CarUpgradeScreen.level][4])
			{
				return 2;
			}
			if (cars[CarUpgradeScreen.playerCar].finishTime <= medalThresholds[CarUpgradeScreen.level][4])
			{
				return 3;
			}
		}
		return 0;
	}

	/**
	 * 绘制比赛结果中的一行
	 * 
	 * @param g			画笔对象
	 * @param x			横坐标
	 * @param y			纵坐标
	 * @param index		车辆索引
	 * @param rank		车辆名次
	 * @param blink		是否闪烁显示
	 * @param showMedal	是否显示奖牌
	 */
	private void drawCarRow(Graphics g, int x, int y, int index, int rank, boolean blink, boolean showMedal)
	{
		// A blinking row alternates every 2 ticks between rows 0 and 42 of result frame 0 and
		// between the two halves of the place image, with the name changing colour. A plain row
		// uses row 84 and the left half.
		if (blink)
		{
			Painter.drawRegion(g, CarUpgradeScreen.raceResultSheet.getFrame(0), 0, 42 * (GameCanvas.tickCount % 4 / 2),
					GameCanvas.screenWidth, 42, Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
			Painter.drawRegion(g, CarUpgradeScreen.raceResultSheet.getFrame(rank + 7), CarUpgradeScreen.raceResultSheet.image.getWidth() / 2
					* (GameCanvas.tickCount % 4 / 2), 0, CarUpgradeScreen.raceResultSheet.image.getWidth() >> 1,
					CarUpgradeScreen.raceResultSheet.image.getHeight(), Sprite.TRANS_NONE, x + 74, y + 3,
					Graphics.TOP | Graphics.HCENTER);
			TextPanel.drawOutlinedText(g, TextPanel.characterNames[index], x + 74, y + 42 - 3,
					Graphics.BOTTOM | Graphics.HCENTER, GameCanvas.tickCount % 4 / 2 == 0 ? 16776449 : 16694277,
					11618822);
		}
		else
		{
			Painter.drawRegion(g, CarUpgradeScreen.raceResultSheet.getFrame(0), 0, 84, GameCanvas.screenWidth, 42,
					Sprite.TRANS_NONE, x, y, Graphics.LEFT | Graphics.TOP);
			Painter.drawRegion(g, CarUpgradeScreen.raceResultSheet.getFrame(rank + 7), 0, 0,
					CarUpgradeScreen.raceResultSheet.image.getWidth() >> 1, CarUpgradeScreen.raceResultSheet.image.getHeight(),
					Sprite.TRANS_NONE, x + 74, y + 3, Graphics.TOP | Graphics.HCENTER);
			TextPanel.drawOutlinedText(g, TextPanel.characterNames[index], x + 74, y + 42 - 3,
					Graphics.BOTTOM | Graphics.HCENTER, 16776449, 11618822);
		}
		// Character portrait from result frame index + 1, bottom-aligned to the 42-pixel row.
		g.drawImage(CarUpgradeScreen.raceResultSheet.getFrame(index + 1), x + 27, y + 42, Graphics.BOTTOM | Graphics.HCENTER);
		// 奖牌
		if (showMedal && CarUpgradeScreen.medalTier != 0)
		{
			// Each medal is placed using the size of sprite frame 13, 12 or 14 for tiers 1 to 3.
			switch (CarUpgradeScreen.medalTier)
			{
				case 1 :
					CarUpgradeScreen.drawMedal(g, 1, x + GameCanvas.screenWidth - 90 - 24 - CarUpgradeScreen.sprites.getWidth(13)
							/ 2, y + 42 - CarUpgradeScreen.sprites.getHeight(13), true, false);
					break;
				case 2 :
					CarUpgradeScreen.drawMedal(g, 2, x + GameCanvas.screenWidth - 90 - 24 - CarUpgradeScreen.sprites.getWidth(12)
							/ 2, y + 42 - CarUpgradeScreen.sprites.getHeight(12), true, false);
					break;
				case 3 :
					CarUpgradeScreen.drawMedal(g, 3, x + GameCanvas.screenWidth - 90 - 24 - CarUpgradeScreen.sprites.getWidth(14)
							/ 2, y + 42 - CarUpgradeScreen.sprites.getHeight(14), true, false);
					break;
				default :
					break;
			}
		}
		// 金币或完成时间
		if (CarUpgradeScreen.mode == 2)
		{
			// Coin mode shows the car's race coins; the other modes show its finish time × 50
			// through drawTimer. index is also used to look up cars here.
			g.drawImage(CarUpgradeScreen.sprites.getFrame(18), x + GameCanvas.screenWidth - 90 - 7, y + 42 - 4,
					Graphics.BOTTOM | Graphics.RIGHT);
			CarUpgradeScreen.drawThreeDigits(g, cars[index].raceCoins, x + GameCanvas.screenWidth - 90, y + 42 - 7 - 10);
			return;
		}
		g.drawImage(CarUpgradeScreen.sprites.getFrame(11), x + GameCanvas.screenWidth - 90 - 7, y + 42 - 4,
				Graphics.BOTTOM | Graphics.RIGHT);
		CarUpgradeScreen.drawTimer(g, cars[index].finishTime * 50, x + GameCanvas.screenWidth - 90, y + 42 - 7 - 10);
	}

	/**
	 * 绘制起跑信号灯
	 * 
	 * @param g 画布对象
	 * @param y 绘制位置纵坐标
	 * @param a 左灯帧索引
	 * @param b 中灯帧索引
	 * @param c 右灯帧索引
	 */
	private static void drawStartLights(Graphics g, int y, byte a, byte b, byte c)
	{
		// 灯架
		g.drawImage(CarUpgradeScreen.raceSheet.getFrame(39), GameCanvas.centerX, y, Graphics.TOP | Graphics.HCENTER);
		// Frame 52 is a strip of 23-pixel lamp cells; a, b and c choose the cell for the left,
		// centre and right lamps, 20 pixels below y.
		Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(52), a * 23, 0, 23, 23, Sprite.TRANS_NONE,
				GameCanvas.centerX - 36 + 1, y + 20, Graphics.VCENTER | Graphics.LEFT);
		Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(52), b * 23, 0, 23, 23, Sprite.TRANS_NONE,
				GameCanvas.centerX, y + 20, Graphics.HCENTER | Graphics.VCENTER);
		Painter.drawRegion(g, CarUpgradeScreen.raceSheet.getFrame(52), c * 23, 0, 23, 23, Sprite.TRANS_NONE,
				GameCanvas.centerX + 36 - 1, y + 20, Graphics.VCENTER | Graphics.RIGHT);
	}

	/**
	 * 更新场景视图
	 */
	private void updateView()
	{
		// Rebuilt every tick from all cars plus the layers with hiddenTimer 0 on 18 nodes, from
		// pathIndex - 10 to pathIndex + 7. With 40 nodes and pathIndex 3 that is 33 to 39 and 0 to
		// 10; adding nodeCount keeps the index from going negative.
		camera.clear();
		for (int i = 0; i < cars.length; i++)
		{
			camera.addLayer(cars[i]);
		}
		// 只加入玩家附近的物件
		for (int i = -9; i < 9; i++)
		{
			ModelLayer[] layers;
			if ((layers = segments[(cars[CarUpgradeScreen.playerCar].pathIndex + nodeCount - 1 + i) % nodeCount].layers) != null)
			{
				for (int j = 0; j < layers.length; j++)
				{
					if (layers[j].hiddenTimer == 0)
					{
						camera.addLayer(layers[j]);
					}
				}
			}
		}
		camera.endFrame();
	}

	/**
	 * Drops the track, camera, cars and weather arrays, calling release on each layer, each car
	 * and the camera first; update and paintRace need load to run again before use. The sprite
	 * sheets kept in CarUpgradeScreen are not touched.
	 */
	public final void releaseRace()
	{
		for (int i = 0; i < segments.length; i++)
		{
			Segment seg = segments[i];
			seg.left = null;
			seg.right = null;
			if (seg.layers != null)
			{
				for (int j = 0; j < seg.layers.length; j++)
				{
					seg.layers[j].release();
					seg.layers[j] = null;
				}
				seg.layers = null;
			}
			segments[i] = null;
		}
		segments = null;
		camera.release();
		camera = null;
		camPos = null;
		carPos = null;
		offsetPos = null;
		eyePos = null;
		rankedCars = null;
		sortKeys = null;
		sortDist = null;
		sortIndex = null;
		for (int i = 0; i < cars.length; i++)
		{
			cars[i].release();
			cars[i] = null;
		}
		cars = null;
		minimapImage = null;
		storyImageA = null;
		storyImageB = null;
		// 雨资源释放
		this.particleColor = null;
		this.particleActive = null;
		this.particleVy = null;
		this.particleY = null;
		this.particleX = null;
		this.creditText = null;
		this.creditUrl = null;
		this.dropPos = null;
		// 雪资源释放
		this.snowActive = null;
		this.particleColor = null;
		this.snowY = null;
		this.snowX = null;
		this.creditText = null;
		this.creditUrl = null;
		this.dropPos = null;
	}

	/**
	 * 初始化雨
	 */
	private void initRain(int width, int height)
	{
		// The size is the area particles wrap within; a negative width or height throws.
		if (width < 0 || height < 0)
		{
			throw new IllegalArgumentException();
		}
		// 100 selects each particle's own grey; load changes the tint right after this returns.
		this.particleTint = 100;
		this.sceneWidth = width;
		this.sceneHeight = height;
		creditUrl = new byte[17];
		creditText = new byte[17];
		creditUrl[0] = 119;
		creditUrl[1] = 119;
		creditUrl[2] = 119;
		creditUrl[3] = 46;
		creditUrl[4] = 102;
		creditUrl[5] = 120;
		creditUrl[6] = 108;
		creditUrl[7] = 97;
		creditUrl[8] = 98;
		creditUrl[9] = 46;
		creditUrl[10] = 101;
		creditUrl[11] = 120;
		creditUrl[12] = 97;
		creditUrl[13] = 109;
		creditUrl[14] = 112;
		creditUrl[15] = 108;
		creditUrl[16] = 101;
		creditText[0] = 40;
		creditText[1] = 99;
		creditText[2] = 41;
		creditText[3] = 32;
		creditText[4] = 65;
		creditText[5] = 110;
		creditText[6] = 110;
		creditText[7] = 97;
		creditText[8] = 32;
		creditText[9] = 76;
		creditText[10] = 105;
		creditText[11] = 110;
		creditText[12] = 100;
		creditText[13] = 104;
		creditText[14] = 111;
		creditText[15] = 108;
		creditText[16] = 109;
		// Allocates and seeds the drops for the size just stored.
		this.initRain();
	}

	/**
	 * 绘制雨
	 * 
	 * @param g
	 * @param dx
	 * @param dy
	 */
	private void drawRain(Graphics g, int dx, int dy)
	{
		// The live count grows by particleSpeed per frame, and a drop switches on only when it
		// wraps from the bottom with an index below it. Even drops are 1 by 3 pixels, odd ones 1
		// by 5, each falling at its own speed.
		this.particlesLive += this.particleSpeed;
		this.particlesLive = this.particlesLive <= this.particleCount ? this.particlesLive : this.particleCount;
		for (int i = 0; i < this.particleCount; i += 2)
		{
			this.particleY[i] = this.particleY[i] + this.particleVy[i];
			if (this.particleY[i] >= this.sceneHeight)
			{
				if (i < this.particlesLive)
				{
					this.particleActive[i] = true;
				}
				else
				{
					this.particleActive[i] = false;
				}
				this.particleY[i] = 0;
			}
			if (this.particleActive[i])
			{
				if (this.particleTint == 100)
				{
					g.setColor(this.particleColor[i]);
				}
				else
				{
					g.setColor(this.particleTint);
				}
				g.fillRect(dx + this.particleX[i], dy + this.particleY[i], 1, 3);
			}
		}
		for (int i = 1; i < this.particleCount; i += 2)
		{
			this.particleY[i] = this.particleY[i] + this.particleVy[i];
			if (this.particleY[i] >= this.sceneHeight)
			{
				if (i < this.particlesLive)
				{
					this.particleActive[i] = true;
				}
				else
				{
					this.particleActive[i] = false;
				}
				this.particleY[i] = 0;
			}
			if (this.particleActive[i])
			{
				if (this.particleTint == 100)
				{
					g.setColor(this.particleColor[i]);
				}
				else
				{
					g.setColor(this.particleTint);
				}
				g.fillRect(dx + this.particleX[i], dy + this.particleY[i], 1, 5);
			}
		}
	}

	/**
	 * 初始化雨滴
	 */
	private void initRain()
	{
		this.particlesLive = 0;
		// densityShift, randomBelow(4) + 1, sets both densities: width >> shift drops (a 240-pixel
		// width with shift 2 gives 60) and 15 × (5 - shift) overlay slots (45 for shift 2).
		int densityShift = GameCanvas.randomBelow(4) + 1;
		this.particleCount = this.sceneWidth >> densityShift;
		this.particleSpeed = 1;
		this.particleX = new int[this.particleCount];
		this.particleVy = new int[this.particleCount];
		this.particleY = new int[this.particleCount];
		this.particleColor = new int[this.particleCount];
		this.particleActive = new boolean[this.particleCount];
		// Two ints per overlay slot, all -1 for empty; the ages start at -60.
		this.dropPos = new int[30 * (5 - densityShift)];
		for (int i = 0; i < 30 * (5 - densityShift); i++)
		{
			this.dropPos[i] = -1;
		}
		this.dropAge = new int[15 * (5 - densityShift)];
		for (int i = 0; i < 15 * (5 - densityShift); i++)
		{
			this.dropAge[i] = -60;
		}
		for (int i = 0; i < this.particleCount; i++)
		{
			// Fall speed is 1 plus |nextInt() % 8|, so 1 to 8 pixels per frame.
			this.particleVy[i] = this.particleSpeed + Math.abs(GameCanvas.random.nextInt() % 8);
			this.particleX[i] = Math.abs(GameCanvas.random.nextInt() % this.sceneWidth);
			this.particleY[i] = Math.abs(GameCanvas.random.nextInt() % this.sceneHeight);
			// Grey from 64 to 127, the same in all three channels, with an opaque alpha byte.
			int grey = 64 + Math.abs(GameCanvas.random.nextInt() % 64);
			this.particleColor[i] = 0xFF000000 | grey + (grey << 8) + (grey << 16);
			this.particleActive[i] = false;
		}
	}

	/**
	 * 初始化雪花
	 */
	private void initSnow()
	{
		this.snowLive = 0;
		int densityShift = GameCanvas.randomBelow(4) + 1;
		// Same density scheme as rain: width >> shift flakes and 15 × (5 - shift) overlay slots.
		this.snowCount = this.sceneWidth >> densityShift;
		this.particleSpeed = 1;
		this.snowX = new int[this.snowCount];
		this.snowVx = new int[this.snowCount];
		this.snowY = new int[this.snowCount];
		this.particleColor = new int[this.snowCount];
		this.snowActive = new boolean[this.snowCount];
		this.dropPos = new int[30 * (5 - densityShift)];
		for (int i = 0; i < 30 * (5 - densityShift); i++)
		{
			this.dropPos[i] = -1;
		}
		this.dropAge = new int[15 * (5 - densityShift)];
		for (int i = 0; i < 15 * (5 - densityShift); i++)
		{
			this.dropAge[i] = -60;
		}
		for (int i = 0; i < this.snowCount; i++)
		{
			// Sideways speed is |nextInt() % 3| minus 1, so -1, 0 or 1.
			this.snowVx[i] = Math.abs(GameCanvas.random.nextInt() % ((this.particleSpeed << 1) + 1))
					- this.particleSpeed;
			this.snowX[i] = Math.abs(GameCanvas.random.nextInt() % this.sceneWidth);
			this.snowY[i] = Math.abs(GameCanvas.random.nextInt() % this.sceneHeight);
			// Flakes use a lighter grey than rain, 154 to 253.
			int grey = 154 + Math.abs(GameCanvas.random.nextInt() % 100);
			this.particleColor[i] = 0xFF000000 | grey + (grey << 8) + (grey << 16);
			this.snowActive[i] = false;
		}
	}

	/**
	 * 初始化雪
	 */
	private void initSnow(int width, int height)
	{
		if (width < 0 || height < 0)
		{
			throw new IllegalArgumentException();
		}
		// 100 selects each flake's own grey; load changes the tint right after this returns.
		this.particleTint = 100;
		this.sceneWidth = width;
		this.sceneHeight = height;
		creditUrl = new byte[17];
		creditText = new byte[17];
		creditUrl[0] = 119;
		creditUrl[1] = 119;
		creditUrl[2] = 119;
		creditUrl[3] = 46;
		creditUrl[4] = 102;
		creditUrl[5] = 120;
		creditUrl[6] = 108;
		creditUrl[7] = 97;
		creditUrl[8] = 98;
		creditUrl[9] = 46;
		creditUrl[10] = 101;
		creditUrl[11] = 120;
		creditUrl[12] = 97;
		creditUrl[13] = 109;
		creditUrl[14] = 112;
		creditUrl[15] = 108;
		creditUrl[16] = 101;
		creditText[0] = 40;
		creditText[1] = 99;
		creditText[2] = 41;
		creditText[3] = 32;
		creditText[4] = 65;
		creditText[5] = 110;
		creditText[6] = 110;
		creditText[7] = 97;
		creditText[8] = 32;
		creditText[9] = 76;
		creditText[10] = 105;
		creditText[11] = 110;
		creditText[12] = 100;
		creditText[13] = 104;
		creditText[14] = 111;
		creditText[15] = 108;
		creditText[16] = 109;
		// Allocates and seeds the flakes for the size just stored.
		this.initSnow();
	}
}
