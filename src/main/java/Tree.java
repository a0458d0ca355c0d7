import java.util.ArrayList;
import java.util.Iterator;

public class Tree {

	private ArrayList<Noeud> noeuds;
	private Noeud oriNoeud;
	private ArrayList<Point> contour;

	public Tree(ArrayList<Line> lines) {
		noeuds = new ArrayList<Noeud>();
		createTree(lines);
	}

	private void createTree(ArrayList<Line> lines) {
		for (Line l : lines) {
			// Nodes are matched by exact coordinates, so lines sharing an endpoint share one node.
			Noeud n0 = getNoeudOfPoint(l.p0);
			Noeud n1 = getNoeudOfPoint(l.p1);
			if (n0 == null) {
				n0 = new Noeud(l.p0);
				noeuds.add(n0);
			}
			if (n1 == null) {
				n1 = new Noeud(l.p1);
				noeuds.add(n1);
			}
			// Links are added in both directions, so neighbours are symmetric.
			noeuds.get(noeuds.indexOf(n0)).addNoeud(n1);
			noeuds.get(noeuds.indexOf(n1)).addNoeud(n0);
		}
		System.err.println("Noeuds:");
		for (Noeud n : noeuds) {
			System.err.print(">");
			System.out.println(n.toString());
		}
	}

	public Noeud getNoeudOfPoint(Point p) {
		Iterator<Noeud> iterator = noeuds.iterator();
		while (iterator.hasNext()) {
			Noeud n = iterator.next();
			// Exact float equality with no tolerance; nearly equal points give separate nodes.
			if (n.getP().getX().floatValue() == p.getX().floatValue()
					&& n.getP().getY().floatValue() == p.getY().floatValue()) {
				return n;
			}
		}
		return null;
	}

	public Noeud getNearNoeudOfPoint(Point oriPoint) {
		Noeud oriNoeud = null;
		float distance = -1;
		for (Noeud n : noeuds) {
			// With "<=", ties go to the later node in the list.
			if (distance == -1 || (oriPoint.distanceTo(n.getP()) <= distance)) {
				oriNoeud = n;
				distance = oriPoint.distanceTo(n.getP());
			}
		}
		System.err.print("Noeud origin:");
		this.oriNoeud = oriNoeud;
		// With no nodes, oriNoeud stays null and this throws NullPointerException.
		System.out.println(oriNoeud.getP().toString());
		return oriNoeud;
	}
	
	/**
	 * The closed contour around oriPoint, from originContour back to it, each step going to the
	 * linked node nearest to oriPoint.
	 */
	public ArrayList<Point> computeBestContour(Noeud originContour, Point oriPoint) {
		contour = new ArrayList<Point>();
		contour.add(originContour.getP());
		addNextNoeud(0, originContour, null, oriPoint);
		return contour;
	}
	
	/**
	 * One step of the walk, to the node linked to noeud, other than last_noeud, nearest to origin.
	 * It stops back at oriNoeud, with no node left to go to, or after as many steps as nodes.
	 */
	public void addNextNoeud(int it, Noeud noeud, Noeud last_noeud, Point origin) {
		if (it >= noeuds.size()) {
			return;
		}
		ArrayList<Noeud> near_noeud = new ArrayList<Noeud>(noeud.getNoeuds());
		float distance = -1;
		Noeud noeud_out = null;
		near_noeud.remove(last_noeud);
		for (Noeud noeud1 : near_noeud) {
			// As in getNearNoeudOfPoint, ties go to the later node.
			if (distance == -1 || (origin.distanceTo(noeud1.getP()) <= distance)) {
				noeud_out = noeud1;
				distance = origin.distanceTo(noeud1.getP());
			}
		}
		if (noeud_out == null) {
			return;
		}
		contour.add(noeud_out.getP());
		if (noeud_out != oriNoeud) {
			addNextNoeud(it + 1, noeud_out, noeud, origin);
		}
	}
}
