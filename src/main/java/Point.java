import org.json.simple.JSONObject;

/**
 * Point of a drawing, with float coordinates.
 */
public class Point {
	private float x;
	private float y;

	public Point(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public Point(Point p) {
		this(p.x, p.y);
	}

	/**
	 * p moved by offset.
	 */
	public Point(Point p, Point offset) {
		this(p.x + offset.x, p.y + offset.y);
	}

	public Point(String x, String y) {
		this(Float.parseFloat(x), Float.parseFloat(y));
	}

	/**
	 * Reads "x" and "y", which may be Long, Double or Float.
	 */
	public Point(JSONObject json) {
		this(json.get("x").toString(), json.get("y").toString());
	}

	public Float getX() {
		return x;
	}

	public Float getY() {
		return y;
	}

	public float distanceTo(Point p) {
		return (float) Math.sqrt(Math.pow(x - p.x, 2) + Math.pow(y - p.y, 2));
	}

	@SuppressWarnings("unchecked")
	public JSONObject toJSON() {
		JSONObject json = new JSONObject();
		json.put("x", x);
		json.put("y", y);
		return json;
	}

	@Override
	public String toString() {
		return "(" + x + "," + y + ")";
	}
}
