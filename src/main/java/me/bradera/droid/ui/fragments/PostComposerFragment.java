/*
 * The static factories pack a channel guid, the post as JSON, the repost flag, the source and an
 * optional image, text or content-pool item into arguments, which onViewCreated unpacks into the
 * views and the fields post, selectedGuids, media and imageFile. Schedules, branded domains and
 * link previews load asynchronously and fill fields that publish and send read later. Every image
 * upload sets uploading, which check uses to block sending until MediaCallback or uploadFailed
 * clears it. publish and saveAsDraft both validate with check and hand the post to send, which
 * fills in the shared fields and picks the request by the bean's type.
 */
package me.bradera.droid.ui.fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;

import me.bradera.droid.R;
import me.bradera.droid.beans.SbLinkScrapperBean;
import me.bradera.droid.beans.base.BaseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.contentpool.ContentPoolItem;
import me.bradera.droid.beans.posts.BrandedShortDomainResult;
import me.bradera.droid.beans.posts.SbCreatePostBean;
import me.bradera.droid.beans.posts.SbMediaBean;
import me.bradera.droid.beans.posts.SbMediaUploadCredentials;
import me.bradera.droid.beans.posts.SbQueuedList;
import me.bradera.droid.beans.posts.SbScheduleList;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.SnChannels;
import me.bradera.droid.ui.BaseActivity;
import me.bradera.droid.ui.MediaSearchActivity;
import me.bradera.droid.utils.ImageLoader;
import me.bradera.droid.utils.Logger;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;
import retrofit.mime.TypedFile;

/**
 * Writes a post for channels of the current group: its text, an image, a link preview and when it
 * goes out (now, at a time or in a schedule's slots). A new post or a repost is sent with addPost,
 * an edit of a queued post with updatePost; a draft is saved with status DRAFT.
 */
public class PostComposerFragment extends Fragment {
    public static final String TAG = "PostComposerFragment";
    /**
     * Matched in onActivityResult to pick up the media URL chosen in MediaSearchActivity.
     */
    public static final int REQUEST_MEDIA_LIBRARY = 31;
    /** The time field's format, in the device's time zone. */
    public static final String TIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Argument keys; a key absent from the bundle reads back as null, which onViewCreated tests
     * for each one.
     */
    private static final String ARG_CHANNEL = "channel_guid";
    private static final String ARG_POST = "sb_post";
    private static final String ARG_REPOST = "repost";
    private static final String ARG_IMAGE = "image_uri";
    private static final String ARG_TEXT = "shared_text";
    private static final String ARG_SOURCE = "source";
    private static final String ARG_CONTENT_POOL = "content_pool_item";

    /**
     * The current group's active channels with post-create permission, refilled each time the view
     * is created; selectedChannels filters it.
     */
    private final List<SnChannels> channels = new ArrayList<>();
    /**
     * A LinkedHashSet, so the post's channel and the channel argument add only one entry when they
     * are the same guid.
     */
    private final Set<String> selectedGuids = new LinkedHashSet<>();
    /**
     * The spinner's positions index this list, because both are filled in the same loop in
     * loadSchedules.
     */
    private final List<SbScheduleList.ScheduleBean> schedules = new ArrayList<>();
    /**
     * Replaced as a whole when the group's branded domains load; send uses only the first entry.
     */
    private List<String> brandedDomains = new ArrayList<>();

    /**
     * Null for a new post; for an edit it is an SbQueuedPostBean that is updated and sent back,
     * and for a repost only a source of text and media.
     */
    private SbBasePost post;
    private boolean repost;
    private boolean initialized;
    /**
     * True from the start of an upload until MediaCallback succeeds or uploadFailed runs; check
     * refuses to send while it is true.
     */
    private boolean uploading;
    /**
     * The server's media record, which is what gets sent; imageFile is only the local copy shown
     * while it uploads.
     */
    private SbMediaBean.MediaBean media;
    private File imageFile;
    /**
     * The first web link last found in the text, compared on each edit so an unchanged link is not
     * scraped again.
     */
    private String link;
    /** The schedule an edited post waits in, selected once the schedules are loaded. */
    private String scheduleId;

    private TextView channelsView;
    private EditText textView;
    private TextView linkPreview;
    private ImageView imageView;
    private RadioGroup whenGroup;
    private EditText timeView;
    private Spinner scheduleSpinner;
    private CheckBox shortenBox;
    private TextView errorView;

