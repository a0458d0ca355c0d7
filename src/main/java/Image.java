/*
 * Finds edge contours in a raster image with OpenCV and returns them as JSON paths. The
 * constructor loads the file into a three-channel Mat, converts it to gray, blurs it and runs
 * Canny, then drawCorner traces the contours into the contours field. toJSON reads that field
 * along with the size of the redrawn edge image. The static block loads the native OpenCV library
 * from DrawingConvertor.path once, when the class is first used.
 */
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.simple.JSONObject;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Scalar;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

public class Image {
	private String				fileUrl;
	private Mat 				src;
	private Mat 				src_gray;
	private List<MatOfPoint> 	contours;
	
	static{
		System.load(DrawingConvertor.path+"/lib/opencv_java300.dll");
	}
	
	public Image(String fileUrl){
		this.fileUrl=fileUrl;
		loadImage();
		
		src_gray = new Mat(src.height(),src.width(),CvType.CV_8UC3);
	    // cvtColor reallocates src_gray as a single-channel image, so the three-channel type given
	    // above does not last.
	    Imgproc.cvtColor(src, src_gray, Imgproc.COLOR_RGB2GRAY);
	    // A 3×3 kernel with sigma X 5; a sigma Y of 0 makes OpenCV reuse sigma X.
	    Imgproc.GaussianBlur(src_gray, src_gray, new Size(3, 3), 5.0, 0);
	    // Gradients above 220 count as edges, and those between 70 and 220 only when linked to one
	    // above 220.
	    Imgproc.Canny(src_gray, src_gray,70, 220);
		src_gray=drawCorner(src_gray);
		
		if(DrawingConvertor.dev)
			showResult(matToBufferedImage(src_gray),"final");
	}
	
	private Mat drawCorner(Mat matSrc) {
		contours = new ArrayList<MatOfPoint>();
		// RETR_TREE keeps every contour, nested ones included, and CHAIN_APPROX_SIMPLE reduces
		// straight runs to their end points, so paths hold corner points rather than every edge
		// pixel.
		Imgproc.findContours(matSrc, contours, new Mat(), Imgproc.RETR_TREE, Imgproc.CHAIN_APPROX_SIMPLE);
		Mat contourMat = Mat.zeros( matSrc.size(), matSrc.type());
		for (int i = 0; i< contours.size(); i++) {
			Imgproc.drawContours(contourMat, contours, i, new Scalar(255, 255, 255),0);
		}
		return contourMat;
	}
	
	public void loadImage(){
		BufferedImage image=null;
		try {
			image=ImageIO.read(new File(fileUrl));
		} catch (IOException e) {
			System.err.println(e.getMessage());
		}
		if(image!=null){			
			// CV_8UC3 needs three bytes per pixel, so an image of another type (alpha, gray, palette,
			// 16 bits) is first drawn on white into a three-byte BGR image. If ImageIO cannot read
			// the file, src stays null.
			if(image.getType()!=BufferedImage.TYPE_3BYTE_BGR){
				BufferedImage bgr=new BufferedImage(image.getWidth(),image.getHeight(),BufferedImage.TYPE_3BYTE_BGR);
				bgr.getGraphics().drawImage(image,0,0,Color.WHITE,null);
				image=bgr;
			}
			// A TYPE_3BYTE_BGR raster holds height × width × 3 bytes row by row, the same layout
			// as a CV_8UC3 Mat, so one put at (0, 0) fills it.
			byte[] data = ((DataBufferByte) image.getRaster().getDataBuffer()).getData();
			src = new Mat(image.getHeight(),image.getWidth(),CvType.CV_8UC3);
			src.put(0, 0, data);
		}
	}

	public BufferedImage matToBufferedImage(Mat mat){
		byte[] data1=new byte[mat.rows()*mat.cols()*(int)(mat.elemSize())];
		mat.get(0, 0, data1);
		// One byte per pixel, like the single-channel edge Mat.
		BufferedImage image = new BufferedImage(mat.cols(),mat.rows(), BufferedImage.TYPE_BYTE_GRAY);
		
	    image.getRaster().setDataElements(0, 0, mat.cols(),mat.rows(),data1);
		return image;
	}
	
	public void showResult(BufferedImage image,String name) {
		new IHM_drawing(image.getWidth(), image.getHeight(),name,image);
	}
	
	
	@SuppressWarnings("unchecked")
	public JSONObject toJSON(){
		JSONObject 					paths= new JSONObject();
		JSONObject 					path;
		org.opencv.core.Point[] 	pts;
		ArrayList<JSONObject>	  	listPaths = new ArrayList<JSONObject>();
		ArrayList<JSONObject>       listPts;
		for (int i=0; i< contours.size();i++) {
			path= new JSONObject();
			listPts = new ArrayList<JSONObject>();
			pts=contours.get(i).toArray();
			
			for(int j=0;j<pts.length;j++){
				listPts.add(new Point((float)pts[j].x,(float)pts[j].y).toJSON());
			}
			path.put("id",i);
			path.put("pts",listPts);
			listPaths.add(path);
		}
		paths.put("path",listPaths);
		paths.put("width",src_gray.size().width);
		paths.put("height",src_gray.size().height);
		return paths;
	}
	
	
}
