/*
 * Shows a list of media full screen, one at a time, and can step through them by itself as a timed
 * slideshow. A DiaporamaIterator walks the list. Keys and mouse clicks move it back and forth, and
 * each move stores the current media and repaints the image panel. A background thread advances
 * every four seconds and is stopped through the shared interrupted flag, which the play/pause keys
 * and closing both set. The constructor starts that thread once the window is visible, and closing
 * waits for the thread to end before disposing the window.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.models.DiaporamaIterator;
import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.utils.Constants;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * Diaporama.
 * Full screen window showing medias one after another.
 * 
 */
public class Diaporama extends JFrame
{
	private static final long serialVersionUID = 1L;
	private Thread thread;
	// Written on the event thread, read by the slideshow thread
	private volatile boolean interrupted;
	private JPanel pnlImage;
	private DiaporamaIterator iterator;
	private Media media;

	/** 
	 * Constructor for Diaporama Window.
	 * @param medias Collection of media to display.
	 * @param title Title of window.
	 */		
	public Diaporama(ArrayList<Media> medias, String title)
	{	
		super(Constants.TITLE_DIAPORAMA + title);
		
		//Create a dedicated iterator to pass through medias
		this.iterator = new DiaporamaIterator(medias);
		// The first media is taken before the window is built, so the first paint already has an
		// image to draw.
		this.media = iterator.next();
			
		//Initialize properties of this
		this.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);	
		this.setResizable(false);
		this.setUndecorated(true);
		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();		
		// An undecorated, non-resizable window sized to the whole screen gives the full screen
		// view.
		this.setBounds(0, 0, d.width, d.height);		
		ImageIcon icon = new ImageIcon(getClass().getClassLoader().getResource(Constants.IMAGE_ICON));
		this.setIconImage(icon.getImage());
		this.setLocationRelativeTo(this.getParent());
		Container container = this.getContentPane();
		container.setLayout(new BorderLayout());			
		// True means no slideshow is running; the slideshow thread clears it when it starts.
		this.interrupted = true;
		this.thread = null;
		
		//Pannel to show current picture
		this.pnlImage = new JPanel()
		{
			private static final long serialVersionUID = 1L;

			/**
			 * Override of paintComponent.
			 * Draws the current picture scaled to fit the panel, with the keys help layer. 
			 */
			@Override
			public void paintComponent(Graphics g)
			{
    			super.paintComponent(g);
    			if(media != null)
    			{
        			Graphics2D g2d = (Graphics2D) g;				
        						
        			Image img = media.getImage();				
        			double ratio = 1;
        			
        			double w = img.getWidth(null);
        			double h = img.getHeight(null);
        			
        			// Images that fit are drawn at natural size with ratio 1. Larger ones are
        			// scaled so their longer side equals the shorter panel side: a 4000x3000 image
        			// on a 1920x1080 panel gets ratio 1080/4000 = 0.27 and is drawn 1080x810.
        			if (img.getHeight(null) > pnlImage.getHeight() || img.getWidth(null) > pnlImage.getWidth())
        			{
        				double size = Math.min(pnlImage.getHeight(), pnlImage.getWidth());
        				
        				if (img.getWidth(null) >= img.getHeight(null))
        				{
        					ratio = (size / w);
        				}
        				else
        				{
        					ratio = (size / h);
        				}
        			}	
        			
        			//Center the scaled picture
        			double x = (int)(pnlImage.getWidth() - w*ratio)/2;
        			// Continuing the example, the offsets are (1920-1080)/2 = 420 and (1080-810)/2
        			// = 135, so the picture sits in the middle of the panel.
        			double y = (int)(pnlImage.getHeight() - h*ratio)/2;

        			g2d.drawImage(img, (int)x, (int)y, (int)(w*ratio), (int)(h*ratio), this);
        			
        			
        			//info layer
        			g2d.setColor(new Color(100, 100, 100, 150));
        			// A translucent box in the top left corner sits behind the four lines of key
        			// help drawn below.
        			g2d.drawRoundRect(10, 10, 170, 80, 5, 5);
        			g2d.setColor(new Color(100, 100, 100, 100));
        			g2d.fillRoundRect(10, 10, 170, 80, 5, 5);
        			g2d.setColor(new Color(200, 200, 200, 150));
        			g2d.drawString("Next [D] [K] [->]", 20, 30);
        			g2d.drawString("Previous [Q] [A] [J] [<-]", 20, 45);
        			g2d.drawString("Play/Pause [Pause] [P]", 20, 60);
        			g2d.drawString("Quit [Escap]", 20, 75);
        		}    			
    		}
		};
		this.pnlImage.setBackground(Color.BLACK);		
		container.add(pnlImage, BorderLayout.CENTER);
				
	
		this.addMouseListener(new MouseAdapter()
		{
			
			/**
			 * 	Call show next media when mouse is clicked 
			 */
			@Override
	       public void mouseClicked(MouseEvent e)
			{
				actionNext();
			}
		});
		
