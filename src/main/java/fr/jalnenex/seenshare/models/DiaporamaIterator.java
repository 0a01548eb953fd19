package fr.jalnenex.seenshare.models;

import java.util.ArrayList;
import java.util.ListIterator;

/**
 * This iterator class goes throughout the medias of one album
 *
 */
public class DiaporamaIterator implements ListIterator<Media>
{
	private ArrayList<Media> alm;
	private int index;

	/**
	 * Creates a new DiaporamaIterator, sets index to -1 (which is unexisting by default)
	 * @param alm An ArrayList of medias
	 */
	public DiaporamaIterator(ArrayList<Media> alm)
	{
		this.alm = alm;
		// -1 means no media shown yet, so the first next() returns element 0.
		this.index = -1;
	}

	public void add(Media media) {}

	public boolean hasNext()
	{
		if (index < alm.size()-1)
			return true;
		else
			return false;
	}

	public boolean hasPrevious()
	{
		// Nothing comes before the first media, nor before the first next().
		if (index <= 0)
			return false;
		else
			return true;
	}

	public Media next()
	{
		if (hasNext())
			index++;

		// Once at the end, next() returns the last media again instead of throwing; an empty list
		// throws on get(-1).
		return alm.get(index);
	}

	public int nextIndex()
	{
		if (hasNext())
			return index+1;
		else
			return index;
	}

	public Media previous()
	{
		if (hasPrevious())
			index--;

		return alm.get(index);
	}

	public int previousIndex()
	{
		if (hasPrevious())
			return index-1;
		else
			return index;
	}

	public void remove() {}

	public void set(Media media) {}
}
