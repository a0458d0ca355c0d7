/*
 * Command-line entry point that turns its input into JSON paths and writes them to the output
 * file. The first argument picks the work: img converts an image or SVG file, pts hatches one
 * point list through Hash, and fill hatches a contour built from several paths through Fill. The
 * static path holds the output file's parent directory and is read when Image first loads, so main
 * sets it before any conversion runs; dev turns on display of the edge image.
 */
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class DrawingConvertor {
	public static String path;
	public static boolean dev = false;

	/**
	 * Expects exactly three arguments: the mode ("img", "pts" or "fill"), the input (an image path
	 * for img, JSON text for pts and fill) and the output file.
	 */
	public static void main(String[] args){
		JSONObject res=null;
		if(args.length<3){
			System.out.println("Error: Not enough arguments !");
			return;
		}

		if(args.length>3){
			System.out.println("Error: Too many arguments !");
			return;
		}

		File file=new File(args[2]);
		// Must be set before convertFile, since Image's static block builds the native library
		// path from it.
		path=file.getParent();

		// Only "img", "pts" and "fill" assign res; a failed conversion leaves it null, and nothing is
		// written.
		if(args[0].equals("img")){
			res=convertFile(args[1]);
		}else if(args[0].equals("pts")){
			res= calculHash(args[1]);
		}else if(args[0].equals("fill")){
			res= calculFill(args[1]);
		}else{
			System.out.println("Error: Unknown mode !");
			return;
		}
		if(res==null){
			System.out.println("Error: Conversion failed !");
			return;
		}

		FileWriter fw=null;
		try {
			// FileWriter replaces any existing content of the output file.
			fw = new FileWriter(file.getAbsoluteFile());
		} catch (IOException e1) {
			e1.printStackTrace();
			return;
		}
		BufferedWriter bw = new BufferedWriter(fw);
		try {
			bw.write(res.toJSONString());
		} catch (IOException e) {
			e.printStackTrace();
		}
		try {
			// Closing flushes the buffered text; without it the JSON may never reach the file.
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@SuppressWarnings("unchecked")
	private static JSONObject calculFill(String content){
		JSONParser 					parser=new JSONParser();
		JSONObject 					json= null;
		try {
			json = (JSONObject) parser.parse(content);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		// Expects "elements" as an array of objects with "id" and "pts", an "origin" point, and
		// numeric "orientation" and "space"; toString then parseFloat accepts both JSON numbers
		// and numeric strings.
		Fill fill = new Fill(
			(ArrayList<JSONObject>) json.get("elements"),
			(JSONObject) json.get("origin"),
			Float.parseFloat(json.get("orientation").toString()),
			Float.parseFloat(json.get("space").toString())
		);
		return fill.getJSON();
	}
	
	@SuppressWarnings("unchecked")
	private static JSONObject calculHash(String content){
		JSONParser 					parser=new JSONParser();
		JSONObject 					json= null;
		try {
			json = (JSONObject) parser.parse(content);
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		Hash hash = new Hash(
			(ArrayList<JSONObject>) json.get("pts"),
			Float.parseFloat(json.get("orientation").toString()),
			Float.parseFloat(json.get("space").toString())
		);
		return hash.getJSON();
	}

	private static JSONObject convertFile(String fileUrl){
		JSONObject json=null;
		// The name is the text after the last backslash and the extension the text after its last
		// dot, so C:\d\a.svg gives "svg"; the match is case-sensitive, so a.SVG goes to
		// convertIMG.
		String file = fileUrl.substring(fileUrl.lastIndexOf('\\')+1);
		String extension=file.substring(file.lastIndexOf('.')+1);
		if(extension.equals("svg")){
			try {
				json=convertSVG(fileUrl);
			} catch (Exception e) {
				e.printStackTrace();
				return json;
			}
		}else{
			try {
				json=convertIMG(fileUrl);
			} catch (Exception e) {
				e.printStackTrace();
				return json;
			}
		}
		return json;
	}

	private static JSONObject convertSVG(String fileUrl){
		Svg svg = new Svg(fileUrl);
		return svg.toJSON();
	}

	private static JSONObject convertIMG(String fileUrl){
		Image image = new Image(fileUrl);
		return image.toJSON();
	}
	
}
