/*
 * Builds one viewer page from arguments kept in its Bundle: the asset path, the title, the caption
 * and whether the caption panel is open. The photo comes from the shared AppHelper, at once on a
 * cache hit or later through PhotoTagCallback. Separately, Glide derives a palette from the same
 * asset to colour the title. setCaptionVisible writes back into the arguments, so a recreated view
 * opens the panel as last chosen.
 */
package com.mivorio.dev660523.app672018;

import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.StreamEncoder;
import com.bumptech.glide.load.resource.bitmap.StreamBitmapDecoder;
import com.bumptech.glide.load.resource.file.FileToStreamDecoder;
import com.github.chrisbanes.photoview.PhotoView;

import java.io.InputStream;

/**
 * One page of the viewer: the photo, and its title and caption on a sliding panel.
 */
public class PhotoViewerFragment extends Fragment implements PaletteListener {
	private static final String ARG_ASSET_PATH = "assetPath";
	private static final String ARG_TITLE = "title";
	private static final String ARG_CAPTION = "caption";
	private static final String ARG_CAPTION_VISIBLE = "captionVisible";

	private AppHelper imageLoader;
	private SlidingPanel captionPanel;
	private TextView titleView;

	public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
			boolean captionVisible, AppHelper imageLoader) {
		PhotoViewerFragment fragment = new PhotoViewerFragment();
		Bundle args = new Bundle();
		args.putString(ARG_ASSET_PATH, assetPath);
		args.putString(ARG_TITLE, title);
		args.putString(ARG_CAPTION, caption);
		args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
		fragment.setArguments(args);
		// This field is not saved with the fragment, so onCreateView falls back to the singleton
		// when the system recreates the fragment.
		fragment.imageLoader = imageLoader;
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (imageLoader == null) {
			// Made anew by the fragment manager.
			imageLoader = AppHelper.getInstance(getActivity());
		}
		Bundle args = getArguments();
		String assetPath = args.getString(ARG_ASSET_PATH);
		View view = inflater.inflate(R.layout.photo_page, container, false);

		PhotoView photoView = view.findViewById(R.id.photo);
		// The tag holds the path while the load is pending; a cache hit sets the drawable and
		// clears the tag at once.
		photoView.setTag(assetPath);
		BitmapDrawable drawable = imageLoader.loadDrawable(assetPath, new PhotoTagCallback(photoView, assetPath));
		if (drawable != null) {
			photoView.setImageDrawable(drawable);
			photoView.setTag(null);
		}
		// Registration goes through the activity, which then builds the long-press menu for the
		// photo.
		getActivity().registerForContextMenu(photoView);

		captionPanel = view.findViewById(R.id.caption_panel);
		captionPanel.setBackgroundDrawable(GradientBackgroundCache.getGradientBackground());
		titleView = view.findViewById(R.id.title);
		titleView.setText(args.getString(ARG_TITLE));
		((TextView) view.findViewById(R.id.caption)).setText(args.getString(ARG_CAPTION));
		// There is no animation here, because the panel opens in its stored state.
		captionPanel.setExpanded(args.getBoolean(ARG_CAPTION_VISIBLE), false);

		loadPalette(assetPath);
		return view;
	}

	/**
	 * Asks Glide for the photo's palette; it is cached on disk as a serialized palette.
	 */
	private void loadPalette(String assetPath) {
		ModelLoader<Uri, InputStream> modelLoader = Glide.buildStreamModelLoader(Uri.class, getActivity());
		PaletteStreamDecoder decoder = new PaletteStreamDecoder(new PaletteObjectDecoder(),
				new StreamBitmapDecoder(getActivity()));
		Glide.with(this)
				.using(modelLoader, InputStream.class)
				.load(Uri.parse("file:///android_asset/" + assetPath))
				.as(Palette.class)
				.decoder(decoder)
				.cacheDecoder(new FileToStreamDecoder<Palette>(decoder))
				.encoder(new PaletteBitmapEncoder(new PaletteObjectEncoder()))
				.sourceEncoder(new StreamEncoder())
				.into(new PaletteTarget(this));
	}

	/**
	 * Colours the title with the palette's FIRST swatch, when it has one.
	 */
	@Override
	public void onPaletteLoaded(Palette palette) {
		Palette.Swatch swatch = palette.getSwatchForTarget(PaletteTargets.FIRST);
		// A palette with no FIRST swatch leaves the title's colour unchanged.
		if (swatch != null && titleView != null) {
			titleView.setTextColor(swatch.getRgb());
		}
	}

	/**
	 * Shows or hides the caption panel; the choice is kept for when the view is made.
	 */
	public void setCaptionVisible(boolean visible, boolean animate) {
		getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
		// Before onCreateView the panel is null, so only the stored argument changes.
		if (captionPanel != null) {
			captionPanel.setExpanded(visible, animate);
		}
	}
}
