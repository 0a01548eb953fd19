/*
 * Displays one photo at a pan and zoom offset, draws its tagged-person rectangles and an
 * in-progress selection over it, and turns screen clicks into image coordinates for tagging,
 * cropping and tag lookup. The position (x, y) is the screen location of the image's top-left
 * corner and zoomLevel is its scale, so every screen-to-image mapping is image = (screen - offset)
 * / zoom. Each zoom change goes through toZoom, which clamps the zoom, re-anchors and clamps the
 * position, repaints and then notifies the containing PhotoPanel.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.utils.Constants;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.geom.Rectangle2D;
import java.util.Iterator;

import javax.swing.JPanel;

public class PicturePanel extends JPanel {


	private PhotoPanel container;
	private Image image;
	private Photo photo;
	private double x, y;
	protected double zoomLevel;

	/**
	 * Current selection as two opposite corners in image pixel coordinates, or null when nothing
	 * is selected.
	 */
	private Point[] currentSel;

	public PicturePanel(PhotoPanel container, Photo photo) {
		super();
		this.photo = photo;
		this.image = photo.getImage();
		this.zoomLevel = 1.0;
		this.container = container;		
	}

	public void paintComponent(Graphics g) {
		super.paintComponent(g);

		// DRAW IMAGE
		g.drawImage(image, (int) x, (int) y, (int) (image.getWidth(null) * zoomLevel),
				(int) (image.getHeight(null) * zoomLevel), this);
		

		
		
		// -----------------SELECTION------------------------------------
		((Graphics2D) g).setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.35f));
		
		// The 35% alpha composite set just above stays in force for the rest of the paint, so tag
		// rectangles, their names and the current selection are all drawn translucent. Tag corners
		// are stored in image coordinates and mapped to the screen as zoom * p + offset.
		Iterator<String> it = photo.getPersons().keySet().iterator();
		while (it.hasNext()) {
			String name = it.next();
			Point[] points = photo.getPersons().get(name);

			Rectangle2D rect = new Rectangle2D.Double();
			rect.setFrameFromDiagonal(zoomLevel * points[0].getX() + x, zoomLevel * points[0].getY() + y, zoomLevel
					* points[1].getX() + x, zoomLevel * points[1].getY() + y);
			g.setColor(Color.BLUE);
			((Graphics2D) g).draw(rect);
			((Graphics2D) g).fill(rect);

			g.setColor(Color.WHITE);
			// The name sits 3 image pixels right of the rectangle's left edge and 3 above its
			// bottom edge, whichever corner holds each, and that position is then scaled by the
			// zoom.
			g.drawString(name,
					(int) (x + zoomLevel * ((points[0].getX() < points[1].getX() ? points[0].getX() : points[1].getX()) + 3)),
					(int) (y + zoomLevel * ((points[0].getY() > points[1].getY() ? points[0].getY() : points[1].getY()) - 3)));
		}
		g.setColor(Color.RED);
		// SELECTION

		if (currentSel != null) {

			Rectangle2D rect = new Rectangle2D.Double();
			rect.setFrameFromDiagonal(zoomLevel * currentSel[0].getX() + x, zoomLevel * currentSel[0].getY() + y,
					zoomLevel * currentSel[1].getX() + x, zoomLevel * currentSel[1].getY() + y);

			((Graphics2D) g).draw(rect);
			((Graphics2D) g).fill(rect);
		}
	}

	protected void updateImage(Image newImage) {
		this.image = newImage;
		centerPic();
		fitToScreen();
	}

	public void centerPic() {
		x = getWidth() / 2 - image.getWidth(null) / 2;
		y = getHeight() / 2 - image.getHeight(null) / 2;
		repaint();
	}

	private void checkPositionConstraints() {
		double imageW = image.getWidth(null) * zoomLevel;
		double imageH = image.getHeight(null) * zoomLevel;

		// When the scaled image fits, it is centered on that axis; otherwise it is clamped so no
		// gap shows at either edge. Example: panel width 800, scaled width 1000 and x = -300 give
		// -300 + 1000 = 700 < 800, so x becomes -200.
		if (imageW <= getWidth()) {
			x = (int) (getWidth() / 2 - imageW / 2.);
		} else {
			if (x > 0)
				x = 0;

			if (x + imageW < getWidth())
				x = (int) (getWidth() - imageW);
		}

		if (imageH <= getHeight()) {
			y = (int) (getHeight() / 2 - imageH / 2.);
		} else {
			if (y > 0)
				y = 0;

			if (y + imageH < getHeight())
				y = (int) (getHeight() - imageH);
		}
	}

	private void checkZoomConstraints() {

		// Raises the zoom so the scaled width, and then the height, reach at least the panel size
		// times MIN_PICTURE_DISPLAY_SIZE; the MAX_ZOOM_LEVEL cap runs last, so it wins when the
		// two conflict.
		if (image.getWidth(null) * zoomLevel < getWidth() * Constants.MIN_PICTURE_DISPLAY_SIZE) {
			zoomLevel = getWidth() * Constants.MIN_PICTURE_DISPLAY_SIZE / image.getWidth(null);

		}

		if (image.getHeight(null) * zoomLevel < getHeight() * Constants.MIN_PICTURE_DISPLAY_SIZE) {
			zoomLevel = getHeight() * Constants.MIN_PICTURE_DISPLAY_SIZE / image.getHeight(null);

		}

		if (zoomLevel > Constants.MAX_ZOOM_LEVEL) {
			zoomLevel = Constants.MAX_ZOOM_LEVEL;
		}
	}

	public void move(int dx, int dy) {
		x += dx;
		y += dy;
		checkPositionConstraints();
		repaint();
	}

	public void selectPerson(int x, int y, int dx, int dy) {

		// Both corners must lie strictly inside the displayed image, otherwise the call is ignored
		// and the previous selection is kept.
		if (!(x > this.x && x < this.x + image.getWidth(null) * zoomLevel && y > this.y && y < this.y
				+ image.getHeight(null) * zoomLevel)) {
			return;
		}

		if (!(dx > this.x && dx < this.x + image.getWidth(null) * zoomLevel && dy > this.y && dy < this.y
				+ image.getHeight(null) * zoomLevel)) {
			return;
		}

		// Example: with the image at x = 50 and zoom 2, a click at screen x 250 becomes image x
		// (250 - 50) / 2 = 100, truncated to an int.
		Point p1 = new Point((int) ((x - this.x) / zoomLevel), (int) ((y - this.y) / zoomLevel));
		Point p2 = new Point((int) ((dx - this.x) / zoomLevel), (int) ((dy - this.y) / zoomLevel));
		currentSel = new Point[] { p1, p2 };

		repaint();
	}

	public void undoSelectPerson() {
		currentSel = null;
		repaint();
	}

	public Point[] getCurrentSel() {
		return currentSel;
	}

	public void tagPerson(String name) {
		// Uses the selection made by selectPerson; after undoSelectPerson this passes null.
		photo.tagPerson(name, currentSel);
	}

	public void crop() {
		photo.crop(currentSel);
		repaint();
	}

	public String getTagPersonName(int x, int y) {
		// Converts the click to image coordinates and returns the first tag, in the map's
		// iteration order, whose rectangle strictly contains it; points on an edge, or tags whose
		// corners share a coordinate on an axis, never match. Returns null when nothing matches.
		x = (int) ((x - this.x) / zoomLevel);
		y = (int) ((y - this.y) / zoomLevel);

		Iterator<String> it = photo.getPersons().keySet().iterator();
		while (it.hasNext()) {
			String name = it.next();
			Point[] points = photo.getPersons().get(name);

			if ((points[0].getX() < points[1].getX() && x > points[0].getX() && x < points[1].getX())
					|| (points[0].getX() > points[1].getX() && x < points[0].getX() && x > points[1].getX())) {
				if ((points[0].getY() < points[1].getY() && y > points[0].getY() && y < points[1].getY())
						|| (points[0].getY() > points[1].getY() && y < points[0].getY() && y > points[1].getY())) {
					return name;
				}
			}

		}
		return null;
	}

	public void removeTagPerson(String name) {
		photo.getPersons().remove(name);
		repaint();
	}

	public void fitToScreen() {
		// An image smaller than the panel on both axes is shown at zoom 1; otherwise the smaller
		// of the width and height ratios is used so the whole image fits, e.g. panel 800x600 and
		// image 1600x800 give ratios 0.5 and 0.75, so zoom 0.5.
		if ((image.getWidth(null) < getWidth()) && (image.getHeight(null) < getHeight())) {
			zoomOriginal();
		} else {

			double targetZoom;
			if (((double) getWidth()) / image.getWidth(null) < ((double) getHeight()) / image.getHeight(null)) {
				targetZoom = ((double) getWidth()) / image.getWidth(null);
			} else {

				targetZoom = ((double) getHeight()) / image.getHeight(null);
			}
			toZoom(targetZoom, getWidth() / 2, getHeight() / 2);
		}
	}

	public void fitWidth() {
		double targetZoom = ((double) getWidth()) / image.getWidth(null);
		toZoom(targetZoom, getWidth() / 2, getHeight() / 2);
	}

	public void zoomOriginal() {
		toZoom(1, getWidth() / 2, getHeight() / 2);
	}

	public void zoom(int dZoom) {
		zoom(dZoom, getWidth() / 2, getHeight() / 2);
	}
	
	public void zoom(int dZoom, int zoomX, int zoomY) {
		// The step is proportional to the current zoom, so each call multiplies it by 1 + dZoom *
		// SCROLL_ZOOM_INCREMENT before clamping.
		double zoomInc = dZoom * Constants.SCROLL_ZOOM_INCREMENT * zoomLevel;
		toZoom(zoomLevel + zoomInc, zoomX, zoomY);
	}

	private void toZoom(double targetZoom, int zoomX, int zoomY){	
		double oldX = x;
		double oldY = y;
		double oldZoom = zoomLevel;
		// The requested zoom is applied and clamped first, so the anchoring below uses the clamped
		// value.
		zoomLevel = targetZoom;
		checkZoomConstraints();

		// keep the point (zoomX, zoomY) fixed on screen while scaling
		x = (int) (zoomLevel/oldZoom*(oldX - zoomX) + zoomX);
		// Example for both lines: old zoom 1, new zoom 2, x = 0 and anchor 100 give x = 2 * (0 -
		// 100) + 100 = -100, so image point 100 still lands at 2 * 100 - 100 = 100 on screen.
		y = (int) (zoomLevel/oldZoom*(oldY - zoomY) + zoomY);

		checkPositionConstraints();
		repaint();
		// Runs after the position is clamped, so the container sees the final zoomLevel.
		container.updateZoom();
	}
}
