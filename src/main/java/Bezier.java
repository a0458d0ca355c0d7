/*
 * Samples a Bézier curve, quadratic for three control points and cubic for four, with each control
 * point shifted by offset. getPtsOnCurve evaluates t = 0, 0.1 … 0.9 with the private Bernstein
 * formulas, then appends an end point built from the last control point and offset; with any other
 * count only that end point is returned.
 */
import java.util.ArrayList;

public class Bezier {
	public static final int FRACTOR_TIME= 10;
	private ArrayList<Point> ptsControl;
	private Point offset;
	
	public Bezier(Point offset,ArrayList<Point> ptsControl){
		this.offset=new Point(offset);
		// Filled from a new list, so later changes to the caller's list do not reach the curve.
		this.ptsControl=new ArrayList<Point>();
		this.ptsControl.addAll(ptsControl);
	}
	
	public int getNbPtsControl(){
		return ptsControl.size();
	}
	
	public ArrayList<Point> getPtsControl(){
		return ptsControl;
	}
	
	public ArrayList<Point> getPtsOnCurve(){
		ArrayList<Point> ptsCurve=new ArrayList<Point>();
		for(int i=0;i<FRACTOR_TIME;i++){
			if(getNbPtsControl()==3){
				// The literal step 0.1 equals 1/FRACTOR_TIME; t = 1 comes from the point added
				// after the loop.
				ptsCurve.add(getPointOfQuadAtTime(i*0.1));
			}else if(getNbPtsControl()==4){
				ptsCurve.add(getPointOfCubAtTime(i*0.1));
			}
		}
		
		ptsCurve.add(new Point(ptsControl.get(getNbPtsControl()-1),offset));
		return ptsCurve;
	}
	
	private Point getPointOfQuadAtTime(double t){
		// At t = 0.5 the weights are 0.25, 0.5 and 0.25: control points (0,0), (10,10), (20,0)
		// with a zero offset give x = 0 + 5 + 5 = 10 and y = 0 + 5 + 0 = 5.
		float x = 
				(float)((ptsControl.get(0).getX() + offset.getX()*1) * Math.pow(1d-t,2))+
				(float)((ptsControl.get(1).getX()*2 + offset.getX()*2) * t*(1d-t))+
				(float)((ptsControl.get(2).getX() + offset.getX()*1) * Math.pow(t,2));
		float y = 
				(float)((ptsControl.get(0).getY() + offset.getY()*1) * Math.pow(1d-t,2))+
				(float)((ptsControl.get(1).getY()*2 + offset.getY()*2) * t*(1d-t))+
				(float)((ptsControl.get(2).getY() + offset.getY()*1) * Math.pow(t,2));
		return new Point(x,y);
	}
	
	private Point getPointOfCubAtTime(double t){
		float x = 
				(float)((ptsControl.get(0).getX() + offset.getX()*1) * Math.pow(1d-t,3))+
				(float)((ptsControl.get(1).getX()*3 + offset.getX()*3) * t*Math.pow(1d-t,2))+
				(float)((ptsControl.get(2).getX()*3 + offset.getX()*3) * Math.pow(t,2)*(1d-t))+
				(float)((ptsControl.get(3).getX() + offset.getX()*1) * Math.pow(t,3));
		float y = 
				(float)((ptsControl.get(0).getY() + offset.getY()*1) * Math.pow(1d-t,3))+
				(float)((ptsControl.get(1).getY()*3 + offset.getY()*3) * t*Math.pow(1d-t,2))+
				(float)((ptsControl.get(2).getY()*3 + offset.getY()*3) * Math.pow(t,2)*(1d-t))+
				(float)((ptsControl.get(3).getY() + offset.getY()*1) * Math.pow(t,3));
		return new Point(x,y);
	}
}
