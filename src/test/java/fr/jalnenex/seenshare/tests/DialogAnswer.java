package fr.jalnenex.seenshare.tests;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Window;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;

import javax.swing.AbstractButton;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Answers the next dialog that shows with a title holding the given words, as a user would: fills
 * its text fields, then presses one of its buttons. Tests start it before the call that opens a
 * modal dialog.
 */
public class DialogAnswer extends Thread {
	private String title;
	private String button;
	private String[] fields;
	private boolean all;
	/** The dialog's title and the texts of its labels, once it is answered */
	public final ArrayList<String> texts = new ArrayList<String>();

	public static DialogAnswer answer(String title, String button, String... fields) {
		return start(false, title, button, fields);
	}

	/** Answers every such dialog until it is interrupted */
	public static DialogAnswer answerAll(String title, String button, String... fields) {
		return start(true, title, button, fields);
	}

	private static DialogAnswer start(boolean all, String title, String button, String... fields) {
		DialogAnswer a = new DialogAnswer();
		a.all = all;
		a.title = title;
		a.button = button;
		a.fields = fields;
		// A daemon thread, so one still waiting never keeps the JVM running after the tests.
		a.setDaemon(true);
		a.start();
		return a;
	}

	@Override
	public void run() {
		// A single answer waits at most 20 s; an answerAll thread ignores this and runs until
		// interrupted.
		long end = System.currentTimeMillis() + 20000;
		while ((all && !isInterrupted()) || (!all && System.currentTimeMillis() < end)) {
			for (final Window w : Window.getWindows()) {
				// String.valueOf turns a null title into "null", so contains does not throw.
				if (w instanceof Dialog && w.isShowing() && String.valueOf(((Dialog) w).getTitle()).contains(title)) {
					try {
						// Components are read and clicked on the event thread; this thread waits
						// until that is done.
						SwingUtilities.invokeAndWait(new Runnable() {
							public void run() {
								texts.add(((Dialog) w).getTitle());
								ArrayList<Component> all = new ArrayList<Component>();
								collect(w, all);
								int f = 0;
								AbstractButton press = null;
								for (Component c : all) {
									if (c instanceof JLabel && ((JLabel) c).getText() != null)
										texts.add(((JLabel) c).getText());
									// Editable text fields get the given values in the order they
									// are found; extra fields are left as they are.
									if (c instanceof JTextComponent && ((JTextComponent) c).isEditable() && f < fields.length)
										((JTextComponent) c).setText(fields[f++]);
									if (c instanceof AbstractButton && button.equals(((AbstractButton) c).getText()))
										press = (AbstractButton) c;
								}
								// With no button of that text, the dialog is disposed, as closing
								// it by its X would.
								if (press != null)
									press.doClick();
								else
									w.dispose();
							}
						});
					} catch (InterruptedException e) {
						// Stopped while it answered: it answers nothing more
						return;
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					}
					if (!all)
						return;
				}
			}
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** Every component inside a container, at any depth */
	public static void collect(Container c, ArrayList<Component> all) {
		for (Component child : c.getComponents()) {
			all.add(child);
			if (child instanceof Container)
				collect((Container) child, all);
		}
	}

	/** Waits until the dialog was answered and returns its texts */
	public ArrayList<String> texts() throws InterruptedException {
		// Waits at most 25 s, longer than the 20 s a single answer waits, so its texts are
		// complete when returned.
		join(25000);
		return texts;
	}
}
