/*
 * Each test drives DrawingConvertor.main with the same argument array a user would pass (mode,
 * input, output path), then reads the JSON it wrote back with json-simple and checks it. The run,
 * list, num and assertPoint helpers handle that round trip, while rectanglePng and
 * nearRectangleEdge build the bitmap input and the band of pixels allowed to hold results, shared
 * by the bitmap and dev view tests. Two pieces of global state are touched: System.out is swapped
 * to capture messages, and the static DrawingConvertor.dev flag is set; both are restored in
 * finally blocks so later tests see the defaults.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.awt.Frame;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.junit.jupiter.api.Test;

/**
 * Each mode and the dev view, run through DrawingConvertor.main as a user calls it. Outputs go
 * to target/, whose lib/ folder holds the OpenCV native library that the build puts there.
 */
public class DrawingConvertorTest {
	private static final File DIR = new File("target").getAbsoluteFile();

	private static JSONObject run(String mode, String input, String name) throws Exception {
		File out = new File(DIR, name);
		// Deleting first means a file left by an earlier run cannot pass; if main writes nothing,
		// Files.readString throws and the test fails.
		out.delete();
		DrawingConvertor.main(new String[] { mode, input, out.getPath() });
		return (JSONObject) new JSONParser().parse(Files.readString(out.toPath()));
	}

	@SuppressWarnings("unchecked")
	private static List<JSONObject> list(JSONObject json, String key) {
		// json-simple parses arrays as JSONArray, which is a List, so the cast holds for any
		// "path" or "pts" key present.
		return (List<JSONObject>) json.get(key);
	}

	private static float num(JSONObject pt, String key) {
		// Whole numbers parse as Long and decimals as Double, so going through Number reads both.
		return ((Number) pt.get(key)).floatValue();
	}

	private static void assertPoint(float x, float y, JSONObject pt) {
		assertEquals(x, num(pt, "x"), 0.01, "x of " + pt);
		assertEquals(y, num(pt, "y"), 0.01, "y of " + pt);
	}

	/** A 40 x 30 white image of the given type holding a black rectangle over the pixels x 10..29, y 8..21. */
	private static String rectanglePng(int type) throws Exception {
		BufferedImage image = new BufferedImage(40, 30, type);
		Graphics2D g = image.createGraphics();
		g.setColor(Color.WHITE);
		g.fillRect(0, 0, 40, 30);
		g.setColor(Color.BLACK);
		g.fillRect(10, 8, 20, 14);
		g.dispose();
		File png = new File(DIR, "rectangle" + type + ".png");
		ImageIO.write(image, "png", png);
		return png.getPath();
	}

	/** Within 2 pixels of the edges of rectanglePng's rectangle. */
	private static boolean nearRectangleEdge(float x, float y) {
		// The outer box is the rectangle widened by 2 on every side; the cut-out is everything
		// more than 2 pixels inside it, so (9,15) passes while (20,15) does not.
		return x >= 8 && x <= 31 && y >= 6 && y <= 23 && !(x > 12 && x < 27 && y > 10 && y < 19);
	}

	@Test
	public void argumentCountIsChecked() {
		File out = new File(DIR, "args.json");
		out.delete();
		PrintStream stdout = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		// Autoflush pushes each println into the buffer at once.
		System.setOut(new PrintStream(printed, true));
		try {
			DrawingConvertor.main(new String[] { "pts", out.getPath() });
			// Two arguments and four arguments each hit one of the count checks; neither may
			// create the output file.
			DrawingConvertor.main(new String[] { "pts", "{}", out.getPath(), "extra" });
		} finally {
			System.setOut(stdout);
		}
		// Carriage returns are stripped so Windows line separators compare equal.
		assertEquals("Error: Not enough arguments !\nError: Too many arguments !\n", printed.toString().replace("\r", ""));
		assertFalse(out.exists());
	}

