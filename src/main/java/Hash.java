import java.util.ArrayList;
import java.util.Collections;

import org.json.simple.JSONObject;

/**
 * Builds hatch segments, spaced by space and angled by orientation in degrees, across the shape
 * formed by consecutive points.
 */
public class Hash {
	private ArrayList<Point>				arrayPts;
	private Point							center;
	private Point							minP;
	private Point							maxP;
	private ArrayList<Line>					arrayLine;
	private ArrayList<ArrayList<Point>>		arrayHash;
	private double							orientation;
	private float							space;
	
	/**
	 * Order matters: generatePoints gives the bounding box that places the first line, and
	 * generateLine gives the edges the hatch lines are cut against.
	 */
	public Hash(ArrayList<JSONObject> arrayPts, double orientation, float space){
		this.orientation=orientation;
		this.space=space;
		generatePoints(arrayPts);
		generateLine();
		generateHash();
	}
	
	private void generateHash(){
		arrayHash=new ArrayList<ArrayList<Point>>();
		ArrayList <Line> arrayControl=new ArrayList<Line>();
		Line hash0;
		// The first line starts at the box corner chosen by the quadrant of orientation, so the
		// successive offsets sweep across the box.
		if(orientation<=90){
			hash0 = computeLineFromPointAndOrientation(new Point(minP.getX(),maxP.getY()),orientation);
		}else if(orientation<=180){
			hash0 = computeLineFromPointAndOrientation(new Point(minP.getX(),minP.getY()),orientation);
		}else if(orientation<=270){
			hash0 = computeLineFromPointAndOrientation(new Point(maxP.getX(),minP.getY()),orientation);
		}else{
			hash0 = computeLineFromPointAndOrientation(new Point(maxP.getX(),maxP.getY()),orientation);
		}
		arrayControl.add(hash0);
		// The box diagonal divided by space, plus one. A 30 x 40 box with space 10 gives 50 / 10 +
		// 1 = 6 extra lines, 7 in all.
		int nbHash = (int) (Math.sqrt(Math.pow(maxP.getX()-minP.getX(),2)+Math.pow(maxP.getY()-minP.getY(),2))/this.space)+1;
		for(int i=0;i<nbHash;i++){
			arrayControl.add(arrayControl.get(arrayControl.size()-1).getParralleleLine(space, orientation));
		}
		
		Point p;
		Point A0,B0,A1,B1;
		for(Line h : arrayControl){
			ArrayList<Point> interceptPts= new ArrayList<Point>();
			for(Line l : arrayLine){ // créer des points ...
				// Called on the shape edge, so only the edge's bounds are checked and the hatch
				// line counts as unbounded. An edge counts only when its ends lie on different sides
				// of the hatch line, an end on the line counting with the negative side, so a vertex
				// that the line passes through counts once and not once per edge.
				p=l.isIntercept(h);
				if(p!=null && (side(h,l.p0)>0)!=(side(h,l.p1)>0)){
					interceptPts.add(new Point(p));
				}
			}
			
			// Sorted crossings are paired as (0,1), (2,3) and so on. A line with an odd count, or
			// fewer than two crossings, gets no segment at all.
			if(interceptPts.size()>1 && interceptPts.size()%2==0){
				Collections.sort(interceptPts, new ComparatorPoint());
			
				for(int i=0;i<interceptPts.size()-1;){
					A0= interceptPts.get(i);
					B0= interceptPts.get(i+1);
					boolean found = false;
					// skip segments that lie exactly on an edge of the shape
					for(Line l2: arrayLine){
						A1=l2.p0;
						B1=l2.p1;
						// Endpoints are compared as floats, in both directions.
						if(  (A0.getX().floatValue()==A1.getX().floatValue() && A0.getY().floatValue()==A1.getY().floatValue() && B0.getX().floatValue()==B1.getX().floatValue() && B0.getY().floatValue()==B1.getY().floatValue() ) 
						  || (A0.getX().floatValue()==B1.getX().floatValue() && A0.getY().floatValue()==B1.getY().floatValue() && B0.getX().floatValue()==A1.getX().floatValue() && B0.getY().floatValue()==A1.getY().floatValue() )){
							found = true;
							break;
						}
					}
					if(!found){
						ArrayList<Point> hashCuted= new ArrayList<Point>();
						hashCuted.add(interceptPts.get(i));
						hashCuted.add(interceptPts.get(i+1));
						arrayHash.add(hashCuted);
					}
					i+=2;
				}
			}
		}
	}
	
