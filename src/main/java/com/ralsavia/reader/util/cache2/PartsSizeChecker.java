package com.ralsavia.reader.util.cache2;

import android.util.Log;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.PageInfo;
import com.ralsavia.reader.model.cache.Issue;

/**
 * Sums the size of the parts still to download on a non-wifi connection
 * and shows a warning when it exceeds the threshold.
 */

class PartsSizeChecker implements Runnable
{
	final IssueManager cache;
	final Issue issue;
	
	PartsSizeChecker(IssueManager cache, Issue issue) {
		this.cache = cache;
		this.issue = issue;
	}
	
	@Override
	public void run()
	{		
		try 
		{
			int size = 0;

			// The warning is only for metered, non-wifi connections. A missing connection type
			// throws and is logged below.
			if (PPApplication.getInstance().isNetworkConnected() && PPApplication.getInstance().getConnectionType().compareTo("wifi")!= 0) 
			{	
				if(issue.getEnclosures().size() == 0)
				{
					PageInfo enclosure =  issue.getPdf();
					
					if(cache.createPart(enclosure.getName()) != null)
					{
						size += enclosure.getSizeKb();
					}
				}
				else
				{
					// Foreach components of the issue
					for(int il=0; il < issue.getEnclosures().size(); il++)
					{		 
						// the part of the pdf
						PageInfo enclosure = issue.getEnclosure(il);

						if(cache.createPart(enclosure.getName()) != null)
						{
							size += enclosure.getSizeKb();
						}
					}	
				}

				// Check how much size the user will wait
				PPApplication application = PPApplication.getInstance();
				// The division by 1000 and the threshold of 20 are applied to the summed
				// getSizeKb() values. The result replaces "%d" in the message.
				int comparedSize = size / 1000;
				if(comparedSize > 20)
				{
					Runnable r = new ToastRunnable(this, application, application.getString(R.string.issue_download_message).replace("%d", ""+comparedSize)); 
					PPApplication.post(r);
				} 
			}
		}
		catch(Exception e)
		{
			Log.e("Ralsavia", "PPPdfCache.checkPdfPartsSize - Exception", e);
		}
	}
}
