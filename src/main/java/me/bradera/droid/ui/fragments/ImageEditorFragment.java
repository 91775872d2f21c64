/*
 * Looks up the composer by tag in the same fragment manager and shows its image. A local file is
 * decoded directly; otherwise the media's URL is loaded, with its default image resource as the
 * fallback. Remove clears the composer's image before popping back, and keep only pops.
 */
package me.bradera.droid.ui.fragments;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.utils.ImageLoader;

/**
 * Shows the composer's attached image large, to keep it or remove it. It sits on the back stack
 * above the composer.
 */
public class ImageEditorFragment extends Fragment {
    public static final String TAG = "ImageEditorFragment";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_image_editor, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // No null check: the composer must be in this manager under its tag.
        final PostComposerFragment composer = (PostComposerFragment)
                getParentFragmentManager().findFragmentByTag(PostComposerFragment.TAG);
        ImageView imageView = view.findViewById(R.id.image_editor_image);
        // A local file takes precedence over media when both are set; with neither, the image view
        // stays empty.
        if (composer.getImageFile() != null) {
            imageView.setImageBitmap(BitmapFactory.decodeFile(composer.getImageFile().getPath()));
        } else if (composer.getMedia() != null) {
            ImageLoader.loadImage(requireContext(), composer.getMedia().getImageUrl(), imageView,
                    composer.getMedia().getDefaultImageResId());
        }
        view.findViewById(R.id.image_editor_remove).setOnClickListener(v -> {
            // The image is cleared before the pop, so the composer no longer holds it when it is
            // shown again.
            composer.removeImage();
            getParentFragmentManager().popBackStack();
        });
        view.findViewById(R.id.image_editor_keep).setOnClickListener(v -> getParentFragmentManager().popBackStack());
    }
}
