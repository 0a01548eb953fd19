/*
 * Turns mouse input on a PicturePanel into panning, wheel zoom and rectangle selection. Tagging or
 * cropping is armed by the setters or on press (Ctrl+Shift crops, Ctrl alone tags). While armed, a
 * drag selects from the stored point to the pointer, and the release completes the action and
 * disarms it.
 */
package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.views.PicturePanel;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;

import javax.swing.JOptionPane;

public class PicturePanelMouseListener extends MouseAdapter {
	boolean isPressed = false;
	boolean isTagging = false;
	boolean isCropping = false;
	/**
	 * Last pointer position. It anchors selections and wheel zoom, and it stays fixed during a
	 * selection drag.
	 */
	int lastX, lastY;
	
	public void setTagging(boolean tagging) {
		isTagging = tagging;
	}

	public void setCropping(boolean cropping) {
		isCropping = cropping;
	}

	public void setPressed(boolean pressed) {
		isPressed = pressed;
	}
	
	public void mouseClicked(MouseEvent me) {
	}
	
	public void mouseEntered(MouseEvent me) {
	}
	
	public void mouseExited(MouseEvent me) {
	}
	
	public void mousePressed(MouseEvent me) {
		isPressed = true;
		
		if (me.isControlDown()) {
			if(me.isShiftDown())
				isCropping = true;
			else
				isTagging = true;
		}
	}
	
	public void mouseReleased(MouseEvent me) {
		PicturePanel source = (PicturePanel)me.getSource();
		isPressed = false;
		
		if(isTagging) {
			if(source.getCurrentSel() != null) {
				String name = JOptionPane.showInputDialog("Type a name:");
				
				if(name != null && !name.isEmpty()) {
					source.tagPerson(name);
				}
				
				// The selection is dropped even when the name dialog is cancelled (null) or left
				// empty.
				source.undoSelectPerson();
			}
			else {
				// A release with no selection, such as a plain click, looks for an existing tag
				// under the pointer and offers to delete it.
				String name = source.getTagPersonName(me.getX(), me.getY());
				
				if(name != null) {
					int del = JOptionPane.showConfirmDialog(null, "Delete the tag for "+name+"?");
					if(del==JOptionPane.YES_OPTION) {
						source.removeTagPerson(name);
					}
				}
			}
			
			lastX = me.getX();
			lastY = me.getY();
			
			isTagging = false;
		}
		
		if(isCropping) {
			if(source.getCurrentSel() != null) {
				int crop = JOptionPane.showConfirmDialog(null, "Crop it?");
				if(crop==JOptionPane.YES_OPTION) {
					source.crop();
				}				
				source.undoSelectPerson();
			}
			
			lastX = me.getX();
			lastY = me.getY();

			isCropping = false;
		}
	}
	
	public void mouseDragged(MouseEvent me) {
		PicturePanel source = (PicturePanel)me.getSource();
		if(isTagging || isCropping)
			source.selectPerson(lastX, lastY, me.getX(), me.getY());
		else {
			// Pans by the change since the last event, then stores the new point so the next
			// change is relative to it; moving from x 100 to 110 gives move(10, ...).
			source.move(me.getX()-lastX, me.getY()-lastY);
			lastX=me.getX();
			lastY=me.getY();
		}
	}
	
	public void mouseMoved(MouseEvent me) {
		lastX=me.getX();
		lastY=me.getY();
	}
		
	public void mouseWheelMoved(MouseWheelEvent me) {
		PicturePanel source = (PicturePanel)me.getSource();
		// The rotation is negated, so turning the wheel away (-1) calls zoom(1), the same step as
		// the zoom-in button.
		source.zoom(me.getWheelRotation()*(-1), lastX, lastY);
	}

		
}
