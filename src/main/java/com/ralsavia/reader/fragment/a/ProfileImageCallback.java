/*
 * Puts a bitmap loaded by the resource cache into the parent fragment's profile image view,
 * replacing the provider icon.
 */
package com.ralsavia.reader.fragment.a;

import android.graphics.Bitmap;

import com.ralsavia.reader.util.cache.ImageLoadListener;

class ProfileImageCallback extends ImageLoadListener {
	
	private final SocialProfileFragment parent;
	
	ProfileImageCallback(final SocialProfileFragment parent){
		super();
		this.parent = parent;
	}
		
		@Override
		public void onBitmapLoaded(String path, Bitmap bitmap) {
			parent.profileImage.setImageBitmap(bitmap);
		}
	};
