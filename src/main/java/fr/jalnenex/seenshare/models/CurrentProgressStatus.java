package fr.jalnenex.seenshare.models;

import java.util.Observable;

/**
 * This model class is used to display the current thread working progress
 *
 */
public class CurrentProgressStatus extends Observable
{
    // Percentage
    private double currentProgress;
    // The displayed information message
    private String currentMessage;
    // The progress increment
    private double progressIncrement;
    // A boolean showing if the progress is indeterminate
    private boolean indeterminate = false;
    private static CurrentProgressStatus instance;

    private CurrentProgressStatus()
    {
        super();
        // -1 means "no work in progress"; isWorking tests for a value of 0 or more.
        currentProgress = -1;
        currentMessage = "";
        progressIncrement = 1;
    }

	/**
	 * Always returns the same instance as the object is a singleton
	 * @return
	 */
	public static synchronized CurrentProgressStatus getInstance()
	{
    	// Synchronized, like Albums.getInstance, as it is called from several threads.
    	if (instance == null) instance = new CurrentProgressStatus();
		return instance;
	}

	public double getProgress()
	{
	    return currentProgress;
	}

    public void setIndeterminate()
    {
        this.indeterminate = true;
        setChanged();
        notifyObservers();
    }

    public boolean isIndeterminate()
    {
        return indeterminate;
    }

    public void setProgress(double progress)
    {
    	// Any positive progress cancels the indeterminate state; zero or a negative value leaves
    	// it as is.
    	if (progress > 0) indeterminate = false;
        // Values are clamped at 100 but not below, so -1 can be stored as the idle marker.
        if (progress < 100) currentProgress = progress;
        else currentProgress = 100;
        setChanged();
        notifyObservers();
    }

    public double getCurrentIncrement()
    {
        return progressIncrement;
    }

    public void setIncrement(double inc)
    {
        progressIncrement = inc;
    }

    /**
     * Add the current increment to the current progress again and again
     */
    public void increment()
    {
        setProgress(currentProgress + progressIncrement);
    }

    public String getMessage()
    {
        return currentMessage;
    }

    public void setMessage(String msg)
    {
        currentMessage = msg;
        setChanged();
        notifyObservers();
    }

    /**
     * Returns true if something is currently working, false otherwise
     * @return
     */
    public boolean isWorking()
    {
        if (currentProgress >= 0)
            return true;
        else
            return false;
    }

    /**
     * Clear the current work informations
     */
    public void clearWork()
    {
        // Resetting to -1 is what marks the status as idle for isWorking.
        setProgress(-1);
        setMessage("");
    }
}
