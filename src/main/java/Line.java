/**
 * Segment from p0 to p1 that also caches the slope a and intercept b of its line y = a·x + b.
 * isIntercept meets two lines but bounds the result only by this segment's box; getParralleleLine
 * builds the next hatch line, offset by space at right angles to the orientation.
 */
public class Line {
	Point	p0;
	Point	p1;
	float	a;
	float b;
	
	public Line(Point p0,Point p1){
		this.p0=p0;
		this.p1=p1;
		// A vertical segment divides by zero: (2,0)–(2,5) gives a = +Infinity and b = −Infinity,
		// and equal points give NaN.
		this.a=(this.p1.getY()-this.p0.getY())/(this.p1.getX()-this.p0.getX());
		this.b=-(this.a*this.p0.getX())+this.p0.getY();
	}
	
	public Line(Line line){
		p0=new Point(line.p0);
		p1=new Point(line.p1);
		a=line.a;
		b=line.b;
	}
	
	public Point isIntercept(Line other){
		float X;
		float Y;
		Point p =null;
		if(other.getA()-a==0){
			return null;
		}else{
			// When a line is vertical, X is its own x and Y is taken on the other line.
			if(!Float.isFinite(a) || !Float.isFinite(b)){
				X=this.p0.getX();
				Y=other.getA()*X + other.getB();
			}else if(!Float.isFinite(other.getA())){
				X=other.p0.getX();
				Y=this.getA()*other.p0.getX() + this.getB();
			}else{
				// Solves a·x + b = a'·x + b': y = x and y = −x + 4 give X = (0 − 4)/(−1 − 1) = 2
				// and Y = 2.
				X= (b - other.getB())/((other.getA()-a));
				Y= a*X+b;
			}
			float X_max, Y_max, X_min, Y_min;
			
			if(this.p0.getX()>this.p1.getX()){
				X_max=this.p0.getX();
				X_min=this.p1.getX();
			}else{
				X_max=this.p1.getX();
				X_min=this.p0.getX();
			}
			if(this.p0.getY()>this.p1.getY()){
				Y_max=this.p0.getY();
				Y_min=this.p1.getY();
			}else{
				Y_max=this.p1.getY();
				Y_min=this.p0.getY();
			}
			
			// Bounds are inclusive, so a crossing at an end point counts.
			if(X>=X_min && X<=X_max && Y>=Y_min && Y<=Y_max){
				p= new Point(X,Y);
			}
		}
		return p;
	}
	public float getA(){
		return a;
	}
	public float getB(){
		return b;
	}
	
	@Override
	public String toString(){
		return "[ "+p0.toString()+" , "+p1.toString()+" , "+a+" , "+b+" ]";
	}

	public Line getParralleleLine(float space, double orientation) {
		double cos,sin,cos2,sin2;
		// Orientation 0 gives −90°, cos 0 and sin −1: the new line starts space below p0 in y and
		// runs +100 in x.
		double orientationOffset= orientation-90;
		float x1,y1,x2,y2;
		
		cos= (double)Math.round(Math.cos(Math.toRadians(orientationOffset))*1000)/1000;
		sin= (double)Math.round(Math.sin(Math.toRadians(orientationOffset))*1000)/1000;
		if(cos!=0){
			x1=(float)(space*cos)+p0.getX();
		}else{
			x1=p0.getX();
		}
		if(sin!=0){
			y1=(float)(space*sin)+p0.getY();
		}else{
			y1=p0.getY();
		}
		
		cos2= (double)Math.round(Math.cos(Math.toRadians(orientation))*1000)/1000;
		sin2= (double)Math.round(Math.sin(Math.toRadians(orientation))*1000)/1000;
		if(cos2!=0){
			x2=(float)(100*cos2)+x1;
		}else{
			x2=x1;
		}
		if(sin2!=0){
			y2=(float)(100*sin2)+y1;
		}else{
			y2=y1;
		}
		
		return new Line(new Point(x1,y1),new Point(x2,y2));
	}
	
}