	@Test
	public void imgOnSvgGivesOneElementPerSubpath() throws Exception {
		File svg = new File(DIR, "drawing.svg");
		Files.writeString(svg.toPath(), "<svg xmlns=\"http://www.w3.org/2000/svg\">"
				+ "<path d=\"M10,10L50,10l0,40h-20V30zM60,60c10,0,20,10,20,20Z\"/><path d=\"M0,0L99,-9Q99,50,0,50\"/></svg>");
		JSONObject json = run("img", svg.getPath(), "svg.json");
		List<JSONObject> paths = list(json, "path");
		// Three paths: the first path element holds two subpaths (each M starts one), the second
		// holds one.
		assertEquals(3, paths.size());
		for (int i = 0; i < 3; i++) {
			assertEquals((long) i, paths.get(i).get("id"));
		}
		List<JSONObject> pts = list(paths.get(0), "pts");
		// z adds no point: M gives (10,10), L (50,10), relative l0,40 gives (50,50), h-20 gives
		// (30,50), V30 gives (30,30).
		assertEquals(5, pts.size());
		assertPoint(10, 10, pts.get(0));
		assertPoint(50, 10, pts.get(1));
		assertPoint(50, 50, pts.get(2));
		assertPoint(30, 50, pts.get(3));
		assertPoint(30, 30, pts.get(4));
		// Each curve starts from the current point and is sampled at t = 0 .. 0.9, then its end point.
		pts = list(paths.get(1), "pts");
		assertEquals(12, pts.size());
		assertPoint(60, 60, pts.get(0));
		// Index 6 is t = 0.5 of the cubic (60,60),(70,60),(80,70),(80,80): x = (60 + 3*70 + 3*80 +
		// 80)/8 = 73.75, y = (60 + 180 + 210 + 80)/8 = 66.25.
		assertPoint(73.75f, 66.25f, pts.get(6));
		assertPoint(80, 80, pts.get(11));
		pts = list(paths.get(2), "pts");
		assertEquals(13, pts.size());
		assertPoint(99, -9, pts.get(1));
		// At t = 0.5 the quadratic (99,-9),(99,50),(0,50) gives x = 0.25*99 + 0.5*99 = 74.25 and y
		// = -2.25 + 25 + 12.5 = 35.25.
		assertPoint(74.25f, 35.25f, pts.get(7));
		assertPoint(0, 50, pts.get(12));
		// These are the largest x and y reached (99 and 80), not the extent, since y also goes
		// down to -9.
		assertEquals(99, num(json, "width"), 0.01);
		assertEquals(80, num(json, "height"), 0.01);
		// A file that does not parse writes nothing.
		Files.writeString(svg.toPath(), "<svg><path d=\"M0,0L9,9\"/>");
		File out = new File(DIR, "broken.json");
		out.delete();
		DrawingConvertor.main(new String[] { "img", svg.getPath(), out.getPath() });
		assertFalse(out.exists());
	}

	@Test
	public void imgOnBitmapGivesTheContours() throws Exception {
		// An RGB image, and one with an alpha channel.
		for (int type : new int[] { BufferedImage.TYPE_3BYTE_BGR, BufferedImage.TYPE_INT_ARGB }) {
			JSONObject json = run("img", rectanglePng(type), "png.json");
			assertEquals(40, num(json, "width"), 0.01);
			assertEquals(30, num(json, "height"), 0.01);
			List<JSONObject> paths = list(json, "path");
			assertFalse(paths.isEmpty());
			for (JSONObject path : paths) {
				for (JSONObject pt : list(path, "pts")) {
					assertTrue(nearRectangleEdge(num(pt, "x"), num(pt, "y")), "point off the rectangle's edges: " + pt);
				}
			}
		}
	}

