/*
 * Edits a tag's name and colour. A given tag arrives as JSON in the arguments and is parsed in
 * onCreate; whether it is present decides both the form's starting state and whether save adds or
 * updates. The colour choices are radio buttons built from the tag_colors array, each holding its
 * colour string as its view tag, which save reads back. Save checks the name, needs a current
 * group, and keeps the button disabled until the server answers: success finishes the host
 * activity, and failure enables the button again.
 */
package me.bradera.droid.ui.tags;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import me.bradera.droid.R;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.posts.SbTagList;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.callbacks.RetrofitCallback;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The tag form: a name and a colour. A new tag is added, a given one updated; the screen closes
 * once the server has it.
 */
public class AddTagFragment extends Fragment {

    public static final String TAG = "AddTagFragment";

    /**
     * Null for a new tag; otherwise parsed from the arguments and edited in place by save.
     */
    private SbTagList.TagBean tag;
    private EditText nameView;
    private RadioGroup colorGroup;
    private Button saveButton;

    public static AddTagFragment newInstance() {
        return new AddTagFragment();
    }

    public static AddTagFragment newInstance(SbTagList.TagBean tagBean) {
        AddTagFragment fragment = new AddTagFragment();
        Bundle args = new Bundle();
        // Stored as JSON text in the arguments and parsed again in onCreate, including after the
        // fragment is recreated.
        args.putString("tag", tagBean.toJson());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no arguments, or no tag entry, tag stays null and the form is in add mode.
        if (getArguments() != null && getArguments().getString("tag") != null) {
            tag = BaseBean.fromJson(getArguments().getString("tag"), SbTagList.TagBean.class);
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_add_tag_layout, container, false);
        nameView = view.findViewById(R.id.tag_name_et);
        colorGroup = view.findViewById(R.id.tag_color_group);
        saveButton = view.findViewById(R.id.save_tag_btn);

        String current = tag != null ? tag.getColor() : null;
        String[] colors = getResources().getStringArray(R.array.tag_colors);
        for (int i = 0; i < colors.length; i++) {
            RadioButton button = new RadioButton(getContext());
            // Generated ids let the RadioGroup track the checked button and let save find it again
            // by id.
            button.setId(View.generateViewId());
            button.setTag(colors[i]);
            // Each entry must be a colour string that Color.parseColor accepts, such as #RRGGBB,
            // or the form cannot be built.
            button.setButtonTintList(ColorStateList.valueOf(Color.parseColor(colors[i])));
            colorGroup.addView(button);
            // The tag's colour is matched ignoring case, and a new tag gets the first colour. An
            // existing tag whose colour is not in the array starts with nothing checked.
            if (colors[i].equalsIgnoreCase(current) || (i == 0 && current == null)) {
                colorGroup.check(button.getId());
            }
        }
        // Set only on first creation; after recreation the EditText restores what the user had
        // typed.
        if (tag != null && savedInstanceState == null) {
            nameView.setText(tag.getName());
        }
        saveButton.setOnClickListener(v -> save());
        return view;
    }

    private void save() {
        String name = nameView.getText().toString().trim();
        // A name made only of spaces trims to empty and is rejected with an error on the field.
        if (name.isEmpty()) {
            nameView.setError(getString(R.string.tag_name_empty));
            return;
        }
        Groups group = UfRootUser.getCurrentGroup();
        // Without a current group nothing is sent, and the button stays enabled.
        if (group == null) {
            return;
        }
        // An existing tag is changed in place, so its other fields are sent with the update
        // unchanged.
        SbTagList.TagBean bean = tag != null ? tag : new SbTagList.TagBean();
        bean.setName(name);
        View checked = colorGroup.findViewById(colorGroup.getCheckedRadioButtonId());
        // With no button checked, the bean's colour is left as it was.
        if (checked != null) {
            bean.setColor((String) checked.getTag());
        }
        // Disabled before sending so that repeated taps send only once; only a failure enables it
        // again.
        saveButton.setEnabled(false);
        RetrofitCallback<Object> callback = new RetrofitCallback<Object>(getActivity()) {
            @Override
            public void success(Object o, Response response) {
                // The answer can arrive after the fragment has been detached, when getActivity
                // returns null.
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure(RetrofitError retrofitError) {
                saveButton.setEnabled(true);
            }
        };
        // Whether to add or update is decided by tag, not by bean, which is always non-null here.
        if (tag == null) {
            group.addTag(bean, callback);
        } else {
            group.updateTag(bean, callback);
        }
    }
}
