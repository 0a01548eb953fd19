/*
 * Shows one opened photo inside a tab: a scrollable PicturePanel plus a top bar of zoom, rotate,
 * resize, crop, person-tag and filter buttons and a close button. Zoom buttons share one
 * ZoomButtonsActionListener bound to the picture panel, while edit buttons share one
 * ImageEditButtonsActionListener bound to the photo and to the panel's mouse listener; each button
 * is told apart by its action command. The panel observes the photo: on every change it reloads
 * the image into the picture panel, rebuilds the size text and refreshes the bottom label. The
 * text is built in two steps: updateImageInfos stores dimensions and file size, then updateZoom
 * appends the zoom percentage and writes the inherited bottomInfos label.
 */
package fr.jalnenex.seenshare.views;

import com.google.gdata.data.photos.PhotoEntry;
import com.google.gdata.util.ServiceException;

import fr.jalnenex.seenshare.controlers.CloseTabListener;
import fr.jalnenex.seenshare.controlers.ImageEditButtonsActionListener;
import fr.jalnenex.seenshare.controlers.PicturePanelMouseListener;
import fr.jalnenex.seenshare.controlers.ZoomButtonsActionListener;
import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.utils.Constants;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.text.DecimalFormat;
import java.util.Observable;
import java.util.Observer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;

/**
 * This class is displayed each time a photo is opened.
 */
public class PhotoPanel extends MediaPanel implements Observer {
	
	public static final long serialVersionUID = 1L;
	protected PicturePanel picPanel;										// the image panel
	/**
	 * Cached dimensions and size text, e.g. "1920×1080 px | 2.5 Mb"; updateZoom reuses it so the
	 * zoom can change without recomputing the size.
	 */
	protected String picInfosText;											// infos about the photo
	protected Media media;
	
