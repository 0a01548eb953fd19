package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.controlers.CloseTabListener;
import fr.jalnenex.seenshare.controlers.PrintMediaListener;
import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.utils.Constants;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextPane;

/**
 * Abstract class representing the displaying of medias details.
 * 
 */
public abstract class MediaPanel extends JPanel
{
	private static final long serialVersionUID = 1L;
	/** Top button panel properties. */
	public JPanel buttonTopPanel;
	/** Bottom info and button panel properties. */
	public JPanel bottomPanel;
	/** Bottom info panel properties. */
	public JTextPane bottomInfos;
	/** Details panel properties. */
	public DetailsPanel detailsPanel;
	/** Main frame properties. */
	public JFrame win;
	/** Media to be displayed. */
	public static Media media = null;
	
	/** Constructor of this abstract panel. */
	public MediaPanel(Media mediaToDisplay, JFrame jFrame)
	{
		this.win = jFrame;
		media = mediaToDisplay;
	
		// Looks for the split pane of the main frame; its right component is assumed to be a
		// JTabbedPane.
		for (Component component : win.getContentPane().getComponents()) {
			if(component instanceof JSplitPane){
				JSplitPane split = (JSplitPane)component;
				JTabbedPane tabbedPane = (JTabbedPane)split.getRightComponent();
				// If Tab of media not exist
				if(tabbedPane.indexOfTab(media.getTitle()) == -1)
				{
					ImageIcon iconTab = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_IMG));
					tabbedPane.addTab(media.getTitle(), iconTab , this, null);
				}
				tabbedPane.setSelectedIndex(tabbedPane.indexOfTab(media.getTitle()));
			}
		}
		
		this.setLayout(new BorderLayout());	
		
		//Button Panel
		buttonTopPanel = new JPanel();
		buttonTopPanel.setLayout(new BorderLayout());
		// Add button top panel to this
		this.add(buttonTopPanel, BorderLayout.NORTH);	
		
		//MediaPanel details
		detailsPanel = new DetailsPanel(media, this);		
		this.add(detailsPanel, BorderLayout.EAST);
		
		//Bottom panel build to see details	
		bottomPanel = new JPanel(new BorderLayout());
		bottomInfos = new JTextPane();
		bottomInfos.setText("Loading...");
		bottomInfos.setOpaque(false);
		bottomInfos.setEditable(false);
			
		
		
		ImageIcon iconDetails = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_DETAILS));	
		JButton showDetails = new JButton(iconDetails);
		showDetails.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent e)
			{
				detailsPanel.displayDetails();
			}
		});
		
		JPanel buttons = new JPanel();
		
		// The print button is offered only for photos.
		if(media instanceof Photo)
		{
			ImageIcon iconPrint = new ImageIcon(getClass().getClassLoader().getResource(Constants.ICON_PRINT));
			JButton showPrint = new JButton(iconPrint);
			showPrint.addActionListener(new PrintMediaListener(media));
			buttons.add(showPrint);
		}
		buttons.add(showDetails);
	
			
		
		bottomPanel.add(bottomInfos, BorderLayout.WEST);
		bottomPanel.add(buttons, BorderLayout.EAST);
		//Add panel to this
		this.add(bottomPanel, BorderLayout.SOUTH);
		
		this.addKeyListener(new CloseTabListener(jFrame, media));	
		// Re-packs the main frame so it takes the new tab content into account.
		jFrame.pack();
	}
}
