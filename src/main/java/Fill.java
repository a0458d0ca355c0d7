/*
 * Joins several point paths into one hatched contour. The constructor runs in a fixed order:
 * generatePath turns the JSON points into Point lists, computeIntercept inserts each crossing
 * between segments of two different paths into both paths, createContours cuts the enlarged paths
 * into segments, and Tree picks the contour near origin and returns its ordered points. Because
 * createContours runs after the insertions, segments end at the crossings. getJSON passes that
 * point list, with orientation and space, to Hash.
 */
import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.JSONObject;

public class Fill {
	private ArrayList<JSONObject>	paths;
	private ArrayList<Line> 		contours;
	private ArrayList<Point>		ptsOfTheContour;
	private Point					origin;
	private float					orientation;
	private float					space;
	
	public Fill(ArrayList<JSONObject> paths,JSONObject origin,float orientation, float space){
		this.origin=new Point(origin);
		this.orientation=orientation;
		this.space=space;
		generatePath(paths);
		computeIntercept();
		createContours();
		ptsOfTheContour=computeBestContour(new Point(origin));
	}
	
	private ArrayList<Point> computeBestContour(Point oriPoint){
		Tree tree = new Tree(contours);

		Noeud originContour= tree.getNearNoeudOfPoint(oriPoint);
		
		return tree.computeBestContour(originContour,oriPoint);
	}
	
	private void createContours(){
		contours=new ArrayList<Line>();
		for(JSONObject path : paths){ 
			@SuppressWarnings("unchecked")
			ArrayList<Point>		pts=(ArrayList<Point>)path.get("pts");
			// A path of n points gives n - 1 segments, with no closing segment from last to first;
			// a single point gives none.
			for(int i=0;i<pts.size()-1;i++){
				contours.add(new Line(pts.get(i), pts.get(i+1)));
			}
		}
		System.out.println("Contours generated ("+contours.size()+"): "+contours);
	}
	
	//write each lines intercept for each jsonobjects
	@SuppressWarnings("unchecked")
	private void computeIntercept(){
		Line l,l_sec;
		Point p;
		ArrayList<JSONObject> modifications=new ArrayList<JSONObject>();
		// Only pairs i < j are tested, so crossings within one path are not inserted.
		for(int i=0;i<paths.size()-1;i++){
			JSONObject path= 			paths.get(i);
			ArrayList<Point> pts=		(ArrayList<Point>)path.get("pts");
			ArrayList<Line> line=		new ArrayList<Line>();
			for(int u=0;u<pts.size()-1;u++){
				line.add(new Line(new Point(pts.get(u)),new Point(pts.get(u+1))));
			}
			for(int j=i+1;j<paths.size();j++){
				JSONObject path_sec=		paths.get(j);
				ArrayList<Point> pts_sec=	(ArrayList<Point>)path_sec.get("pts");
				ArrayList<Line> line_sec=	new ArrayList<Line>();
				for(int u=0;u<pts_sec.size()-1;u++){
					line_sec.add(new Line(new Point(pts_sec.get(u)),new Point(pts_sec.get(u+1))));
				}
				for(int u=0;u<line.size();u++){
					l=line.get(u);
					for(int v=0;v<line_sec.size();v++){
						l_sec=line_sec.get(v);
						// isIntercept only checks the bounds of the segment it is called on, so
						// the point is kept only if it lies within both segments.
						p = l.isIntercept(l_sec);
						if(p!=null && l_sec.isIntercept(l)!=null){
							JSONObject modif_path= new JSONObject();
							//it will change the ids of next points cause of the intercepts added before it (on previous paths/lines)
							int nb_point_added_before_path=0;
							int nb_point_added_before_path_sec=0;
							for(JSONObject o : modifications){
								if((Integer)o.get("path id")==i){
									if((Integer)o.get("point id")<=u+1){
										nb_point_added_before_path++;
									}else{
										o.put("point id",(Integer)o.get("point id")+1);
									}
								}
								if((Integer)o.get("path id")==j){
									if((Integer)o.get("point id")<=v+1){
										nb_point_added_before_path_sec++;
									}else{
										o.put("point id",(Integer)o.get("point id")+1);
									}
								}
							}
							
							modif_path.put("path id",i);
							modif_path.put("point id",u+1+nb_point_added_before_path);
							modif_path.put("point",p);
							modifications.add(modif_path);
							JSONObject modif_path_sec= new JSONObject();
							modif_path_sec.put("path id",j);
							modif_path_sec.put("point id",v+1+nb_point_added_before_path_sec);
							modif_path_sec.put("point",p);
							modifications.add(modif_path_sec);
						}
					}
				}
			}
		}
		// Sorted by ascending index so each insertion lands at its final position: inserting at 1
		// and then at 3 turns A, B, C into A, X1, B, X2, C.
		Collections.sort(modifications,new ComparatorModification());
		for(JSONObject modif : modifications){
			((ArrayList<Point>)paths.get((Integer)modif.get("path id")).get("pts")).add((Integer)modif.get("point id"),new Point((Point)modif.get("point")));
		}
		System.err.println("Paths modified:"+paths);
	}
	
	@SuppressWarnings("unchecked")
	private void generatePath(ArrayList<JSONObject> paths){
		this.paths= new ArrayList<JSONObject>();
		ArrayList<Point> pts;
		ArrayList<JSONObject> jsonPts;
		System.out.println("Nombre d'element:"+paths.size());
		for(JSONObject obj : paths){
			jsonPts=(ArrayList<JSONObject>)obj.get("pts");
			JSONObject path=new JSONObject();
			// Only "id" and the converted "pts" are kept from each element.
			path.put("id",obj.get("id"));
			pts = new ArrayList<Point>();
			for(JSONObject pt : jsonPts){
				pts.add(new Point(pt));
			}
			path.put("pts",pts);
			this.paths.add(path);
		}
		System.err.println("Paths :"+this.paths);
	}

	/**
	 * The contour hatched as by pts: the contour under "0", then the hatch segments.
	 */
	public JSONObject getJSON(){
		ArrayList<JSONObject> pts = new ArrayList<JSONObject>();
		for(Point p : ptsOfTheContour){
			pts.add(p.toJSON());
		}
		return new Hash(pts, orientation, space).getJSON();
	}
}
