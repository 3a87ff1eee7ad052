/*
 * One photo page. newInstance stores the path, title, caption and caption state in the arguments
 * and hands the loader over directly. onCreateView builds the page from those values.
 * setCaptionsShown writes the new state back into the arguments before changing any view, so a
 * page whose view is made later still matches.
 */
package com.mivorio.dev623845.app670450;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, with its title and caption, which can be hidden. A
 * long press on the photo opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Keys into the fragment's arguments bundle.
     */
    private static final String PATH = "path";
    private static final String TITLE = "title";
    private static final String CAPTION = "caption";
    private static final String CAPTIONS_SHOWN = "captionsShown";

    /**
     * Not in the arguments, so it can be null after the system recreates the fragment.
     */
    private ImageLoader imageLoader;

    /**
     * Null until onCreateView has run; setCaptionsShown checks for that.
     */
    private View captions;

    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown, ImageLoader imageLoader) {
        Bundle arguments = new Bundle();
        arguments.putString(PATH, path);
        arguments.putString(TITLE, title);
        arguments.putString(CAPTION, caption);
        arguments.putBoolean(CAPTIONS_SHOWN, captionsShown);

        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(arguments);
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        View view = inflater.inflate(R.layout.photo_page, container, false);

        // A page that the fragment manager restores comes back without its loader.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }

        String path = arguments.getString(PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before loading so that ImageLoadTarget can tell this view still wants
        // this path.
        photo.setTag(path);
        // A non-null result means the image was cached and is set right away; on a null result the
        // target sets it later.
        BitmapDrawable drawable = imageLoader.load(path, new ImageLoadTarget(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
        }
        // The photo is registered with the activity, so the activity builds the long-press menu
        // for it.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(arguments.getString(TITLE));
        ((TextView) view.findViewById(R.id.caption)).setText(arguments.getString(CAPTION));

        captions = view.findViewById(R.id.photo_captions);
        // The visibility comes from the arguments, so a page made after a toggle, or after
        // recreation, starts in the current state.
        captions.setVisibility(arguments.getBoolean(CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shows or hides the title and caption, fading them when animate is set. The state is kept in
     * the arguments, so the page's view follows it whenever it is made.
     */
    public void setCaptionsShown(boolean show, boolean animate) {
        // The arguments are written even when there is no view yet, so the page made later follows
        // the state.
        getArguments().putBoolean(CAPTIONS_SHOWN, show);

        if (captions != null) {
            // The fade only runs on a live view; visibility then changes at once, and the
            // animation plays over it.
            if (animate) {
                captions.startAnimation(AnimationUtils.loadAnimation(captions.getContext(),
                        show ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
            captions.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
