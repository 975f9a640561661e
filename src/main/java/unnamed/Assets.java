package unnamed;

/**
 * Model tables: vertices {x, y, z} (y up; scaled per axis in percent by
 * ModelLayer.setOrigin), faces as vertex indices, one colour per face.
 */
public final class Assets {
	// box: 8 corners, 6 quads (boxes, coins, item boxes)
	public static final long[][] boxVertices = { { -100, 0, -100 }, { 100, 0, -100 }, { 100, 0, 100 },
			{ -100, 0, 100 }, { -100, 100, -100 }, { 100, 100, -100 }, { 100, 100, 100 }, { -100, 100, 100 } };
	/**
	 * Each face lists its corners in order around its edge. Camera fills a face as a fan of
	 * triangles from its first point, so corners out of order would draw overlapping triangles.
	 */
	public static final int[][] boxFaces = { { 0, 1, 2, 3 }, { 4, 5, 6, 7 }, { 0, 1, 5, 4 }, { 1, 2, 6, 5 },
			{ 2, 3, 7, 6 }, { 3, 0, 4, 7 } };
	// [0] coins, [1] boxes and item boxes
	public static final int[][] boxColors = { { 0xb08800, 0xffe040, 0xffc800, 0xe0a800, 0xffc800, 0xe0a800 },
			{ 0x505070, 0x9090c0, 0x7070a0, 0x606090, 0x7070a0, 0x606090 } };

	// tree: a trunk and a four-sided crown
	public static final long[][] treeVertices = { { -40, 0, -40 }, { 40, 0, -40 }, { 40, 0, 40 }, { -40, 0, 40 },
			{ -40, 400, -40 }, { 40, 400, -40 }, { 40, 400, 40 }, { -40, 400, 40 }, { -250, 300, -250 },
			{ 250, 300, -250 }, { 250, 300, 250 }, { -250, 300, 250 }, { 0, 1200, 0 } };
	/**
	 * Four trunk sides with no top or bottom, then the crown's base quad, then four triangles
	 * meeting at the tip, point 12.
	 */
	public static final int[][] treeFaces = { { 0, 1, 5, 4 }, { 1, 2, 6, 5 }, { 2, 3, 7, 6 }, { 3, 0, 4, 7 },
			{ 8, 9, 10, 11 }, { 8, 9, 12 }, { 9, 10, 12 }, { 10, 11, 12 }, { 11, 8, 12 } };
	/**
	 * Nine colours, one per treeFaces entry. The two tables must stay the same length.
	 */
	public static final int[] treeColors = { 0x6b4226, 0x5a3820, 0x6b4226, 0x5a3820, 0x1e5a1e, 0x2e8b2e,
			0x267326, 0x2e8b2e, 0x267326 };

	// pole: a thin upright box
	public static final long[][] poleVertices = { { -20, 0, -20 }, { 20, 0, -20 }, { 20, 0, 20 }, { -20, 0, 20 },
			{ -20, 800, -20 }, { 20, 800, -20 }, { 20, 800, 20 }, { -20, 800, 20 } };
	/**
	 * Four sides and a top, with no bottom face.
	 */
	public static final int[][] poleFaces = { { 0, 1, 5, 4 }, { 1, 2, 6, 5 }, { 2, 3, 7, 6 }, { 3, 0, 4, 7 },
			{ 4, 5, 6, 7 } };
	public static final int[] poleColors = { 0xa0a0a0, 0x808080, 0xa0a0a0, 0x808080, 0xc0c0c0 };

	// rock: a low block narrowing to the top
	public static final long[][] rockVertices = { { -150, 0, -120 }, { 150, 0, -120 }, { 150, 0, 120 },
			{ -150, 0, 120 }, { -80, 150, -60 }, { 90, 170, -70 }, { 70, 140, 60 }, { -90, 160, 70 } };
	public static final int[][] rockFaces = { { 0, 1, 5, 4 }, { 1, 2, 6, 5 }, { 2, 3, 7, 6 }, { 3, 0, 4, 7 },
			{ 4, 5, 6, 7 } };
	public static final int[] rockColors = { 0x707068, 0x5c5c54, 0x707068, 0x5c5c54, 0x8a8a80 };

	// ramp: face 0 goes top back, low front, low front, top back, so points 1 and 2 of
	// its Model are the low front edge (BattleUnit launches a car crossing that line)
	public static final long[][] signVertices = { { -300, 150, -200 }, { -300, 0, 200 }, { 300, 0, 200 },
			{ 300, 150, -200 }, { -300, 0, -200 }, { 300, 0, -200 } };
	/**
	 * Face 0 is the slope, face 1 the upright back, and faces 2 and 3 the side triangles.
	 */
	public static final int[][] signFaces = { { 0, 1, 2, 3 }, { 0, 3, 5, 4 }, { 1, 0, 4 }, { 2, 5, 3 } };
	public static final int[] signColors = { 0xf0c020, 0xa07010, 0xc09018, 0xc09018 };

	// the ground quad of a car and of the traps it drops; only quadColors[2] is read
	public static final long[][] quadVertices = { { -100, 0, -100 }, { 100, 0, -100 }, { 100, 0, 100 },
			{ -100, 0, 100 } };
	public static final int[][] quadFaces = { { 0, 1, 2, 3 } };
	public static final int[][] quadColors = { { 0x202020 }, { 0x202020 }, { 0x202020 } };

	// a dropped mine: a pyramid, built at 4 percent
	public static final long[][] mineVertices = { { -2500, 0, -2500 }, { 2500, 0, -2500 }, { 2500, 0, 2500 },
			{ -2500, 0, 2500 }, { 0, 2500, 0 } };
	/**
	 * At 4 percent the corners come to ±100 (2500 * 4 / 100), the footprint of the box, and the
	 * tip to 100 up.
	 */
	public static final int[][] mineFaces = { { 0, 1, 4 }, { 1, 2, 4 }, { 2, 3, 4 }, { 3, 0, 4 } };
	public static final int[] mineColors = { 0xc02020, 0x801010, 0xc02020, 0x801010 };
}
