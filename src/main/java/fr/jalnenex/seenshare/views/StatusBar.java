/*
 * Bottom bar combining a progress bar driven by CurrentProgressStatus with the search controls.
 * While work runs, each update copies the status's message, progress and indeterminate flag into
 * the bar. Once idle, a one-shot Swing timer clears the message three seconds later.
 */
package fr.jalnenex.seenshare.views;

import fr.jalnenex.seenshare.models.Albums;
import fr.jalnenex.seenshare.models.CurrentProgressStatus;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Observable;
import java.util.Observer;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.Timer;

public class StatusBar extends JPanel implements Observer {

    private static final long serialVersionUID = 1L;

    private JProgressBar progressBar;
    private CurrentProgressStatus status;

    /**
     * Creates the status bar with its progress bar and search controls.
     */
    public StatusBar(CurrentProgressStatus s) {
	super();
	this.status = s;

	setLayout(new BorderLayout());
	
	/* PROGRESS */
	this.progressBar = new JProgressBar();
	progressBar.setPreferredSize(new Dimension(200, 10));
	progressBar.setMinimum(0);
	// Progress values are expected in 0..99; update truncates the status progress to an int before
	// setting it.
	progressBar.setMaximum(99);
	
	/* ADD */
	this.add(progressBar, BorderLayout.WEST);
	
	/*SEARCH*/
	JPanel search = new JPanel();
	String[] searchTypes = {"Title", "Description", "Tag", "Person"};
	JComboBox searchType = new JComboBox(searchTypes);
	// The type and album combos are passed to SearchView, which reads the chosen criteria from
	// them when a search runs.
	JComboBox searchWhere = new SearchAlbumsView(Albums.getInstance());
	
	searchType.setToolTipText("By?");
	search.add(new JLabel("Search: "));
	search.add(searchType);
	search.add(searchWhere);
	
	search.add(new SearchView(Albums.getInstance(), searchType, searchWhere));
	this.add(search, BorderLayout.EAST);
    }
    
    /**
     * Hides the text rather than only emptying it, so the bar shows no label until the next
     * working update.
     */
    public void clearMessage(){
	progressBar.setString("");
	progressBar.setStringPainted(false);
    }

    /**
     * Status update for the progress bar.
     */
    public void update(Observable o, Object arg) {
	if(status.isWorking()){
	    progressBar.setString(status.getMessage());
	    progressBar.setStringPainted(true);
	    progressBar.setValue((int)status.getProgress());
	    progressBar.setIndeterminate(status.isIndeterminate());
	} else {
	    /*TIMER, 3 SECS*/
	    int delay = 3000; //milliseconds
	    ActionListener taskPerformer = new ActionListener() {
	           public void actionPerformed(ActionEvent evt) {
	               // Work started meanwhile keeps its message
	               if (!status.isWorking())
	                   clearMessage();
	          }
	      };
	   // Each idle update starts its own one-shot timer, so several clears may queue up.
	   Timer timer = new Timer(delay, taskPerformer);
	   // The timer fires once, on the Swing event thread, and is not restarted.
	   timer.setRepeats(false);
	   timer.start();
	}
    }
}