		this.addKeyListener(new KeyAdapter()
		{	
			/**
			 * Call the matching action when a key is pressed
			 */
			@Override
	        public void keyPressed(KeyEvent e)
	        {			
				// Keys not listed here are ignored.
				switch (e.getKeyCode())
	            {					
	            	case KeyEvent.VK_PAUSE:
	            	case KeyEvent.VK_P:
	        			actionDiap();
	            	break;
	            	case KeyEvent.VK_ESCAPE:
	        			actionClose();
	        		break;            	
	        		case KeyEvent.VK_LEFT:
	        		case KeyEvent.VK_A:
	        		case KeyEvent.VK_J:
	        		case KeyEvent.VK_Q:
	        			actionPrev();
	        		break;
	        		case KeyEvent.VK_RIGHT:
	        		case KeyEvent.VK_D:
	        		case KeyEvent.VK_K:
	        			actionNext();
	        		break;            			
	            }			
	        }
		});
		
		// The frame needs focus for its key listener to receive key presses.
		this.setFocusable(true);
		this.setVisible(true);
		// The slideshow starts playing as soon as the window opens.
		this.actionDiap();
	}
	
	/**
	 * Action for previous image
	 */
	private void actionPrev()
	{
		this.media = this.iterator.previous();
		pnlImage.repaint();	
	}
	
	/**
	 * Action for next image
	 */
	private void actionNext()
	{
		this.media = this.iterator.next();
		pnlImage.repaint();	
	}
	
	/**
	 * Action for play/pause slideShow
	 */
	private void actionDiap()
	{
		// With no thread, or with one that has ended, a press starts a new slideshow. While one is
		// running, the press pauses it by raising the flag, and the thread returns on its next
		// check.
		if(this.thread == null || (this.thread != null && !this.thread.isAlive()))
		{
			this.thread = new Thread()
			{
				@Override
				public void run()
				{
					interrupted = false;
					while(iterator.hasNext())
					{
						long temps = System.currentTimeMillis();
						// Waits four seconds in 100 ms sleeps and checks the flag after each one,
						// so a pause or close takes effect within about 100 ms. The wait is
						// measured by the clock, so an interrupted sleep only shortens one step.
						while (System.currentTimeMillis() - temps < 4000L)
						{
							try
							{
								Thread.sleep(100);
								if(interrupted)
								{
									return;
								}
							}
							catch (InterruptedException e) 
							{
								e.printStackTrace();
							}
						}
						actionNext();
						// Ends once the iterator reports no next media. A later play press starts
						// a new thread, whose loop checks hasNext again before waiting.
						if(!iterator.hasNext())
						{
							return;
						}
					}
					return;
				}
			};
			this.thread.start();
		}
		else
		{
			this.interrupted = true;
		}
	}
	
	/**
	 * Action for cancel slide show and exit the view
	 */
	private void actionClose()
	{
		this.interrupted = true;
		// Polls until the slideshow thread has returned, so it cannot advance the media after the
		// window is disposed.
		while(this.thread != null && this.thread.isAlive())
		{
			try
			{
				Thread.sleep(100);
			}
			catch (InterruptedException e) 
			{
				e.printStackTrace();
			}
		}
		this.dispose();
	}
}
