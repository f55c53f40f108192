/*
 * Shows a sign-in row for one social provider and switches it between login and logout. onAttach
 * reads the provider and text colour arguments and fetches the matching connector, so it must run
 * before onCreateView, which asks the connector for the login status with this fragment as
 * callback. onSuccess shows the user's name and photo and tells the listener to rebind the row for
 * logout; onError binds login; after logout, onComplete restores the login message and icon.
 * setListener must be called first, because the callbacks use listener without a null check.
 */
package com.ralsavia.reader.fragment.a;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavia.android.mediaworld.R;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.share.ShareCompleteListener;
import com.ralsavia.reader.share.ShareFailureListener;
import com.ralsavia.reader.share.ShareHandler;
import com.ralsavia.reader.util.PPUtilities;
import com.ralsavia.reader.util.cache.ResourceCache;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.reader.view.roundedimageview.RoundedImageView;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialProfileFragment extends Fragment implements ShareFailureListener, ShareCompleteListener, SocialListener {
	ShareHandler connector;
	ImageView profileImage;
	private PPTextView nameView;
	private RelativeLayout root;
	private SocialListener listener;
	private int textColor;
	
	
	/**
	 * Uses the provider icon file from the home folder when it exists, otherwise clears the image.
	 */
	private void loadIcon() {
		String linkIconPath = PPUtilities.getHomeFolderPath() + "/assets/ui-facebook-icon.png";
		File linkIconFile = new File(linkIconPath);
		if (linkIconFile.exists()) {
			profileImage.setImageURI(Uri.fromFile(linkIconFile));
		} else {
			profileImage.setImageBitmap(null);
		}
	}

	private void bindLoginClick() {
		root.setOnClickListener(new LoginClickListener(this));			
	}
	
	@Override
	public void onComplete() {
		nameView.setText(R.string.fb_log_in_message);
		loadIcon();
		listener.onDisconnected();
		bindLoginClick();
	}
	
	public void setListener(SocialListener listener) {
		this.listener = listener;
	}
	
	/**
	 * The result of the logout arrives in onComplete.
	 */
	public void connect(Context context) {
		connector.logout(context, (ShareCompleteListener) this);
	}
	
	
	@Override
	public void showConnectButton(SocialProfileFragment fragment) {
		root.setOnClickListener(new ConnectClickListener(this));		
	}
	
	@Override
	public void onSuccess(JSONObject result) {
		try {
			// A missing name or profileImageUrl key throws before any view changes, so the row
			// stays as it was and the listener is not told.
			String userName = result.getString("name");
			String profileImageUrl = result.getString("profileImageUrl");
			
			nameView.setText(userName);
			ResourceCache.getInstance().getCachedUrlWithDefaultAge(profileImageUrl , new ProfileImageCallback(this));
			
			listener.showConnectButton(this);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	

	@Override
	public void onError(JSONObject error) {
		bindLoginClick();
	}
	
	@Override
	public void onDisconnected() {
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		String provider = getArguments().getString("provider");
		connector = PPApplication.getInstance().getServiceHandle(provider);
		textColor = getArguments().getInt("textColor");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		root = (RelativeLayout) inflater.inflate(R.layout.home_sidebar_social_profile, container, false);
		profileImage = (RoundedImageView) root.findViewById(R.id.social_profile_image);
		nameView = (PPTextView) root.findViewById(R.id.social_profile_name);
		
		nameView.setTextColor(textColor);
		
		loadIcon();
		
		connector.loginStatus(root.getContext(), this);

		return root;
	}
	

}
