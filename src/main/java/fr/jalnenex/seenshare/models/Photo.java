package fr.jalnenex.seenshare.models;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.color.ColorSpace;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;
import java.awt.image.WritableRaster;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.io.Serializable;
import java.net.URISyntaxException;
import java.util.HashMap;

public class Photo extends Media implements Serializable, Printable {
	private static final long serialVersionUID = 1L;
	
	// contains a list of persons and theyr positions
	protected HashMap<String, Point[]> persons;
	
	public static final int CLOCKWISE = 1;
	public static final int COUNTER_CLOCKWISE = 2;

    public Photo(String name, String path) throws URISyntaxException {
    	super(name, path);
    	persons = new HashMap<String, Point[]>();
    }
    
    public Photo(String name, String path, boolean refresh) throws URISyntaxException {
    	super(name, path, refresh);
    	persons = new HashMap<String, Point[]>();
    }
    	
    					/** PERSONS MANAGMENT **/
	public HashMap<String, Point[]> getPersons() {
		return persons;
	}

	public void setPersons(HashMap<String, Point[]> persons) {
		this.persons = persons;
	}	
	
				/** IMAGES FONCTIONS **/
    
	/** Provoques a rotate of the image of 90 degrees */
	public void rotate(int rotateDirection) {
		// Points in persons are changed in place, so any caller holding these arrays sees the
		// rotated values.
		CurrentProgressStatus cps = CurrentProgressStatus.getInstance();
		cps.setProgress(0.0);
		
		Image src = getImage();
		// Width and height are swapped: a 400x300 image becomes a 300x400 buffer.
		BufferedImage dest = 
				new BufferedImage(src.getHeight(null),src.getWidth(null), 
									BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = dest.createGraphics();
		AffineTransform at = g2d.getTransform();
		AffineTransform at1 = (AffineTransform)at.clone();

		cps.setMessage("Rotating image...");
		if (rotateDirection == CLOCKWISE) {
			/* rotate the image clockwise */
			at1.rotate(Math.toRadians(90));
			g2d.setTransform(at1);
			
			g2d.drawImage(src, 0, -dest.getWidth(), null);
			
			for (String n : persons.keySet()) {
				Point[] pt = persons.get(n);
				// getImage() still returns the unrotated source here, because tmpSaveImage only
				// runs after the loop; each person box is turned and then shifted by half the old
				// height and width.
				pt[0].setLocation(-(pt[0].getY() - getImage().getHeight(null)/2), pt[0].getX() + getImage().getWidth(null)/2);
				pt[1].setLocation(-(pt[1].getY() - getImage().getHeight(null)/2), pt[1].getX() - getImage().getWidth(null)/2);
				pt[0].setLocation(pt[0].getX() + getImage().getHeight(null)/2, pt[0].getY() - getImage().getWidth(null)/2);
				pt[1].setLocation(pt[1].getX() + getImage().getHeight(null)/2, pt[1].getY() + getImage().getWidth(null)/2);
			}
		} else {
			/* rotate the image counerclockwise */
			at1.rotate(Math.toRadians(-90));
			g2d.setTransform(at1);
			
			g2d.drawImage(src, -dest.getHeight(), 0, null);			
			
			for (String n : persons.keySet()) {
				Point[] pt = persons.get(n);
				pt[0].setLocation(pt[0].getY() + getImage().getHeight(null)/2, -(pt[0].getX() - getImage().getWidth(null)/2));
				pt[1].setLocation(pt[1].getY() - getImage().getHeight(null)/2, -(pt[1].getX() - getImage().getWidth(null)/2));
				pt[0].setLocation(pt[0].getX() - getImage().getHeight(null)/2, pt[0].getY() + getImage().getWidth(null)/2);
				pt[1].setLocation(pt[1].getX() + getImage().getHeight(null)/2, pt[1].getY() + getImage().getWidth(null)/2);
			}
		}
		// The original transform is restored before the graphics object is released.
		g2d.setTransform(at);
		
		cps.setProgress(80.0);
		tmpSaveImage(dest);
		
		cps.setProgress(100.0);
		cps.clearWork();
		
		g2d.dispose();
		modified = true;
		setChanged();
		notifyObservers();
	}	
		
	/** Provoques a resize of the image */
	public void resize(int newWidth) {
		CurrentProgressStatus cps = CurrentProgressStatus.getInstance();
		cps.setProgress(0.0);		
		
 		cps.setMessage("Resizing...");
		Image src = getImage();

        // Create a new image of the proper size
		double oldWidth = src.getWidth(null);
		double oldHeight = src.getHeight(null);
        // The height keeps the aspect ratio: 800x600 resized to width 400 gives 300; truncation
        // rounds down.
        int newHeight = (int)(oldHeight * newWidth / oldWidth);
        
        for (String n : persons.keySet()) {
			Point[] pt = persons.get(n);
			// Person boxes are scaled by the same factors as the image, so they stay on the same
			// faces.
			pt[0].setLocation(pt[0].getX() * (newWidth / oldWidth), pt[0].getY() * (newHeight / oldHeight));
			pt[1].setLocation(pt[1].getX() * (newWidth / oldWidth), pt[1].getY() * (newHeight / oldHeight));
		}
        
        BufferedImage dest = 
        		new BufferedImage(newWidth,newHeight, 
 								BufferedImage.TYPE_INT_RGB);
		Graphics2D g2d = dest.createGraphics();        

        // draw original image to thumbnail image object and
        // scale it to the new size on-the-fly
        g2d.drawImage(src, 0, 0, newWidth, newHeight, null);
		
		cps.setProgress(80.0);
		tmpSaveImage(dest);
		
		cps.setProgress(100.0);
		cps.clearWork();
		
		g2d.dispose();
		modified = true;
		setChanged();
		notifyObservers();
	}
	
	/** Add a tag/person to the image */
	public void tagPerson(String name, Point[] currentSel) { persons.put(name, currentSel.clone()); }
	
	/** Crops the image with the rectangle given by the two points given */
	public void crop(Point[] currentSel) {
		CurrentProgressStatus cps = CurrentProgressStatus.getInstance();
		cps.setProgress(0.0);
		
 		cps.setMessage("Cropping...");
		Image src = getImage();		

		// The selection is put in the map for a moment so the loop below sorts its corners as
		// well, leaving pt[0] top-left and pt[1] bottom-right.
		persons.put("currentSel", currentSel);
		HashMap<String, Point[]> areas = new HashMap<String, Point[]>();
 		
		for (String name : persons.keySet()) {
			Point[] pt = persons.get(name);
			Point tmp = (Point)pt[0].clone();

			if (pt[0].getX() > pt[1].getX()) {
				if (pt[0].getY() < pt[1].getY()) {// First point is top right and second is bottom left
					pt[0].setLocation(pt[1].getX(), pt[0].getY());
					pt[1].setLocation(tmp.getX(), pt[1].getY());
				}
				else {// First point is bottom right and second is top left
					// Swapping the two entries reorders the corners without copying, since both
					// coordinates are on the wrong side.
					pt[0] = pt[1];
					pt[1] = tmp;
				}
			} else if (pt[0].getY() > pt[1].getY()) {// First point is bottom left and second is top right
					pt[0].setLocation(pt[0].getX(), pt[1].getY());
					pt[1].setLocation(pt[1].getX(), tmp.getY());
			}
		}
		// The selection is taken out again so it is not stored as a person.
		persons.remove("currentSel");
		
		cps.setProgress(10.0);
		for (String name : persons.keySet()) {
			Point[] pt = persons.get(name);
			
			// If person outside the crop rectangle
			if (pt[1].getY() < currentSel[0].getY() ||
				pt[0].getY() > currentSel[1].getY() ||
				pt[1].getX() < currentSel[0].getX() ||
				pt[0].getX() > currentSel[1].getX()) {
				// Do nothing
			} else {
				
				// Boxes that cross the crop edge are clamped to one pixel inside it, then moved so
				// the crop corner becomes the origin.
				if (pt[0].getX() < currentSel[0].getX())
					pt[0].setLocation(currentSel[0].getX()+1, pt[0].getY());
				if (pt[0].getY() < currentSel[0].getY())
					pt[0].setLocation(pt[0].getX(), currentSel[0].getY()+1);
				if (pt[1].getX() > currentSel[1].getX())
					pt[1].setLocation(currentSel[1].getX()-1, pt[1].getY());
				if (pt[1].getY() > currentSel[1].getY())
					pt[1].setLocation(pt[1].getX(), currentSel[1].getY()-1);
			
				pt[0].setLocation(pt[0].getX()-currentSel[0].getX(), pt[0].getY()-currentSel[0].getY());
				pt[1].setLocation(pt[1].getX()-currentSel[0].getX(), pt[1].getY()-currentSel[0].getY());
				
				areas.put(name, pt);
			}
		}
		persons = areas;
		
		cps.setProgress(20.0);
		// The crop size is the gap between the sorted corners; a selection with zero width or
		// height makes the BufferedImage constructor throw.
		int newWidth = (int)(currentSel[1].getX()-currentSel[0].getX());
		int newHeight = (int)(currentSel[1].getY()-currentSel[0].getY());        
        BufferedImage dest = 
        		new BufferedImage(newWidth,newHeight, 
 								BufferedImage.TYPE_INT_RGB);
		Graphics g = dest.getGraphics();
		g.drawImage(src, 0, 0, newWidth, newHeight, 
					(int)currentSel[0].getX(), (int)currentSel[0].getY(), 
					(int)currentSel[0].getX()+newWidth, (int)currentSel[0].getY()+newHeight, null);
		
		cps.setProgress(80.0);
		tmpSaveImage(dest);
		cps.setProgress(100.0);
		cps.clearWork();
		
		g.dispose();
		modified = true;
		setChanged();
		notifyObservers();
	}
	
	/** Prints the image */
	public int print(Graphics graphics, PageFormat pageFormat, int pageIndex) throws PrinterException {
		int retValue = Printable.NO_SUCH_PAGE;
	    // Page 0 exists: the image is drawn stretched over the whole page; there is no other page.
	    if (pageIndex == 0) {
	      int w = (int)pageFormat.getWidth();
	      int h = (int)pageFormat.getHeight();
	      graphics.drawImage(getImage(), 0, 0, w, h, null, null);
	      retValue = Printable.PAGE_EXISTS;
	    }
	    return retValue;
	}
	/** Change the image to sepia color */
	public void toSepia() {
		// The image is first turned to gray with toBW, so the sepia pass starts from gray pixels
		// and leaves modified set.
		toBW();
		CurrentProgressStatus cps = CurrentProgressStatus.getInstance();
		cps.setProgress(0.0);		
		
		cps.setMessage("Coloring to sepia...");		
		Image source = getImage();		
		
		int w = source.getWidth(null);
		int h = source.getHeight(null);			 
		
		BufferedImage output = new BufferedImage(w,h,
		   BufferedImage.TYPE_INT_RGB);	// Creates an RGB BufferedImage	 
		
		Graphics2D g2d = output.createGraphics(); // Creates a Graphics2D, which can be used to draw into output
		g2d.drawImage(source, 0, 0, w, h, null);
		
		int depth=20;
	    int intensity=40;
		
		// get a writeable raster so we can directly replace the pixel data
		WritableRaster raster = output.getRaster();

		// now go get all the RGB pixel data from the image
		// we put this in a 1D array that goes RGBRGBRGB...
		// like that reads left to right then top to bottom,..., left to right then top to bottom
		int[] pixels = new int[w*h*3]; // now get all the RGB pixels into this huge 1d array
		// With TYPE_INT_RGB, getPixels returns three samples per pixel, so the array holds w*h*3
		// values.
		raster.getPixels(0,0,w,h,pixels);
		
		// now run through the array modifying the pixels
		// we have an offset of 3 for this array, [r,g,b][r,g,b]...
		for(int i=0; i<pixels.length; i+=3) {
			int r=pixels[i];
			int g=pixels[i+1];
			int b=pixels[i+2];

			// take the average colour of the pixel
			int gry = (r + g + b) / 3;

			// SEPIA Parameters
			r = g = b = gry;
			// A gray level of 100 becomes r=140, g=120, b=60 after the blue is lowered below.
			r = r + (depth * 2);
			g = g + depth;

			if (r > 255) {
				r = 255;
			}
			if (g > 255) {
				g = 255;
			}
			if (b > 255) {
				b = 255;
			}

			// Darken blue color to increase sepia effect
			b -= intensity;

			// normalize if out of bounds
			if (b < 0) {
				b = 0;
			}
			if (b > 255) {
				b = 255;
			}
			pixels[i] = r;
			pixels[i + 1] = g;
			pixels[i + 2] = b;
		}
		
		// copy the RGB pixels back onto the image
		raster.setPixels(0,0,w,h,pixels);
		
		cps.setProgress(80.0);
		tmpSaveImage(output);
		
		cps.setProgress(100.0);
		cps.clearWork();
		
		g2d.dispose();
		modified = true;
		setChanged();
		notifyObservers();
	}

	/** Change the image to black and white colors */
	public void toBW() {
		CurrentProgressStatus cps = CurrentProgressStatus.getInstance();
		cps.setProgress(0.0);		
		
		cps.setMessage("Coloring to black and white...");		
		Image source = getImage();		
		
		int w = source.getWidth(null);
		int h = source.getHeight(null);			 
		
		BufferedImage output = new BufferedImage(w,h,
		   BufferedImage.TYPE_INT_RGB);	// Creates an RGB BufferedImage	 
		Graphics2D g2d = output.createGraphics(); // Creates a Graphics2D, which can be used to draw into output
		g2d.drawImage(source, 0, 0, w, h, null);

		ColorConvertOp colorConvert = 
			new ColorConvertOp(ColorSpace.getInstance(ColorSpace.CS_GRAY), null);
		// filter writes over its own input, so a separate output buffer is not needed.
		colorConvert.filter(output, output);
		
		cps.setProgress(80.0);
		tmpSaveImage(output);
		
		cps.setProgress(100.0);
		cps.clearWork();
		
		g2d.dispose();
		modified = true;
		setChanged();
		notifyObservers();
	}

	/** Blur the image */
	public void toBlur() {
		CurrentProgressStatus cps = CurrentProgressStatus.getInstance();
		cps.setProgress(0.0);		
		
		cps.setMessage("Bluring...");		
		Image source = getImage();		
		
		int w = source.getWidth(null);
		int h = source.getHeight(null);			 
		
		BufferedImage output = new BufferedImage(w,h,
		   BufferedImage.TYPE_INT_RGB);	// Creates an RGB BufferedImage	 
		BufferedImage blurred = new BufferedImage(w,h,
				   BufferedImage.TYPE_INT_RGB);	// Creates an RGB BufferedImage	 
		Graphics2D g2d = output.createGraphics(); // Creates a Graphics2D, which can be used to draw into output
		g2d.drawImage(source, 0, 0, w, h, null);

		// This is a 3x3 Gaussian kernel whose weights add up to 1, which keeps the overall
		// brightness unchanged.
		float [] data = {1/16f, 1/8f, 1/16f, 1/8f, 1/4f, 1/8f, 1/16f, 1/8f, 1/16f};
		Kernel kernel = new Kernel(3, 3, data);
		// EDGE_NO_OP copies the one-pixel border without change, and the source and destination
		// must be different images.
		ConvolveOp convolve = new ConvolveOp(kernel, ConvolveOp.EDGE_NO_OP, null);
        convolve.filter(output, blurred);

        cps.setProgress(80.0);
		tmpSaveImage(blurred);
        
		cps.setProgress(100.0);
		cps.clearWork();
		
		g2d.dispose();
		modified = true;
		setChanged();
		notifyObservers();
	}
}
