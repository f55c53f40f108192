/*
 * Redraws the progress widgets for one update; DownloadProgressFragment.updateProgress posts it to
 * the UI thread. It switches the bar to determinate mode and sets its value, skipping the bar if
 * it is null. It then writes the same label into both the panel text and the toolbar label.
 */
package com.ralsavia.reader.fragment;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.view.PPTextView;

class ProgressUpdateRunnable implements Runnable {
	
	final DownloadProgressFragment fragment;
	final int progress;
	final String label;
	
	ProgressUpdateRunnable(DownloadProgressFragment progressFragment, int progress,
			String label) {
		this.fragment = progressFragment;
		this.progress = progress;
		this.label = label;
	}
	
	@Override
	public void run() {
		if( fragment.progressBar != null ) {
			fragment.progressBar.setIndeterminate(false);
			fragment.progressBar.setProgress(this.progress);
		}
		
		fragment.progressText.setText(this.label);
		PPTextView downLabel = (PPTextView) fragment.panelLayout.findViewById(R.id.reader_download_label);
		downLabel.setText(this.label);
	}
}