	private float side(Line h,Point p){
		return (h.p1.getX()-h.p0.getX())*(p.getY()-h.p0.getY())-(h.p1.getY()-h.p0.getY())*(p.getX()-h.p0.getX());
	}
	
	private Line computeLineFromPointAndOrientation(Point pTmp0,double orientation){
		Point pTmp1;
		double xTmp,yTmp;
		double cos,sin;
		
		// Rounding to three decimals makes cos 90° exactly 0 instead of about 6e-17, which the !=
		// 0 test relies on. At 45° both are 0.707, so the second point lies about 70.7, 70.7
		// away, 100 along the orientation.
		cos= (double)Math.round(Math.cos(Math.toRadians(this.orientation))*1000)/1000;
		sin= (double)Math.round(Math.sin(Math.toRadians(this.orientation))*1000)/1000;
		if(cos!=0){
			xTmp=(float)(100*cos)+pTmp0.getX();
		}else{
			xTmp=pTmp0.getX();
		}
		if(sin!=0){ 
			yTmp=(float)(100*sin)+pTmp0.getY();
		}else{
			yTmp=pTmp0.getY();
		}
		
		pTmp1=new Point((float)xTmp,(float)yTmp);
		return new Line(pTmp0,pTmp1);
	}
	
	private void generatePoints(ArrayList<JSONObject> arrayPts){
		this.arrayPts= new ArrayList<Point>();
		// Bounds start at 0, so the box always contains (0, 0). For example, points with x in
		// 5..10 give minx 0.
		float minx=0,miny=0,maxx=0,maxy=0;
		Point p;
		for(JSONObject pt : arrayPts){
			p=new Point(pt);
			this.arrayPts.add(p);
			if(p.getX()>=maxx){
				maxx=p.getX();
			}
			if(p.getX()<=minx){
				minx=p.getX();
			}
			if(p.getY()>=maxy){
				maxy=p.getY();
			}
			if(p.getY()<=miny){
				miny=p.getY();
			}
		}
		this.center=new Point((maxx-minx)/2f+minx,(maxy-miny)/2f+miny);
		this.minP= new Point(minx,miny);
		this.maxP= new Point(maxx,maxy);
	}
	
	private void generateLine(){
		this.arrayLine=new ArrayList<Line>();
		// Only consecutive points are joined; the last point is not joined back to the first.
		for(int i=0;i<this.arrayPts.size();i++){
			if(i<=this.arrayPts.size()-2){
				this.arrayLine.add(new Line(this.arrayPts.get(i), this.arrayPts.get(i+1)));
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public JSONObject getJSON(){
		ArrayList<JSONObject> arrayPath= new ArrayList<JSONObject>();
		JSONObject path= new JSONObject();
		ArrayList<JSONObject> pts=new ArrayList<JSONObject>();
		for(Point p : arrayPts){
			pts.add(p.toJSON());
		}
		// The outline goes first, under key "0". Hatch segments follow with ids from 1, each
		// holding two points.
		path.put("0", pts);
		arrayPath.add(path);
		for(int i=0;i<arrayHash.size();i++){
			path=new JSONObject();
			pts = new ArrayList<JSONObject>();
			for(Point p : arrayHash.get(i)){
				pts.add(p.toJSON());
			}
			path.put("id",i+1);
			path.put("pts",pts);
			arrayPath.add(path);
		}
		JSONObject obj = new JSONObject();
		obj.put("path",arrayPath);
		
		return obj;
	}
}
