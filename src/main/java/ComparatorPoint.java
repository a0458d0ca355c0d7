import java.util.Comparator;

/**
 * Orders points by x, then by y, so that the crossings of one hatch line follow each other along
 * it, even when the line is vertical.
 */
public class ComparatorPoint implements Comparator<Point>{
	
	@Override
	public int compare(Point o1, Point o2) {
		int res = o1.getX().compareTo(o2.getX());
		if(res==0){
			res = o1.getY().compareTo(o2.getY());
		}
		return res;
	}
}
