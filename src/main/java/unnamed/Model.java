package unnamed;

/** One polygon of a ModelLayer. */
public final class Model {
	public Transform[] points;
	public int type;
	public int colour;
	// the object drawn as a sprite (owner.draw) at this polygon, or null
	public ModelLayer owner;

	public Model(int nVerts, int type, int colour) {
		points = new Transform[nVerts];
		for (int i = 0; i < nVerts; i++) {
			points[i] = new Transform();
		}
		this.type = type;
		this.colour = colour;
	}
}
