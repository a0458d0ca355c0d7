/*
 * Orders modification records by ascending "point id", which must hold an Integer in both objects.
 */
import java.util.Comparator;

import org.json.simple.JSONObject;

public class ComparatorModification implements Comparator<JSONObject>{
	
	@Override
	public int compare(JSONObject o1, JSONObject o2) {
		return ((Integer) o1.get("point id")).compareTo((Integer)o2.get("point id"));
	}
}