	/**
	 * The constructor.
	 * @param media
	 * @param win
	 */
	public PhotoPanel(Photo media, JFrame win) {
		super(media, win);
		this.media = media;
		// From here on, any notification from the photo triggers update, which reloads the image
		// and the labels.
		media.addObserver(this);			// If the picture object is changed, the image is updated.
		
		// Panel displaying the image.
		picPanel = new PicturePanel(this, media);
		// One instance handles clicks, drags and wheel events on the picture, and is also handed
		// to the edit-button listener below, so both share its state.
		PicturePanelMouseListener mousePanelListener = new PicturePanelMouseListener();
		picPanel.addMouseListener(mousePanelListener);
		picPanel.addMouseMotionListener(mousePanelListener);
		picPanel.addMouseWheelListener(mousePanelListener);
		// Registered for component events such as resizing of the picture panel.
		picPanel.addComponentListener(new PicPanelListener(picPanel));
		
		// It is added to a scrollpane.
		add(new JScrollPane(picPanel), BorderLayout.CENTER);
		
		// Buttons icons.
		ClassLoader cl = getClass().getClassLoader();
		ImageIcon iconClose = new ImageIcon(cl.getResource(Constants.ICON_CLOSE));
		ImageIcon iconZoomFit = new ImageIcon(cl.getResource(Constants.ICON_ZOOM_FIT));
		ImageIcon iconZoomFitWidth = new ImageIcon(cl.getResource(Constants.ICON_ZOOM_FIT_WIDTH));
		ImageIcon iconZoomOriginal = new ImageIcon(cl.getResource(Constants.ICON_ZOOM_ORIGINAL));
		ImageIcon iconZoomIn = new ImageIcon(cl.getResource(Constants.ICON_ZOOM_IN));
		ImageIcon iconZoomOut = new ImageIcon(cl.getResource(Constants.ICON_ZOOM_OUT));
		ImageIcon iconRotateLeft = new ImageIcon(cl.getResource(Constants.ICON_ROTATE_LEFT));
		ImageIcon iconRotateRight = new ImageIcon(cl.getResource(Constants.ICON_ROTATE_RIGHT));
		ImageIcon iconResize = new ImageIcon(cl.getResource(Constants.ICON_RESIZE));
		ImageIcon iconCrop = new ImageIcon(cl.getResource(Constants.ICON_CROP));
		ImageIcon iconPerson = new ImageIcon(cl.getResource(Constants.ICON_PERSON));
		ImageIcon iconSepia = new ImageIcon(cl.getResource(Constants.ICON_SEPIA));
		ImageIcon iconBW = new ImageIcon(cl.getResource(Constants.ICON_BW));
		ImageIcon iconBlur = new ImageIcon(cl.getResource(Constants.ICON_BLUR));
		
		// Top panel.
		JPanel buttonTopLeftPanel = new JPanel();
		JPanel buttonTopRightPanel = new JPanel();
		// The right panel aligns its content to the right; the left panel keeps JPanel's default
		// centred FlowLayout.
		buttonTopRightPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		
		// Zoom buttons.
		ZoomButtonsActionListener zoomButtonsListener = new ZoomButtonsActionListener(picPanel);
		
		// Every zoom button shares zoomButtonsListener; the action command string is what
		// distinguishes them, so it must match the value the listener expects.
		JButton zoomButtonFit = new JButton(iconZoomFit);
		zoomButtonFit.setToolTipText("Fit window");
		zoomButtonFit.setActionCommand("zoom_fit");
		zoomButtonFit.addActionListener(zoomButtonsListener);
		buttonTopLeftPanel.add(zoomButtonFit);
		
		JButton zoomButtonFitWidth = new JButton(iconZoomFitWidth);
		zoomButtonFitWidth.setToolTipText("Fit width");
		zoomButtonFitWidth.setActionCommand("zoom_fit_width");
		zoomButtonFitWidth.addActionListener(zoomButtonsListener);
		buttonTopLeftPanel.add(zoomButtonFitWidth);
		
		JButton zoomButtonOriginal = new JButton(iconZoomOriginal);
		zoomButtonOriginal.setToolTipText("Original size");
		zoomButtonOriginal.setActionCommand("zoom_original");
		zoomButtonOriginal.addActionListener(zoomButtonsListener);
		buttonTopLeftPanel.add(zoomButtonOriginal);
		
		JButton zoomButtonIn = new JButton(iconZoomIn);
		zoomButtonIn.setToolTipText("Zoom in");
		zoomButtonIn.setActionCommand("zoom_in");
		zoomButtonIn.addActionListener(zoomButtonsListener);
		buttonTopLeftPanel.add(zoomButtonIn);
		
		JButton zoomButtonOut = new JButton(iconZoomOut);
		zoomButtonOut.setToolTipText("Zoom out");
		zoomButtonOut.setActionCommand("zoom_out");
		zoomButtonOut.addActionListener(zoomButtonsListener);
		buttonTopLeftPanel.add(zoomButtonOut);
		
		JSeparator separator2 = new JSeparator(javax.swing.SwingConstants.VERTICAL);
		// FlowLayout gives each child its preferred size, so this separator reserves a 20-pixel
		// horizontal gap between button groups.
		separator2.setPreferredSize(new Dimension(20, 0));
		buttonTopLeftPanel.add(separator2);
		
		// Filter buttons bar.
		ImageEditButtonsActionListener imageButtonListener = new ImageEditButtonsActionListener(media, mousePanelListener);
		
		// The rotate, resize, crop, person and filter buttons share imageButtonListener, which
		// works on the photo model and the shared mouse listener rather than on the picture panel.
		JButton rotateButtonRight = new JButton(iconRotateRight);
		rotateButtonRight.setToolTipText("Rotate clockwise");
		rotateButtonRight.setActionCommand("rotate_right");
		rotateButtonRight.addActionListener(imageButtonListener);
		buttonTopLeftPanel.add(rotateButtonRight);
		
		JButton rotateButtonLeft = new JButton(iconRotateLeft);
		rotateButtonLeft.setToolTipText("Rotate counter-clockwise");
		rotateButtonLeft.setActionCommand("rotate_left");
		rotateButtonLeft.addActionListener(imageButtonListener);
		buttonTopLeftPanel.add(rotateButtonLeft);
		
		JSeparator separator3 = new JSeparator(javax.swing.SwingConstants.VERTICAL);
		separator3.setPreferredSize(new Dimension(20, 0));
		buttonTopLeftPanel.add(separator3);
		
		JButton resizeButton = new JButton(iconResize);
		resizeButton.setToolTipText("Resize");
		resizeButton.setActionCommand("resize");
		resizeButton.addActionListener(imageButtonListener);
		buttonTopLeftPanel.add(resizeButton);
		
		JButton cropButton = new JButton(iconCrop);
		cropButton.setToolTipText("Crop");
		cropButton.setActionCommand("crop");
		cropButton.addActionListener(imageButtonListener);
		buttonTopLeftPanel.add(cropButton);
		
		JButton personTagButton = new JButton(iconPerson);
		personTagButton.setToolTipText("Tag a person");
		personTagButton.setActionCommand("person");
		personTagButton.addActionListener(imageButtonListener);
		buttonTopLeftPanel.add(personTagButton);
		
		JSeparator separator4 = new JSeparator(javax.swing.SwingConstants.VERTICAL);
		separator4.setPreferredSize(new Dimension(20, 0));
		buttonTopLeftPanel.add(separator4);
		
		JButton sepiaButton = new JButton(iconSepia);
		sepiaButton.setToolTipText("Sepia");
		sepiaButton.setActionCommand("sepia");
		sepiaButton.addActionListener(imageButtonListener);
		buttonTopLeftPanel.add(sepiaButton);
		
		JButton bawButton = new JButton(iconBW);
		bawButton.setToolTipText("Black and White");
		bawButton.setActionCommand("bw");
		bawButton.addActionListener(imageButtonListener);
		buttonTopLeftPanel.add(bawButton);
		
		JButton blurButton = new JButton(iconBlur);
		blurButton.setToolTipText("Blur");
		blurButton.setActionCommand("blur");
		blurButton.addActionListener(imageButtonListener);
		buttonTopLeftPanel.add(blurButton);
		
		// Close button.
		JButton buttonClose = new JButton(iconClose);
		// The close listener gets both the window and the photo so it can act on the tab that
		// shows this photo.
		buttonClose.addActionListener(new CloseTabListener(win, media));
		buttonTopRightPanel.add(buttonClose);
		
		// buttonTopPanel is inherited and filled here: edit tools on the left, close button on the
		// right.
		buttonTopPanel.add(buttonTopLeftPanel, BorderLayout.WEST);
		buttonTopPanel.add(buttonTopRightPanel, BorderLayout.EAST);
		
		// Initialisation of the infos of the photo.
		updateImageInfos();
		
		// Display of the interface.
		win.pack();
		// The window is packed first so the panel has a size before it is shown.
		setVisible(true);
		// Lays out the children so the picture panel's size is current before centerPic and
		// fitToScreen run next.
		validate();
		// The image is centered and scaled to display it fully in the window.
		picPanel.centerPic();
		picPanel.fitToScreen();
	}
	
