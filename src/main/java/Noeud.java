/*
 * A graph node holding its own copy of a point and a list of linked nodes that addNoeud keeps free
 * of repeats.
 */
import java.util.ArrayList;

public class Noeud {
	private ArrayList<Noeud> noeuds;
	private Point p;

	public Noeud(Point p) {
		noeuds = new ArrayList<Noeud>();
		this.p = new Point(p);
	}

	public ArrayList<Noeud> getNoeuds() {
		return noeuds;
	}

	public void addNoeud(Noeud n) {
		// Noeud does not override equals, so indexOf finds a repeat only when the same object is
		// passed again.
		if (noeuds.indexOf(n) == -1) {
			noeuds.add(n);
		}
	}

	@Override
	public String toString() {
		String noeuds = "";
		for (Noeud n : this.noeuds) {
			noeuds += n.getP();
		}
		return p.toString() + " (" + this.noeuds.size() + ")>> " + noeuds;
	}
	
	public Point getP() {
		return p;
	}
}
