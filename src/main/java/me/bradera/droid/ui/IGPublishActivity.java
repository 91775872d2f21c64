/*
 * Shows one post fetched by the id in the launching intent, downloads all of its media into a
 * folder under the shared Pictures directory, and then opens the Instagram app with the caption
 * copied to the clipboard. onCreate wires the views and disables both share buttons, initPost
 * reads the id, and fetchPost loads the post; the buttons are enabled only once the first media
 * bitmap arrives. A tap on either button records the share target and checks storage permission,
 * then starts DownloadMediaTask, whose onPostExecute leads to showShareDialog and
 * shareToInstagram. The task writes downloadedPaths and downloadedCount on the activity, the share
 * step reads the first path, and the count is compared with mediaCount to skip a repeat download.
 */
package me.bradera.droid.ui;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.ResponseBody;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.bradera.droid.R;
import me.bradera.droid.beans.UfResponseBean;
import me.bradera.droid.beans.base.SbBasePost;
import me.bradera.droid.beans.posts.SbNotificationPostBean;
import me.bradera.droid.beans.users.UfRootUser;
import me.bradera.droid.beans.v1.Groups;
import me.bradera.droid.beans.v1.SnChannels;

import retrofit.RetrofitError;
import retrofit.client.Response;

import me.bradera.droid.utils.analytics.Analytics;
import me.bradera.droid.utils.analytics.AnalyticsTracker;
import me.bradera.droid.callbacks.RetrofitCallback;
import me.bradera.droid.utils.AppUtils;
import me.bradera.droid.utils.ImageLoader;
import me.bradera.droid.utils.Logger;
import me.bradera.droid.utils.LoginStateHelper;

public class IGPublishActivity extends BaseToolbarActivity {

	private final static String TAG = IGPublishActivity.class.getName();

	/**
	 * Built once in onCreate as a non-cancelable indeterminate progress dialog; shown by each
	 * fetchPost call and dismissed on fetch failure, on the first image's load result, when the
	 * post has no media, and in onDestroy.
	 */
	private Dialog loadingDialog;

	private ImageView profileImage;
	private TextView usernameView;
	private TextView screennameView;
	private TextView captionView;
	private ImageView postImage;
	/**
	 * Shown in place of postImage when fetching the post or its first image fails; tapping it
	 * calls fetchPost again.
	 */
	private View retryView;
	private View videoOverlay;
	/**
	 * Set VISIBLE just before DownloadMediaTask starts and GONE in its onPostExecute, whatever the
	 * result.
	 */
	private View downloadingOverlay;
	/**
	 * Shows how many media items follow the first one, e.g. 2 for a post with three items; hidden
	 * for a single item.
	 */
	private TextView moreImageOverlay;

	/**
	 * Set by the last tapped share button and null until one is tapped; onRequestPermissionsResult
	 * replays the story button only for IG_STORY and the feed button otherwise, including null.
	 */
	private ShareTarget shareTarget;

	/**
	 * Becomes true only after the user picks the negative choice in the share dialog; from then on
	 * showShareDialog skips the dialog and shares directly.
	 */
	private boolean instagramChecked = false;

	private TextView storyButton;
	private TextView feedButton;

	private View videoCenterOverlay;
	/**
	 * Read from the "post_id" extra that createIntentWithPostId sets.
	 */
	private String postId;
	private Groups currentGroup;
	/**
	 * Null until the fetch succeeds; the share buttons read it and are enabled only after it is
	 * set and the first image has loaded.
	 */
	private SbBasePost postData;
	private SnChannels channel;

	/**
	 * Matched in onRequestPermissionsResult to tell this request's result apart.
	 */
	private static final int PERMISSION_REQ_WRITE_STORAGE = 10010;

	/**
	 * Set only when the post has at least one media item, so it stays 0 otherwise; compared with
	 * downloadedCount both to skip a repeat download and to judge a download run.
	 */
	private int mediaCount; //media count in post

	/**
	 * Files fully written by the last DownloadMediaTask run; reset to 0 when each run starts and
	 * written on the background thread.
	 */
	private int downloadedCount = 0;

	/**
	 * Absolute paths named in the last download run, in media order, including any file whose
	 * download did not complete; shareToInstagram reads index 0.
	 */
	private List<String> downloadedPaths = new ArrayList<>();

