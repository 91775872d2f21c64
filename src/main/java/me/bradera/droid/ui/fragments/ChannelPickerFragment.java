/*
 * Reads the channels and the already selected GUIDs from the composer, which it finds by tag in
 * the same fragment manager. It shows the channels as a multiple-choice list with matching rows
 * pre-ticked. On done it writes the ticked GUIDs back in list order and pops itself. The composer
 * must be present under its tag, since its methods are called without a null check.
 */
package me.bradera.droid.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import me.bradera.droid.R;
import me.bradera.droid.beans.v1.SnChannels;

/**
 * Lets the user tick the channels a post goes to, from the composer's channels that may post. It
 * sits on the back stack above the composer; done hands the choice back and closes it.
 */
public class ChannelPickerFragment extends Fragment {
    public static final String TAG = "ChannelPickerFragment";

    private ListView listView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_channel_picker, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        final PostComposerFragment composer = getComposer();
        // Row i of the list is channels.get(i); both the pre-ticking and the done handler index
        // this list by list position.
        final List<SnChannels> channels = composer.getChannels();
        List<String> names = new ArrayList<>();
        for (SnChannels channel : channels) {
            names.add(channel.getName());
        }
        listView = view.findViewById(R.id.channel_list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_list_item_multiple_choice, names));
        // A row is ticked when its channel's GUID is already selected; a selected GUID that
        // matches no listed channel is not shown and is dropped on done.
        for (int i = 0; i < channels.size(); i++) {
            listView.setItemChecked(i, composer.getSelectedGuids().contains(channels.get(i).getChannelGuid()));
        }
        view.findViewById(R.id.channel_picker_done).setOnClickListener(v -> {
            // LinkedHashSet keeps list order and stores a GUID shared by two ticked channels only
            // once.
            Set<String> guids = new LinkedHashSet<>();
            for (int i = 0; i < channels.size(); i++) {
                if (listView.isItemChecked(i)) {
                    guids.add(channels.get(i).getChannelGuid());
                }
            }
            composer.setSelectedGuids(guids);
            // Popping returns to the composer, which already holds the new selection because it
            // was set first.
            getParentFragmentManager().popBackStack();
        });
    }

    private PostComposerFragment getComposer() {
        return (PostComposerFragment) getParentFragmentManager().findFragmentByTag(PostComposerFragment.TAG);
    }
}