	@Test
	public void ptsHatchesAcrossVerticalEdgesAtTheOrientation() throws Exception {
		JSONObject json = run("pts", "{\"pts\":[{\"x\":5,\"y\":5},{\"x\":35,\"y\":5},{\"x\":35,\"y\":45},"
				+ "{\"x\":5,\"y\":45},{\"x\":5,\"y\":5}],\"orientation\":30,\"space\":10}", "pts.json");
		List<JSONObject> paths = list(json, "path");
		// Path 0 holds the outline under key "0", closed back on its first point; each later path
		// is one hatch segment.
		assertEquals(5, list(paths.get(0), "0").size());
		assertEquals(6, paths.size(), "five hatch segments expected: " + paths);
		double cos = Math.cos(Math.toRadians(30)), sin = Math.sin(Math.toRadians(30));
		double previous = Double.NaN;
		for (JSONObject segment : paths.subList(1, paths.size())) {
			List<JSONObject> ends = list(segment, "pts");
			float x0 = num(ends.get(0), "x"), y0 = num(ends.get(0), "y");
			float x1 = num(ends.get(1), "x"), y1 = num(ends.get(1), "y");
			// Every segment runs at the orientation, so its slope is tan 30°.
			assertEquals(sin / cos, (y1 - y0) / (x1 - x0), 0.001, "slope of " + segment);
			for (JSONObject end : ends) {
				float x = num(end, "x"), y = num(end, "y");
				boolean onSide = (Math.abs(x - 5) < 0.01 || Math.abs(x - 35) < 0.01) && y >= 5 && y <= 45;
				boolean onTopOrBottom = (Math.abs(y - 5) < 0.01 || Math.abs(y - 45) < 0.01) && x >= 5 && x <= 35;
				assertTrue(onSide || onTopOrBottom, "end off the outline: " + end);
			}
			// Signed distance of the segment's line from the origin, across the orientation.
			double offset = y0 * cos - x0 * sin;
			if (!Double.isNaN(previous)) {
				// Offsets fall by exactly the space from one segment to the next, so hatches come
				// out in order and evenly spaced.
				assertEquals(10, previous - offset, 0.05, "spacing before " + segment);
			}
			previous = offset;
		}
		// A line through two vertices of a diamond counts each once, so it spans the diamond.
		paths = list(run("pts", "{\"pts\":[{\"x\":10,\"y\":0},{\"x\":20,\"y\":10},{\"x\":10,\"y\":20},{\"x\":0,\"y\":10},"
				+ "{\"x\":10,\"y\":0}],\"orientation\":0,\"space\":5}", "diamond.json"), "path");
		// Orientation 0 with space 5 gives horizontal lines; the second, at y = 10, passes through
		// the vertices (0,10) and (20,10), where two edges meet.
		List<JSONObject> ends = list(paths.get(2), "pts");
		assertPoint(0, 10, ends.get(0));
		assertPoint(20, 10, ends.get(1));
	}

	private static String fillInput(String elements, int x, int y, int orientation, int space) {
		return "{\"elements\":[" + elements + "],\"origin\":{\"x\":" + x + ",\"y\":" + y
				+ "},\"orientation\":" + orientation + ",\"space\":" + space + "}";
	}

	private static String element(int id, int... xy) {
		StringBuilder pts = new StringBuilder();
		for (int i = 0; i < xy.length; i += 2) {
			pts.append(i == 0 ? "" : ",").append("{\"x\":" + xy[i] + ",\"y\":" + xy[i + 1] + "}");
		}
		return "{\"id\":" + id + ",\"pts\":[" + pts + "]}";
	}

