/*
 * Media tab for a video. A central play button opens the file with the desktop's default
 * application when the media is local or synchronized, or opens a URL in the browser when it is
 * only online. A close button removes the tab through CloseTabListener, and the top, info and
 * details areas inherited from MediaPanel are filled in here.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.CloseTabListener;
import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.ResourceStatus;
import fr.jalnenex.seenshare.utils.Constants;

import java.awt.BorderLayout;
import java.awt.Desktop;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;

public class VideoPanel extends MediaPanel {

	private static final long serialVersionUID = 1L;
	
	public VideoPanel(Media media, JFrame win) {		
		super(media, win);
				
		ClassLoader cl = getClass().getClassLoader();
		ImageIcon iconPlay = new ImageIcon(cl.getResource(Constants.ICON_PLAY));
		ImageIcon iconClose = new ImageIcon(cl.getResource(Constants.ICON_CLOSE));
		
		JButton btnPlay = new JButton(iconPlay);
		btnPlay.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// Any other status does nothing, and failures to open are only printed.
				if(media.getStatus() == ResourceStatus.LOCAL || media.getStatus() == ResourceStatus.SYNCHRONIZED){
					try {
						Desktop.getDesktop().open(new File(media.getResourcePath().getPath()));
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}else if(media.getStatus() == ResourceStatus.ONLINE){
					try {
						// Uses the media content at index 1 of the online entry.
						Desktop.getDesktop().browse(new URI(media.getEntry().getMediaContents().get(1).getUrl()));
					} catch (URISyntaxException ex) {
						ex.printStackTrace();
					} catch (IOException ex) {
						ex.printStackTrace();
					}
				}
			}
		});
			
		
		JButton btnClose = new JButton(iconClose);
		btnClose.addActionListener(new CloseTabListener(win, media));
		
		// Parties gauche et droite du panel supérieur ; la droite contient le bouton de fermeture
		JPanel pnlLeft = new JPanel();
		JPanel pnlRight= new JPanel();
		pnlRight.setLayout(new FlowLayout(FlowLayout.RIGHT));
		pnlRight.add(btnClose);
		
		buttonTopPanel.add(pnlLeft, BorderLayout.WEST);
		buttonTopPanel.add(pnlRight, BorderLayout.EAST);
		
		add(btnPlay, BorderLayout.CENTER);
				
		// The bottom info line stays empty for videos.
		bottomInfos.setText("");

		detailsPanel.displayDetails();
	}
}
