/*
 * Reads an SVG document and turns the d data of its path elements into lists of points for JSON
 * output. convertSVG selects every d attribute and hands each one to convertPath. convertPath
 * splits the data into subpaths and each subpath into commands, which convertPathToPoints turns
 * into points; curves are sampled through Bezier. The resulting id/pts objects collect in the
 * paths field, while width and height hold the largest x and y seen so far; toJSON returns all
 * three.
 */
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathFactory;

import org.json.simple.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

public class Svg {
	private ArrayList<JSONObject> paths;

	private float width = 0;
	private float height = 0;

	/**
	 * Any parse or XPath failure is rethrown unchecked, so a Svg object is only returned once
	 * conversion has completed.
	 */
	public Svg(String fileUrl) {
		try {
			convertSVG(fileUrl);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	private void convertSVG(String urlFile) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		// Do not resolve external entities or DTDs
		factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
		factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
		factory.setExpandEntityReferences(false);
		DocumentBuilder builder = factory.newDocumentBuilder();
		Document document = builder.parse(urlFile);
		// Selects the d attribute of path elements at any depth; each node in the resulting set is
		// an attribute whose getNodeValue is the raw path data.
		String xpathExpression = "//path/@d";
		XPathFactory xpf = XPathFactory.newInstance();
		XPath xpath = xpf.newXPath();
		XPathExpression expression;
		expression = xpath.compile(xpathExpression);

		NodeList svgPaths = (NodeList) expression.evaluate(document, XPathConstants.NODESET);

		// This must exist before the first convertPath call, which reads its size to number the
		// new elements.
		paths = new ArrayList<JSONObject>();

		// Every path's d attribute is converted, in document order.
		for (int i = 0; i < svgPaths.getLength(); i++) {
			paths.addAll(convertPath(svgPaths.item(i).getNodeValue()));
		}
	}

	private ArrayList<JSONObject> convertPath(String paths) {
		ArrayList<JSONObject> json = new ArrayList<JSONObject>();
		Point lastPoint = null;
		// z or Z ends a subpath.
		String elements[] = paths.split("[zZ]");
		// Read before this path's elements are added, since convertSVG appends them only after
		// convertPath returns.
		int nbElements = this.paths.size();
		// The running bounds start from the values left by earlier paths, so width and height
		// cover the whole document.
		float xmax = width, ymax = height;

		for (String path : elements) {
			if (path == "" || path.length() <= 0) {
				continue;
			}
			// Placing a space before each command letter lets the split below give one token per
			// command, e.g. "M10,10L20,20" becomes the tokens "M10,10" and "L20,20".
			String new_Path = path.replaceAll("c", " c");
			new_Path = new_Path.replaceAll("C", " C");
			new_Path = new_Path.replaceAll("l", " l");
			new_Path = new_Path.replaceAll("L", " L");
			new_Path = new_Path.replaceAll("h", " h");
			new_Path = new_Path.replaceAll("H", " H");
			new_Path = new_Path.replaceAll("v", " v");
			new_Path = new_Path.replaceAll("V", " V");
			new_Path = new_Path.replaceAll("q", " q");
			new_Path = new_Path.replaceAll("Q", " Q");
			String[] actions = new_Path.split(" ");
			ArrayList<JSONObject> ptsConverted = new ArrayList<JSONObject>();
			ArrayList<Point> pts;
			for (String action : actions) {
				if (action.length() > 0) {
					pts = convertPathToPoints(lastPoint, action);
					if (!pts.isEmpty()) {
						for (Point p : pts) {
							if (p.getX() >= xmax) {
								xmax = p.getX();
							}
							if (p.getY() >= ymax) {
								ymax = p.getY();
							}
							ptsConverted.add(new Point(p).toJSON());
						}
						// The last point of each command becomes the start for the next one, and
						// it carries over into the next subpath of the same d attribute.
						lastPoint = new Point(ptsConverted.get(ptsConverted.size() - 1));
					}
				}
			}
			// Each subpath is its own element, with ids 0, 1, 2 in order across the paths.
			JSONObject element = new JSONObject();
			element.put("id", nbElements);
			element.put("pts", ptsConverted);
			json.add(element);
			nbElements++;
		}
		// Bounds start at 0 and grow over all paths, so negative coordinates never lower width or
		// height.
		width = xmax;
		height = ymax;
		return json;
	}

	private ArrayList<Point> convertPathToPoints(Point lastPoint, String action) {
		// The first character is the command letter and the rest are its numbers; an unlisted
		// letter yields an empty list, which the caller skips.
		char function = action.charAt(0);
		String points = action.substring(1);
		ArrayList<Point> arrayPoints = new ArrayList<Point>();
		if (function == 'M' || function == 'L' || function == 'l') {
			// Coordinates are read as x,y pairs, but getGoToPoint uses only the first pair.
			arrayPoints.add(getGoToPoint(lastPoint, function, transformStringPtsToArrayPts(true, points)));
		} else if (function == 'h' || function == 'H' || function == 'v' || function == 'V') {
			arrayPoints.add(getGoToPoint(lastPoint, function, transformStringPtsToArrayPts(false, points)));
		} else if (function == 'C' || function == 'c' || function == 'q' || function == 'Q') {
			arrayPoints.addAll(getPointsOfCurveto(lastPoint, function, transformStringPtsToArrayPts(true, points)));
		}
		return arrayPoints;
	}

	private static ArrayList<Point> transformStringPtsToArrayPts(boolean normal, String points) {
		ArrayList<Point> pts = new ArrayList<Point>();
		// A minus sign starts a new number, and commas act as separators, e.g. "10-5,3" becomes
		// "10 -5 3"; the leading space this can create is cut off next so that split does not
		// produce an empty first token.
		String new_pts = points.replaceAll("-", " -");
		new_pts = new_pts.replaceAll(",", " ");
		if (new_pts.charAt(0) == ' ') {
			new_pts = new_pts.substring(1);
		}
		String[] ptsString = new_pts.split(" +");
		if (ptsString.length > 0) {
			if (normal) {
				// Consecutive tokens form one point, so "1 2 3 4" gives (1,2) and (3,4).
				for (int i = 0; i < ptsString.length; i += 2) {
					pts.add(new Point(ptsString[i], ptsString[i + 1]));
				}
				return pts;
			} else {
				// Single values (H/V forms): the same value is used for both coordinates
				for (int i = 0; i < ptsString.length; i++) {
					if (ptsString[i] != " ") {
						pts.add(new Point(ptsString[i], ptsString[i]));
					}
				}
				return pts;
			}

		} else {
			return pts;
		}
	}

	private Point getGoToPoint(Point lastPoint, char type, ArrayList<Point> pts) {
		if (pts.size() == 0) {
			return null;
		}
		Point p = null;
		switch (type) {
		case 'M':
			p = new Point(pts.get(0));
			break;
		case 'L':
			p = new Point(pts.get(0));
			break;
		case 'l':
			// Relative moves add the offset to the previous point, e.g. from (10,10), "l5,-2"
			// gives (15,8).
			p = new Point(lastPoint.getX() + pts.get(0).getX(), lastPoint.getY() + pts.get(0).getY());
			break;
		case 'H':
			// H and V values were stored in both coordinates, so either getter returns the parsed
			// number; from (10,10), "h5" gives (15,10) and "V3" gives (10,3).
			p = new Point(pts.get(0).getX(), lastPoint.getY());
			break;
		case 'h':
			p = new Point(lastPoint.getX() + pts.get(0).getX(), lastPoint.getY());
			break;
		case 'V':
			p = new Point(lastPoint.getX(), pts.get(0).getY());
			break;
		case 'v':
			p = new Point(lastPoint.getX(), lastPoint.getY() + pts.get(0).getY());
			break;
		}
		return p;
	}

	private ArrayList<Point> getPointsOfCurveto(Point lastPoint, char type, ArrayList<Point> pts) {
		Bezier bezier;
		// Every curve starts from lastPoint: lowercase curves are relative to it, uppercase ones
		// are absolute.
		if (type == 'c' || type == 'q') {
			pts.add(0, new Point(0, 0));
			bezier = new Bezier(lastPoint, pts);
		} else {
			pts.add(0, lastPoint);
			bezier = new Bezier(new Point(0, 0), pts);
		}
		return bezier.getPtsOnCurve();
	}

	/**
	 * The width and height values are the largest x and y found in the points, not the span
	 * between the smallest and largest values.
	 */
	public JSONObject toJSON() {
		JSONObject obj = new JSONObject();
		obj.put("path", paths);
		obj.put("width", width);
		obj.put("height", height);
		return obj;
	}
}