	@Test
	public void fillHatchesTheContourAroundTheOrigin() throws Exception {
		String squares = element(0, 0, 0, 10, 0, 10, 10, 0, 10, 0, 0) + "," + element(1, 5, 5, 15, 5, 15, 15, 5, 15, 5, 5);
		// Squares 0..10 and 5..15 overlap; origin (2,2) lies only in the first, and orientation 90
		// with space 3 gives vertical hatches.
		List<JSONObject> paths = list(run("fill", fillInput(squares, 2, 2, 90, 3), "fill.json"), "path");
		// The first square's own part, walked from (0,0), the node nearest to the origin.
		List<JSONObject> contour = list(paths.get(0), "0");
		// The first square's boundary outside the second, turning in at the crossings (5,10) and
		// (10,5) through the corner (5,5); either walking direction is accepted.
		float[] expected = { 0, 0, 0, 10, 5, 10, 5, 5, 10, 5, 10, 0, 0, 0 };
		assertEquals(7, contour.size(), "contour: " + contour);
		boolean reversed = num(contour.get(1), "x") != 0;
		for (int i = 0; i < 7; i++) {
			int k = reversed ? 6 - i : i;
			assertPoint(expected[2 * k], expected[2 * k + 1], contour.get(i));
		}
		// The lines x = 6 and x = 9 stop at y = 5, where the second square cuts into the region.
		float[][] hatch = { { 3, 0, 3, 10 }, { 6, 0, 6, 5 }, { 9, 0, 9, 5 } };
		assertEquals(hatch.length + 1, paths.size(), "hatch: " + paths);
		for (int i = 0; i < hatch.length; i++) {
			List<JSONObject> ends = list(paths.get(i + 1), "pts");
			assertPoint(hatch[i][0], hatch[i][1], ends.get(0));
			assertPoint(hatch[i][2], hatch[i][3], ends.get(1));
		}
	}

	@Test
	public void fillWalkStopsWhenItCannotClose() throws Exception {
		// An open path: the walk ends where the path does.
		String open = element(0, 0, 0, 10, 0, 10, 10);
		// The path does not return to (0,0), so the contour keeps its three nodes and ends at
		// (10,10).
		List<JSONObject> contour = list(list(run("fill", fillInput(open, 1, 1, 0, 2), "open.json"), "path").get(0), "0");
		assertEquals(3, contour.size(), "contour: " + contour);
		assertPoint(0, 0, contour.get(0));
		assertPoint(10, 10, contour.get(2));
		// A tail from (20,0) into a square: the walk circles the square and is not back at its
		// start after as many steps as there are nodes (5), so it stops there.
		String tail = element(0, 20, 0, 10, 0, 10, 10, 0, 10, 0, 0, 10, 0);
		contour = list(list(run("fill", fillInput(tail, 19, 1, 0, 2), "tail.json"), "path").get(0), "0");
		assertEquals(6, contour.size(), "contour: " + contour);
		assertPoint(20, 0, contour.get(0));
		assertPoint(10, 0, contour.get(5));
	}

	@Test
	public void devViewShowsTheEdgeImage() throws Exception {
		// dev is static, so the finally resets it and keeps the other tests from opening windows.
		DrawingConvertor.dev = true;
		try {
			run("img", rectanglePng(BufferedImage.TYPE_3BYTE_BGR), "dev.json");
		} finally {
			DrawingConvertor.dev = false;
		}
		JFrame window = null;
		for (Frame frame : Frame.getFrames()) {
			// isDisplayable skips windows already disposed, so a stale "final" window cannot
			// satisfy the check.
			if (frame.isDisplayable() && frame.getTitle().equals("final")) {
				window = (JFrame) frame;
			}
		}
		assertNotNull(window, "no window named final");
		try {
			Icon icon = ((JLabel) window.getContentPane().getComponent(0)).getIcon();
			assertEquals(40, icon.getIconWidth());
			assertEquals(30, icon.getIconHeight());
			// The edges are drawn on black: nothing is lit away from the rectangle's outline.
			BufferedImage image = (BufferedImage) ((ImageIcon) icon).getImage();
			for (int y = 0; y < 30; y++) {
				for (int x = 0; x < 40; x++) {
					// The mask drops alpha, so a pixel counts as lit only if its colour is not
					// black.
					assertTrue(nearRectangleEdge(x, y) || (image.getRGB(x, y) & 0xffffff) == 0, "lit at " + x + "," + y);
				}
			}
		} finally {
			// Disposing releases the window so it does not stay open after the test.
			window.dispose();
		}
	}
}
