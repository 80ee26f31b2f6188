/*
 * Declares the operations a loading indicator offers: maximum, progress, showing, hiding and
 * reset.
 */
package com.bratarex.core.widget.interfaces;

public interface ILoading {
	public int getMax();
	public void setMax(int max);
	public void setProgress(int progress);
	public void show();
	public void reset();
	public int getProgress();
	public void hide();
}
