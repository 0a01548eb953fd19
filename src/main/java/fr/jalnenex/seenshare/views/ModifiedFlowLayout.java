package fr.jalnenex.seenshare.views;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;

import javax.swing.JViewport;

/**
 * A FlowLayout whose preferred size wraps its components into rows as wide as the room it has
 * (the viewport's width inside a scroll pane), so that they scroll vertically
 *
 */
public class ModifiedFlowLayout extends FlowLayout {
	private static final long serialVersionUID = 1L;

	public ModifiedFlowLayout(int align) {
		super(align);
	}

	@Override
	public Dimension preferredLayoutSize(Container target) {
		return computeSize(target, true);
	}

	@Override
	public Dimension minimumLayoutSize(Container target) {
		return computeSize(target, false);
	}

	/**
	 * Lays the visible components out in rows no wider than the room available
	 * @param target The container
	 * @param preferred Preferred or minimum sizes of the components
	 * @return The size of all the rows
	 */
	private Dimension computeSize(Container target, boolean preferred) {
		// The tree lock holds the component list and sizes steady while they are measured, as
		// FlowLayout does.
		synchronized (target.getTreeLock()) {
			int room = target.getWidth();
			// Inside a scroll pane the panel can be as wide as its content, so the viewport's
			// width limits the rows.
			if (target.getParent() instanceof JViewport)
				room = target.getParent().getWidth();
			// Before it has a size, everything goes on one row
			if (room <= 0)
				room = Integer.MAX_VALUE;
			Insets insets = target.getInsets();
			// Same margins as FlowLayout: the insets plus one horizontal gap on each side. Room
			// 500, insets 0, hgap 5 gives rows up to 490.
			int maxWidth = room - insets.left - insets.right - getHgap() * 2;
			int width = 0, height = 0, rowWidth = 0, rowHeight = 0;

			for (Component c : target.getComponents()) {
				if (!c.isVisible())
					continue;
				Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
				// A row is never broken before its first component, so one wider than maxWidth
				// gets a row to itself.
				if (rowWidth > 0 && rowWidth + getHgap() + d.width > maxWidth) {
					width = Math.max(width, rowWidth);
					height += rowHeight + getVgap();
					rowWidth = 0;
					rowHeight = 0;
				}
				rowWidth += (rowWidth > 0 ? getHgap() : 0) + d.width;
				rowHeight = Math.max(rowHeight, d.height);
			}
			width = Math.max(width, rowWidth);
			height += rowHeight;
			// Adds back what maxWidth took off, plus one vertical gap above and below, as
			// FlowLayout does.
			return new Dimension(width + insets.left + insets.right + getHgap() * 2,
					height + insets.top + insets.bottom + getVgap() * 2);
		}
	}
}