	private TextView progressText;

	/**
	 * Connected in onCreate and disconnected in onDestroy; DownloadMediaTask scans a file only
	 * while it is connected.
	 */
	private MediaScannerConnection mediaScanner;

	/**
	 * Shows a confirmation dialog naming the channel's display user name until the user has once
	 * chosen to check in the app; the positive choice and every call after that go straight to
	 * shareToInstagram.
	 */
	private void showShareDialog() {

		Logger.debug(TAG, "insta check: " + instagramChecked);
		// onPostExecute can reach this after the user has left, so no dialog is built for a
		// finishing activity.
		if (isFinishing()) {
			return;
		}
		if (!instagramChecked) {
			new MaterialDialog.Builder(this)
					.title(R.string.share_on_instagram_dialog_title)
					.content(Html.fromHtml(getString(R.string.share_on_instagram_dialog_content,
							channel.getAuthDisplayUserName())))
					.positiveText(R.string.yes_i_am)
					.positiveColor(AppUtils.getAccentColor(this))
					.negativeText(R.string.let_me_check)
					.onNegative(this::launchInstagram)
					.onPositive(this::onConfirmShare)
					.build().show();
		} else {
			AnalyticsTracker.trackEvent("yes");
			shareToInstagram();
		}


	}

	/**
	 * Dismisses the loading dialog if it is showing.
	 */
	private void dismissLoadingDialog() {
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	public static Intent createIntent(Context context) {
		return new Intent(context, IGPublishActivity.class);
	}

	/**
	 * The extra key must match the one read in initPost; without the extra postId stays null.
	 */
	public static Intent createIntentWithPostId(Context context, String postId) {
		Intent intent = createIntent(context);
		intent.putExtra("post_id", postId);
		return intent;
	}

	/**
	 * Runtime requests exist only from API 23, hence TargetApi; the answer arrives in
	 * onRequestPermissionsResult with PERMISSION_REQ_WRITE_STORAGE.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void requestStoragePermission() {
		requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				PERMISSION_REQ_WRITE_STORAGE);
	}

	private boolean hasStoragePermission() {
		// From Android 11 an app writes its own files into Pictures without this permission, which
		// is never granted there.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R
				|| ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				== PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Reads the post id from the intent and fetches the post.
	 */
	private void initPost() {

		postId = getIntent().getStringExtra("post_id");
		if (UfRootUser.getUfRootUser() == null) {
			return;
		}
		// currentGroup must be set before fetchPost, which calls getPostDetails on it; later
		// retries through onRetryClicked use the same group.
		this.currentGroup = UfRootUser.getCurrentGroup();
		fetchPost();
	}

	/**
	 * Opens this app's system details screen, where a permission denied for good can still be
	 * granted; used as the Snackbar action in onRequestPermissionsResult.
	 */
	private void openAppSettings(View v) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		Uri uri = Uri.fromParts("package", getPackageName(), null);
		intent.setData(uri);
		startActivity(intent);
	}

	/**
	 * Opens the store listing of the Instagram app; FLAG_ACTIVITY_NEW_TASK starts it as its own
	 * task.
	 */
	private void openInstagramStore(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setData(Uri.parse("market://details?id=com.instagram.android"));
		startActivity(intent);
	}