	/**
	 * This method updates infos about the current photo.
	 */
	public void updateImageInfos() {
		// getEntry can throw ServiceException; in that case the trace is printed and picInfosText
		// keeps its previous value.
		try {
			// The information are created depending of the size of the photo.
			PhotoEntry pe = media.getEntry();
			// The size may be null, in which case only the dimensions are shown, followed by an
			// empty size part.
			Long size = pe.getSize();
			String photoSize;
			if(size != null) {
				double pSize = size.longValue();
				DecimalFormat sizeFormat = new DecimalFormat("##0.0");
				// Divides by 1024 at most twice and keeps one decimal: 500 gives "500.0 b", 1536
				// gives "1.5 Kb", 2621440 gives 2560 then "2.5 Mb"; the decimal separator follows
				// the default locale.
				if(pSize >= 1024) {
					pSize /= 1024;
					if(pSize >= 1024) {
						pSize /= 1024;
						photoSize = sizeFormat.format(pSize)+" Mb";
					} else {
						photoSize = sizeFormat.format(pSize)+" Kb";
					}
				} else {
					photoSize = sizeFormat.format(pSize)+" b";
				}
			} else {
				photoSize = "";
			}
			// Image.getWidth and getHeight with a null observer return -1 while the dimensions are
			// not yet known.
			picInfosText = media.getImage().getWidth(null) +"\u00d7" +media.getImage().getHeight(null) +" px | " +photoSize;
		} catch (ServiceException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * This method updates the current zoom factor.
	 */
	public void updateZoom() {
		// zoomLevel is a factor where 1.0 means original size; the cast truncates, so 0.755 shows
		// as "75%".
		bottomInfos.setText(picInfosText +" | " +((int) (picPanel.zoomLevel*100)) +"%");
	}
	
	/**
	 * Any notification from the photo, whatever its argument, triggers a refresh; the image is
	 * replaced first, so the rebuilt dimensions match it, and the zoom label is rebuilt last
	 * because it reuses picInfosText.
	 */
	@Override public void update(Observable o, Object arg) {
		picPanel.updateImage(media.getImage());
		updateImageInfos();
		updateZoom();
	}
}