    /**
     * imageUri must not be null, since its string form goes into the arguments.
     */
    public static PostComposerFragment newSharedImageTextInstance(SnChannels channel, SbBasePost post, boolean repost, Uri imageUri, String text, String source) {
        Bundle args = args(channel, post, repost, source);
        args.putString(ARG_IMAGE, imageUri.toString());
        args.putString(ARG_TEXT, text);
        return create(args);
    }

    public static PostComposerFragment newSharedTextInstance(SbBasePost post, boolean repost, String text, String source) {
        Bundle args = args(null, post, repost, source);
        args.putString(ARG_TEXT, text);
        return create(args);
    }

    public static PostComposerFragment newSharedImageInstance(SbBasePost post, boolean repost, Uri imageUri, String source) {
        Bundle args = args(null, post, repost, source);
        args.putString(ARG_IMAGE, imageUri.toString());
        return create(args);
    }

    public static PostComposerFragment newChannelInstance(SnChannels channel, SbBasePost post, boolean repost, String source) {
        return create(args(channel, post, repost, source));
    }

    public static PostComposerFragment newContentPoolInstance(ContentPoolItem item, boolean repost) {
        // A content-pool item brings no post or channel; its text and media are applied in
        // onViewCreated and the source is fixed.
        Bundle args = args(null, null, repost, "Content Pool");
        args.putString(ARG_CONTENT_POOL, item.toJson());
        return create(args);
    }

    public static PostComposerFragment newInstance(SbBasePost post, boolean repost, String source) {
        return create(args(null, post, repost, source));
    }

    /**
     * Null channel and post are left out of the bundle rather than stored as null.
     */
    private static Bundle args(SnChannels channel, SbBasePost post, boolean repost, String source) {
        Bundle args = new Bundle();
        if (channel != null) {
            args.putString(ARG_CHANNEL, channel.getChannelGuid());
        }
        if (post != null) {
            args.putString(ARG_POST, post.toJson());
        }
        args.putBoolean(ARG_REPOST, repost);
        args.putString(ARG_SOURCE, source);
        return args;
    }

    private static PostComposerFragment create(Bundle args) {
        PostComposerFragment fragment = new PostComposerFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.frag_post_composer, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        channelsView = view.findViewById(R.id.composer_channels);
        textView = view.findViewById(R.id.composer_text);
        linkPreview = view.findViewById(R.id.composer_link_preview);
        imageView = view.findViewById(R.id.composer_image);
        whenGroup = view.findViewById(R.id.composer_when);
        timeView = view.findViewById(R.id.composer_time);
        scheduleSpinner = view.findViewById(R.id.composer_schedule);
        shortenBox = view.findViewById(R.id.composer_shorten);
        errorView = view.findViewById(R.id.composer_error);

        // Assumes a current group is set; its channels are the only ones that can be chosen.
        Groups group = UfRootUser.getCurrentGroup();
        channels.clear();
        channels.addAll(group.getAllActiveAccountsWithPostCreatePermission());

        Bundle args = getArguments();
        repost = args.getBoolean(ARG_REPOST);
        String postJson = args.getString(ARG_POST);
        if (postJson != null) {
            // An edit works on the queued post itself, so its id and state go back with the PUT.
            post = repost ? BaseBean.fromJson(postJson, SbBasePost.class)
                    : BaseBean.fromJson(postJson, SbQueuedList.SbQueuedPostBean.class);
            textView.setText(post.getPostText());
            if (post.getChannelGuid() != null) {
                selectedGuids.add(post.getChannelGuid());
            }
            SbMediaBean.MediaBean[] postMedia = post.getMedia();
            if (postMedia != null && postMedia.length > 0) {
                showMedia(postMedia[0]);
            }
            // Only an edit takes over the timing: an AUTO post selects the schedule radio, and its
            // schedule id is kept because the schedules are not loaded yet; loadSchedules selects
            // it.
            if (!repost && post.getBrewType() == SbBasePost.BrewType.AUTO.getValue()) {
                whenGroup.check(R.id.when_schedule);
                scheduleId = post.getAssignedSchedule() == null ? null : post.getAssignedSchedule().getId();
            } else if (!repost && post.getSchedule() != null) {
                whenGroup.check(R.id.when_time);
                timeView.setText(toLocalTime(post.getSchedule()));
            }
            // A repost never inherits the shorten setting.
            shortenBox.setChecked(!repost && post.isShorten());
        }
        // The arguments are applied after the post, so shared text or a content-pool item replaces
        // the post's text, and the content-pool media replaces the post's media.
        if (args.getString(ARG_CHANNEL) != null) {
            selectedGuids.add(args.getString(ARG_CHANNEL));
        }
        if (args.getString(ARG_TEXT) != null) {
            textView.setText(args.getString(ARG_TEXT));
        }
        if (args.getString(ARG_CONTENT_POOL) != null) {
            ContentPoolItem item = BaseBean.fromJson(args.getString(ARG_CONTENT_POOL), ContentPoolItem.class);
            textView.setText(item.getText());
            if (item.getMedia() != null) {
                showMedia(item.getMedia());
            }
        }
        if (args.getString(ARG_IMAGE) != null) {
            // The device image goes last; once imageFile is set, showMedia keeps the local bitmap
            // instead of loading the server's URL.
            uploadDeviceImage(Uri.parse(args.getString(ARG_IMAGE)));
        }

        channelsView.setOnClickListener(v -> openChannelPicker());
        imageView.setOnClickListener(v -> openImageEditor());
        view.findViewById(R.id.composer_media_library).setOnClickListener(v ->
                startActivityForResult(new Intent(getActivity(), MediaSearchActivity.class), REQUEST_MEDIA_LIBRARY));
        view.findViewById(R.id.composer_publish).setOnClickListener(v -> publish());
        view.findViewById(R.id.composer_draft).setOnClickListener(v -> saveAsDraft(true, true));
        textView.addTextChangedListener(new LinkWatcher());
        showChannels();
        // The text set above arrived before or without the watcher reacting, so the link is
        // detected once here.
        updateLink(textView.getText().toString());
        loadSchedules(group);
        loadBrandedDomains(group);
        initialized = true;
    }