	/**
	 * Negative action of the share dialog: sets instagramChecked so the next showShareDialog
	 * shares at once, then opens the Instagram app, or offers to install it when it has no launch
	 * intent.
	 */
	private void launchInstagram(MaterialDialog materialDialog, DialogAction dialogAction) {
		AnalyticsTracker.trackEvent("no");
		instagramChecked = true;
		if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") == null) {

			Snackbar.make(findViewById(android.R.id.content),
					R.string.instagram_app_not_found, Snackbar.LENGTH_LONG)
					.setAction(R.string.install, IGPublishActivity.this::openInstagramStore).show();
		} else {
			startActivity(getPackageManager().getLaunchIntentForPackage("com.instagram.android"));
		}
		materialDialog.dismiss();
	}

	private void onConfirmShare(MaterialDialog dialog, DialogAction dialogAction) {
		AnalyticsTracker.trackEvent("yes");
		shareToInstagram();
	}

	/**
	 * Both are method references for the confirmation dialog in onBackPressed; dismissDialog is
	 * static because it needs no activity state.
	 */
	private void onCancelExit(MaterialDialog dialog, DialogAction action) {
		finish();
	}

	private static void dismissDialog(MaterialDialog dialog, DialogAction dialogAction) {
		dialog.dismiss();
	}

	/**
	 * Selects the story target and swaps the two icons, then either downloads the media or shares
	 * at once. With storage permission but without the member's POST_APPROVE permission for the
	 * post's channel, nothing more happens; without storage permission a grant later replays this
	 * click.
	 */
	private void onStoryClicked(View v) {
		this.shareTarget = ShareTarget.IG_STORY;
		storyButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.ig_story_selected), null, null);
		feedButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.ig_feed), null, null);
		//Check storage permission and that the member may approve posts for this channel
		if (hasStoragePermission() &&
				UfRootUser.getCurrentMember() != null && UfRootUser.getCurrentMember()
				.hasPermission("POST_APPROVE", postData.getChannelGuid())) {
			//Download the media first unless all of it is already downloaded
			if (mediaCount != downloadedCount) {
				SbBasePost.DisplayMediaBean[] mediaBeans = postData.getDisplayMedia();
				downloadingOverlay.setVisibility(View.VISIBLE);
				progressText.setText(R.string.download_started);
				// The task downloads on a background thread and its result reaches showShareDialog
				// through onPostExecute.
				new DownloadMediaTask(IGPublishActivity.this)
						.execute(mediaBeans);
			} else {
				showShareDialog();
			}
		} else if (!hasStoragePermission()) {
			requestStoragePermission();
		}
	}

	/**
	 * Same flow as onStoryClicked, with the feed target and the feed icon selected.
	 */
	private void onFeedClicked(View v) {
		this.shareTarget = ShareTarget.IG_FEED;
		feedButton.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
				.getDrawable(R.drawable.ig_feed_selected), null, null);
		storyButton.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(R.drawable.ig_story), null, null);
		//Check storage permission and that the member may approve posts for this channel
		if (hasStoragePermission() &&
				UfRootUser.getCurrentMember() != null && UfRootUser.getCurrentMember()
				.hasPermission("POST_APPROVE", postData.getChannelGuid())) {
			//Download the media first unless all of it is already downloaded
			if (mediaCount != downloadedCount) {
				SbBasePost.DisplayMediaBean[] mediaBeans = postData.getDisplayMedia();
				downloadingOverlay.setVisibility(View.VISIBLE);
				progressText.setText(R.string.download_started);
				new DownloadMediaTask(IGPublishActivity.this)
						.execute(mediaBeans);
			} else {
				showShareDialog();
			}
		} else if (!hasStoragePermission()) {
			requestStoragePermission();
		}

	}

	private void onRetryClicked(View v) {
		fetchPost();
	}

	/**
	 * Shows the share help screen first when LoginStateHelper asks for it, then loads the post
	 * behind the loading dialog. On success it fills the header and caption, records mediaCount
	 * and loads only the first media item's image; on failure it shows the retry view, with a
	 * generic Snackbar only when the error carries no parsed UfResponseBean.
	 */
	private void fetchPost() {
		if (LoginStateHelper.shouldShowShareHelp(this)) {
			startActivity(new Intent(this, IGShareHelpActivity.class));
		}
		loadingDialog.show();
		currentGroup.getPostDetails(postId, new RetrofitCallback<SbNotificationPostBean>(this) {
			@Override
			public void onFailure(RetrofitError retrofitError) {
				dismissLoadingDialog();
				postImage.setVisibility(View.GONE);
				retryView.setVisibility(View.VISIBLE);
				UfResponseBean responseBean = UfResponseBean.getUfResponse(retrofitError);
				if (responseBean == null) {
					Snackbar.make(captionView, R.string.something_went_wrong, Snackbar.LENGTH_LONG)
							.show();

				}
			}

			@Override
			public void success(SbNotificationPostBean sbNotificationPostBean, Response response) {
				// postData and channel are stored before the finishing check, so they hold the
				// post even when the views are left untouched.
				postData = sbNotificationPostBean.getPostData();
				channel = postData.getChannel();
				if (isFinishing() || isDestroyed()) {
					return;
				}
				ImageLoader.loadImage(IGPublishActivity.this,
						channel.getAuthProfileImg(), profileImage, R.drawable
								.user_profile_image_instagram_default);

				usernameView.setText(channel.getAuthName());
				screennameView.setText(channel.getAuthDisplayUserName());
				captionView.setText(postData.getPostText());
				postImage.setVisibility(View.VISIBLE);
				retryView.setVisibility(View.GONE);
				moreImageOverlay.setVisibility(View.GONE);

				// A post with no media only dismisses the dialog, leaving both buttons disabled
				// and mediaCount unchanged.
				if (postData.getMediaCount() > 0) {
					// For three items the overlay shows with the number 2; its text is set even
					// when it stays hidden.
					moreImageOverlay.setVisibility(postData.getMediaCount() > 1 ? View.VISIBLE : View.GONE);
					moreImageOverlay
							.setText(String.format(getString(R.string.more_photos),
									postData.getMediaCount() - 1));
					mediaCount = postData.getMediaCount();

					String imageUrl = postData.getDisplayMedia()[0].url;

					// Only the first item decides whether the video overlays show.
					if (postData.getDisplayMedia()[0].isVideo) {
						videoOverlay.setVisibility(View.VISIBLE);
						videoCenterOverlay.setVisibility(View.VISIBLE);
					} else {
						videoOverlay.setVisibility(View.GONE);
						videoCenterOverlay.setVisibility(View.GONE);
					}
					postImage.setTag(R.integer.tag_iv_url, imageUrl);
					if (IGPublishActivity.this.isFinishing()) {
						return;
					}

					ImageLoader.loadBitmap(postImage.getContext(),
							imageUrl,
							new SimpleTarget<Bitmap>() {

								@Override
								public void onLoadFailed(Drawable placeholder) {
									dismissLoadingDialog();
									postImage.setVisibility(View.GONE);
									retryView.setVisibility(View.VISIBLE);
									Snackbar.make(captionView, R.string.something_went_wrong,
											Snackbar.LENGTH_LONG).show();
								}

								@Override
								public void onLoadStarted(Drawable placeholder) {
									// The placeholder stays visible until the bitmap arrives or
									// loading fails.
									postImage.setImageResource(R.drawable.default_image);
								}

								@Override
								public void onResourceReady(Bitmap resource,
										Transition<? super Bitmap> transition) {

									dismissLoadingDialog();
									// The only place the share buttons become enabled, so a tap
									// can rely on postData and mediaCount being set.
									feedButton.setEnabled(true);
									storyButton.setEnabled(true);
									postImage.setImageBitmap(resource);

								}
							}, R.drawable.default_image);

				} else {
					dismissLoadingDialog();
				}

			}
		});
	}

	/**
	 * Copies the caption to the clipboard and shows a Snackbar saying so; the Instagram intent
	 * starts only when that Snackbar is dismissed, so the message is seen first. Needs
	 * downloadedPaths to hold at least one path from the last download.
	 */
	private void shareToInstagram() {
		if (getPackageManager().getLaunchIntentForPackage("com.instagram.android") != null) {
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			ClipData clip = ClipData.newPlainText("caption", captionView.getText());
			clipboard.setPrimaryClip(clip);

			Snackbar.make(findViewById(android.R.id.content), R.string.caption_copied, Snackbar.LENGTH_LONG)
					.addCallback(new Snackbar.Callback() {

						// Starts the intent when some activity resolves it, else shows the
						// not-open message; it takes the dialog callback's arguments so the
						// positive-button lambda can forward them.
						private void openIntentOrWarn(Intent intent, MaterialDialog dialog,
								DialogAction dialogAction) {
							if (getPackageManager().resolveActivity(intent, 0) != null) {
								startActivity(intent);
							} else {
								Snackbar.make(findViewById(android.R.id.content),
										R.string.instagram_not_open, Snackbar.LENGTH_LONG).show();
							}


						}

						@Override
						public void onDismissed(Snackbar transientBottomBar, int event) {
							super.onDismissed(transientBottomBar, event);
							//Share the first downloaded file to the instagram app.
							File mediaFile = new File(downloadedPaths.get(0));
							// The extension is the text after the last dot, e.g. "123.jpg" gives
							// "jpg"; with no dot lastIndexOf gives -1, so the whole name is used.
							int startIndex = mediaFile.getName().lastIndexOf('.') + 1;
							String type = mediaFile.getName().substring(startIndex)
									.toLowerCase();

							// The MIME type from that extension is used only by the story intent.
							String mimeType = MimeTypeMap.getSingleton()
									.getMimeTypeFromExtension(type);
							// FileProvider turns the file into a content Uri under the app's
							// declared authority, so the receiving app can read it with the
							// granted read permission.
							Uri contentUri = FileProvider
									.getUriForFile(IGPublishActivity.this,
											"me.bradera.droid.fileProvider", mediaFile);
							if (shareTarget == ShareTarget.IG_FEED) {
								// The feed intent carries no file; it only opens the Instagram
								// app's share screen.
								Intent i = new Intent();
								i.setAction(Intent.ACTION_VIEW);
								i.setPackage("com.instagram.android");
								i.setData(Uri.parse("instagram://share"));
								// With more than one item a non-cancelable dialog explains the
								// multi-item case, and the app opens only from its positive
								// button.
								if (postData.getMediaCount() > 1) {
									new MaterialDialog.Builder(IGPublishActivity.this)
											.title(R.string.ig_multiple_images_dialog_title)
											.content(R.string.ig_multiple_images_dialog_content)
											.cancelable(false)
											.positiveText(R.string.ig_multiple_images_dialog_cta)
											.onPositive((dialog, dialogAction) -> openIntentOrWarn(i, dialog, dialogAction))
											.build().show();
								} else {
									if (getPackageManager().resolveActivity(i, 0) != null) {
										startActivity(i);
									} else {
										Snackbar.make(findViewById(android.R.id.content),
												R.string.instagram_not_open, Snackbar.LENGTH_LONG)
												.show();
									}

								}
							} else if (shareTarget == ShareTarget.IG_STORY) {
								Intent intent = new Intent("com.instagram.share.ADD_TO_STORY");

								intent.setDataAndType(contentUri, mimeType);
								// Grants the receiving app read access to the content Uri for this
								// intent.
								intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

								// Instantiate activity and verify it will resolve implicit intent
								if (getPackageManager().resolveActivity(intent, 0) != null) {
									startActivity(intent);
								} else {
									Snackbar.make(findViewById(android.R.id.content),
											R.string.instagram_not_open, Snackbar.LENGTH_LONG).show();
								}
							}
						}
					}).show();

		} else {
			Snackbar.make(findViewById(android.R.id.content), R.string.instagram_app_not_found,
					Snackbar.LENGTH_LONG)
					.setAction(R.string.install, IGPublishActivity.this::openInstagramStore).show();
		}
	}

	/**
	 * Replaces the default back behaviour with a confirmation dialog; only the positive choice
	 * finishes the activity, and the toolbar's up button is routed here as well.
	 */
	@Override
	public void onBackPressed() {
		new MaterialDialog.Builder(IGPublishActivity.this)
				.content(R.string.cancel_sharing_post)
				.positiveText(R.string.yes)
				.positiveColor(AppUtils.getAccentColor(IGPublishActivity.this))
				.negativeText(R.string.no)
				.onPositive(IGPublishActivity.this::onCancelExit)
				.onNegative(IGPublishActivity::dismissDialog)
				.build()
				.show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_igpublish);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		// Built here, before any fetch, because fetchPost shows it without a null check.
		loadingDialog = new MaterialDialog.Builder(this)
				.title(getString(R.string.fetching_post_dialog_title))
				.content(R.string.please_wait)
				.cancelable(false)
				.progress(true, 0).build();

		feedButton = findViewById(R.id.ig_share_feed);
		storyButton = findViewById(R.id.ig_share_story);
		videoOverlay = findViewById(R.id.video_overlay);
		videoCenterOverlay = findViewById(R.id.video_center_overlay);
		downloadingOverlay = findViewById(R.id.video_downloading_overlay);
		moreImageOverlay = findViewById(R.id.more_image_overlay);
		progressText = findViewById(R.id.progress_tv);
		storyButton.setOnClickListener(this::onStoryClicked);
		feedButton.setOnClickListener(this::onFeedClicked);
		profileImage = findViewById(R.id.uf_user_profile_image);
		usernameView = findViewById(R.id.username_tv);
		screennameView = findViewById(R.id.screenname_tv);
		captionView = findViewById(R.id.post_caption_tv);
		captionView.setMovementMethod(new ScrollingMovementMethod());
		postImage = findViewById(R.id.post_image);
		// Both buttons stay disabled until the first media image loads.
		storyButton.setEnabled(false);
		feedButton.setEnabled(false);
		retryView = findViewById(R.id.retry);
		retryView.setOnClickListener(this::onRetryClicked);

		// Without a logged-in root user or a current group no post can be fetched, so the activity
		// closes; mediaScanner then stays null, which onDestroy checks.
		if (UfRootUser.getUfRootUser() == null || UfRootUser.getCurrentGroup() == null) {
			finish();
			return;
		}

		/**
		 * Media scanning connection. After downloading all the media files required, the activity
		 * will start media scanning. This will tell the system to index image files and therefore
		 * the gallery app will also now have access to those images.
		 */
		mediaScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
			@Override
			public void onMediaScannerConnected() {

			}

			@Override
			public void onScanCompleted(String path, Uri uri) {

			}
		});

		// The connection completes asynchronously, and files written before it connects are not
		// scanned, since the task checks isConnected first.
		mediaScanner.connect();


		initPost();
	}

	@Override
	protected void onDestroy() {
		dismissLoadingDialog();
		if (mediaScanner != null) {
			mediaScanner.disconnect();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				onBackPressed();
				return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions,
			int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A grant replays the click for the last chosen target, which now gets past the permission
		// check to the download.
		if (requestCode == PERMISSION_REQ_WRITE_STORAGE && grantResults.length > 0
				&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if (shareTarget == ShareTarget.IG_STORY) {
				storyButton.callOnClick();
			} else {
				feedButton.callOnClick();
			}
		} else if (requestCode == PERMISSION_REQ_WRITE_STORAGE
				&& !shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
			//If permission denied for good, show the snackbar with 'Settings' button
			Snackbar.make(findViewById(android.R.id.content),
					R.string.storage_permission_denied, Snackbar.LENGTH_LONG)
					.setAction(R.string.settings, IGPublishActivity.this::openAppSettings).show();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		Analytics.trackScreen(getString(R.string.ig_publish_activity_screen_name));
	}


	/**
	 * Where the post is shared in Instagram: the feed or a story.
	 */
	enum ShareTarget {
		IG_FEED,
		IG_STORY
	}

	/**
	 * Downloads every display media item in order into the app's folder under the public Pictures
	 * directory, with one blocking OkHttp call per item. It holds the activity only weakly, so a
	 * closed activity can be collected, and its result is true only when the number of fully
	 * written files equals the activity's mediaCount.
	 */
	static class DownloadMediaTask extends AsyncTask<SbBasePost.DisplayMediaBean, Long, Boolean> {

		private WeakReference<IGPublishActivity> activityRef;


		DownloadMediaTask(IGPublishActivity activity) {
			this.activityRef = new WeakReference<>(activity);
		}

		@Override
		protected Boolean doInBackground(SbBasePost.DisplayMediaBean... mediaBeans) {
			if (activityRef.get() == null || mediaBeans == null) {
				return false;
			}
			IGPublishActivity activity = activityRef.get();
			// The list and the count are cleared at the start of each run, so index 0 always
			// refers to a file named in this run and only this run's files count.
			activity.downloadedPaths.clear();
			activity.downloadedCount = 0;
			// The folder name comes from R.string.media_folder; mkdir creates only that last
			// folder level.
			File path = new File(Environment.getExternalStoragePublicDirectory(
					Environment.DIRECTORY_PICTURES), activity.getString(
					R.string.media_folder));

			// Make sure the path directory exists.
			if (!path.exists()) {
				path.mkdir();
			}
			for (SbBasePost.DisplayMediaBean mediaBean : mediaBeans) {
				// The name is the current time in milliseconds plus the url's text from its last
				// dot, with slashes replaced so the name cannot add directories; e.g. a url ending
				// "photo.jpg" gives "<millis>.jpg", and a url whose last dot is in the host gives
				// the rest of the path with '/' turned into '_'.
				String imgFilename = mediaBean.url
						.substring(mediaBean.url.lastIndexOf(".")); // file extension taken from the url
				imgFilename = String.valueOf(new Date().getTime())
						+ imgFilename.replace('/', '_').replace('\\', '_');

				File file = new File(path, imgFilename);
				Logger.debug(TAG, "filename" +
						file.getAbsolutePath());
				// The path is added before the download, so list order always follows media order.
				activity.downloadedPaths.add(file.getAbsolutePath());

				OkHttpClient client = new OkHttpClient();
				Request request = new Request.Builder()
						.url(mediaBean.url)
						.build();
				Call call = client.newCall(request);
				okhttp3.Response response = null;
				try {
					response = call.execute();
					if (response.isSuccessful()) {
						ResponseBody responseBody = response.body();

						InputStream is = null;
						OutputStream os = null;

						try {
							byte[] buffer = new byte[4096];

							// OkHttp reports -1 when the server sends no length; the published
							// percentage is then negative, and onProgressUpdate skips it.
							long fileSize = responseBody.contentLength();
							long fileSizeDownloaded = 0;

							is = responseBody.byteStream();
							os = new FileOutputStream(file);

							while (true) {
								int read = is.read(buffer);

								if (read == -1) {
									break;
								}

								os.write(buffer, 0, read);

								fileSizeDownloaded += read;
								// E.g. 2048 of 8192 bytes publishes 25; multiplying by 100 first
								// keeps the integer division from rounding down to 0.
								publishProgress(100 * fileSizeDownloaded / fileSize);
								Logger.debug(TAG, "file download: " + fileSizeDownloaded + " of " +
										fileSize);
							}

							os.flush();
							// Counted only after the whole stream was written and flushed.
							activity.downloadedCount++;


						} catch (IOException ignored) {
							// the file is skipped and the next one is downloaded
						} finally {
							if (is != null) {
								is.close();
							}
							if (os != null) {
								os.close();
							}
							// Scanning indexes the file so gallery apps can list it; this also
							// runs when the write ended with an IOException.
							if (activity.mediaScanner.isConnected()) {
								activity.mediaScanner
										.scanFile(file.getAbsolutePath(), "*/*");
							}
						}
					}
				} catch (IOException ignore) {
					// the file is skipped and the next one is downloaded
				} finally {
					// Closing the response releases its connection, including a non-successful
					// response that is never read.
					if (response != null) {
						response.close();
					}
				}
			}
			// E.g. three items with one failure gives 2 against 3, so the result is false and a
			// Snackbar replaces the share dialog.
			return activity.downloadedCount == activity.mediaCount;
		}

		@Override
		protected void onPostExecute(Boolean downloadSuccess) {
			super.onPostExecute(downloadSuccess);
			if (activityRef.get() == null) {
				return;
			}
			IGPublishActivity activity = activityRef.get();
			// The overlay is hidden whether or not every file was downloaded.
			activity.downloadingOverlay.setVisibility(View.GONE);
			if (downloadSuccess) {
				activity.showShareDialog();
			} else {
				Snackbar.make(activity.captionView, R.string.something_went_wrong, Snackbar.LENGTH_LONG).show();
			}
		}


		@Override
		protected void onProgressUpdate(Long... values) {
			super.onProgressUpdate(values);
			if (activityRef.get() == null) {
				return;
			}
			IGPublishActivity activity = activityRef.get();
			// With several files the text shows which file is in progress, for example "2 of 3"
			// while downloadedCount is 1. With a single file it shows the percentage passed to
			// publishProgress instead, once the size is known.
			if (activity.mediaCount > 1) {
				activity.progressText.setText(
						String.format(activity.getString(R.string.downloading_multiple),
								activity.downloadedCount + 1, activity.mediaCount));

			} else if (values[0] >= 0) {
				activity.progressText
						.setText(String.format(activity.getString(R.string.downloading_video),
								values[0] + "%"));
			}
		}
	}


}
