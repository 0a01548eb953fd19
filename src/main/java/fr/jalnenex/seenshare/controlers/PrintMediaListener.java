package fr.jalnenex.seenshare.controlers;

import fr.jalnenex.seenshare.models.Media;
import fr.jalnenex.seenshare.models.Photo;
import fr.jalnenex.seenshare.views.ErrorPopup;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * The Print button of a photo: asks for a printer, then prints the photo on one page
 */
public class PrintMediaListener implements ActionListener {
	private Media media;

	public PrintMediaListener(Media media) {
		this.media = media;
	}

	public void actionPerformed(ActionEvent e) {
		PrinterJob job = PrinterJob.getPrinterJob();
		// Attach this listener to a Photo only: the cast throws a ClassCastException for any other
		// Media.
		job.setPrintable((Photo) media);
		// Nothing is printed when the user cancels the print dialog
		if (job.printDialog()) {
			try {
				// A PrinterException shows a popup instead of reaching the event thread.
				job.print();
			} catch (PrinterException ex) {
				ErrorPopup.show("The photo could not be printed.");
			}
		}
	}
}