    /**
     * True once the composer's views and channels are set up.
     */
    public boolean isInitialized() {
        return initialized;
    }

    public List<SnChannels> getChannels() {
        return channels;
    }

    public Set<String> getSelectedGuids() {
        return selectedGuids;
    }

    /**
     * The channel picker's choice.
     */
    public void setSelectedGuids(Set<String> guids) {
        // Replaces the whole selection and refreshes the label.
        selectedGuids.clear();
        selectedGuids.addAll(guids);
        showChannels();
    }

    /**
     * The device image's copy, or null.
     */
    public File getImageFile() {
        return imageFile;
    }

    public SbMediaBean.MediaBean getMedia() {
        return media;
    }

    /**
     * Drops the attached image.
     */
    public void removeImage() {
        // Clearing both fields makes check see a post without an image and openImageEditor do
        // nothing.
        media = null;
        imageFile = null;
        imageView.setImageDrawable(null);
        imageView.setVisibility(View.GONE);
    }

    /**
     * The chosen channels, in the order of the channels that may post.
     */
    private List<SnChannels> selectedChannels() {
        // Follows the order of channels, not the order of choice, and drops any guid that is not
        // among them, such as a post's channel without post-create permission.
        List<SnChannels> selected = new ArrayList<>();
        for (SnChannels channel : channels) {
            if (selectedGuids.contains(channel.getChannelGuid())) {
                selected.add(channel);
            }
        }
        return selected;
    }

    private void showChannels() {
        List<String> names = new ArrayList<>();
        for (SnChannels channel : selectedChannels()) {
            names.add(channel.getName());
        }
        // An empty selection shows the prompt instead of an empty label.
        channelsView.setText(names.isEmpty() ? getString(R.string.composer_choose_channels) : android.text.TextUtils.join(", ", names));
    }

    private void openChannelPicker() {
        getParentFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new ChannelPickerFragment(), ChannelPickerFragment.TAG)
                .addToBackStack(ChannelPickerFragment.TAG)
                .commit();
    }

    private void openImageEditor() {
        if (media == null && imageFile == null) {
            return;
        }
        getParentFragmentManager().beginTransaction()
                .add(R.id.fragment_container, new ImageEditorFragment(), ImageEditorFragment.TAG)
                .addToBackStack(ImageEditorFragment.TAG)
                .commit();
    }

    private void loadSchedules(Groups group) {
        group.getAllScheduleList(new Callback<SbScheduleList>() {
            @Override
            public void success(SbScheduleList list, Response response) {
                // The response can arrive after the fragment is detached, when requireContext
                // would throw.
                if (!isAdded()) {
                    return;
                }
                schedules.clear();
                schedules.addAll(list.getActiveSchedules());
                List<String> names = new ArrayList<>();
                // Defaults to the first schedule when scheduleId is null or matches none. Position
                // comes from names.size() before the add: if the third schedule matches, two names
                // are already in the list, so it selects 2.
                int selected = 0;
                for (SbScheduleList.ScheduleBean schedule : schedules) {
                    if (schedule.getId().equals(scheduleId)) {
                        selected = names.size();
                    }
                    names.add(schedule.getName());
                }
                scheduleSpinner.setAdapter(new ArrayAdapter<>(requireContext(), android.R.layout.simple_spinner_item, names));
                scheduleSpinner.setSelection(selected);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.error(TAG, "schedules not loaded", error);
            }
        });
    }

    private void loadBrandedDomains(Groups group) {
        group.getBrandedDomain(new Callback<BrandedShortDomainResult>() {
            @Override
            public void success(BrandedShortDomainResult result, Response response) {
                // A response without data keeps the previous list.
                if (result.getData() != null) {
                    brandedDomains = result.getData();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.error(TAG, "branded domain not loaded", error);
            }
        });
    }

    /**
     * The first web link in the text is the post's link; its page title is shown as the preview.
     */
    private void updateLink(String text) {
        // Only the first match of the platform's web URL pattern counts.
        Matcher matcher = Patterns.WEB_URL.matcher(text);
        final String url = matcher.find() ? matcher.group() : null;
        // Null-safe comparison: typing after an unchanged link, or in text with no link at all,
        // returns without a new request.
        if (url == null ? link == null : url.equals(link)) {
            return;
        }
        link = url;
        // The old preview is hidden at once, so a new link never shows the previous title.
        linkPreview.setVisibility(View.GONE);
        if (url == null) {
            return;
        }
        UfRootUser.getUfRootUser().scrapeURL(url, new Callback<SbLinkScrapperBean>() {
            @Override
            public void success(SbLinkScrapperBean bean, Response response) {
                // A reply for a link that has since changed or been removed is dropped.
                if (isAdded() && url.equals(link) && bean.getData() != null) {
                    linkPreview.setText(bean.getData().getTitle());
                    linkPreview.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.error(TAG, "no preview for " + url, error);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_MEDIA_LIBRARY && resultCode == Activity.RESULT_OK && data != null) {
            attachLibraryImage(data.getStringExtra(MediaSearchFragment.EXTRA_MEDIA_URL));
        }
    }

    private void attachLibraryImage(String url) {
        // Set before the request so the post cannot be sent while the library image is still being
        // attached.
        uploading = true;
        UfRootUser.getCurrentGroup().uploadMediaByUrl(url, new MediaCallback());
    }

    /**
     * A device image goes up in three steps: upload credentials, the upload itself to the URL they
     * give, then the server is told the upload is there.
     */
    private void uploadDeviceImage(Uri uri) {
        final File file;
        final String contentType;
        try {
            ContentResolver resolver = requireContext().getContentResolver();
            String type = resolver.getType(uri);
            // Content type falls back from the resolver, to the URL's file extension, to
            // image/jpeg; a URI ending in .png that the resolver has no type for gives image/png.
            if (type == null) {
                type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(uri.toString()));
            }
            contentType = type == null ? "image/jpeg" : type;
            // The last path segment names the cache copy, so an image with the same name replaces
            // an earlier copy.
            String name = uri.getLastPathSegment() == null ? "image" : new File(uri.getLastPathSegment()).getName();
            file = new File(requireContext().getCacheDir(), name);
            try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // read returns -1 at the end of the stream, which ends the loop.
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            }
        } catch (IOException | RuntimeException e) {
            Logger.error(TAG, "image not readable: " + uri, e);
            showError(R.string.composer_image_failed);
            return;
        }
        // The local bitmap shows before the upload starts, so the user sees the image while it
        // goes up.
        imageFile = file;
        imageView.setImageBitmap(BitmapFactory.decodeFile(file.getPath()));
        imageView.setVisibility(View.VISIBLE);
        uploading = true;
        final UfRootUser user = UfRootUser.getUfRootUser();
        user.getMediaUploadCredentials(contentType, file.getName(), new Callback<SbMediaUploadCredentials>() {
            @Override
            public void success(SbMediaUploadCredentials credentials, Response response) {
                final SbMediaUploadCredentials.MediaUploadCredentials mediaCredentials = credentials.getMediaCredentials();
                // The upload uses the URL and form fields from the credentials; on success the
                // server is told about the credentials' media, and its reply goes through
                // MediaCallback like a library image.
                user.uploadImageToAWS(mediaCredentials.getUrl(), mediaCredentials.getFields(), new TypedFile(contentType, file), new Callback<Object>() {
                    @Override
                    public void success(Object o, Response response) {
                        UfRootUser.getCurrentGroup().sendUploadSuccess(mediaCredentials.getMedia(), new MediaCallback());
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        uploadFailed(error);
                    }
                });
            }

            @Override
            public void failure(RetrofitError error) {
                uploadFailed(error);
            }
        });
    }

    private void uploadFailed(RetrofitError error) {
        Logger.error(TAG, "upload failed", error);
        // uploading is cleared even when detached, while the views are touched only when the
        // fragment is still added.
        uploading = false;
        if (isAdded()) {
            removeImage();
            showError(R.string.composer_image_failed);
        }
    }

    private void showMedia(SbMediaBean.MediaBean bean) {
        media = bean;
        imageView.setVisibility(View.VISIBLE);
        // With a local copy the bitmap is already on screen, so the URL is not loaded over it.
        if (imageFile == null) {
            ImageLoader.loadImage(requireContext(), bean.getImageUrl(), imageView, bean.getDefaultImageResId());
        }
    }

    /**
     * Shared by library and device uploads: the server's media record becomes media, and uploading
     * ends either way.
     */
    private class MediaCallback implements Callback<SbMediaBean> {
        @Override
        public void success(SbMediaBean bean, Response response) {
            uploading = false;
            if (isAdded()) {
                showMedia(bean.getMediaBean());
            }
        }

        @Override
        public void failure(RetrofitError error) {
            uploadFailed(error);
        }
    }

    private void publish() {
        SbBasePost.PostStatus status = SbBasePost.PostStatus.ACTIVE;
        // A failed check returns before any timing is applied or progress is shown.
        if (!check(true)) {
            return;
        }
        int when = whenGroup.getCheckedRadioButtonId();
        // An edit updates the queued post itself; a new post or a repost is a new SbCreatePostBean
        // filled from the views.
        SbBasePost target = post != null && !repost ? post : new SbCreatePostBean();
        if (when == R.id.when_time) {
            // Local time becomes UTC, so 09:30 typed in a UTC+2 zone is sent as 07:30.
            String time = toServerTime(timeView.getText().toString().trim());
            if (time == null) {
                showError(R.string.composer_invalid_time);
                return;
            }
            target.setBrewType(SbBasePost.BrewType.SCHEDULED.getValue());
            target.setSchedule(time);
        } else if (when == R.id.when_schedule) {
            int index = scheduleSpinner.getSelectedItemPosition();
            // The position is -1 when the spinner is empty, such as before the schedules load or
            // when the group has none.
            if (index < 0 || index >= schedules.size()) {
                showError(R.string.composer_no_schedule);
                return;
            }
            target.setBrewType(SbBasePost.BrewType.AUTO.getValue());
            target.setAssignedSchedule(schedules.get(index));
            // A new post also carries the chosen schedule's id.
            if (target instanceof SbCreatePostBean) {
                ((SbCreatePostBean) target).setSelectedSchedule(schedules.get(index).getId());
            }
        } else {
            // Any other choice, including no radio checked, posts now.
            target.setBrewType(SbBasePost.BrewType.NOW.getValue());
        }
        ((BaseActivity) requireActivity()).showProgress(true);
        send(target, status, true);
    }

    /**
     * Saves the post as a draft; closeAfter finishes the screen once the server has it.
     */
    public void saveAsDraft(boolean showProgress, boolean closeAfter) {
        if (!check(false)) {
            return;
        }
        // A draft ignores the timing views; an edit keeps its brew type and schedule as they were.
        SbBasePost target = post != null && !repost ? post : new SbCreatePostBean();
        if (showProgress) {
            ((BaseActivity) requireActivity()).showProgress(true);
        }
        send(target, SbBasePost.PostStatus.DRAFT, closeAfter);
    }

    /**
     * A post needs a channel and text or an image; an image still uploading holds it back.
     */
    private boolean check(boolean publishing) {
        errorView.setVisibility(View.GONE);
        if (uploading) {
            showError(R.string.composer_image_uploading);
            return false;
        }
        if (textView.getText().toString().trim().isEmpty() && media == null) {
            showError(R.string.composer_empty_post);
            return false;
        }
        // Publishing always needs a channel, while a draft of an edited post may have none; for
        // example, editing a queued post without a channel can still be saved as a draft.
        if (selectedGuids.isEmpty() && (publishing || post == null || repost)) {
            showError(R.string.composer_no_channel);
            return false;
        }
        return true;
    }

    private void send(SbBasePost target, SbBasePost.PostStatus status, final boolean closeAfter) {
        // Text, status, link and shorten settings are set the same way for publishing and drafts.
        target.setText(textView.getText().toString().trim());
        target.setStatus(status);
        target.setLink(link);
        target.setShorten(shortenBox.isChecked());
        // An edit keeps the post's own short domain; a new post takes the group's branded one.
        String domain = target.getShortenDomain() != null ? target.getShortenDomain()
                : brandedDomains.isEmpty() ? null : brandedDomains.get(0);
        // A domain is sent only when shortening is checked.
        target.setShortenDomain(shortenBox.isChecked() ? domain : null);
        target.setHasMedia(media != null);
        // The server receives the media as a one-item list, or an empty list when there is no
        // image.
        target.setMedia(media == null ? Collections.<SbMediaBean.MediaBean>emptyList() : Collections.singletonList(media));
        Callback<Object> callback = new Callback<Object>() {
            @Override
            public void success(Object o, Response response) {
                Activity activity = getActivity();
                // A null activity means the fragment is detached, so the reply is dropped.
                if (activity == null) {
                    return;
                }
                ((BaseActivity) activity).showProgress(false);
                // With closeAfter false the screen stays open after the save.
                if (closeAfter) {
                    activity.setResult(Activity.RESULT_OK);
                    activity.finish();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.error(TAG, "post not sent", error);
                if (isAdded()) {
                    ((BaseActivity) requireActivity()).showProgress(false);
                    showError(R.string.composer_send_failed);
                }
            }
        };
        // The bean's type decides the request: SbCreatePostBean is built only for a new post or a
        // repost, and only it carries the selected channels.
        if (target instanceof SbCreatePostBean) {
            ((SbCreatePostBean) target).setSelectedAccounts(selectedChannels());
            UfRootUser.getCurrentGroup().addPost((SbCreatePostBean) target, callback);
        } else {
            // Edits are always parsed as SbQueuedPostBean in onViewCreated, so this cast holds;
            // the channel selection is not sent with an update.
            UfRootUser.getCurrentGroup().updatePost((SbQueuedList.SbQueuedPostBean) target, callback);
        }
    }

    private void showError(int message) {
        errorView.setText(message);
        errorView.setVisibility(View.VISIBLE);
    }

    /**
     * The typed local time as the server's UTC time, or null when it does not parse.
     */
    static String toServerTime(String local) {
        try {
            // Strict parsing rejects values such as hour 25 or month 13 instead of rolling them
            // over; the text is read in the device's time zone.
            SimpleDateFormat in = new SimpleDateFormat(TIME_FORMAT, Locale.US);
            in.setLenient(false);
            Date date = in.parse(local);
            // The Z is a literal, so the output must be formatted in UTC to match it.
            SimpleDateFormat out = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            out.setTimeZone(TimeZone.getTimeZone("UTC"));
            return out.format(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * The reverse of toServerTime, shown in the device's time zone; a string that does not parse
     * is returned as it is.
     */
    static String toLocalTime(String server) {
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
            in.setTimeZone(TimeZone.getTimeZone("UTC"));
            return new SimpleDateFormat(TIME_FORMAT, Locale.US).format(in.parse(server));
        } catch (ParseException e) {
            return server;
        }
    }

    private class LinkWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Every edit re-runs updateLink, which requests a preview only when the first link
            // changes.
            updateLink(s.toString());
        }
    }
}
